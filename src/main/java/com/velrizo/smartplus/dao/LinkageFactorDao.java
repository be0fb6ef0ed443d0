/*
 * Reads the linkageFactor table and changes its enable value. Plain list reads go through
 * getLinkageFactors, which uses the column array and sorts by factorId. The single-row lookups
 * instead build a full SELECT that inner-joins linkage on linkageId and pass it to getByWhere.
 * getByWhere maps the seventeen factor columns plus five columns of the joined linkage row.
 * Because the join is an inner join, those lookups never return a factor whose linkageId has no
 * linkage row.
 */
package com.velrizo.smartplus.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.velrizo.smartplus.domain.LinkageFactor;

import java.util.List;

/**
 * 联动触发表SQL实现
 */
public class LinkageFactorDao {

    /**
     * Projection for getLinkageFactors. Positions 0–16 are the indexes read in both row builders
     * and the first seventeen columns of the four join queries, so a change here has to be made in
     * all of those places.
     */
    private static final String[] linkageFactorColumns = new String[]{
            LinkageFactorColumns._FACTOR_ID,
            LinkageFactorColumns._FACTOR_TYPE,
            LinkageFactorColumns._LINKAGE_ID,
            LinkageFactorColumns._LINKAGE_CMD_ID,
            LinkageFactorColumns._CMD_TYPE,
            LinkageFactorColumns._LINKAGE_CMD,
            LinkageFactorColumns._LINKAGE_CMD_NAME,
            LinkageFactorColumns._LINKAGE_VALUE,
            LinkageFactorColumns._LINKAGE_GPS_LON,
            LinkageFactorColumns._LINKAGE_GPS_LAT,
            LinkageFactorColumns._LINKAGE_AFON,
            LinkageFactorColumns._CREATE_TIME,
            LinkageFactorColumns._LINKAGE_FLAG1,
            LinkageFactorColumns._LINKAGE_FLAG2,
            LinkageFactorColumns._LINKAGE_FLAG3,
            LinkageFactorColumns._USER_ID,
            LinkageFactorColumns._ENABLE
    };

    /**
     * 联动触发表
     */
    public static final class LinkageFactorColumns implements BaseColumns {
		/** DB Table */
        public static final String TABLE_NAME = "linkageFactor";
		/** DB Columns */
		public static final String _FACTOR_ID = "factorId";
		public static final String _FACTOR_TYPE="factorType";
		public static final String _LINKAGE_ID = "linkageId";
		public static final String _LINKAGE_CMD_ID="linkageCmdId";
		public static final String _CMD_TYPE="cmdType";
		public static final String _LINKAGE_CMD="linkageCmd";		
		public static final String _LINKAGE_CMD_NAME="linkageCmdName";
		public static final String _LINKAGE_VALUE="linkageValue";
		public static final String _LINKAGE_GPS_LON="linkageGpsLon";
		public static final String _LINKAGE_GPS_LAT="linkageGpsLat";
		public static final String _LINKAGE_AFON="linkageAfon";
		public static final String _CREATE_TIME="createTime";
		public static final String _LINKAGE_FLAG1="linkageFlag1";
		public static final String _LINKAGE_FLAG2="linkageFlag2";
		public static final String _LINKAGE_FLAG3="linkageFlag3";
        public static final String _USER_ID = "userId";
        public static final String _ENABLE = "enable";
    }
    /**
     * Shared helper from getInstance; both the list queries and the joined lookups use it.
     */
    private SQLiteClientDaoHelper helper;

    public LinkageFactorDao(Context context) {
        helper = SQLiteClientDaoHelper.getInstance(context);
    }

    /**
     * Returns all matches sorted by factorId ascending. Unlike getByWhere, it fills none of the
     * linkage fields such as startTime, endTime or linkageName, so those stay unset on these
     * objects.
     */
    private List<LinkageFactor> getLinkageFactors(String selection, String[] selectionArgs) {
        List<LinkageFactor> result = helper.getAll(LinkageFactorColumns.TABLE_NAME, linkageFactorColumns, selection, selectionArgs, null, null, LinkageFactorColumns._FACTOR_ID + " ASC", new SQLiteClientDaoHelper.BuildData<LinkageFactor>() {

            @Override
            public LinkageFactor onBuildData(Cursor cursor) {
                LinkageFactor linkageFactor = new LinkageFactor();
                linkageFactor.setFactorId(cursor.getInt(0));  
                linkageFactor.setFactorType(cursor.getInt(1));
                linkageFactor.setLinkageId(cursor.getInt(2));
                linkageFactor.setLinkageCmdId(cursor.getInt(3));
                linkageFactor.setCmdType(cursor.getInt(4));
                linkageFactor.setLinkageCmd(cursor.getString(5));
                linkageFactor.setLinkageCmdName(cursor.getString(6));
                linkageFactor.setLinkageValue(cursor.getString(7));
                linkageFactor.setLinkageGpsLon(cursor.getString(8));
                linkageFactor.setLinkageGpsLat(cursor.getString(9));
                linkageFactor.setLinkageAfon(cursor.getInt(10));               
                linkageFactor.setCreateTime(cursor.getString(11));
                linkageFactor.setLinkageFlag1(cursor.getInt(12));
                linkageFactor.setLinkageFlag2(cursor.getInt(13));
                linkageFactor.setLinkageFlag3(cursor.getInt(14));
                linkageFactor.setUserId(cursor.getString(15));
                linkageFactor.setEnable(cursor.getInt(16));                
                return linkageFactor;
            }
        });
        return result;
    }
    
    /**
     * Here sql is a complete SELECT statement, not a WHERE clause, and it is handed to
     * helper.get as it is. Indexes 0–16 follow the linkageFactor columns. Indexes 17–21 come from
     * the joined linkage row: startTime, endTime, linkageName, linkageEnable and linkageStr1.
     */
    private LinkageFactor getByWhere(String sql, String[] selectionArgs) {	
            // helper.get builds one LinkageFactor from the result. Indexes 17–21 are readable only
            // because every caller selects the linkage columns in exactly this order after the
            // factor columns.
            LinkageFactor result=helper.get(sql, selectionArgs, new SQLiteClientDaoHelper.BuildData<LinkageFactor>() {
    			
    			@Override
    			public LinkageFactor onBuildData(Cursor cursor) {
    				LinkageFactor linkageFactor = new LinkageFactor();
                    linkageFactor.setFactorId(cursor.getInt(0));  
                    linkageFactor.setFactorType(cursor.getInt(1));
                    linkageFactor.setLinkageId(cursor.getInt(2));
                    linkageFactor.setLinkageCmdId(cursor.getInt(3));
                    linkageFactor.setCmdType(cursor.getInt(4));
                    linkageFactor.setLinkageCmd(cursor.getString(5));
                    linkageFactor.setLinkageCmdName(cursor.getString(6));
                    linkageFactor.setLinkageValue(cursor.getString(7));
                    linkageFactor.setLinkageGpsLon(cursor.getString(8));
                    linkageFactor.setLinkageGpsLat(cursor.getString(9));
                    linkageFactor.setLinkageAfon(cursor.getInt(10));               
                    linkageFactor.setCreateTime(cursor.getString(11));
                    linkageFactor.setLinkageFlag1(cursor.getInt(12));
                    linkageFactor.setLinkageFlag2(cursor.getInt(13));
                    linkageFactor.setLinkageFlag3(cursor.getInt(14));
                    linkageFactor.setUserId(cursor.getString(15));
                    linkageFactor.setEnable(cursor.getInt(16));  
                    linkageFactor.setStartTime(cursor.getString(17)); 
                    linkageFactor.setEndTime(cursor.getString(18)); 
                    linkageFactor.setLinkageName(cursor.getString(19));
                    linkageFactor.setLinkageEnable(cursor.getInt(20));
                    // linkageStr1 of the joined linkage row, at index 21, is stored as the speak
                    // text.
                    linkageFactor.setSpeakTxt(cursor.getString(21));
    				return linkageFactor;
    			}
            });
            return result;
        }
    
    
    /**
     * Finds a factor of factorType 0 for the user whose linkageCmd equals cmd1 or cmd2; passing
     * the same value twice makes it a single-value match. The arguments bind in order: userName,
     * cmd1, cmd2.
     */
    public LinkageFactor getLinkageFactor24GByCmd(String userName,String cmd1,String cmd2){	
    	// The parentheses around the OR make the userId and factorType conditions apply to both
    	// command values; without them, any row with linkageCmd = cmd2 would match regardless of
    	// user.
    	String sql="select a.factorId,a.factorType,a.linkageId , a.linkageCmdId,a.cmdType,a.linkageCmd,a.linkageCmdName,a.linkageValue, a.linkageGpsLon ,a.linkageGpsLat,a.linkageAFOn,a.createTime,a.linkageFlag1, a.linkageFlag2,a.linkageFlag3,a.userId,a.enable, b.startTime,b.endTime,b.linkageName,b.linkageEnable,b.linkageStr1 from linkageFactor a inner join linkage b on  a.linkageId = b.linkageId  "
    			+ "where a.userId = ? and a.factorType = 0  and ( a.linkageCmd = ? OR a.linkageCmd = ?)";
    	String[] selectionArgs= new String[] { userName,cmd1,cmd2 };
    	return getByWhere(sql, selectionArgs);
    }
    
    
    /**
     * Matches factorType 1, a cmdType equal to type and a linkageCmd equal to mac. type is bound
     * as text, so 2 becomes "2".
     */
    public LinkageFactor getLinkageFactorGYQByCmd(String userName,int type,String mac){	
    	String sql="select a.factorId,a.factorType,a.linkageId , a.linkageCmdId,a.cmdType,a.linkageCmd,a.linkageCmdName,a.linkageValue, a.linkageGpsLon ,a.linkageGpsLat,a.linkageAFOn,a.createTime,a.linkageFlag1, a.linkageFlag2,a.linkageFlag3,a.userId,a.enable, b.startTime,b.endTime,b.linkageName,b.linkageEnable,b.linkageStr1 from linkageFactor a inner join linkage b on  a.linkageId = b.linkageId  "
    			+ "where a.userId = ? and a.factorType = 1  and a.cmdType = ? and  a.linkageCmd = ?   ";
    	String[] selectionArgs= new String[] { userName,String.valueOf(type),mac };
    	return getByWhere(sql, selectionArgs);
    }
    
    /**
     * Matches factorType 2 and the given mac in linkageCmd, with no condition on cmdType.
     */
    public LinkageFactor getLinkageFactorAFByCmd(String userName,String mac){	
    	String sql="select a.factorId,a.factorType,a.linkageId , a.linkageCmdId,a.cmdType,a.linkageCmd,a.linkageCmdName,a.linkageValue, a.linkageGpsLon ,a.linkageGpsLat,a.linkageAFOn,a.createTime,a.linkageFlag1, a.linkageFlag2,a.linkageFlag3,a.userId,a.enable, b.startTime,b.endTime,b.linkageName,b.linkageEnable,b.linkageStr1 from linkageFactor a inner join linkage b on  a.linkageId = b.linkageId  "
    			+ "where a.userId = ? and a.factorType = 2  and  a.linkageCmd = ?   ";
    	String[] selectionArgs= new String[] { userName,mac };
    	return getByWhere(sql, selectionArgs);
    }
    
    /**
     * Looks up by linkageId with no factorType condition. If a linkage has several factors, the
     * query has no ORDER BY, so this code does not fix which row is used.
     */
    public LinkageFactor getLinkageFactorByLinkId(String userName,int linkId){	
    	String sql="select a.factorId,a.factorType,a.linkageId , a.linkageCmdId,a.cmdType,a.linkageCmd,a.linkageCmdName,a.linkageValue, a.linkageGpsLon ,a.linkageGpsLat,a.linkageAFOn,a.createTime,a.linkageFlag1, a.linkageFlag2,a.linkageFlag3,a.userId,a.enable, b.startTime,b.endTime,b.linkageName,b.linkageEnable,b.linkageStr1 from linkageFactor a inner join linkage b on  a.linkageId = b.linkageId  "
    			+ "where a.userId = ? and a.linkageId = ?   ";
    	String[] selectionArgs= new String[] { userName,String.valueOf(linkId) };
    	return getByWhere(sql, selectionArgs);
    }
    
    public List<LinkageFactor> getLinkageFactors(String userName) {
        String selection =LinkageFactorColumns._USER_ID+ " =?";
        String[] selectionArgs = new String[]{userName};
        return getLinkageFactors(selection, selectionArgs);
    }
    
    /**
     * Lists one user's factors of one linkage; linkId is bound as its decimal text.
     */
    public List<LinkageFactor> getLinkageFactors(String userName,int linkId) {
        String selection =LinkageFactorColumns._USER_ID+ " =?  AND "+LinkageFactorColumns._LINKAGE_ID+" =? ";
        String[] selectionArgs = new String[]{userName,String.valueOf(linkId)};
        return getLinkageFactors(selection, selectionArgs);
    }

    /**
     * Empty selection and arguments: no WHERE condition is built, so factors of every user are
     * listed.
     */
    public List<LinkageFactor> getLinkageFactors() {
        String selection = "";
        String[] selectionArgs = {};
        return getLinkageFactors(selection, selectionArgs);
    }
	
    /**
     * The WHERE clause matches linkageId, not factorId, so every factor row of that linkage gets
     * the new enable value. For example, id 3 and state 0 set enable to 0 on all factors with
     * linkageId 3.
     */
    public void updateLinkFactorState(int id,int state)
  	{
  		ContentValues values=new ContentValues();
  		values.put(LinkageFactorColumns._ENABLE, state);
  		helper.update(LinkageFactorColumns.TABLE_NAME, values,
                  LinkageFactorColumns._LINKAGE_ID + "=?", new String[]{String.valueOf(id)});
  	}

}
