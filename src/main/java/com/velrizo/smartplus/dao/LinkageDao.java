/*
 * Reads rows of the linkage table into Linkage objects and changes their linkageEnable value. Each
 * public read builds a WHERE fragment with ? placeholders and hands it to the private getLinkages.
 * That method asks the shared SQLiteClientDaoHelper for the columns in linkageColumns, sorted by
 * linkageId, and turns each cursor row into a Linkage by position. The column array and the index
 * reads in the row builder must stay in the same order. The constructor fetches the helper, so it
 * has to run before any query or update.
 */
package com.velrizo.smartplus.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.velrizo.smartplus.domain.Linkage;

import java.util.List;

/**
 * 联动主表SQL实现
 */
public class LinkageDao {

    /**
     * Projection for every query. The position of each name is the cursor index read in
     * onBuildData, so inserting or reordering a column shifts indexes 0–16 and has to be mirrored
     * there.
     */
    private static final String[] linkageColumns = new String[]{
            LinkageColumns._LINKAGE_ID,
            LinkageColumns._PRODUCT_ID,
            LinkageColumns._LINKAGE_TYPE,
            LinkageColumns._LINKAGE_NAME,
            LinkageColumns._LINKAGE_AFON,
            LinkageColumns._START_TIME,
            LinkageColumns._END_TIME,
            LinkageColumns._IS_LINKAGE,
            LinkageColumns._LINKAGE_FLAG1,
            LinkageColumns._LINKAGE_FLAG2,
            LinkageColumns._LINKAGE_FLAG3,
            LinkageColumns._CREATE_TIME,
            LinkageColumns._LINKAGE_STR1,
            LinkageColumns._LINKAGE_STR2,
            LinkageColumns._LINKAGE_STR3,
            LinkageColumns._USER_ID,
            LinkageColumns._LINKAGE_ENABLE
    };

    /**
     * 联动主表
     */
    public static final class LinkageColumns implements BaseColumns {
		/** DB Table */
        public static final String TABLE_NAME = "linkage";
		/** DB Columns */
		public static final String _LINKAGE_ID = "linkageId";
		public static final String _PRODUCT_ID="productId";
		public static final String _LINKAGE_TYPE="linkageType";
		public static final String _LINKAGE_NAME="linkageName";		
		public static final String _LINKAGE_AFON="linkageAfon";
		public static final String _START_TIME = "startTime";
		public static final String _END_TIME = "endTime";
        public static final String _IS_LINKAGE = "isLinkage";
        public static final String _LINKAGE_FLAG1 = "linkageFlag1";
        public static final String _LINKAGE_FLAG2 = "linkageFlag2";
        public static final String _LINKAGE_FLAG3 = "linkageFlag3";
        public static final String _CREATE_TIME = "createTime";
        public static final String _LINKAGE_STR1 = "linkageStr1";
        public static final String _LINKAGE_STR2 = "linkageStr2";
        public static final String _LINKAGE_STR3 = "linkageStr3";
        public static final String _USER_ID = "userId";
        public static final String _LINKAGE_ENABLE = "linkageEnable";
    }
    /**
     * Obtained from SQLiteClientDaoHelper.getInstance in the constructor; every query and update
     * in this class goes through it.
     */
    private SQLiteClientDaoHelper helper;

    public LinkageDao(Context context) {
        helper = SQLiteClientDaoHelper.getInstance(context);
    }

    /**
     * Runs the query for the given WHERE fragment and arguments, binding each ? in selection in
     * order from selectionArgs. Rows come back sorted by linkageId ascending.
     */
    private List<Linkage> getLinkages(String selection, String[] selectionArgs) {
        List<Linkage> result = helper.getAll(LinkageColumns.TABLE_NAME, linkageColumns, selection, selectionArgs, null, null, LinkageColumns._LINKAGE_ID + " ASC", new SQLiteClientDaoHelper.BuildData<Linkage>() {

            @Override
            public Linkage onBuildData(Cursor cursor) {
                Linkage linkage = new Linkage();
                // Reads by position, not by name: index 0 is linkageId, 15 is userId and 16 is
                // linkageEnable, matching linkageColumns.
                linkage.setLinkageId(cursor.getInt(0));             
                linkage.setProductId(cursor.getString(1));
                linkage.setLinkageType(cursor.getInt(2));
                linkage.setLinkageName(cursor.getString(3));
                linkage.setLinkageAfon(cursor.getInt(4));
                linkage.setStartTime(cursor.getString(5));
                linkage.setEndTime(cursor.getString(6));
                linkage.setIsLinkage(cursor.getInt(7));
                linkage.setLinkageFlag1(cursor.getInt(8));
                linkage.setLinkageFlag2(cursor.getInt(9));
                linkage.setLinkageFlag3(cursor.getInt(10));
                linkage.setCreateTime(cursor.getString(11));
                linkage.setLinkageStr1(cursor.getString(12));
                linkage.setLinkageStr2(cursor.getString(13));
                linkage.setLinkageStr3(cursor.getString(14));
                linkage.setUserId(cursor.getString(15));
                linkage.setLinkageEnable(cursor.getInt(16));
                return linkage;
            }
        });
        return result;
    }
    /**
     * Writes state into linkageEnable of the row whose linkageId equals id; id 7 becomes the bound
     * argument "7". Other columns stay as they are, and an id with no row updates nothing.
     */
    public void updateLinkState(int id,int state)
	{
		ContentValues values=new ContentValues();
		values.put(LinkageColumns._LINKAGE_ENABLE, state);
		helper.update(LinkageColumns.TABLE_NAME, values,
                LinkageColumns._LINKAGE_ID + "=?", new String[]{String.valueOf(id)});
	}
	
    /**
     * Filters on the userId column with userName as the one bound argument, so only that user's
     * linkages are returned.
     */
    public List<Linkage> getLinkages(String userName) {
        String selection = LinkageColumns._USER_ID + " =?";
        String[] selectionArgs = new String[]{userName};
        return getLinkages(selection, selectionArgs);
    }
	
    /**
     * Passes an empty selection and an empty argument array, so no WHERE condition is built here
     * and the result is not limited to one user.
     */
    public List<Linkage> getLinkages() {
        String selection = "";
        String[] selectionArgs = {};
        return getLinkages(selection, selectionArgs);
    }

}
