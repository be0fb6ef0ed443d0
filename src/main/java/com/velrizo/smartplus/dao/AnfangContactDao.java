/*
 * Loads alarm contact rows from the Anfang_Contact table and maps each one to an AnfangContact.
 * The two public queries differ only in their filter: one binds a user to the userId column, the
 * other passes a null selection and null arguments so every row comes back. Both go through the
 * private getAnfangContacts, which asks helper.getAll for the nine listed columns ordered by
 * anfangContactId descending, so the highest-numbered contact comes first.
 */
package com.velrizo.smartplus.dao;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.velrizo.smartplus.domain.AnfangContact;

import java.util.List;

/**
 * 警报联系人
 */
public class AnfangContactDao {
	private SQLiteClientDaoHelper helper;
	

	/**
	 * The row builder reads indexes 0 to 8 in exactly this order; the id, contactType (4) and
	 * enable (7) are read as ints, and the others as strings.
	 */
	private static final String[] anfangContactColumns = { AnfangContactColumns._CONTACT_ID,
			AnfangContactColumns._PRODUCT_ID,
			AnfangContactColumns._USER_ID,
			AnfangContactColumns._CONTACT_NAME,
			AnfangContactColumns._CONTACT_TYPE,
			AnfangContactColumns._PHONE_CODE,
			AnfangContactColumns._MSG_CONTENT,
			AnfangContactColumns._ENABLE,
			AnfangContactColumns._CREATE_DATE 
			};

	public AnfangContactDao(Context context) {
		helper = SQLiteClientDaoHelper.getInstance(context);
	}

	private List<AnfangContact> getAnfangContacts(String selection, String[] selectionArgs) {
		List<AnfangContact> result = helper.getAll(AnfangContactColumns.TABLE_NAME,
				anfangContactColumns, selection, selectionArgs, null, null,
				AnfangContactColumns._CONTACT_ID + " DESC",
				new SQLiteClientDaoHelper.BuildData<AnfangContact>() {
					public AnfangContact onBuildData(Cursor cursor) {
						AnfangContact anfang = new AnfangContact();
						anfang.setAnfangContactId(cursor.getInt(0));
						anfang.setProductId(cursor.getString(1));
						anfang.setUserId(cursor.getString(2));
						anfang.setContactName(cursor.getString(3));
						anfang.setContactType(cursor.getInt(4));
						anfang.setPhoneCode(cursor.getString(5));
						anfang.setMsgContent(cursor.getString(6));
						anfang.setEnable(cursor.getInt(7));
						anfang.setCreateDate(cursor.getString(8));
						return anfang;
					}

				});
		return result;
	}

	/**
	 * 按用户查询
	 */
	public List<AnfangContact> getAnfangContacts(String userName) {
		String selection = AnfangContactColumns._USER_ID + " =?";
		String[] selectionArgs = { userName };
		return getAnfangContacts(selection, selectionArgs);
	}

	/**
	 * 查询数据库联系人对象
	 */
	public List<AnfangContact> getAnfangContacts(){
		// A null selection with null arguments means no WHERE clause, so the contacts of all users
		// are returned together.
		return getAnfangContacts(null, null);
	}

	

	public static final class AnfangContactColumns implements BaseColumns {
		/**
		 * Table and column names must match the stored schema as spelled; the date column here is
		 * createDate, while several other tables use creatDate.
		 */
		public static final String TABLE_NAME = "Anfang_Contact";
		public static final String _CONTACT_ID = "anfangContactId";
		public static final String _PRODUCT_ID = "productId";
		public static final String _USER_ID = "userId";
		public static final String _CONTACT_NAME = "contactName";
		public static final String _CONTACT_TYPE = "contactType";
		public static final String _PHONE_CODE = "phoneCode";
		public static final String _MSG_CONTENT = "msgContent";
		public static final String _ENABLE = "enable";
		public static final String _CREATE_DATE = "createDate";
					
	}
}
