/*
 * Reads the linkageExe table into LinkageExe objects, either for one user, for one user and one
 * linkage, or with no filter. Each public method turns its arguments into a WHERE fragment with ?
 * placeholders and calls the private getLinkageExes. That method queries the shared helper with
 * linkageExeColumns, sorts by linkageId and maps each cursor row by position. The class only
 * reads; it has no insert, update or delete.
 */
package com.velrizo.smartplus.dao;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.velrizo.smartplus.domain.LinkageExe;

import java.util.List;

/**
 * 联动执行表SQL实现
 */
public class LinkageExeDao {

    /**
     * Eleven columns. The cursor indexes 0–10 in onBuildData follow this order, so both must
     * change together. The trailing comma is allowed by Java and adds no element.
     */
    private static final String[] linkageExeColumns = new String[]{
            LinkageExeColumns._EXE_ID,
            LinkageExeColumns._LINKAGE_ID,
            LinkageExeColumns._EXE_TYPE,
            LinkageExeColumns._EXE_CMD_ID,
            LinkageExeColumns._CMD_TYPE,
            LinkageExeColumns._EXE_CMD,
            LinkageExeColumns._EXE_CMD_NAME,
            LinkageExeColumns._CREATE_TIME,
            LinkageExeColumns._IS_LINKAGE,
            LinkageExeColumns._ENABLE,
            LinkageExeColumns._USER_ID,
            
    };

    /**
     * 联动执行表
     */
    public static final class LinkageExeColumns implements BaseColumns {
		/** DB Table */
        public static final String TABLE_NAME = "linkageExe";
		/** DB Columns */
		public static final String _EXE_ID = "exeId";
		public static final String _LINKAGE_ID = "linkageId";
		public static final String _EXE_TYPE="exeType";
		public static final String _EXE_CMD_ID = "exeCmdId";
		public static final String _CMD_TYPE="cmdType";
		public static final String _EXE_CMD="exeCmd";		
		public static final String _EXE_CMD_NAME="exeCmdName";
		public static final String _CREATE_TIME="createTime";
        public static final String _IS_LINKAGE = "isLinkage";
        public static final String _ENABLE = "enable";
        public static final String _USER_ID = "userId";
    }
    private SQLiteClientDaoHelper helper;

    public LinkageExeDao(Context context) {
        helper = SQLiteClientDaoHelper.getInstance(context);
    }

    /**
     * Sorts by linkageId, so the rows of one linkage come out together, but their order within a
     * linkage is left to the database.
     */
    private List<LinkageExe> getLinkageExes(String selection, String[] selectionArgs) {
        List<LinkageExe> result = helper.getAll(LinkageExeColumns.TABLE_NAME, linkageExeColumns, selection, selectionArgs, null, null, LinkageExeColumns._LINKAGE_ID + " ASC", new SQLiteClientDaoHelper.BuildData<LinkageExe>() {

            @Override
            public LinkageExe onBuildData(Cursor cursor) {
                LinkageExe linkageExe = new LinkageExe();
                // Index 0 is exeId and index 10 is userId; each read matches its position in
                // linkageExeColumns.
                linkageExe.setExeId(cursor.getInt(0));             
                linkageExe.setLinkageId(cursor.getInt(1));
                linkageExe.setExeType(cursor.getInt(2));
                linkageExe.setExeCmdId(cursor.getInt(3));
                linkageExe.setCmdType(cursor.getInt(4));
                linkageExe.setExeCmd(cursor.getString(5));
                linkageExe.setExeCmdName(cursor.getString(6));
                linkageExe.setCreateTime(cursor.getString(7));              
                linkageExe.setIsLinkage(cursor.getInt(8));
                linkageExe.setEnable(cursor.getInt(9));
                linkageExe.setUserId(cursor.getString(10));               
                return linkageExe;
            }
        });
        return result;
    }
		
    public List<LinkageExe> getLinkageExes(String userName) {
        String selection = LinkageExeColumns._USER_ID + " =?";
        String[] selectionArgs = new String[]{userName};
        return getLinkageExes(selection, selectionArgs);
    }
    
    /**
     * Both conditions must hold. linkagId is bound as text, so user "u1" and id 4 give the
     * arguments {"u1", "4"}.
     */
    public List<LinkageExe> getLinkageExes(String userName,int linkagId) {
        String selection = LinkageExeColumns._USER_ID + " =?  AND "+LinkageExeColumns._LINKAGE_ID+" =?  ";
        String[] selectionArgs = new String[]{userName,String.valueOf(linkagId)};
        return getLinkageExes(selection, selectionArgs);
    }

    /**
     * Empty selection and arguments: no WHERE condition is built, so rows of every user can come
     * back.
     */
    public List<LinkageExe> getLinkageExes() {
        String selection = "";
        String[] selectionArgs = {};
        return getLinkageExes(selection, selectionArgs);
    }

}
