/*
 * Reads monitoring floor records from the jiankong_floor table and maps them to JiankongFloor
 * objects. Public lookups by user or by floor id feed one private query with a fixed six-column
 * projection ordered by floor id. The nested column class also gives CommonDao the table and user
 * column names for per-user deletes.
 */
package com.velrizo.smartplus.dao;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.velrizo.smartplus.domain.JiankongFloor;

import java.util.List;

public class JiankongFloorDao {

    public static final class JKFloorColumns implements BaseColumns {

        public static final String TABLE_NAME = "jiankong_floor";

        /**
         * Hides BaseColumns._ID, so _ID in this DAO refers to the floorId column.
         */
        public static final String _ID = "floorId";
        public static final String _CREAT_DATE = "creatDate";
        public static final String _USER_ID = "userId";

        public static final String _FLOOR_NAME = "name";
        public static final String _ENABLE = "enable";
        public static final String _TMP = "tmpContent";
        public static final String _IMG_URL = "imgUrl";

    }

    private SQLiteClientDaoHelper helper;

    public JiankongFloorDao(Context context) {
        helper = SQLiteClientDaoHelper.getInstance(context);
    }


    /**
     * Projection order sets the cursor indices used in the builder: 0 floorId, 1 name, 2
     * tmpContent, 3 creatDate, 4 userId, 5 imgUrl; the enable column is not read.
     */
    private static final String[] jkFloorColumns = {
            JKFloorColumns._ID, JKFloorColumns._FLOOR_NAME,
            JKFloorColumns._TMP, JKFloorColumns._CREAT_DATE,
            JKFloorColumns._USER_ID, JKFloorColumns._IMG_URL};

    /**
     * Rows come back sorted by floorId ascending.
     */
    private List<JiankongFloor> getJiankongFloors(String selection, String[] param) {
        return helper.getAll(JKFloorColumns.TABLE_NAME, jkFloorColumns, selection,
                param, null, null, JKFloorColumns._ID + " ASC",
                new SQLiteClientDaoHelper.BuildData<JiankongFloor>() {

                    public JiankongFloor onBuildData(Cursor cursor) {
                        JiankongFloor floor = new JiankongFloor();
                        floor.setFloorId(cursor.getInt(0));
                        floor.setName(cursor.getString(1));
                        floor.setTmpContent(cursor.getString(2));
                        floor.setCreateDate(cursor.getString(3));
                        floor.setUserId(cursor.getString(4));
                        floor.setImgUrl(cursor.getString(5));
                        return floor;
                    }

                });
    }

    /**
     * The value is matched against the userId column.
     */
    public List<JiankongFloor> getJiankongFloors(String userName) {
        String selection = JKFloorColumns._USER_ID + " =?";
        String[] param = {userName};
        return getJiankongFloors(selection, param);
    }

    /**
     * Returns the first floor with that floorId, or null if no row matches.
     */
    public JiankongFloor getJiankongFloor(int id) {
        String selection = JKFloorColumns._ID + " =?";
        String[] param = {String.valueOf(id)};
        List<JiankongFloor> floors = getJiankongFloors(selection, param);
        return floors.size() > 0 ? floors.get(0) : null;
    }


}
