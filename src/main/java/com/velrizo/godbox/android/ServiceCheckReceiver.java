/*
 * Broadcast receiver that, for any broadcast it receives, asks the system to start
 * SmackXmppService and then runs the log-file size check in CommonUtil. If the service is already
 * running, the start request only delivers another onStartCommand, which lets it try to connect
 * again.
 */
package com.velrizo.godbox.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velrizo.godbox.android.util.CommonUtil;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

/** 检测Service状态, 如果挂掉了就重启 */
public class ServiceCheckReceiver extends BroadcastReceiver {
	/**
	 * The logger is created for SmackXmppService, so entries from this receiver appear under that
	 * class's tag.
	 */
	private static final Logger logger = LoggerFactory
			.getLogger(SmackXmppService.class);
	public static final String ACTION = "com.velrizo.server.SERVICE_CHECK_RECEIVER";
	boolean isFirst = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		logger.info("ServiceCheckReceiver is onReceive--------------------");

		// 重启service
		Intent serviceIntent = new Intent(context, SmackXmppService.class);
		context.startService(serviceIntent);
		CommonUtil.checkMaxLogFile();

	}
}
