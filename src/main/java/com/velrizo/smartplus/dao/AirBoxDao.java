/*
 * Reads fresh-air box rows from the airBox table through the shared SQLite helper and turns each
 * row into an AirBox object. Both public lookups build a WHERE clause with one bound argument and
 * hand it to the private getAirBoxs. getAirBoxs passes the fixed column list, an ascending
 * airBoxId order and a row builder to helper.getAll. The builder reads cursor columns by position,
 * so airBoxColumns and the index in each getter call must stay in the same order.
 */
package com.velrizo.smartplus.dao;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.velrizo.smartplus.domain.AirBox;

import java.util.List;

/**
 * 新风系统帮助类
 */
public class AirBoxDao {
	private SQLiteClientDaoHelper helper;
	/**
	 * Cursor positions 0 to 8 in the row builder follow this order, so inserting or reordering a
	 * name here shifts every getter below.
	 */
	private static final String[] airBoxColumns = {
	AirBoxColumns._BOX_ID,
			AirBoxColumns._PRODUCTID,
			AirBoxColumns._BOX_NAME,
			AirBoxColumns._MAC,
			AirBoxColumns._BOX_TMP,
			AirBoxColumns._USER_ID,
			AirBoxColumns._FLOOR_ID,
			AirBoxColumns._ENABLE,
			AirBoxColumns._CREAT_DATE };

	public AirBoxDao(Context context) {
		helper = SQLiteClientDaoHelper.getInstance(context);
	}

	private List<AirBox> getAirBoxs(String selection, String[] selectionArgs) {
		List<AirBox> result = helper.getAll(AirBoxColumns.TABLE_NAME,
				airBoxColumns, selection, selectionArgs, null, null
				, AirBoxColumns._BOX_ID + " ASC",
				new SQLiteClientDaoHelper.BuildData<AirBox>() {
					public AirBox onBuildData(Cursor cursor) {
						AirBox ab = new AirBox();
						ab.setAirBoxId(cursor.getInt(0));
						ab.setProductId(cursor.getString(1));
						ab.setAirBoxName(cursor.getString(2));
						ab.setMac(cursor.getString(3));
						ab.setAirBoxTemplate(cursor.getString(4));
						ab.setUserId(cursor.getString(5));
						ab.setFloorId(cursor.getInt(6));
						ab.setEnable(cursor.getInt(7));
						ab.setCreateDate(cursor.getString(8));
						return ab;
					}

				});
		return result;
	}

	/**
	 * 根据userId获取设备列表
	 */
	public List<AirBox> getAirBoxs(String userName) {
		// Matches the userId column; the argument is named userName but is bound straight into
		// that column's placeholder.
		String selection = AirBoxColumns._USER_ID + " =?";
		String[] selectionArgs = { userName };
		return getAirBoxs(selection, selectionArgs);
	}

	/**
	 * 根据mac进行查询
	 */
	public AirBox getAirBoxByKey(String key) {
		String selection = AirBoxColumns._MAC + " =?";
		String[] selectionArgs = { key };
		List<AirBox> list = getAirBoxs(selection, selectionArgs);
		// Rows are sorted by ascending airBoxId, so a mac shared by several rows yields the one
		// with the lowest id; no match returns null.
		return (list.size() > 0) ? list.get(0) : null;
	}

	/**
	 * No _ID is declared here, so _ID is the inherited BaseColumns value, which no query in this
	 * class uses.
	 */
	public static final class AirBoxColumns implements BaseColumns {
		public AirBoxColumns() {
		}

		public static final String TABLE_NAME = "airBox";
		public static final String _BOX_ID = "airBoxId";
		public static final String _PRODUCTID = "productId";
		public static final String _BOX_NAME = "airBoxName";
		public static final String _MAC = "mac";
		public static final String _BOX_TMP = "airBoxTemplate";
		public static final String _USER_ID = "userId";
		public static final String _FLOOR_ID = "floorId";
		public static final String _ENABLE = "enable";
		public static final String _CREAT_DATE = "creatDate";
	}
}
