/*
 * Keeps the floors that security devices are grouped on, in the anfang_floor table. Queries share
 * getAnfangFloors, which reads six columns sorted by floorId ascending and maps each row to an
 * AnfangFloor. Inserts and updates write the name, template, date, enable state and user. The
 * written and read column sets differ: enable is written but never read back, and imgUrl is read
 * but never written here.
 */
package com.velrizo.smartplus.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.velrizo.smartplus.domain.AnfangFloor;

import java.util.List;

/**
 * 安防楼层帮助类
 */
public class AnfangFloorDao {
	private SQLiteClientDaoHelper helper;

	/**
	 * This order sets cursor indexes 0 to 5 in the row builder.
	 */
	private static final String[] anfangFloorColumns = { AnfangFloorColumns._ID,
			AnfangFloorColumns._FLOOR_NAME,
			AnfangFloorColumns._TMP,
			AnfangFloorColumns._CREAT_DATE,
			AnfangFloorColumns._USER_ID,
			AnfangFloorColumns._IMG_URL
	};

	public AnfangFloorDao(Context context) {
		helper = SQLiteClientDaoHelper.getInstance(context);
	}

	/**
	 * 按条件查询布防楼层
	 */
	private List<AnfangFloor> getAnfangFloors(String selection,
			String[] selectionArgs) {
		List<AnfangFloor> result = helper.getAll(
				AnfangFloorColumns.TABLE_NAME, anfangFloorColumns, selection,
				selectionArgs, null, null, AnfangFloorColumns._ID + " ASC",
				new SQLiteClientDaoHelper.BuildData<AnfangFloor>() {
					public AnfangFloor onBuildData(Cursor cursor) {
						AnfangFloor anfang = new AnfangFloor();
						anfang.setFloorId(cursor.getInt(0));
						anfang.setName(cursor.getString(1));
						anfang.setTmpContent(cursor.getString(2));
						anfang.setCreateDate(cursor.getString(3));
						anfang.setUserId(cursor.getString(4));
						anfang.setImgUrl(cursor.getString(5));
						return anfang;
					}

				});
		return result;
	}

	/**
	 * 按用户条件查询布防楼层
	 */
	public List<AnfangFloor> getAnfangFloors(String userName) {
		String selection = AnfangFloorColumns._USER_ID + " =?";
		String[] selectionArgs = { userName };
		return getAnfangFloors(selection, selectionArgs);

	}

	/**
	 * 所有楼层
	 */
	public List<AnfangFloor> getAnfangFloors() {
		return getAnfangFloors(null, null);

	}

	/**
	 * 按ID查询楼层
	 */
	public AnfangFloor getAnfangFloor(int id) {
		String selection = AnfangFloorColumns._ID + " =?";
		String[] selectionArgs = { String.valueOf(id) };
		List<AnfangFloor> list = getAnfangFloors(selection, selectionArgs);
		// floorId is the key, so at most one row is expected; no match gives null.
		return list.size() > 0 ? list.get(0) : null;

	}

	/**
	 * 删除楼层
	 */
	public void delAnfangFloor(int id) {
		// Only the floor row is removed; devices on it stay in anfang_sb unless
		// AnfangDao.delAnfangByFloor is also called.
		helper.delete(AnfangFloorColumns.TABLE_NAME, AnfangFloorColumns._ID
				+ "=?", new String[] { String.valueOf(id) });
	}

	/**
	 * 添加楼层
	 */
	public void insertAnfangFloor(AnfangFloor af) {
		// 设置内容
		ContentValues values = new ContentValues();
		// floorId is not put, so the new row's key comes from the table; the creation date is
		// taken from the caller rather than generated here.
		values.put(AnfangFloorColumns._FLOOR_NAME, af.getName());// 楼层名称
		values.put(AnfangFloorColumns._TMP, af.getTmpContent());// 模板
		values.put(AnfangFloorColumns._CREAT_DATE, af.getCreateDate());// 时间
		values.put(AnfangFloorColumns._ENABLE, af.getEnable());// 启用状态
		values.put(AnfangFloorColumns._USER_ID, af.getUserId());// USERID
		helper.insert(AnfangFloorColumns.TABLE_NAME, values);
	}

	/**
	 * 更新楼层
	 */
	public void updateAnfangFloor(AnfangFloor af) {
		// 设置内容
		ContentValues values = new ContentValues();
		values.put(AnfangFloorColumns._FLOOR_NAME, af.getName());// 楼层名称
		values.put(AnfangFloorColumns._TMP, af.getTmpContent());// 模板
		values.put(AnfangFloorColumns._CREAT_DATE, af.getCreateDate());// 时间
		values.put(AnfangFloorColumns._ENABLE, af.getEnable());// 启用状态
		values.put(AnfangFloorColumns._USER_ID, af.getUserId());// USERID
		// Every field taken from af overwrites the stored value, including userId and creation
		// date; the row is chosen by af.getFloorId().
		helper.update(AnfangFloorColumns.TABLE_NAME, values,
				AnfangFloorColumns._ID + "=?",
				new String[] { String.valueOf(af.getFloorId()) });
	}

	/**
	 * 更新楼层模板
	 */
	public void updateContent(AnfangFloor af) {
		// 设置内容
		ContentValues values = new ContentValues();
		// Changes only the template column and leaves the rest of the floor row untouched.
		values.put(AnfangFloorColumns._TMP, af.getTmpContent());// 模板
		helper.update(AnfangFloorColumns.TABLE_NAME, values,
				AnfangFloorColumns._ID + "=?",
				new String[] { String.valueOf(af.getFloorId()) });

	}

	public static final class AnfangFloorColumns implements BaseColumns {
		public static final String TABLE_NAME = "anfang_floor";
		/**
		 * Hides BaseColumns._ID, so _ID names floorId in this table.
		 */
		public static final String _ID = "floorId";
		public static final String _FLOOR_NAME = "name";
		public static final String _TMP = "tmpContent";
		public static final String _CREAT_DATE = "creatDate";
		public static final String _ENABLE = "enable";
		public static final String _USER_ID = "userId";
		public static final String _IMG_URL = "imgUrl";
	}

}
