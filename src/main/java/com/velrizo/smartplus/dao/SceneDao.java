/*
 * Reads and writes rows of the scene table through a helper from
 * SQLiteClientDaoHelper.getInstance. Every read goes through the private getScenes, which projects
 * sceneColumns sorted by sceneId ascending and maps rows by position. The public readers only vary
 * the selection. Deleting a scene also removes its scene_command rows through SceneCommandDao, all
 * within one callback run by helper.excute.
 */
package com.velrizo.smartplus.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.velrizo.smartplus.domain.Scene;
import com.velrizo.smartplus.domain.SceneCommand;

import java.util.List;

public class SceneDao {
	private SQLiteClientDaoHelper helper;
	
	/**
	 * Values stored in the type column; getHostScenes and getLocalScenes filter on them.
	 */
	public static final int SCENE_HOST_TYPE = 1;//host scene
	public static final int SCENE_LOCAL_TYPE = 2;// phone scene
	
	public static final class SceneColumns implements BaseColumns {
		public static final String TABLE_NAME = "scene";

		// userId
		public static final String _USER_ID = "userId";
		
		// sceneId 
		public static final String _ID = "sceneId";
		
		// scene name
		public static final String _NAME = "name";
		
		// type
		public static final String _TYPE = "type";
		
		// command
		public static final String _COMMAND = "SendOrder";

		// sound key
		public static final String _SOUND_KEY = "soundKey";

		public static final String _LOCATION_ID = "locationId";
	}
	
	public SceneDao(Context context) {
		helper = SQLiteClientDaoHelper.getInstance(context);
	}
	
	/**
	 * Order matters: getScenes reads index 0 as sceneId, 1 as userId and so on, up to 6 as
	 * locationId.
	 */
	private static final String[] sceneColumns = new String[] {
		SceneColumns._ID, SceneColumns._USER_ID, SceneColumns._NAME, SceneColumns._TYPE, 
		SceneColumns._COMMAND, SceneColumns._SOUND_KEY, SceneColumns._LOCATION_ID,
	};
	
	/**
	 * A null selection returns every scene.
	 */
	private List<Scene> getScenes(String selection, String[] selectionArgs) {
		List<Scene> result = helper.getAll(SceneColumns.TABLE_NAME, sceneColumns, 
				selection, selectionArgs, null, null, SceneColumns._ID + " ASC",
				new SQLiteClientDaoHelper.BuildData<Scene>() {
					@Override
					public Scene onBuildData(Cursor cursor) {
						Scene scene = new Scene();
						scene.setId(cursor.getInt(0));
						scene.setUserId(cursor.getString(1));
						scene.setName(cursor.getString(2));
						scene.setType(cursor.getInt(3));
						scene.setCommand(cursor.getString(4));
						scene.setSoundKey(cursor.getString(5));
						
						scene.setLocationId(cursor.getInt(6));
						return scene;
					}
				});
		return result;
	}
	
	public List<Scene> getScenes() {
		return getScenes(null, null);
	}
	
	public List<Scene> getHostScenes() {
		// The type constant is concatenated into the SQL text, so no selection arguments are
		// needed.
		return getScenes(SceneColumns._TYPE + "=" + SCENE_HOST_TYPE, null);
	}
	
	public List<Scene> getLocalScenes() {
		return getScenes(SceneColumns._TYPE + "=" + SCENE_LOCAL_TYPE, null);
	}
	
	
	/**
	 * Combines the literal host type with a bound userId, giving type=1 and userId=?.
	 */
	public List<Scene> getHostScenes(String userId) {
		return getScenes(SceneColumns._TYPE + "=" + SCENE_HOST_TYPE + " and " + SceneColumns._USER_ID + " =? ", new String[]{userId});
	}
	
	/**
	 * Returns the first match, or null when there is none.
	 */
	public Scene getScene(int sceneId) {
		String selection = SceneColumns._ID + "=?";
		String[] selectionArgs = new String[] { String.valueOf(sceneId) };
		
		List<Scene> Scenes = getScenes(selection, selectionArgs);
		return Scenes.size() == 0 ? null : Scenes.get(0);
	}
	
	/**
	 * If several scenes share a SendOrder, the ascending sort makes this return the lowest
	 * sceneId. SceneCommandDao.getSceneCommands(String), by contrast, loads the commands of the
	 * highest.
	 */
	public Scene getSceneByCmd(String sendOrder) {
		String selection = SceneColumns._COMMAND + "=?";
		String[] selectionArgs = new String[] { sendOrder };
		
		List<Scene> Scenes = getScenes(selection, selectionArgs);
		return Scenes.size() == 0 ? null : Scenes.get(0);
	}
	
	/**
	 * Writes name, type, SendOrder and soundKey, and returns helper.insert's long result.
	 */
	public long insertScene(Scene scene) {
		ContentValues values = new ContentValues();
		values.put(SceneColumns._NAME, scene.getName());
		values.put(SceneColumns._TYPE, scene.getType());
		values.put(SceneColumns._COMMAND, scene.getCommand());
		values.put(SceneColumns._SOUND_KEY, scene.getSoundKey());
		
		return helper.insert(SceneColumns.TABLE_NAME, values);		
	}
	
	/**
	 * Rewrites the same four fields on the row whose sceneId equals scene.getId().
	 */
	public void updateScene(Scene scene) {
		ContentValues values = new ContentValues();
		values.put(SceneColumns._NAME, scene.getName());
		values.put(SceneColumns._TYPE, scene.getType());
		values.put(SceneColumns._COMMAND, scene.getCommand());
		values.put(SceneColumns._SOUND_KEY, scene.getSoundKey());
		helper.update(SceneColumns.TABLE_NAME, values, SceneColumns._ID + "=?", new String[] {String.valueOf(scene.getId())});
	}
	
	/**
	 * Command rows are deleted before the scene row, pair by pair, using the commandIds read
	 * first. getCommandId() is unboxed, so a row with a null commandId throws
	 * NullPointerException. Rows sharing a commandId are all removed by the first matching delete;
	 * later deletes for that pair match nothing.
	 */
	public void deleteScene(final int sceneId) {
		helper.excute(new SQLiteClientDaoHelper.TransactionHandle() {
			
			@Override
			public void onTransactionHandle(SQLiteDatabase db) {
				SceneCommandDao commandDao = new SceneCommandDao(helper.getContext());
				List<SceneCommand> sceneCommands = commandDao.getSceneCommands(sceneId);
				for(SceneCommand sceneCommand : sceneCommands) {
					commandDao.deleteSceneCommand(sceneId, sceneCommand.getCommandId().intValue());
				}
				helper.delete(SceneColumns.TABLE_NAME, SceneColumns._ID + "=?", new String[] {String.valueOf(sceneId)});
				
			}
		});
	}
}
