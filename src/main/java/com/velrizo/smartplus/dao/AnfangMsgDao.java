/*
 * Reads rows of the anfang_msg table through the shared SQLiteClientDaoHelper and maps each cursor
 * row into an AnfangMsg. The public lookups build a selection with a placeholder and pass it to
 * one private query. That query fixes the column list and sorts by id descending, so larger ids
 * come first.
 */
package com.velrizo.smartplus.dao;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.velrizo.smartplus.domain.AnfangMsg;

import java.util.List;

public class AnfangMsgDao {
	private SQLiteClientDaoHelper helper;
	/**
	 * This order sets the cursor indexes 0 to 7 read in the row builder, so adding or reordering a
	 * column here must be matched there.
	 */
	private final static String[] anfangMsgColumns = { AnfangMsgColumns._ID,
		AnfangMsgColumns._PRODUCT_ID, AnfangMsgColumns._USER_ID,
		AnfangMsgColumns._MSG_TYPE, AnfangMsgColumns._MSG_CONTENT,
		AnfangMsgColumns._MSG_FILE, AnfangMsgColumns._ENABLE,
		AnfangMsgColumns._CREATE_DATE };
	public AnfangMsgDao(Context context) {
		helper = SQLiteClientDaoHelper.getInstance(context); 
	}
	private List<AnfangMsg> getAnfangMsgs(String selection,
			String[] selectionArgs) {
		List<AnfangMsg> result = helper.getAll(AnfangMsgColumns.TABLE_NAME,
				anfangMsgColumns, selection, selectionArgs, null, null, AnfangMsgColumns._ID + " DESC",
				new SQLiteClientDaoHelper.BuildData<AnfangMsg>() {
					@Override
					public AnfangMsg onBuildData(Cursor cursor) {
						AnfangMsg anfang = new AnfangMsg();
						anfang.setAnfangMsgId(cursor.getInt(0));
						anfang.setProductId(cursor.getString(1));
						anfang.setUserId(cursor.getString(2));
						anfang.setMsgType(cursor.getInt(3));
						anfang.setMsgContent(cursor.getString(4));
						anfang.setMsgFile(cursor.getString(5));
						anfang.setEnable(cursor.getInt(6));
						anfang.setCreateDate(cursor.getString(7));
						return anfang;
					}
				});
		return result;
	}
	public List<AnfangMsg> getAnfangMsgs(String userName) {
		String selection = AnfangMsgColumns._USER_ID + " =?";
		String[] selectionArgs = { userName };
		return getAnfangMsgs(selection, selectionArgs);
	}
	/**
	 * Matches by message type and returns the first row, which the descending sort makes the one
	 * with the largest id, or null when no row matches.
	 */
	public AnfangMsg getAnfangMsg(int type) {
		String selection = AnfangMsgColumns._MSG_TYPE + " =?";
		String[] selectionArgs = { String.valueOf(type) };
		List<AnfangMsg> list = getAnfangMsgs(selection, selectionArgs);
		return list.size() > 0 ? list.get(0) : null;
	}
	public static final class AnfangMsgColumns implements BaseColumns {
		public static final String TABLE_NAME = "anfang_msg";
		/**
		 * Hides the inherited BaseColumns._ID, so queries and sorting use anfangMsgId as the key
		 * column.
		 */
		public static final String _ID = "anfangMsgId";
		public static final String _PRODUCT_ID = "productId";
		public static final String _USER_ID = "userId";
		public static final String _MSG_TYPE = "msgType";
		public static final String _MSG_CONTENT = "msgContent";
		public static final String _MSG_FILE = "msgFile";
		public static final String _ENABLE = "enable";
		public static final String _CREATE_DATE = "createDate";
	}
}
