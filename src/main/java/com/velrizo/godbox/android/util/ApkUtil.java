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
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Companion apps (the camera plug-ins): is one installed, which version, install it from the web
 * server, start it.
 */
public class ApkUtil {

	private static final Logger logger = LoggerFactory.getLogger(ApkUtil.class);

	public static boolean checkAppExist(Context context, String packageName) {
		try {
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
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File apk = new File(context.getExternalFilesDir(dir), fileName);
				final boolean ok = download(CommonUtil.getWebServer(context) + "/" + dir + "/" + fileName, apk);
				handler.post(new Runnable() {
					@Override
					public void run() {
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
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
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
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 8000);
		HttpConnectionParams.setSoTimeout(httpParameters, 8000);
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		try {
			HttpResponse response = httpclient.execute(new HttpGet(url));
			if (response.getStatusLine().getStatusCode() != 200) {
				logger.error("download " + url + ": " + response.getStatusLine());
				return false;
			}
			InputStream in = response.getEntity().getContent();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (Exception e) {
			logger.error("download " + url + ": " + e.getMessage());
			return false;
		}
	}
}
