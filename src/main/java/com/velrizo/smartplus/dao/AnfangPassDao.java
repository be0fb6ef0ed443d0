/*
 * Reads and updates rows of the anfang_pass table through the shared SQLiteClientDaoHelper,
 * turning each cursor row into an AnfangPass. Lookups by user, by pass value or with no filter all
 * go through one private query, which fixes the column list and sorts by id ascending.
 * updateAnfangPass writes some of the fields back to the row with the matching id.
 */
package com.velrizo.smartplus.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.velrizo.smartplus.domain.AnfangPass;

import java.util.List;

public class AnfangPassDao {
	private SQLiteClientDaoHelper helper;
	/**
	 * This order sets the cursor indexes 0 to 8 read in getAnfangPasss, so any change to this list
	 * must be matched there.
	 */
	private final static String[] anfangPassColumns = { AnfangPassColumns._ID,
			AnfangPassColumns._PRODUCT_ID, AnfangPassColumns._USER_ID,
			AnfangPassColumns._PASS_TYPE, AnfangPassColumns._PASS_VALUE,
			AnfangPassColumns._QUESTION1, AnfangPassColumns._QUESTION2,
			AnfangPassColumns._ENABLE, AnfangPassColumns._CREATE_DATE };

	public AnfangPassDao(Context context) {
		helper = SQLiteClientDaoHelper.getInstance(context);
	}

	private List<AnfangPass> getAnfangPasss(String selection,
			String[] selectionArgs) {
		List<AnfangPass> result = helper.getAll(AnfangPassColumns.TABLE_NAME,
				anfangPassColumns, selection, selectionArgs, null, null,
				AnfangPassColumns._ID + " ASC",
				new SQLiteClientDaoHelper.BuildData<AnfangPass>() {
					@Override
					public AnfangPass onBuildData(Cursor cursor) {
						AnfangPass anfang = new AnfangPass();
						anfang.setAnfangPassId(cursor.getInt(0));
						anfang.setProductId(cursor.getString(1));
						anfang.setUserId(cursor.getString(2));
						anfang.setPassType(cursor.getInt(3));
						anfang.setPassValue(cursor.getString(4));
						anfang.setQuestion1(cursor.getString(5));
						anfang.setQuestion2(cursor.getString(6));
						anfang.setEnable(cursor.getInt(7));
						anfang.setCreateDate(cursor.getString(8));
						return anfang;
					}
				});
		return result;
	}

	public List<AnfangPass> getAnfangPasss(String userName) {
		String selection = AnfangPassColumns._USER_ID + " =?";
		String[] selectionArgs = { userName };
		return getAnfangPasss(selection, selectionArgs);
	}

	/**
	 * Passes no selection or arguments, so the query is not narrowed by any column.
	 */
	public List<AnfangPass> getAnfangPasss() {
		return getAnfangPasss(null, null);
	}

	/**
	 * Returns the match with the smallest id, because of the ascending sort, or null when no row
	 * has this pass value.
	 */
	public AnfangPass getAnfangPass(String pass) {
		String selection = AnfangPassColumns._PASS_VALUE + " =?";
		String[] selectionArgs = { String.valueOf(pass) };
		List<AnfangPass> list = getAnfangPasss(selection, selectionArgs);
		return list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * Only productId, passType, passValue and enable are written, so userId, the two question
	 * fields and createDate keep their stored values. The row is found by id: an AnfangPass with
	 * id 3 updates the row whose anfangPassId is "3".
	 */
	public void updateAnfangPass(AnfangPass af) {
		ContentValues values = new ContentValues();
		values.put(AnfangPassColumns._PRODUCT_ID, af.getProductId());
		values.put(AnfangPassColumns._PASS_TYPE, af.getPassType());
		values.put(AnfangPassColumns._PASS_VALUE, af.getPassValue());
		values.put(AnfangPassColumns._ENABLE, af.getEnable());
		helper.update(AnfangPassColumns.TABLE_NAME, values,AnfangPassColumns._ID + "=?", new String[]{String.valueOf(af.getAnfangPassId())});
	}

	public static final class AnfangPassColumns implements BaseColumns {
		public static final String TABLE_NAME = "anfang_pass";
		public static final String _ID = "anfangPassId";
		public static final String _PRODUCT_ID = "productId";
		public static final String _USER_ID = "userId";
		public static final String _PASS_TYPE = "passType";
		public static final String _PASS_VALUE = "passValue";
		public static final String _QUESTION1 = "question1";
		public static final String _QUESTION2 = "question2";
		public static final String _ENABLE = "enable";
		public static final String _CREATE_DATE = "createDate";
	}
}
