/*
 * Launch screen that chooses a Chinese or English layout by locale and derives paths under the app
 * data directory into static fields. One second later it sets the default address, copies the
 * bundled "www" assets into FMhtml when flag.html is missing there, and opens MainActivity.
 * initDatabase copies the bundled SQLite file from assets using those static paths, so it relies
 * on onCreate having set them first.
 */
package com.velrizo.godbox.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.velrizo.godbox.android.util.CommonUtil;
import com.velrizo.godbox.android.util.CopyDirectory;
import com.velrizo.smart6.phone.yz.R;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class SplashActivity extends Activity {

	private static Logger logger = LoggerFactory.getLogger(SplashActivity.class);
	
	private static String appDataPath;
	private static String DATABASE_PATH;
	private static String PATH;
	private static String DATABASE_NAME = "androidphonegb.db";
	
	/**
	 * Checks the locale's language code, so "zh" returns true and "en" returns false.
	 */
	public boolean isZh() {
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		if (language.endsWith("zh"))
			return true;
		else
			return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 判断语言
		if (isZh()) { // 中文页面
			setContentView(R.layout.splash);
		} else { // 英文页面
			setContentView(R.layout.splash_en);
		}
		/*
		* 获得路径
		* */
		String appDir = getBaseContext().getFilesDir().getPath();
		// Drops the last path segment of the files directory, turning ".../files" into its parent
		// app data directory.
		appDataPath = appDir.substring(0, appDir.lastIndexOf("/"));
		PATH = appDataPath+"/databases";
		DATABASE_PATH = PATH+File.separator+DATABASE_NAME;
		CommonUtil.setKeep(this, true);
		CommonUtil.isNetInvalid = false;
		final String path = appDataPath+"/FMhtml";
		final File flagFile = new File(path+"/flag.html");
		// The Runnable runs on the main thread after 1000 ms, so the asset copy below also runs on
		// the main thread.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				CommonUtil.setAddress(SplashActivity.this, CommonUtil.DEFAULT_ADDRESS);
				
				/** 根据flag.html文件判断是否拷贝数据 */
				if( !flagFile.exists()) {
					if (logger.isDebugEnabled())logger.debug("开始拷贝数据"+System.currentTimeMillis());
					// 拷贝html页面
					CopyDirectory.copyAssets("www",path,SplashActivity.this);
					if (logger.isDebugEnabled())logger.debug("拷贝数据完毕"+System.currentTimeMillis());
				}
				Intent intent = new Intent(SplashActivity.this, MainActivity.class);
				startActivity(intent);
				// Finishing removes the splash from the back stack, so Back from MainActivity does
				// not return here.
				finish();
			}
		}, 1000);
	}
	
	// sqlite copy database
	public static boolean initDatabase(Context context) {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			// DATABASE_PATH is null until onCreate has run. new File(null) then throws
			// NullPointerException, which the catch turns into false.
			File dstFile = new File(DATABASE_PATH);
			File dir = new File(PATH);
			if (!dir.exists()) {
				if (dir.mkdirs())
					;
				else
					throw new IOException("" + PATH + " create fail!"); //$NON-NLS-1$ //$NON-NLS-2$
			}

			is = context.getAssets().open("databases" + File.separator + DATABASE_NAME);
			// Opens the target without append mode, so each call overwrites any existing database
			// file.
			fos = new FileOutputStream(dstFile);
			byte[] buffer = new byte[1024];
			int count = 0;
			// Copies in 1024-byte chunks until read returns -1 at end of stream.
			while ((count = is.read(buffer)) != -1) {
				fos.write(buffer, 0, count);
			}

			fos.flush();
		} catch (Exception e) {
			logger.error(e.getMessage());
			return false;
		} finally {
			if (null != is) {
				try {
					is.close();
					if (null != fos)
						fos.close();
				} catch (IOException e) {
					logger.error(e.getMessage());
				}
			}
		}
		return true;
	}

}
