/*
 * Reads door-access records from the menjin table through the shared SQLiteClientDaoHelper and
 * offers no writes. Every public lookup builds a where clause with one bound argument and passes
 * it to the private getMenjins(where, args). That method selects the mjColumns list ordered by
 * menjinId ascending and turns each cursor row into a Menjin by column position. Lookups for a
 * single record return the first row, or null when nothing matches.
 */
package com.velrizo.smartplus.dao;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.velrizo.smartplus.domain.Menjin;

import java.util.List;

/**
 * 门禁信息的查询
 *
 */
public class MenjinDao {

    /**
     * Obtained from SQLiteClientDaoHelper.getInstance in the constructor; every query in this
     * class goes through it.
     */
    private SQLiteClientDaoHelper helper;

    public MenjinDao(Context context) {
        helper = SQLiteClientDaoHelper.getInstance(context);
    }

    /**
     * Column names of the menjin table; _ID here hides the BaseColumns constant, so in this class
     * it names menjinId rather than the platform's default _id column.
     */
    public static final class MenjinColumns implements BaseColumns {
        public static final String _ID = "menjinId";

        public static final String _CREAT_DATE = "createDate";

        public static final String _USER_ID = "userId";
        public static final String _ENABLE = "enable";
        public static final String _PRODUCT_ID = "productId";
        public static final String _USER_NAME = "userName";

        public static final String _USER_PWD = "userPwd";

        public static final String _PTP_UID = "ptpUid";

        public static final String _PTP_URL = "ptpUrl";

        public static final String _WAY = "way";

        public static final String _ADDRES = "addres";

        public static final String SHOW_TIME = "showTime";

        public static final String _NODE_FLAG = "nodeFlag";

        public static final String _NODE_NAME = "nodeName";

        public static final String _REMARK1 = "remark1";

        public static final String _REMARK2 = "remark2";
        public static final String TABLE_NAME = "menjin";
    }

    /**
     * The cursor is read by position, so this order has to match the index reads in onBuildData:
     * position 0 must be menjinId and position 15 remark2. Adding or moving a column means
     * changing both places.
     */
    private static final String[] mjColumns = {
            MenjinColumns._ID,
            MenjinColumns._CREAT_DATE,
            MenjinColumns._USER_ID,
            MenjinColumns._ENABLE,
            MenjinColumns._PRODUCT_ID,
            MenjinColumns._USER_NAME,
            MenjinColumns._USER_PWD, MenjinColumns._PTP_UID, MenjinColumns._PTP_URL, MenjinColumns._WAY, MenjinColumns._ADDRES,
            MenjinColumns.SHOW_TIME, MenjinColumns._NODE_FLAG,
            MenjinColumns._NODE_NAME,
            MenjinColumns._REMARK1,
            MenjinColumns._REMARK2
    };

    private List<Menjin> getMenjins(String where, String[] args) {

        // Rows are sorted by menjinId ascending, so when several rows match, a caller that takes
        // the first element gets the lowest menjinId.
        return helper.getAll(MenjinColumns.TABLE_NAME, mjColumns, where, args,
                null, null, MenjinColumns._ID + " ASC",
                new SQLiteClientDaoHelper.BuildData<Menjin>() {
                    @Override
                    public Menjin onBuildData(Cursor cursor) {
                        Menjin menjin = new Menjin();
                        // Reads by index: menjinId, enable and showTime are read as ints and every
                        // other column as a string.
                        menjin.setMenjinId(cursor.getInt(0));
                        menjin.setCreateDate(cursor.getString(1));
                        menjin.setUserId(cursor.getString(2));
                        menjin.setEnable(cursor.getInt(3));
                        menjin.setProductId(cursor.getString(4));
                        menjin.setUserName(cursor.getString(5));
                        menjin.setUserPwd(cursor.getString(6));
                        menjin.setPtpUid(cursor.getString(7));
                        menjin.setPtpUrl(cursor.getString(8));
                        menjin.setWay(cursor.getString(9));
                        menjin.setAddres(cursor.getString(10));
                        menjin.setShowTime(cursor.getInt(11));
                        menjin.setNodeFlag(cursor.getString(12));
                        menjin.setNodeName(cursor.getString(13));
                        menjin.setRemark1(cursor.getString(14));
                        menjin.setRemark2(cursor.getString(15));
                        return menjin;
                    }
                });

    }

    public List<Menjin> getMenjins(String userId) {
        String where = MenjinColumns._USER_ID + " =?";
        String[] args = {userId};
        return getMenjins(where, args);
    }

    public Menjin getMenjin(int id) {
        String where = MenjinColumns._ID + " =?";
        String[] args = {String.valueOf(id)};
        // Asks by menjinId, so at most the one row carrying that id is expected; an empty list
        // turns into null below.
        List<Menjin> menjins = getMenjins(where, args);
        return menjins.size() > 0 ? menjins.get(0) : null;
    }

    public Menjin getMenjin(String addres) {
        String where = MenjinColumns._ADDRES + " =?";
        String[] args = {addres};
        // If several rows share the address, the one with the lowest menjinId is returned because
        // of the ascending sort; null when none match.
        List<Menjin> menjins = getMenjins(where, args);
        return menjins.size() > 0 ? menjins.get(0) : null;
    }

}
