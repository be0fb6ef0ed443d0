/*
 * Manages companion apps through the package manager: looks one up, reads its version, downloads
 * and installs it, or launches it. startInstallPlug keeps the dialog up while a plain thread
 * fetches the file through ClientHttp, then returns to the main looper to close the dialog and
 * open the installer. Failures are logged and swallowed, so callers only see the dialog close.
 */
package com.velrizo.godbox.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

import java.io.File;


/**
 * Companion apps (the camera plug-ins): is one installed, which version, install it from the web
 * server, start it.
 */
public class ApkUtil {

	private static final Logger logger = LoggerFactory.getLogger(ApkUtil.class);

	public static boolean checkAppExist(Context context, String packageName) {
		try {
			// A missing package throws NameNotFoundException, which is the false case.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * @return the installed versionCode, 0 when the app is not installed
	 */
	public static int getAppVer(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * Shows the dialog, downloads <web server>/<dir>/<fileName> and hands it to the package
	 * installer. Call on the UI thread; the download runs on its own thread.
	 */
	public static void startInstallPlug(final Context context, final String dir, final String fileName,
			final LoadingDialog dialog) {
		dialog.show();
		// Created here on the calling thread and bound to the main looper, so the posted block
		// runs on the UI thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File apk = new File(context.getExternalFilesDir(dir), fileName);
				final boolean ok = download(CommonUtil.getWebServer(context) + "/" + dir + "/" + fileName, apk);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The dialog closes on failure too; in that case no installer opens.
						dialog.cancel();
						if (ok) {
							installApk(context, apk);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Starts the app's launch activity.
	 */
	public static void startAppByPackage(Context context, String packageName) {
		// The package must be installed and have a launch activity, since the intent is used
		// without a null check.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// NEW_TASK lets a context that is not an activity start the activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Opens the system package installer on the apk file.
	 */
	static void installApk(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private static boolean download(String url, File file) {
		try {
			// Any failure, a status other than 200 included, returns false.
			CopyDirectory.copy(ClientHttp.getEntity(url).getContent(), file);
			return true;
		} catch (Exception e) {
			logger.error("download " + url + ": " + e.getMessage());
			return false;
		}
	}
}
