/*
 * Stores and reads timer rows through a helper from SQLiteClientDaoHelper.getInstance. Reads go
 * through the private getTimers, which projects timerColumns ordered by _id ascending and fills a
 * Timer by cursor index; the public readers only change the selection. Writes insert a row, update
 * its schedule and state, change just the state, or delete by _id or by type and sendId.
 */
package com.velrizo.smartplus.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.velrizo.smartplus.domain.Timer;

import java.util.List;

public class TimerDao {
	private SQLiteClientDaoHelper helper;
	
	public static final int TIMER_TYPE_SCENE = 2;
	
	public static final int DEFAULT_WEEK_NONE = -1;
	public static final int DEFAULT_WEEK_CYCLE = 3;
	
	/**
	 * Values matching the state column's comment (0 invalid, 1 valid); passed to getTimers(int),
	 * they are bound as "0" or "1".
	 */
	public static final int TIMER_STATE_INVALID = 0;
	public static final int TIMER_STATE_VALID = 1;
	
	public static final class TimerColumns implements BaseColumns {
		public static final String TABLE_NAME = "timer";
		
		// userId
		public static final String _USER_ID = "userId";

		// timer name
		public static final String _NAME = "name";
		
		// timer _type scene or equipment
		public static final String _TYPE = "type";
		
		// cycle mode
		public static final String _CYCLE_MODE = "cycleMode";
		
		// cycle type
		public static final String _CYCLE_TYPE = "cycleType";
		
		// timer _send id 
		public static final String _SEND_ID = "sendId";
		
		// week
		public static final String _WEEK = "week";
		
		//_hour
		public static final String _HOUR = "hour";
		
		//_minute
		public static final String _MINUTE = "minute";
		
		//_state, 0: invalid 1: valid
		public static final String _STATE = "state";

		public static final String _CREATE_DATE = "createDate";
		
		public static final String _SHOW_STR = "showstr";//显示的静态文本
	}
	
	public TimerDao(Context context) {
		helper = SQLiteClientDaoHelper.getInstance(context);
	}
	
	/**
	 * _ID comes from BaseColumns. cycleType is listed last, so it is index 11 in getTimers, even
	 * though its constant is declared earlier.
	 */
	private static final String[] timerColumns = new String[] {
		TimerColumns._ID, TimerColumns._NAME, TimerColumns._TYPE, TimerColumns._CYCLE_MODE, TimerColumns._SEND_ID, TimerColumns._WEEK,
		TimerColumns._HOUR, TimerColumns._MINUTE, TimerColumns._STATE,TimerColumns._CREATE_DATE, TimerColumns._SHOW_STR, TimerColumns._CYCLE_TYPE
	};
	
	/**
	 * A null selection returns every timer; results are ordered by _id.
	 */
	private List<Timer> getTimers(String selection, String[] selectionArgs) {
		List<Timer> result = helper.getAll(TimerColumns.TABLE_NAME, timerColumns, 
				selection, selectionArgs, null, null, TimerColumns._ID + " ASC",
				new SQLiteClientDaoHelper.BuildData<Timer>() {
					@Override
					public Timer onBuildData(Cursor cursor) {
						Timer timer = new Timer();
						timer.setId(cursor.getInt(0));
						timer.setName(cursor.getString(1));
						timer.setType(cursor.getInt(2));
						timer.setCycleMode(cursor.getString(3));
						timer.setSendId(cursor.getInt(4));
						timer.setWeek(cursor.getString(5));
						timer.setHour(cursor.getString(6));
						timer.setMinute(cursor.getString(7));
						timer.setState(cursor.getString(8));
						timer.setCreateDate(cursor.getString(9));
						timer.setShowstr(cursor.getString(10));
						timer.setCycletype(cursor.getString(11));
						return timer;
					}
				});
		return result;
	}
	
	public List<Timer> getTimers() {
		return getTimers(null, null);
	}
	
	/**
	 * Binds state as text, so TIMER_STATE_VALID becomes "1".
	 */
	public List<Timer> getTimers(int state) {
		String selection = TimerColumns._STATE + "=?";
		String[] selectionArgs = new String[] { String.valueOf(state) };
		
		return getTimers(selection, selectionArgs);
	}
	/**
	 * Filters on userId, which is not in timerColumns, so the returned timers do not have their
	 * userId filled in.
	 */
	public List<Timer> getTimers(String userId) {
		return getTimers(TimerColumns._USER_ID + " =? ", new String[]{userId});
	}
	/**
	 * Returns the first row with this _id, or null when there is none.
	 */
	public Timer getTimer(int timerId) {
		String selection = TimerColumns._ID + "=?";
		String[] selectionArgs = new String[] { String.valueOf(timerId) };
		
		List<Timer> timers = getTimers(selection, selectionArgs);
		return timers.size() == 0 ? null : timers.get(0);
	}
	
	/**
	 * _id is not supplied here, and showstr, cycleType and userId are not among the inserted
	 * values.
	 */
	public void insertTimer(Timer timer) {
		ContentValues values = new ContentValues();
		values.put(TimerColumns._NAME, timer.getName());
		values.put(TimerColumns._TYPE, timer.getType());
		values.put(TimerColumns._CYCLE_MODE, timer.getCycleMode());
		values.put(TimerColumns._SEND_ID, timer.getSendId());
		values.put(TimerColumns._WEEK, timer.getWeek());
		values.put(TimerColumns._HOUR, timer.getHour());
		values.put(TimerColumns._MINUTE, timer.getMinute());
		values.put(TimerColumns._STATE, timer.getState());
		values.put(TimerColumns._CREATE_DATE, timer.getCreateDate());
		helper.insert(TimerColumns.TABLE_NAME, values);		
	}
	
	/**
	 * Only cycleMode, week, hour, minute and state change; name, type and sendId keep their stored
	 * values.
	 */
	public void updateTimer(Timer timer) {
		ContentValues values = new ContentValues();
		values.put(TimerColumns._CYCLE_MODE, timer.getCycleMode());
		values.put(TimerColumns._WEEK, timer.getWeek());
		values.put(TimerColumns._HOUR, timer.getHour());
		values.put(TimerColumns._MINUTE, timer.getMinute());
		values.put(TimerColumns._STATE, timer.getState());
		helper.update(TimerColumns.TABLE_NAME, values, TimerColumns._ID + "=?", new String[] {String.valueOf(timer.getId())});
	}
	
	/**
	 * Sets only the state column, for example to TIMER_STATE_INVALID (0).
	 */
	public void updateTimerState(int timerId, int value) {
		ContentValues values = new ContentValues();
		values.put(TimerColumns._STATE, value);
		helper.update(TimerColumns.TABLE_NAME, values, TimerColumns._ID + "=?", new String[] {String.valueOf(timerId)});
	}
	
	public void deleteTimer(int timerId) {
		helper.delete(TimerColumns.TABLE_NAME, TimerColumns._ID + "=?", new String[] {String.valueOf(timerId)});
	}
	
	/**
	 * Removes every timer whose type and sendId both match; for example, (TIMER_TYPE_SCENE, 5)
	 * deletes all rows with type 2 and sendId 5.
	 */
	public void deleteTimer(int type, int sendId) {
		helper.delete(TimerColumns.TABLE_NAME, TimerColumns._TYPE + "=? AND " + TimerColumns._SEND_ID + "=?",
				new String[] {String.valueOf(type), String.valueOf(sendId)});
	}
}
