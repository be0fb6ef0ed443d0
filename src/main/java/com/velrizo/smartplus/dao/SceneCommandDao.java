/*
 * Reads, inserts and deletes rows of the scene_command table through a helper taken from
 * SQLiteClientDaoHelper.getInstance in the constructor. Each read builds its SQL, binds its
 * arguments as strings, and passes helper.getAll a callback that turns one cursor row into a
 * SceneCommand by column position. The select list and the getter indices must therefore stay in
 * step. The reads differ in how the scene is found (by SendOrder, by SendOrder plus user, or by
 * sceneId) and in whether fields from the command table are joined in. Writes go through
 * helper.insert and helper.delete, keyed by sceneId and commandId.
 */
package com.velrizo.smartplus.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.velrizo.smartplus.domain.SceneCommand;

import java.util.List;

public class SceneCommandDao {
	private SQLiteClientDaoHelper helper;
	
	/**
	 * Column names used in ContentValues and selection strings. The raw SQL queries below spell
	 * the same names out literally, so a rename must be made in both places.
	 */
	public static final class SceneCommandColumns implements BaseColumns {
		public static final String TABLE_NAME = "scene_command";

		// userId
		public static final String _USER_ID = "userId";

		// sceneSeq
		public static final String _SCENE_SEQ = "sceneSeq";

		// sceneId 
		public static final String _SCENE_ID = "sceneId";
		
		// commandId 
		public static final String _COMMAND_ID = "commandId";
		
		// type
		public static final String _TYPE = "type";

		// scene name
		public static final String _SCENE_NAME = "scenename";
		
		// delay
		public static final String _DELAY = "delay";
		
		// orders
		public static final String _ORDERS = "orders";
	}
	
	public SceneCommandDao(Context context) {
		helper = SQLiteClientDaoHelper.getInstance(context);
	}
	
	/**
	 * Returns the commands of one scene only. The sub-select takes scenes whose SendOrder matches,
	 * sorts them by sceneId descending and keeps the first (limit offset 0, count 1). For example,
	 * if scenes 3 and 7 both have SendOrder "A", only scene 7's rows come back, in sceneSeq order.
	 * The command table is joined only when a.type=1, so for other types columns 8 to 10 are null.
	 * The WHERE on b.sceneId drops rows with no scene, so the left join to scene acts as an inner
	 * join.
	 */
	public List<SceneCommand> getSceneCommands(String  sendOrder ) {
		List<SceneCommand> result = helper.getAll(
				"SELECT a.userId,a.sceneSeq,a.sceneId,a.commandId,a.type,a.scenename,a.delay,a.orders,c.command ,c.nodeFlag,c.nodeName,"+
						" a.cmdData,a.cmdType,a.nodeFlag,a.nodeName"+
					" FROM scene_command a "+
				    " left join scene b on a.sceneId = b.sceneId"+
					" left join command c on a.commandId=c.cmdId and a.type=1"+
                    " WHERE b.sceneId in(SELECT sceneId "+
					  " from scene sc " + 
					  " where sc.SendOrder=?"+
					  " order by sc.sceneId"+
					  " desc limit 0 ,1 "+
					  " ) "+
				" order by a.sceneSeq ASC",
				new String[] { String.valueOf(sendOrder) },				
				new SQLiteClientDaoHelper.BuildData<SceneCommand>() {
					@Override
					public SceneCommand onBuildData(Cursor cursor) {
						// Indices follow the select list: 0 to 7 come from scene_command, 8 to 10
						// from the joined command row, and 11 to 14 from scene_command's own
						// cmdData, cmdType, nodeFlag and nodeName.
						SceneCommand command = new SceneCommand();
						command.setUserId(cursor.getString(0));
						command.setSceneSeq(cursor.getInt(1));
						command.setSceneId(cursor.getInt(2));
						command.setCommandId(cursor.getInt(3));
						command.setType(cursor.getInt(4));
						command.setSceneName(cursor.getString(5));
						command.setDelay(cursor.getInt(6));
						command.setOrders(cursor.getInt(7));
						command.setCommand(cursor.getString(8));
						command.setNodeFlag(cursor.getString(9));
						command.setNodeName(cursor.getString(10));
						command.setCmdData(cursor.getString(11));
						command.setCmdType(cursor.getInt(12));
						// The scene_command nodeFlag and nodeName go to the ...1 setters, so they
						// do not overwrite the command-table values set from columns 9 and 10.
						command.setNodeFlag1(cursor.getString(13));
						command.setNodeName1(cursor.getString(14));
						return command;
					}
				});
		return result;
	}
	/**
	 * Unlike the one-argument overload, this matches every scene with this SendOrder owned by
	 * userId, not just the newest one. Both joins also require the same userId. Only eleven
	 * columns are selected, so cmdData, cmdType and the ...1 fields are not set.
	 */
	public List<SceneCommand> getSceneCommands(String  sendOrder , String  userId) {
		List<SceneCommand> result = helper.getAll(
				"SELECT a.userId,a.sceneSeq,a.sceneId,a.commandId,a.type,a.scenename,a.delay,a.orders,c.command,c.nodeFlag,c.nodeName FROM" 
				+ " scene_command a " 
				+ " left join scene b on (a.sceneId = b.sceneId and a.userId=b.userId) "
				+ " left join command c on (a.commandId=c.cmdId and a.userId=c.userId and a.type=1) " 
				+ " WHERE b.SendOrder=? and b.userId=? "
				+ " order by a.sceneSeq ASC",
				new String[] { String.valueOf(sendOrder) ,userId},
				new SQLiteClientDaoHelper.BuildData<SceneCommand>() {
					@Override
					public SceneCommand onBuildData(Cursor cursor) {
						SceneCommand command = new SceneCommand();
						command.setUserId(cursor.getString(0));
						command.setSceneSeq(cursor.getInt(1));
						command.setSceneId(cursor.getInt(2));
						command.setCommandId(cursor.getInt(3));
						command.setType(cursor.getInt(4));
						command.setSceneName(cursor.getString(5));
						command.setDelay(cursor.getInt(6));
						command.setOrders(cursor.getInt(7));
						command.setCommand(cursor.getString(8));
						command.setNodeFlag(cursor.getString(9));
						command.setNodeName(cursor.getString(10));
						return command;
					}
				});
		return result;
	}
	/**
	 * Plain read of one scene's rows for one user, with no joins, so the command text and node
	 * fields are not set.
	 */
	public List<SceneCommand> getSceneCommands(int sceneId, String  userId) {
		List<SceneCommand> result = helper.getAll(
				"SELECT userId,sceneSeq,sceneId,commandId,type,scenename,delay,orders FROM  scene_command WHERE sceneId=? and userId =? order by sceneSeq ASC",
				new String[] { String.valueOf(sceneId) ,userId},
				new SQLiteClientDaoHelper.BuildData<SceneCommand>() {
					@Override
					public SceneCommand onBuildData(Cursor cursor) {
						SceneCommand command = new SceneCommand();
						command.setUserId(cursor.getString(0));
						command.setSceneSeq(cursor.getInt(1));
						command.setSceneId(cursor.getInt(2));
						command.setCommandId(cursor.getInt(3));
						command.setType(cursor.getInt(4));
						command.setSceneName(cursor.getString(5));
						command.setDelay(cursor.getInt(6));
						command.setOrders(cursor.getInt(7));
						return command;
					}
				});
		return result;
	}
	
	/**
	 * Same eight columns as the user-scoped overload, but across all users. SceneDao.deleteScene
	 * uses it to find which commandIds to delete.
	 */
	public List<SceneCommand> getSceneCommands(int sceneId) {
		List<SceneCommand> result = helper.getAll(
				"SELECT userId,sceneSeq,sceneId,commandId,type,scenename,delay,orders FROM  scene_command WHERE sceneId=? order by sceneSeq ASC",
				new String[] { String.valueOf(sceneId) },				
				new SQLiteClientDaoHelper.BuildData<SceneCommand>() {
					@Override
					public SceneCommand onBuildData(Cursor cursor) {
						SceneCommand command = new SceneCommand();
						command.setUserId(cursor.getString(0));
						command.setSceneSeq(cursor.getInt(1));
						command.setSceneId(cursor.getInt(2));
						command.setCommandId(cursor.getInt(3));
						command.setType(cursor.getInt(4));
						command.setSceneName(cursor.getString(5));
						command.setDelay(cursor.getInt(6));
						command.setOrders(cursor.getInt(7));
						return command;
					}
				});
		return result;
	}

	/**
	 * Joins command on commandId alone, without the type=1 or userId conditions used elsewhere, so
	 * a command row is attached whenever its cmdId equals commandId. The 15 columns and their
	 * cursor indices match getSceneCommands(String).
	 */
	public List<SceneCommand> getSceneCommandsCmd(int sceneId) {
		String sql = "SELECT a.userId,a.sceneSeq,a.sceneId,a.commandId,a.type,a.scenename,a.delay,a.orders,"+
						"b.command ,b.nodeFlag,b.nodeName, a.cmdData,a.cmdType,a.nodeFlag,a.nodeName "+
				" FROM  scene_command a left join command b on a.commandId=b.cmdId " +
				" WHERE sceneId=? order by sceneSeq ASC";
		List<SceneCommand> result = helper.getAll(sql,
				new String[] { String.valueOf(sceneId) },
				new SQLiteClientDaoHelper.BuildData<SceneCommand>() {
					@Override
					public SceneCommand onBuildData(Cursor cursor) {
						SceneCommand sc = new SceneCommand();
						sc.setUserId(cursor.getString(0));
						sc.setSceneSeq(cursor.getInt(1));
						sc.setSceneId(cursor.getInt(2));
						sc.setCommandId(cursor.getInt(3));
						sc.setType(cursor.getInt(4));
						sc.setSceneName(cursor.getString(5));
						sc.setDelay(cursor.getInt(6));
						sc.setOrders(cursor.getInt(7));
						sc.setCommand(cursor.getString(8));
						sc.setNodeFlag(cursor.getString(9));
						sc.setNodeName(cursor.getString(10));
						sc.setCmdData(cursor.getString(11));
						sc.setCmdType(cursor.getInt(12));
						sc.setNodeFlag1(cursor.getString(13));
						sc.setNodeName1(cursor.getString(14));
						return sc;
					}
				});
		return result;
	}

	/**
	 * Only sceneId, commandId, delay and orders are taken from sceneCommand; the remaining columns
	 * are left out of this insert.
	 */
	public void insertSceneCommand(SceneCommand sceneCommand) {
		ContentValues values = new ContentValues();
		values.put(SceneCommandColumns._SCENE_ID, sceneCommand.getSceneId());
		values.put(SceneCommandColumns._COMMAND_ID, sceneCommand.getCommandId());
		values.put(SceneCommandColumns._DELAY, sceneCommand.getDelay());
		values.put(SceneCommandColumns._ORDERS, sceneCommand.getOrders());
		helper.insert(SceneCommandColumns.TABLE_NAME, values);
	}
	
	/**
	 * Overwrites each element's orders with its list position before inserting it. A three-item
	 * list is stored with orders 0, 1 and 2 whatever the items held, and the caller's objects keep
	 * the new values. Rows are inserted one call at a time, in list order.
	 */
	public void insertSceneCommand(List<SceneCommand> sceneCommands) {
		int count = sceneCommands.size();
		for(int i = 0; i < count; i++) {
			SceneCommand sceneCommand = sceneCommands.get(i);
			sceneCommand.setOrders(i);
			insertSceneCommand(sceneCommand);
		}
	}
	/**
	 * Only whether a row exists matters, so a single column (delay) is projected. The callback's
	 * Boolean is true when the cursor holds at least one row for this sceneId and commandId pair.
	 */
	public boolean isExistsSceneCommand(int sceneId, int commandId) {
		boolean isExists = helper.get(SceneCommandColumns.TABLE_NAME,
				new String[] {"delay"}, SceneCommandColumns._SCENE_ID + "=? AND " + SceneCommandColumns._COMMAND_ID + "=?",
				new String[] {String.valueOf(sceneId), String.valueOf(commandId)}, null, null, null,
				new SQLiteClientDaoHelper.BuildData<Boolean>() {
					@Override
					public Boolean onBuildData(Cursor cursor) {
						if(cursor != null && cursor.getCount() > 0)
							return true;
						else
							return false;
					}
				}
		);
		return isExists;
	}
	
	/**
	 * Removes every command row of the scene in one delete.
	 */
	public void deleteSceneCommand(int sceneId) {
		helper.delete(SceneCommandColumns.TABLE_NAME, SceneCommandColumns._SCENE_ID + "=?", new String[] {String.valueOf(sceneId)});
	}
	
	/**
	 * Removes one command from one scene; if the pair is stored more than once, every copy goes.
	 */
	public void deleteSceneCommand(int sceneId, int commandId) {
		helper.delete(SceneCommandColumns.TABLE_NAME, SceneCommandColumns._SCENE_ID + "=? AND " + SceneCommandColumns._COMMAND_ID + "=?",
				new String[] {String.valueOf(sceneId), String.valueOf(commandId)});
	}
	
	/**
	 * Removes this command from every scene that uses it.
	 */
	public void deleteSceneCommandByCommandId(int commandId) {
		helper.delete(SceneCommandColumns.TABLE_NAME, SceneCommandColumns._COMMAND_ID + "=?", new String[] {String.valueOf(commandId)});
	}
}
