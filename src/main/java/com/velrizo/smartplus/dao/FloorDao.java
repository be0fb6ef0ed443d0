/*
 * Reads floor records from the boxfloor table and returns them as Floor objects ordered by floor
 * id. All public lookups build a selection and parameter pair and pass it to one private query
 * that uses a shared column projection and maps each cursor row by position. The shared
 * SQLiteClientDaoHelper instance does the actual querying.
 */
package com.velrizo.smartplus.dao;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.velrizo.smartplus.domain.Floor;

import java.util.List;

public class FloorDao {
    /**
     * The column names are also used by CommonDao to delete floor rows when importing or removing
     * user data.
     */
    public static final class FloorColumns implements BaseColumns {
        public static final String TABLE_NAME = "boxfloor";
        public static final String _FLOORID = "floorid";
        public static final String _PRODUCTID = "productid";
        public static final String _FLOORNAME = "floorname";
        public static final String _CREAT_DATE = "creatDate";
        public static final String _USER_ID = "userId";
        public static final String _ENABLE = "enable";
    }

    private SQLiteClientDaoHelper helper;

    public FloorDao(Context context) {
        helper = SQLiteClientDaoHelper.getInstance(context);
    }

    /**
     * Projection order fixes the cursor indices in getFloors: 0 floorid, 1 floorname, 2 enable, 3
     * creatDate; productid and userId are not read.
     */
    private static final String[] floorColumns = {
            FloorColumns._FLOORID, FloorColumns._FLOORNAME,
            FloorColumns._ENABLE, FloorColumns._CREAT_DATE};

    private List<Floor> getFloors(String selection, String[] param) {
        return helper.getAll(FloorColumns.TABLE_NAME, floorColumns, selection,
                param, null, null, FloorColumns._FLOORID + " ASC",
                new SQLiteClientDaoHelper.BuildData<Floor>() {

                    public Floor onBuildData(Cursor cursor) {
                        Floor floor = new Floor();
                        floor.setFloorid(cursor.getInt(0));
                        floor.setFloorname(cursor.getString(1));
                        floor.setEnable(cursor.getInt(2));
                        floor.setCreatDate(cursor.getString(3));
                        return floor;
                    }

                });
    }

    /**
     * Looks up by floorid rather than _ID and returns the first match, or null when there is none.
     */
    public Floor getFloor(int id) {
        String selection = FloorColumns._FLOORID + " =?";
        String[] param = {String.valueOf(id)};
        List<Floor> floors = getFloors(selection, param);
        return floors.size() == 0 ? null : floors.get(0);
    }

    /**
     * The value is compared with the userId column.
     */
    public List<Floor> getFloors(String userName) {
        String selection = FloorColumns._USER_ID + " =?";
        String[] param = {userName};
        return getFloors(selection, param);
    }

    /**
     * Passes an empty selection and empty parameter array to the shared query, relying on the
     * helper to treat them as no filter.
     */
    public List<Floor> getFloors() {
        String selection = "";
        String[] param = {};
        return getFloors(selection, param);
    }
}
