/*
 * Reads monitoring records from the jiankong table and maps them to Jiankong objects. The public
 * lookups filter by user, by record id, by floor plus user, or not at all, and all share one
 * private query with a fixed seventeen-column projection ordered by id. The nested column class
 * also supplies names that CommonDao uses to delete these rows per user.
 */
package com.velrizo.smartplus.dao;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.velrizo.smartplus.domain.Jiankong;

import java.util.List;

public class JiankongDao {

    public static final class JiankColumns implements BaseColumns {

        public static final String TABLE_NAME = "jiankong";

        public static final String SHOW_TIME = "showTime";
        /**
         * This field hides BaseColumns._ID, so inside this DAO _ID names the jiankongId column,
         * not the inherited _id.
         */
        public static final String _ID = "jiankongId";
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
        public static final String _FLOOR_ID = "floorId";

        public static final String _NODE_FLAG = "nodeFlag";
        public static final String _NODE_NAME = "nodeName";

        public static final String _REMARK1 = "remark1";
        public static final String _REMARK2 = "remark2";

    }

    private SQLiteClientDaoHelper helper;

    public JiankongDao(Context context) {
        helper = SQLiteClientDaoHelper.getInstance(context);
    }


    /**
     * Projection order fixes the cursor indices below: 0 to 11 run from jiankongId through
     * floorId, 12 is showTime, 13 and 14 the node flag and name, 15 and 16 the two remark columns.
     */
    private static final String[] jiankongColumns = {
            JiankColumns._ID, JiankColumns._CREAT_DATE,
            JiankColumns._USER_ID, JiankColumns._ENABLE,
            JiankColumns._PRODUCT_ID, JiankColumns._USER_NAME,
            JiankColumns._USER_PWD, JiankColumns._PTP_UID,
            JiankColumns._PTP_URL, JiankColumns._WAY, JiankColumns._ADDRES,
            JiankColumns._FLOOR_ID, JiankColumns.SHOW_TIME
            , JiankColumns._NODE_FLAG, JiankColumns._NODE_NAME

            , JiankColumns._REMARK1, JiankColumns._REMARK2};

    /**
     * Results are sorted by jiankongId ascending because JiankColumns._ID resolves to that column.
     */
    private List<Jiankong> getJiankongs(String selection, String[] param) {
        return helper.getAll(JiankColumns.TABLE_NAME, jiankongColumns, selection,
                param, null, null, JiankColumns._ID + " ASC",
                new SQLiteClientDaoHelper.BuildData<Jiankong>() {

                    public Jiankong onBuildData(Cursor cursor) {
                        Jiankong jiankong = new Jiankong();
                        jiankong.setJiankongId(cursor.getInt(0));
                        jiankong.setCreateDate(cursor.getString(1));
                        // userId is read as text here, matching how the user filters pass it as a
                        // string parameter.
                        jiankong.setUserId(cursor.getString(2));
                        jiankong.setEnable(cursor.getInt(3));
                        jiankong.setProductId(cursor.getString(4));
                        jiankong.setUserName(cursor.getString(5));
                        jiankong.setUserPwd(cursor.getString(6));
                        jiankong.setPtpUid(cursor.getString(7));
                        jiankong.setPtpUrl(cursor.getString(8));
                        jiankong.setWay(cursor.getString(9));
                        jiankong.setAddres(cursor.getString(10));
                        jiankong.setFloorId(cursor.getInt(11));

                        jiankong.setShowTime(cursor.getInt(12));

                        jiankong.setNodeFlag(cursor.getString(13));
                        jiankong.setNodeName(cursor.getString(14));

                        jiankong.setRemark1(cursor.getString(15));
                        jiankong.setRemark2(cursor.getString(16));


                        return jiankong;
                    }

                });
    }

    public List<Jiankong> getJiankongs(String userName) {
        String selection = JiankColumns._USER_ID + " =?";
        String[] param = {userName};
        return getJiankongs(selection, param);
    }

    /**
     * Null selection and parameters mean all rows of every user.
     */
    public List<Jiankong> getJiankongs() {
        return getJiankongs(null, null);
    }

    /**
     * Returns the first record with that jiankongId, or null when none matches.
     */
    public Jiankong getJiankong(int id) {
        String selection = JiankColumns._ID + " =?";
        String[] param = {String.valueOf(id)};
        List<Jiankong> jiankongs = getJiankongs(selection, param);
        return jiankongs.size() > 0 ? jiankongs.get(0) : null;
    }

    /**
     * Both conditions must hold; parameters follow the placeholder order, floor id first and then
     * user id.
     */
    public List<Jiankong> getJiankongs(int floorId, String userName) {
        String selection = JiankColumns._FLOOR_ID + " =? and " + JiankColumns._USER_ID + " =?";
        String[] param = {String.valueOf(floorId), userName};
        return getJiankongs(selection, param);
    }


}
