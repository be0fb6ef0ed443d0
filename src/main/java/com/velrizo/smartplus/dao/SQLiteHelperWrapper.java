/*
 * Opens the app database from a file that is copied out of the bundled assets rather than built
 * with SQL. The single instance, created by getInstance, works out the databases directory from
 * the files directory, and its constructor copies the asset into place only when no database file
 * exists yet. copyDatabase repeats the copy whatever is on disk, overwriting the current file, and
 * is what the DAO calls after a corruption error. PATH and DATABASE_PATH are static and set by the
 * constructor, so they stay empty or null until the first getInstance call.
 */
package com.velrizo.smartplus.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * @Description：数据库helper，把数据库复制到databases目录下 Wrapper：包装
 * 
 */
class SQLiteHelperWrapper extends SQLiteOpenHelper {
	private static Logger logger = LoggerFactory.getLogger(SQLiteHelperWrapper.class);

	private final static String TAG = SQLiteClientDaoHelper.class.getSimpleName();

	public static String PATH = "";

	public static final String DATABASE_NAME = "ghome.db";

	public static String DATABASE_PATH;

	public static final int DEFAULT_DATABASE_VERSION = 1;

	Context context;

	private SQLiteHelperWrapper(Context context) {
		super(context, DATABASE_NAME, null, DEFAULT_DATABASE_VERSION);

		// 获取应用程序存储包的路径
		String packagePath = context.getFilesDir().getPath();
		// Drops the last path segment: for example "/data/data/app/files" becomes
		// "/data/data/app", so PATH ends up as "/data/data/app/databases".
		packagePath = packagePath.substring(0,packagePath.lastIndexOf("/"));
		PATH = packagePath+"/databases";
		DATABASE_PATH = PATH + File.separator + DATABASE_NAME;

		this.context = context;

		// Runs before any getReadableDatabase or getWritableDatabase call, so the helper later
		// opens the copied file rather than creating an empty one.
		initDatabase(this.context);

	}

	/**
	 * Left empty because the tables come from the copied asset file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 不做任何处理，专业的做法应该加入版本号判断和升级sql处理。
	}

	private synchronized boolean initDatabase(Context context) {
		boolean status = false;

		InputStream in = null;
		FileOutputStream fos = null;
		try {

			File dbFile = new File(DATABASE_PATH);
			File fileDir = new File(PATH);

			boolean dbIsExist = dbFile.exists();

			// An existing file is kept as it is and false is returned; only copyDatabase replaces
			// it.
			if (dbIsExist) {
				// 已存在数据库文件，不在需要做任何复制处理
				return status;
			}
			if (!dbIsExist) {
				if (!fileDir.exists()) {
					boolean isMkdirs = fileDir.mkdirs();
					if (!isMkdirs) {
						throw new IOException(PATH + " create fail!");
					}
				}

			}
			if (!dbIsExist) {
				boolean isNewFile = dbFile.createNewFile();

				if (!isNewFile) {
					throw new IOException(DATABASE_NAME + " create fail!");
				}
			}

			// 将数据库文件拷贝到应用程序存储包databases文件夹下
			in = context.getAssets().open("databases"+ File.separator + DATABASE_NAME);
			fos = new FileOutputStream(dbFile);
			// 输入输出流的对拷
			byte[] buf = new byte[1024];
			// Copies in 1 KB chunks; read returns -1 at the end of the asset, and each write uses
			// the count c actually read, so a short final chunk is not padded.
			int c = 0;
			while ((c = in.read(buf)) != -1) {
				fos.write(buf, 0, c);
			}
			fos.flush();

			status = true;

		} catch (Exception e) {
			// The copy did not finish: delete the partial file so that it is not kept as the database.
			new File(DATABASE_PATH).delete();
			Log.e(TAG, e.getMessage());
			logger.error(e.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
					if (fos != null) {
						fos.close();
					}

				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
					logger.error(e.getMessage());
				}
			}
		}

		return status;

	}
	//恢复数据库
	public synchronized boolean copyDatabase() {
		// Returns true only when the whole asset was written; unlike initDatabase, it overwrites
		// an existing file and does not delete the file when the copy fails.
		boolean status = false;

		InputStream in = null;
		FileOutputStream fos = null;
        // Element 1 of this stack trace is the method that called copyDatabase; its class and
        // method name are printed to standard output.
        StackTraceElement[] ste = new Exception().getStackTrace();  
        System.out.println(ste[1].getClassName()+ste[1].getMethodName()); 
		try {

			
			File dbFile = new File(DATABASE_PATH);
			File fileDir = new File(PATH);


			if (!fileDir.exists()) {
				boolean isMkdirs = fileDir.mkdirs();
				if (!isMkdirs) {
					throw new IOException(PATH + " create fail!");
				}
			}


			// 将数据库文件拷贝到应用程序存储包databases文件夹下
			in = context.getAssets().open("databases" + File.separator + DATABASE_NAME);
			// FileOutputStream truncates the existing file, so the database content is replaced
			// rather than appended to.
			fos = new FileOutputStream(dbFile);
			// 输入输出流的对拷
			byte[] buf = new byte[1024];
			int c = 0;
			while ((c = in.read(buf)) != -1) {
				fos.write(buf, 0, c);
			}
			fos.flush();

			status = true;

		} catch (Exception e) {
			logger.error(e.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
					if (fos != null) {
						fos.close();
					}

				} catch (IOException e) {
					logger.error(e.getMessage());
				}
			}
		}

		return status;
	}

	/**
	 * Only the first Context is used; later calls return the same helper whatever context they
	 * pass.
	 */
	public synchronized static SQLiteOpenHelper getInstance(Context context) {
		if (instance == null) {
			instance = new SQLiteHelperWrapper(context);

		}
		return instance;
	}

	private static SQLiteHelperWrapper instance;

}
