/*
 * Maps rows of the Template table to Template objects and back, using a helper from
 * SQLiteClientDaoHelper.getInstance. Reads pass through the private getTemplates, which projects
 * templateColumns in a fixed order, builds each Template by cursor index and takes an optional
 * ORDER BY. Lookups are by usertempId, by tempPath, or by locationId (optionally with userID).
 * Writes insert a full row, update a row by usertempId, or update only its layout coordinates.
 */
package com.velrizo.smartplus.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.velrizo.smartplus.domain.Template;

import java.util.List;

public class TemplateDao {
	private SQLiteClientDaoHelper helper;

	/**
	 * The user column is spelled userID here, unlike the userId columns of the scene and timer
	 * tables.
	 */
	public static final class TemplateColumns implements BaseColumns {
		public static final String TABLE_NAME = "Template";

		// userId
		public static final String _USER_ID = "userID";

		// UserTempId
		public static final String _ID = "usertempId";

		// prodId
		public static final String _PROD_ID = "productId";

		// location id
		public static final String _LOCATION_ID = "locationId";

		// Template id
		public static final String _TEMP_ID = "tempId";

		// Template path
		public static final String _TEMP_PATH = "tempPath";

		// layout x
		public static final String _LAYOUTX = "tempX";

		// layout y
		public static final String _LAYOUTY = "tempY";

		// tempContent
		public static final String _TEMP_CONTENT = "tempContent";

		// creatDate
		public static final String _CREATDATE = "creatDate";

		// enable
		public static final String _ENABLE = "enable";
		// title content
		public static final String _TITLE_ICO = "titleContent";
		public static final String _IS_ICO = "isICO";
		
		public static final String _TMP_TYPE = "tempType";
	}

	public TemplateDao(Context context) {
		helper = SQLiteClientDaoHelper.getInstance(context);
	}

	/**
	 * Indices 0 to 13 in getTemplates follow this order exactly, so adding or moving a column
	 * means changing the builder too.
	 */
	private static final String[] templateColumns = new String[] {
			TemplateColumns._ID, TemplateColumns._PROD_ID,
			TemplateColumns._LOCATION_ID, TemplateColumns._TEMP_ID,
			TemplateColumns._TEMP_PATH, TemplateColumns._LAYOUTX,
			TemplateColumns._LAYOUTY, TemplateColumns._TEMP_CONTENT,
			TemplateColumns._CREATDATE, TemplateColumns._ENABLE,
			TemplateColumns._USER_ID,TemplateColumns._TITLE_ICO, TemplateColumns._IS_ICO,TemplateColumns._TMP_TYPE

	};

	/**
	 * Passing a null order leaves the row order to the database.
	 */
	private List<Template> getTemplates(String selection,
			String[] selectionArgs) {
		return getTemplates(selection, selectionArgs, null);
	}
	
	private List<Template> getTemplates(String selection,
			String[] selectionArgs,String order) {
		List<Template> result = helper.getAll(TemplateColumns.TABLE_NAME,
				templateColumns, selection, selectionArgs, null, null, order,
				new SQLiteClientDaoHelper.BuildData<Template>() {
					@Override
					public Template onBuildData(Cursor cursor) {
						Template template = new Template();
						template.setUserTempId(cursor.getInt(0));
						template.setProductId(cursor.getString(1));
						template.setLocationId(cursor.getInt(2));
						template.setTempId(cursor.getInt(3));
						template.setTempPath(cursor.getString(4));
						// tempX and tempY are read with getString even when stored as integers;
						// SQLite returns their text form, so 120 becomes "120".
						template.setTempX(cursor.getString(5));
						template.setTempY(cursor.getString(6));
						template.setTempContent(cursor.getString(7));
						template.setCreatDate(cursor.getString(8));
						template.setEnable(cursor.getInt(9));
						template.setUserId(cursor.getString(10));
						template.setTitleContent(cursor.getString(11));
						template.setIsICO(cursor.getInt(12));
						template.setTempType(cursor.getInt(13));						
						return template;
					}
				});
		return result;
	}

	/**
	 * Returns the first row with this usertempId, or null if there is none.
	 */
	public Template getTemplate(int userTempId) {
		String selection = TemplateColumns._ID + "=?";
		String[] selectionArgs = new String[] { String.valueOf(userTempId) };

		List<Template> Templates = getTemplates(selection, selectionArgs);
		return Templates.size() == 0 ? null : Templates.get(0);
	}
	
	/**
	 * Sorted by usertempId descending, so when several templates share a path, the one with the
	 * highest usertempId is returned.
	 */
	public Template getTemplate(String tpath) {
		String selection = TemplateColumns._TEMP_PATH + "=?";
		String[] selectionArgs = new String[] { tpath };

		List<Template> Templates = getTemplates(selection, selectionArgs,TemplateColumns._ID + " DESC");
		return Templates.size() == 0 ? null : Templates.get(0);
	}

	/**
	 * All templates at a location, for any user.
	 */
	public List<Template> getTemplates(int locationId) {
		String selection = TemplateColumns._LOCATION_ID + "=?  ";
		String[] selectionArgs = new String[] { String.valueOf(locationId) };
		return getTemplates(selection, selectionArgs);
	}
	
	/**
	 * Like getTemplates(int), but also bound to userID; for example, (4, "u1") selects
	 * locationId=4 and userID=u1.
	 */
	public List<Template> getTemplates(int locationId,String userId) {
		String selection = TemplateColumns._LOCATION_ID + "=?  and " + TemplateColumns._USER_ID + " =? ";
		String[] selectionArgs = new String[] { String.valueOf(locationId) ,userId};
		return getTemplates(selection, selectionArgs);
	}

	/**
	 * usertempId is written explicitly from the object, so the caller supplies the key.
	 */
	public void insertTemplate(Template template) {
		ContentValues values = new ContentValues();

		values.put(TemplateColumns._ID, 		template.getUserTempId());
		values.put(TemplateColumns._PROD_ID, 	template.getProductId());
		values.put(TemplateColumns._LOCATION_ID,template.getLocationId());
		values.put(TemplateColumns._TEMP_ID, 	template.getTempId());
		values.put(TemplateColumns._TEMP_PATH, 	template.getTempPath());
		values.put(TemplateColumns._LAYOUTX, 	template.getTempX());
		values.put(TemplateColumns._LAYOUTY, 	template.getTempY());
		values.put(TemplateColumns._TEMP_CONTENT, template.getTempContent());
		values.put(TemplateColumns._CREATDATE, 	template.getCreatDate());
		values.put(TemplateColumns._ENABLE, 	template.getEnable());
		values.put(TemplateColumns._USER_ID,	template.getUserId());
		values.put(TemplateColumns._TITLE_ICO,	template.getTitleContent());
		values.put(TemplateColumns._IS_ICO,		template.getIsICO());

		helper.insert(TemplateColumns.TABLE_NAME, values);
	}

	/**
	 * Rewrites the listed fields, except the key, on the row whose usertempId equals
	 * template.getUserTempId().
	 */
	public void updateTemplate(Template template) {
		ContentValues values = new ContentValues();

		values.put(TemplateColumns._PROD_ID, template.getProductId());
		values.put(TemplateColumns._LOCATION_ID, template.getLocationId());
		values.put(TemplateColumns._TEMP_ID, template.getTempId());
		values.put(TemplateColumns._TEMP_PATH, template.getTempPath());
		values.put(TemplateColumns._LAYOUTX, template.getTempX());
		values.put(TemplateColumns._LAYOUTY, template.getTempY());
		values.put(TemplateColumns._TEMP_CONTENT, template.getTempContent());
		values.put(TemplateColumns._CREATDATE, template.getCreatDate());
		values.put(TemplateColumns._ENABLE, template.getEnable());

		values.put(TemplateColumns._USER_ID,	template.getUserId());
		values.put(TemplateColumns._TITLE_ICO,	template.getTitleContent());
		values.put(TemplateColumns._IS_ICO,		template.getIsICO());
		helper.update(TemplateColumns.TABLE_NAME, values, TemplateColumns._ID
				+ "=?", new String[] { String.valueOf(template.getUserTempId()) });
	}

	/**
	 * Changes only tempX and tempY and stores them as integers; getTemplates later reads them back
	 * as strings.
	 */
	public void updateTemplate(int TemplateId, int x, int y) {
		ContentValues values = new ContentValues();

		values.put(TemplateColumns._LAYOUTX, x);
		values.put(TemplateColumns._LAYOUTY, y);

		helper.update(TemplateColumns.TABLE_NAME, values, TemplateColumns._ID
				+ "=?", new String[] { String.valueOf(TemplateId) });
	}
}
