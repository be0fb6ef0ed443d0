/*
 * Reads and writes the location table through the shared helper. Every read goes through the
 * private getLocations, which selects the ten columns in locationColumns, sorts by the orders
 * column and maps each cursor row by position. The single-row getters take the first element of
 * that list, or null. Writes build ContentValues for insert and update; updateLocationLock first
 * resets Ishandy on all rows, and deleteLocation runs its delete inside the helper's transaction
 * callback. The constructor also creates a SceneCommandDao and a TimerDao.
 */
package com.velrizo.smartplus.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.velrizo.smartplus.domain.Location;

import java.util.List;

/**
 * Location table SQL implementation
 * 
 */
public class LocationDao {

	/**
	 * Ten columns, read at indexes 0–9 in getLocations; keep this order in step with the row
	 * builder.
	 */
	private static final String[] locationColumns = new String[] {
			LocationColumns._ID,
			LocationColumns._PROD_ID, 
			LocationColumns._NAME,
			LocationColumns._TYPE, 
			LocationColumns._SLAVE_NO, 
			LocationColumns._IS_HANDY, 
			LocationColumns._ORDERS,
			LocationColumns._DATA_COMMAND,
			LocationColumns._USER_ID,
			LocationColumns._FLOOR_ID };
	
	
	public static final int LOCATION_TYPE_ROOM = 1;
	public static final int LOCATION_TYPE_CATEGORIE = 2;
	public static final int LOCATION_TYPE_ELECTRI = 3;
	public static final int LOCATION_TYPE_COMMAND = 4;
	
	public static final int TIMER_TYPE_COMMAND = 1;
	
	/** Location table */
	public static final class LocationColumns implements BaseColumns {
		/** DB Table */
		public static final String TABLE_NAME = "location";
		/** DB Columns */
		public static final String _ID = "locationId";
		public static final String _PROD_ID = "productId";
		public static final String _NAME = "locationName";
		public static final String _TYPE = "type";
		public static final String _SLAVE_NO = "slaveNo";
		public static final String _IS_HANDY = "Ishandy";
		public static final String _ORDERS = "orders";
		public static final String _DATA_COMMAND = "datacommand";
		public static final String _USER_ID="userID";
		public static final String _FLOOR_ID = "floorId";
	}

	private SceneCommandDao sceneCommandDao;
	private TimerDao timerDao;
	private SQLiteClientDaoHelper helper;

	public LocationDao(Context context) {
		sceneCommandDao = new SceneCommandDao(context);
		timerDao = new TimerDao(context);
		helper = SQLiteClientDaoHelper.getInstance(context);
	}

	/**
	 * Sorted by orders ascending, so a caller that takes the first element gets the match with the
	 * lowest orders value.
	 */
	private List<Location> getLocations(String selection,
			String[] selectionArgs) {
		List<Location> result = helper.getAll(LocationColumns.TABLE_NAME,
				locationColumns, selection, selectionArgs, null, null,
                LocationColumns._ORDERS
						+ " ASC", new SQLiteClientDaoHelper.BuildData<Location>() {

					@Override
					public Location onBuildData(Cursor cursor) {
						Location location = new Location();
						location.setLocationId(cursor.getInt(0));
						location.setProductId(cursor.getString(1));
						location.setLocationName(cursor.getString(2));
						location.setType(cursor.getInt(3));
						location.setSlaveNo(cursor.getString(4));
						location.setIshandy(cursor.getInt(5));
						location.setOrders(cursor.getInt(6));
						location.setDatacommand(cursor.getString(7));
						location.setUserId(cursor.getString(8));
						location.setFloorId(cursor.getInt(9));
						return location;
					}
				});
		return result;
	}
	
	public List<Location> getLocations(String userName) {
        String selection = LocationColumns._USER_ID + " =?";
        String[] selectionArgs = new String[] { userName };
        return getLocations(selection, selectionArgs);
    }

	/**
	 * Returns null when no row has this locationId; otherwise it returns the first match.
	 */
	public Location getLocation(int id) {
		String selection = LocationColumns._ID + "=?";
		String[] selectionArgs = new String[] { String.valueOf(id) };
		List<Location> locations = getLocations(selection, selectionArgs);
		return locations.size() == 0 ? null : locations.get(0);
	}
	
	
	/**
	 * A floor can hold several locations. This returns only the one with the lowest orders value,
	 * or null when the floor has none; getLocationsByFloor returns them all.
	 */
	public Location getLocationByFloor(int id) {
		String selection = LocationColumns._FLOOR_ID + "=?";
		String[] selectionArgs = new String[] { String.valueOf(id) };
		List<Location> locations = getLocations(selection, selectionArgs);
		return locations.size() == 0 ? null : locations.get(0);
	}
	
	public List<Location> getLocationsByFloor(int id) {
		String selection = LocationColumns._FLOOR_ID + "=?";
		String[] selectionArgs = new String[] { String.valueOf(id) };
		return getLocations(selection, selectionArgs);
	}

	public List<Location> getLocations() {
		String selection = "";
		String[] selectionArgs = {};
		return getLocations(selection, selectionArgs);
	}

	/**
	 * The filter is on productId: parentId 5 is bound as "5" and compared with that column.
	 */
	public List<Location> getLocations(int parentId) {
		String selection = LocationColumns._PROD_ID + "=?";
		String[] selectionArgs = new String[] { String.valueOf(parentId) };

		return getLocations(selection, selectionArgs);
	}

	/**
	 * locationId is taken from the object, so the caller supplies the key. datacommand and floorId
	 * are not put into the values, so this method does not set them. The return value is whatever
	 * helper.insert gives back.
	 */
	public long insertLocation(Location location) {
		ContentValues values = new ContentValues();
		values.put(LocationColumns._ID, location.getLocationId());
		values.put(LocationColumns._PROD_ID, location.getProductId());
		values.put(LocationColumns._NAME, location.getLocationName());
		values.put(LocationColumns._TYPE, location.getType());
		values.put(LocationColumns._SLAVE_NO, location.getSlaveNo());
		values.put(LocationColumns._IS_HANDY, location.getIshandy());
		values.put(LocationColumns._ORDERS, location.getOrders());
		
		values.put(LocationColumns._USER_ID, location.getUserId());
		return helper.insert(LocationColumns.TABLE_NAME, values);
	}

	/**
	 * Rewrites every column except locationId, datacommand and floorId on the row matched by
	 * location.getLocationId(); the id is used only in the WHERE clause.
	 */
	public void updateLocation(Location location) {
		ContentValues values = new ContentValues();
		values.put(LocationColumns._PROD_ID, location.getProductId());
		values.put(LocationColumns._NAME, location.getLocationName());
		values.put(LocationColumns._TYPE, location.getType());
		values.put(LocationColumns._SLAVE_NO, location.getSlaveNo());
		values.put(LocationColumns._IS_HANDY, location.getIshandy());
		values.put(LocationColumns._ORDERS, location.getOrders());
		
		values.put(LocationColumns._USER_ID, location.getUserId());
		helper.update(LocationColumns.TABLE_NAME, values,
				LocationColumns._ID + "=?", new String[] { String.valueOf(location.getLocationId()) });
	}

	/**
	 * The two steps run in this order. First Ishandy is set to 0 on every row of the table,
	 * because the selection is null and there is no user filter. Then the chosen row gets the
	 * object's Ishandy. Reversing them would clear the chosen row again. Given the value 1,
	 * afterwards at most that one row has Ishandy 1.
	 */
	public void updateLocationLock(Location location) {
		ContentValues clearValues = new ContentValues();
		clearValues.put(LocationColumns._IS_HANDY, 0);
		helper.update(LocationColumns.TABLE_NAME, clearValues,
				null, null);
		
		ContentValues values = new ContentValues();
		values.put(LocationColumns._IS_HANDY, location.getIshandy());
		helper.update(LocationColumns.TABLE_NAME, values,
				LocationColumns._ID + "=?", new String[] { String.valueOf(location.getLocationId()) });
	}

	/**
	 * id is final because the anonymous callback reads it. The delete runs on the db passed to
	 * onTransactionHandle inside helper.excute, and it removes only the location row; this method
	 * touches no other table.
	 */
	public void deleteLocation(final int id) {
		helper.excute(new SQLiteClientDaoHelper.TransactionHandle() {

			@Override
			public void onTransactionHandle(SQLiteDatabase db) {
				
				db.delete(LocationColumns.TABLE_NAME,
						LocationColumns._ID + "=?",
						new String[] { String.valueOf(id) });
				
				
			}
		});
	}

}
