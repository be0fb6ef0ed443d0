/*
 * Manages alarm modes in the anfang_mode table: schedule, message type, device id list and which
 * mode is current. All reads go through getAnfangModes, which fetches fifteen columns in ascending
 * anfangModeId order and maps them by position, so single-result lookups return the lowest
 * matching id. The isNow column marks the current mode. updateModeNow clears that mark on every
 * row before setting it on one, and the current-mode lookups fall back to a mode of type 2 when no
 * row is marked.
 */
package com.velrizo.smartplus.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.velrizo.smartplus.domain.AnfangMode;

import java.util.List;

/**
 * 警报模式
 */
public class AnfangModeDao {
	private SQLiteClientDaoHelper helper;
	

	/**
	 * Cursor positions 0 to 14 follow this list; modeType comes before modeName here, although the
	 * constants are declared the other way round.
	 */
	private static final String[] anfangModeColumns = { AnfangModeColumns._ID,
			AnfangModeColumns._PRODUCT_ID,
			AnfangModeColumns._USER_ID,
			AnfangModeColumns._MODE_TYPE,
			AnfangModeColumns._MODE_NAME,
			AnfangModeColumns._HOUR,
			AnfangModeColumns._MINUTE,
			AnfangModeColumns._WEEK,
			AnfangModeColumns._MSG_TYPE,
			AnfangModeColumns._ANFANG_IDS,
			AnfangModeColumns._IS_NOW,
			AnfangModeColumns._ENABLE_TIME,
			AnfangModeColumns._ENABLE,
			AnfangModeColumns._DEL_FLAG,
			AnfangModeColumns._CREATE_DATE 
			};

	public AnfangModeDao(Context context) {
		helper = SQLiteClientDaoHelper.getInstance(context);
	}

	private List<AnfangMode> getAnfangModes(String selection, String[] selectionArgs) {
		List<AnfangMode> result = helper.getAll(AnfangModeColumns.TABLE_NAME,
				anfangModeColumns, selection, selectionArgs, null, null,
				AnfangModeColumns._ID + " ASC",
				new SQLiteClientDaoHelper.BuildData<AnfangMode>() {
					public AnfangMode onBuildData(Cursor cursor) {
						AnfangMode anfang = new AnfangMode();
						anfang.setAnfangModeId(cursor.getInt(0));
						anfang.setProductId(cursor.getString(1));
						anfang.setUserId(cursor.getString(2));
						anfang.setModeType(cursor.getInt(3));
						anfang.setModeName(cursor.getString(4));
						anfang.setHour(cursor.getString(5));
						anfang.setMinute(cursor.getString(6));
						anfang.setWeek(cursor.getString(7));
						anfang.setMsgType(cursor.getString(8));
						anfang.setAnfangIds(cursor.getString(9));
						anfang.setIsNow(cursor.getInt(10));
						anfang.setEnableTime(cursor.getInt(11));
						anfang.setEnable(cursor.getInt(12));
						anfang.setDelFlag(cursor.getInt(13));
						anfang.setCreateDate(cursor.getString(14));
						return anfang;
					}

				});
		return result;
	}

	/**
	 * 按时间查询
	 */
	public List<AnfangMode> getAnfangModesTime(int isTime) {
		// Filters on the enableTime flag, with the int bound as text; for example, 1 becomes "1".
		String selection = AnfangModeColumns._ENABLE_TIME + " =?";
		String[] selectionArgs = { String.valueOf(isTime)};
		return getAnfangModes(selection, selectionArgs);
	}
	
	/**
	 * 按用户查询
	 */
	public List<AnfangMode> getAnfangModes(String userName) {
		String selection = AnfangModeColumns._USER_ID + " =?";
		String[] selectionArgs = { userName };
		return getAnfangModes(selection, selectionArgs);
	}

	/**
	 * 查询数据库模式对象
	 */
	public List<AnfangMode> getAnfangModes(){
		return getAnfangModes(null, null);
	}

	/**
	 * 按模式ID查询模式
	 */
	public AnfangMode getAnfangModeById(int id) {
		String selection = AnfangModeColumns._ID + " =?";
		String[] selectionArgs = { String.valueOf(id) };
		List<AnfangMode> list = getAnfangModes(selection, selectionArgs);
		return (list.size() > 0) ? list.get(0) : null;
	}
	
	/**
	 * 查询当前模式
	 */
	public AnfangMode getAnfangModeNow(int isNow) {
		String selection = AnfangModeColumns._IS_NOW + " =?";
		String[] selectionArgs = { String.valueOf(isNow) };
		List<AnfangMode> list = getAnfangModes(selection, selectionArgs);
		// If several rows share the isNow value, the one with the lowest id wins because of the
		// ascending order.
		return (list.size() > 0) ? list.get(0) : null;
	}

	/**
	 * 查询当前模式，没有时取模式类型为2的模式
	 */
	public AnfangMode getAnfangModeNow() {
		// Searches across all users; getAnfangModeNowByUser is the per-user form.
		String selection = AnfangModeColumns._IS_NOW + " =?";
		String[] selectionArgs = { String.valueOf(1) };
		List<AnfangMode> list = getAnfangModes(selection, selectionArgs);
		AnfangMode mode = null;
		if(list.size() > 0){
			mode = list.get(0);
		}else{
			// When no row is marked current, this falls back to the lowest-id mode of type 2, or
			// null if there is none.
			selection = AnfangModeColumns._MODE_TYPE + " =?";
			String[] selectionArg = { String.valueOf(2) };
			List<AnfangMode> systemModes = getAnfangModes(selection, selectionArg);
			mode = (systemModes.size() > 0) ? systemModes.get(0) : null;
		}
		return  mode;
	}

	/**
	 * 查询当前用户下的模式
	 */
	public AnfangMode getAnfangModeNowByUser(String userName) {
		// The placeholders are bound in order: isNow = 1 first, then userId.
		String selection = AnfangModeColumns._IS_NOW + " =? and "+AnfangModeColumns._USER_ID + " =? ";
		String[] selectionArgs = { String.valueOf(1),userName };
		List<AnfangMode> list = getAnfangModes(selection, selectionArgs);
		AnfangMode mode = null;
		if(list.size() > 0){
			mode = list.get(0);
		}else{
			// The fallback is also limited to the same user, so another user's type 2 mode is
			// never returned.
			selection = AnfangModeColumns._MODE_TYPE + " =? and "+AnfangModeColumns._USER_ID + " =? ";
			String[] selectionArg = { String.valueOf(2),userName};
			List<AnfangMode> systemModes = getAnfangModes(selection, selectionArg);
			mode = (systemModes.size() > 0) ? systemModes.get(0) : null;
		}
		return mode;
	}
	
	/**
	 * 修改当前模式
	 */
	public void updateModeNow(int id) {
		ContentValues values = new ContentValues();
		values.put(AnfangModeColumns._IS_NOW, 0);
		// A null selection updates every row in the table across all users, so after the next step
		// only row id is marked current. If id matches nothing, no mode is current and the lookups
		// use the type 2 fallback.
		helper.update(AnfangModeColumns.TABLE_NAME, values, null, null);
		updateAnfang(id);

	}

	/**
	 * 修改当前模式
	 */
	public void updateAnfang(int id) {
		ContentValues values = new ContentValues();
		// Sets isNow on this row without clearing the others; called alone it can leave several
		// current rows, and the lookups then pick the lowest id.
		values.put(AnfangModeColumns._IS_NOW, 1);
		helper.update(AnfangModeColumns.TABLE_NAME, values, AnfangModeColumns._ID + "=?", new String[] { String.valueOf(id) });

	}


	public static final class AnfangModeColumns implements BaseColumns {
		public static final String TABLE_NAME = "anfang_mode";
		/**
		 * Hides BaseColumns._ID, so _ID names anfangModeId in this table.
		 */
		public static final String _ID = "anfangModeId";
		public static final String _PRODUCT_ID = "productId";
		public static final String _USER_ID = "userId";
		public static final String _MODE_NAME = "modeName";
		public static final String _MODE_TYPE = "modeType";
		public static final String _HOUR = "hour";
		public static final String _MINUTE = "minute";
		public static final String _WEEK = "week";
		public static final String _MSG_TYPE = "msgType";
		public static final String _ANFANG_IDS = "anfangIds";
		public static final String _IS_NOW = "isNow";
		public static final String _ENABLE_TIME = "enableTime";
		public static final String _ENABLE = "enable";
		public static final String _DEL_FLAG = "delFlag";
		public static final String _CREATE_DATE = "createDate";
	}
}
