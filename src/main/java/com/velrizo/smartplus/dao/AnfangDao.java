/*
 * Stores and queries security devices in the anfang_sb table and changes their arm, alarm and
 * disabled states. Reads go through getAnfangs, which selects the fourteen listed columns with the
 * newest id first, or through getAnfangFloor, a raw join that also fetches the floor name. Writes
 * build ContentValues and call helper.insert, update or delete with a bound WHERE clause. Each
 * arm-state update skips devices whose anfangType is 3 or 5, and bufang depends on running the
 * bulk update before the per-device ones.
 */
package com.velrizo.smartplus.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.velrizo.smartplus.domain.Anfang;
import com.velrizo.util.DateUtil;
import com.velrizo.util.StringUtil;

import java.util.List;

/**
 * 安防设备帮助类
 */
public class AnfangDao {
	private SQLiteClientDaoHelper helper;

	/**
	 * This order fixes cursor indexes 0 to 13 in the row builder; userId is filtered on but never
	 * read back.
	 */
	private static final String[] anfangColumns = { AnfangColumns._ID,
			AnfangColumns._ANFANGNAME,
			AnfangColumns._WAY,
			AnfangColumns._ADDRES,
			AnfangColumns._CREAT_DATE,
			AnfangColumns._FLOOR_ID,
			AnfangColumns._TYPE,
			AnfangColumns._IS_DL,
			AnfangColumns._DL_VAL,
			AnfangColumns._ENABLE,
			AnfangColumns._AST_VAL,
			AnfangColumns._AST_TIME,
			AnfangColumns._UST_VAL,
			AnfangColumns._UST_TIME
	};

	public AnfangDao(Context context) {
		helper = SQLiteClientDaoHelper.getInstance(context);
	}

	/**
	 * 按条件查询安防设备列表
	 */
	private List<Anfang> getAnfangs(String selection, String[] selectionArgs) {
		List<Anfang> result = helper.getAll(AnfangColumns.TABLE_NAME,
				anfangColumns, selection, selectionArgs, null, null,
				AnfangColumns._ID + " DESC",
				new SQLiteClientDaoHelper.BuildData<Anfang>() {
					public Anfang onBuildData(Cursor cursor) {
						Anfang anfang = new Anfang();
						anfang.setAnfangId(cursor.getInt(0));
						anfang.setName(cursor.getString(1));
						anfang.setWay(cursor.getString(2));
						anfang.setAddres(cursor.getString(3));
						anfang.setCreateDate(cursor.getString(4));
						anfang.setFloorId(cursor.getInt(5));
						anfang.setAnfangType(cursor.getInt(6));
						anfang.setIsDelay(cursor.getInt(7));
						anfang.setDelayValue(cursor.getInt(8));
						anfang.setEnable(cursor.getInt(9));
						anfang.setAlarmState(cursor.getInt(10));
						anfang.setAlarmTime(cursor.getString(11));
						anfang.setUsableState(cursor.getInt(12));
						anfang.setUsableTime(cursor.getString(13));
						return anfang;
					}

				});
		return result;
	}

	/**
	 * 按用户查询
	 */
	public List<Anfang> getAnfangs(String userName) {
		String selection = AnfangColumns._USER_ID + " =?";
		String[] selectionArgs = { userName };
		return getAnfangs(selection, selectionArgs);
	}

	/**
	 * 按用户查询安防类型为2的设备（含楼层名称）
	 */
	public List<Anfang> getAnfangsByHW(String userName) {
		// Type 2 is bound first and the user second, matching the order of the two placeholders in
		// getAnfangFloor's WHERE clause.
		String[] selectionArgs = { String.valueOf(2), userName };
		return getAnfangFloor(selectionArgs);
	}

	/**
	 * 按楼层查询
	 */
	public List<Anfang> getAnfangsByFloor(int id) {
		String selection = AnfangColumns._FLOOR_ID + " =?";
		String[] selectionArgs = { String.valueOf(id) };
		return getAnfangs(selection, selectionArgs);
	}

	/**
	 * 所有设备
	 */
	public List<Anfang> getAnfangs() {
		return getAnfangs(null, null);
	}

	/**
	 * 根据用户查询用户安防设备数量
	 */
	public int getAnfangsCount(String userName) {
		List<Anfang> list = getAnfangs(userName);
		// Counting loads every device row of the user and takes the list size; a null or empty
		// list gives 0.
		return (list != null && list.size() > 0) ? list.size() : 0;
	}

	/**
	 * 按接口地址查询安防设备
	 */
	public Anfang getAnfang(String Addres) {
		String selection = AnfangColumns._ADDRES + " =?";
		String[] selectionArgs = { Addres };
		List<Anfang> list = getAnfangs(selection, selectionArgs);
		// Rows are sorted by anfangId descending, so when several devices share an address the
		// highest-numbered one is returned; no match gives null.
		return (list.size() > 0) ? list.get(0) : null;
	}

	/**
	 * 删除安防设备
	 */
	public void delAnfang(int id) {
		helper.delete(AnfangColumns.TABLE_NAME, AnfangColumns._ID + "=?",
				new String[] { String.valueOf(id) });
	}

	/**
	 * 删除该楼层下的安防设备
	 */
	public void delAnfangByFloor(int id) {
		// Removes every device on the floor in one statement; the floor row itself is deleted
		// separately by AnfangFloorDao.delAnfangFloor.
		helper.delete(AnfangColumns.TABLE_NAME, AnfangColumns._FLOOR_ID + "=?",
				new String[] { String.valueOf(id) });
	}

	/**
	 * 添加安防设备
	 */
	public void insertAnfang(Anfang af) {
		// 设置内容
		ContentValues values = new ContentValues();
		// Only floor, name, interface, address and user are written; id, creation date, type,
		// delay and state columns are not set here.
		values.put(AnfangColumns._FLOOR_ID, af.getFloorId());// 所属层
		values.put(AnfangColumns._ANFANGNAME, af.getName());// 名称
		values.put(AnfangColumns._WAY, af.getWay());// 接口
		values.put(AnfangColumns._ADDRES, af.getAddres());// 接口地址
		values.put(AnfangColumns._USER_ID, af.getUserId());// USERID
		helper.insert(AnfangColumns.TABLE_NAME, values);
	}

	/**
	 * 更新安防设备名称 接口
	 */
	public void updateAnfang(Anfang af) {
		// 设置内容
		ContentValues values = new ContentValues();

		// Rewrites the placement and all status fields of the row with this anfangId, but leaves
		// userId, type and delay settings unchanged.
		values.put(AnfangColumns._FLOOR_ID, af.getFloorId());// 所属层
		values.put(AnfangColumns._ANFANGNAME, af.getName());// 名称
		values.put(AnfangColumns._WAY, af.getWay());// 接口
		values.put(AnfangColumns._ADDRES, af.getAddres());// 接口地址
		values.put(AnfangColumns._ENABLE, af.getEnable());// 布防状态
		values.put(AnfangColumns._AST_VAL, af.getAlarmState());// 报警状态
		values.put(AnfangColumns._AST_TIME, af.getAlarmTime());
		values.put(AnfangColumns._UST_VAL, af.getUsableState());// 设备禁用
		values.put(AnfangColumns._UST_TIME, af.getUsableTime());// 设禁用时间

		helper.update(AnfangColumns.TABLE_NAME, values, AnfangColumns._ID
				+ "=?", new String[] { String.valueOf(af.getAnfangId()) });
	}

	/**
	 * 更新所有安防设备为撤防状态
	 */
	public void allCefang() {
		// Sets enable to 1 on every device except types 3 and 5.
		updateAnfangState(1);
	}

	/**
	 * 更新所有安防设备为布防状态
	 */
	public void allbufang() {
		// Sets enable to 0 on every device except types 3 and 5.
		updateAnfangState(0);
	}

	/**
	 * 布防设备
	 * 
	 * @param ids
	 *            ：以@分隔的设备id
	 */
	public void bufang(String ids) {
		// All eligible devices are first set to 1, then each listed id is set to 0, so the listed
		// devices end at 0 and all other eligible devices at 1.
		updateAnfangState(1);
		if (!StringUtil.isEmpty(ids)) {
			// The pattern [@] is a single @, so "12@@15" splits into "12", "" and "15"; the empty
			// part is skipped and devices 12 and 15 are set to 0.
			String[] idParts = ids.split("[@]");
			for (String id : idParts) {
				// A part that is not a number makes Integer.parseInt throw NumberFormatException
				// after the bulk update and any earlier parts have already been written.
				if (!StringUtil.isEmpty(id))
					updateAnfangState(Integer.parseInt(id), 0);
			}
		}
	}

	/**
	 * 批量更新安防设备布放防（类型3、5除外）
	 */
	public void updateAnfangState(int state) {
		// 设置内容
		ContentValues values = new ContentValues();
		values.put(AnfangColumns._ENABLE, state);
		// Null arguments suit this clause because it has no placeholder; rows whose anfangType is
		// NULL also stay unchanged, since NULL not in (3,5) is not true in SQL.
		helper.update(AnfangColumns.TABLE_NAME, values, AnfangColumns._TYPE
				+ " not in (3,5) ", null);
	}

	/**
	 * 根据设备ID更新布防状态
	 */
	public void updateAnfangState(int id, int state) {
		// 设置内容
		ContentValues values = new ContentValues();
		values.put(AnfangColumns._ENABLE, state);

		// The type filter is ANDed with the id, so a type 3 or 5 device keeps its enable value
		// even when it is named directly.
		helper.update(AnfangColumns.TABLE_NAME, values, AnfangColumns._ID
				+ "=?   AND " + AnfangColumns._TYPE + " not in (3,5) ",
				new String[] { String.valueOf(id) });
	}

	/**
	 * 根据设备的接口deviceid 跟新报警状态
	 */
	public void updateAlarmState(String mac, int state) {
		// 设置内容
		ContentValues values = new ContentValues();
		values.put(AnfangColumns._AST_VAL, state);
		// The alarm time is the current time as text in yyyy-MM-dd HH:mm:ss form.
		values.put(AnfangColumns._AST_TIME, DateUtil
				.getStringDate("yyyy-MM-dd HH:mm:ss"));
		// The device is found by its addres column, which the caller passes as mac; every row with
		// that address is updated.
		helper.update(AnfangColumns.TABLE_NAME, values, AnfangColumns._ADDRES
				+ "=? ", new String[] { mac });

	}

	/**
	 * 更新安防设备的禁用状态
	 */
	public void updateUsableState(String mac, int state) {
		// 设置内容
		ContentValues values = new ContentValues();
		values.put(AnfangColumns._UST_VAL, state);
		// Same pattern as updateAlarmState, but it writes the disabled flag and its own time
		// column.
		values.put(AnfangColumns._UST_TIME, DateUtil
				.getStringDate("yyyy-MM-dd HH:mm:ss"));
		helper.update(AnfangColumns.TABLE_NAME, values, AnfangColumns._ADDRES
				+ "=? ", new String[] { mac });

	}

	/**
	 * 更新安防设备的非名称状态
	 */
	public void updateAnfangOld(Anfang af) {
		// 设置内容
		ContentValues values = new ContentValues();
		// Only status columns are copied from af; name, interface, address and floor stay as
		// stored, unlike in updateAnfang.
		values.put(AnfangColumns._ENABLE, af.getEnable());// 布防状态
		values.put(AnfangColumns._AST_VAL, af.getAlarmState());// 报警状态
		values.put(AnfangColumns._AST_TIME, af.getAlarmTime());
		values.put(AnfangColumns._UST_VAL, af.getUsableState());// 设备禁用
		values.put(AnfangColumns._UST_TIME, af.getUsableTime());// 设禁用时间

		helper.update(AnfangColumns.TABLE_NAME, values, AnfangColumns._ID
				+ "=?", new String[] { String.valueOf(af.getAnfangId()) });
	}

	/**
	 * 按安防类型和用户查询设备及所属楼层名称
	 */
	private List<Anfang> getAnfangFloor(String[] selectionArgs) {
		// The selected columns match the fourteen in anfangColumns, with the floor name added at
		// index 14. Table and column names are written out rather than taken from the constants,
		// so renaming a constant does not change this query. The left join keeps devices whose
		// floor is missing, and their floor name comes back null.
		String sql = "select a.anfangId, a.name,a.way,a.addres,a.creatDate,a.floorId,a.anfangType, a.isDelay, a.delayValue,"
				+ "a.enable, a.alarmState,a.alarmTime,a.usableState,a.usableTime,b.name "
				+ " FROM anfang_sb a left join anfang_floor b on a.floorId=b.floorId "
				+ " WHERE a.anfangType=? and a.userId =? ";

		// The query has no ORDER BY, so row order is whatever SQLite returns.
		List<Anfang> result = helper.getAll(sql, selectionArgs,
				new SQLiteClientDaoHelper.BuildData<Anfang>() {
					public Anfang onBuildData(Cursor cursor) {
						Anfang anfang = new Anfang();
						anfang.setAnfangId(cursor.getInt(0));
						anfang.setName(cursor.getString(1));
						anfang.setWay(cursor.getString(2));
						anfang.setAddres(cursor.getString(3));
						anfang.setCreateDate(cursor.getString(4));
						anfang.setFloorId(cursor.getInt(5));
						anfang.setAnfangType(cursor.getInt(6));
						anfang.setIsDelay(cursor.getInt(7));
						anfang.setDelayValue(cursor.getInt(8));
						anfang.setEnable(cursor.getInt(9));
						anfang.setAlarmState(cursor.getInt(10));
						anfang.setAlarmTime(cursor.getString(11));
						anfang.setUsableState(cursor.getInt(12));
						anfang.setUsableTime(cursor.getString(13));
						anfang.setFloorName(cursor.getString(14));
						return anfang;
					}

				});
		return result;
	}

	public static final class AnfangColumns implements BaseColumns {
		public static final String TABLE_NAME = "anfang_sb";
		/**
		 * Redefines _ID as anfangId, hiding the _id constant inherited from BaseColumns, so
		 * AnfangColumns._ID names this table's key.
		 */
		public static final String _ID = "anfangId";
		public static final String _ANFANGNAME = "name";
		public static final String _WAY = "way";
		public static final String _ADDRES = "addres";
		public static final String _CREAT_DATE = "creatDate";
		public static final String _FLOOR_ID = "floorId";
		public static final String _TYPE = "anfangType";
		public static final String _IS_DL = "isDelay";
		public static final String _DL_VAL = "delayValue";
		public static final String _ENABLE = "enable";
		public static final String _AST_VAL = "alarmState";
		public static final String _AST_TIME = "alarmTime";
		public static final String _UST_VAL = "usableState";
		public static final String _UST_TIME = "usableTime";
		public static final String _USER_ID = "userId";
	}

}
