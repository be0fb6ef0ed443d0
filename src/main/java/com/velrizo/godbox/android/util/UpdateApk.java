/*
 * Runs an in-app update in steps. getServerVerCode does a blocking fetch of the server's
 * versionCode and keeps the context. getVerCode reads the installed code, and this class leaves
 * the comparison to its caller. On the UI thread, doNewVersionUpdate asks the user; on OK,
 * downFile streams the apk into the app's external files folder on a worker thread. Progress
 * updates and the final install step are posted to the main looper through one handler.
 */
package com.velrizo.godbox.android.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 软件更新: reads the version file on the server, and when the user agrees downloads the new apk
 * and hands it to the package installer.
 *
 * The version file, at serveRoot + apkPath + apkVerFileName, is a JSON object whose "verCode" is
 * the server's versionCode, e.g. {"verCode":2,"verName":"1.1"}. The apk is at serveRoot + apkPath
 * + apkName.
 */
public class UpdateApk {

	/**
	 * Where the files are, and the texts of the dialogs.
	 */
	public interface UpdateInfo {
		String getServeRoot();

		String getApkPath();

		String getApkName();

		String getApkVerFileName();

		String getMsg();

		String getTitle();

		String getBtnOK();

		String getBtnCancel();

		String getBarTitle();

		String getBarMsg();

		/** Called once the installer has been started. */
		void updateCallBack();

		void logOut(String message);
	}

	private final UpdateInfo info;
	/**
	 * Set only by getServerVerCode, and doNewVersionUpdate and downFile both use it, so that call
	 * must come first.
	 */
	private Context context;
	/**
	 * Bound to the main looper, so whatever thread posts to it, the posted code runs on the UI
	 * thread where the dialogs live.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	/** The server's versionCode, set by getServerVerCode. */
	public int newVerCode = -1;

	public UpdateApk(UpdateInfo info) {
		this.info = info;
	}

	/**
	 * Fetches the version file into newVerCode. Blocks: call off the UI thread. The context is
	 * kept for the dialogs of doNewVersionUpdate.
	 *
	 * @return false when the file cannot be fetched or read
	 */
	public boolean getServerVerCode(Context context) {
		this.context = context;
		// The parts are joined as given, with no separator added, so any slashes must already be
		// in the values.
		String url = info.getServeRoot() + info.getApkPath() + info.getApkVerFileName();
		try {
			HttpEntity entity = ClientHttp.getEntity(url);
			JSONObject json = new JSONObject(EntityUtils.toString(entity, "UTF-8"));
			// A missing verCode throws, lands in the catch and leaves newVerCode at its earlier
			// value.
			newVerCode = json.getInt("verCode");
			info.logOut("server verCode " + newVerCode);
			return true;
		} catch (Exception e) {
			info.logOut("version file " + url + ": " + e.getMessage());
			return false;
		}
	}

	/**
	 * @return the installed versionCode of this app, -1 when unknown
	 */
	public int getVerCode(Context context) {
		try {
			// Returns -1 on any failure, the same value newVerCode holds before any fetch.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			info.logOut(e.getMessage());
			return -1;
		}
	}

	/**
	 * Asks the user; OK downloads the new apk with a progress bar. Call on the UI thread after
	 * getServerVerCode.
	 */
	public void doNewVersionUpdate() {
		new AlertDialog.Builder(context).setTitle(info.getTitle()).setMessage(info.getMsg())
				.setPositiveButton(info.getBtnOK(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						downFile();
					}
				}).setNegativeButton(info.getBtnCancel(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	private void downFile() {
		final ProgressDialog bar = new ProgressDialog(context);
		bar.setTitle(info.getBarTitle());
		bar.setMessage(info.getBarMsg());
		bar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// Not cancelable, so the bar stays up until the worker posts its dismiss.
		bar.setCancelable(false);
		bar.show();
		final String url = info.getServeRoot() + info.getApkPath() + info.getApkName();
		final File apk = new File(context.getExternalFilesDir(null), info.getApkName());
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				try {
					HttpEntity entity = ClientHttp.getEntity(url);
					// May be zero or negative when the server sends no length; the length > 0
					// check below then skips progress updates.
					final long length = entity.getContentLength();
					InputStream in = entity.getContent();
					OutputStream out = new FileOutputStream(apk);
					try {
						byte[] buffer = new byte[8192];
						long count = 0;
						int len;
						while ((len = in.read(buffer)) != -1) {
							out.write(buffer, 0, len);
							count += len;
							if (length > 0) {
								// Computed in long arithmetic: 409600 of 819200 bytes gives
								// 40960000 / 819200 = 50.
								final int percent = (int) (count * 100 / length);
								handler.post(new Runnable() {
									@Override
									public void run() {
										bar.setProgress(percent);
									}
								});
							}
						}
					} finally {
						// Closed in finally, so a failed read still releases the file and the
						// stream.
						out.close();
						in.close();
					}
					ok = true;
				} catch (Exception e) {
					info.logOut("download " + url + ": " + e.getMessage());
				}
				final boolean done = ok;
				// Posted on both outcomes, so the bar is always dismissed; install and
				// updateCallBack run only when the copy finished without an exception.
				handler.post(new Runnable() {
					@Override
					public void run() {
						bar.dismiss();
						if (done) {
							ApkUtil.installApk(context, apk);
							info.updateCallBack();
						}
					}
				});
			}
		}).start();
	}
}
