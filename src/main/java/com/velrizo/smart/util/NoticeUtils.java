/*
 * Posts a status-bar notice, built through a channel on Android 8 and later and with the system
 * defaults before that.
 */
package com.velrizo.smart.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.velrizo.smart6.phone.yz.R;

/**
 * 状态栏通知: shows a message in the status bar; a newer message replaces the one shown.
 */
public class NoticeUtils {

	private static final int NOTICE_ID = 1;
	private static final String CHANNEL_ID = "message";

	public static void newNoticeUtils(Context context, String title, String text) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From Android 8 a notification is shown only through a channel.
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			// Sound, vibration and lights come from DEFAULT_ALL here; from Android 8 on, the
			// channel's importance decides them.
			builder = new Notification.Builder(context).setDefaults(Notification.DEFAULT_ALL);
		}
		builder.setSmallIcon(R.drawable.icon).setContentTitle(title).setContentText(text)
				.setTicker(text).setWhen(System.currentTimeMillis()).setAutoCancel(true);
		nm.notify(NOTICE_ID, builder.build());
	}
}
