/*
 * Long-running Android service that keeps an XMPP connection alive. onCreate registers a
 * connectivity receiver and takes a partial wake lock and a high-performance Wi-Fi lock, and
 * onDestroy releases them. Each start command calls startXmpp unless the network is marked down.
 * startXmpp builds a SmackXmppServer through init when needed and hands startServer to the
 * application's thread pool. The volatile flags isConnectioning, isxmppConnect and isNetdis are
 * shared between main-thread callbacks and that pool worker. A disconnect broadcast marks the
 * network down, while any other network state rebuilds the server through resetXmpp.
 */
package com.velrizo.godbox.android;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.velrizo.godbox.android.socket.SocketClient;
import com.velrizo.godbox.android.state.StatType;
import com.velrizo.godbox.android.state.StateService;
import com.velrizo.godbox.android.xmpp.ReturnMessageListener;
import com.velrizo.godbox.android.xmpp.SmackChatManagerListener;
import com.velrizo.godbox.android.xmpp.SmackXmppServer;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

/***
 * XMPP 链接服务。
 */
public class SmackXmppService extends Service {

	private GPhoneApplication application;
	private static final Logger logger = LoggerFactory
			.getLogger(SmackXmppService.class);
	/**
	 * Set when startXmpp claims a connect attempt. The pool worker clears it after startServer,
	 * and so do the early returns and a disconnect broadcast.
	 */
	volatile boolean isConnectioning;// 防止重复链接
	private SmackXmppServer smackXmppServer;
	/**
	 * Holds the value of smackXmppServer.isStart() from the last startXmpp call.
	 */
	volatile boolean isxmppConnect = false;
	WifiManager.WifiLock wifiLock;
	PowerManager.WakeLock wakeLock;

	public SmackXmppService() {

	}

	public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

	/**
	 * Set only by a disconnect broadcast and cleared after resetXmpp has run startXmpp. While it
	 * is true, onStartCommand makes no connect attempt.
	 */
	volatile boolean isNetdis = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// Assumes the manifest's application class is GPhoneApplication; any other class throws
		// ClassCastException here.
		application = (GPhoneApplication) getApplication();
		isConnectioning = false;
		registerConnectReceiver();

		// provider app never sleep
		PowerManager pm = (PowerManager) this
				.getSystemService(Context.POWER_SERVICE);
		// The wake lock has no timeout and is released only in onDestroy, so the CPU stays awake
		// for the service's whole life.
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "godhome1");
		wakeLock.acquire();

		WifiManager wm = (WifiManager) this
				.getSystemService(Context.WIFI_SERVICE);
		wifiLock = wm
				.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "godhome");
		wifiLock.acquire();

	}

	private void setWifiNeverSleep() {
		Settings.System.getInt(getContentResolver(),
				Settings.System.WIFI_SLEEP_POLICY,
				Settings.System.WIFI_SLEEP_POLICY_DEFAULT);
		Settings.System.putInt(getContentResolver(),
				Settings.System.WIFI_SLEEP_POLICY,
				Settings.System.WIFI_SLEEP_POLICY_NEVER);
		Settings.System.getInt(getContentResolver(),
				Settings.System.WIFI_SLEEP_POLICY,
				Settings.System.WIFI_SLEEP_POLICY_DEFAULT);
	}

	/**
	 * If construction or registration throws, the error is only logged and smackXmppServer keeps
	 * its previous value. When that value is null, startXmpp returns and clears its flag.
	 */
	private void init() {
		try {
			smackXmppServer = new SmackXmppServer(this,
					new SmackChatManagerListener(new ReturnMessageListener()));
			application.registerXmppSendListener(smackXmppServer);

		} catch (Exception e) {
			logger.error(e.getMessage());
		}
	}

	/**
	 * 重启xmpp
	 */
	private void resetXmpp() {
		try {
			// Java groups this as (server != null && server.isConnectionIng) || isConnectioning.
			// Either way, a connect already in progress makes the reset a no-op.
			if (smackXmppServer != null && smackXmppServer.isConnectionIng
					|| isConnectioning) {
				return;
			}
			if (null != smackXmppServer) {
				smackXmppServer.stopServer();
			}
			smackXmppServer = null;
			isxmppConnect = false;
			startXmpp();
			// Cleared after startXmpp returns, even though the connect may only have been queued
			// on the pool.
			isNetdis = false;
		} catch (Exception e) {
			logger.error(e.getMessage());
		}

	}

	private void startXmpp() {

		if (smackXmppServer != null) {
			// Refreshes the cached state from the existing server before deciding whether to
			// rebuild it.
			isxmppConnect = smackXmppServer.isStart();
		}

		// A set flag means a connect handed to the pool has not finished; its worker clears the
		// flag, so no second server and connect are started meanwhile.
		if (isConnectioning) {
			return;
		}

		isConnectioning = true;

		// A server that is absent or not started is replaced by a new one from init.
		if (!isxmppConnect || smackXmppServer == null) {
			init();
		}
		if (logger.isDebugEnabled())
			logger.debug("in SmackXmppService xmpp is to Connection :"
					+ isxmppConnect);
		// Covers two cases, a failed init (null) and an already started server. Releasing the flag
		// lets later calls try again.
		if (smackXmppServer == null || isxmppConnect) {
			isConnectioning = false;
			return;
		}
		if (smackXmppServer != null && smackXmppServer.isConnectionIng) {
			return;
		}
		
		if (logger.isDebugEnabled())
			logger.debug("in SmackXmppService xmpp is to Connection !!!!!!!!!");
		try {
			// 性能操作异步化
			application.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {
					try {
						// startServer runs on a pool thread. After it returns, the flag stays set
						// for another 1.5 s, so startXmpp calls in that window return early.
						smackXmppServer.startServer();
						try {
							Thread.sleep(1500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						isConnectioning = false;
					} catch (Exception e) {
						// On failure the flag is cleared at once, so the next start command or
						// connectivity change can retry.
						isConnectioning = false;
						e.printStackTrace();
					}
				}
			});
		} catch (Exception ex) {
			// Covers the case where the pool itself throws on execute. The error is logged and
			// reported to StateService as an EXCEPTION event.
			logger.error(ex.getMessage());
			isConnectioning = false;
			StateService.onEvent(this, StatType.EXCEPTION, ex.getMessage());
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!isNetdis) // 网络不通的时候不进行连接尝试
			startXmpp();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so no client can bind; the service is used only through startService.
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (connectReceiver != null)
			this.unregisterReceiver(connectReceiver);
		if (smackXmppServer != null) {
			smackXmppServer.stopServer();
			smackXmppServer = null;
		}

		wakeLock.release();
		wifiLock.release();
	}

	class ConnectivityChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (logger.isDebugEnabled())
				logger.debug("网络变化的时候会发送通知");
			if (TextUtils.equals(action, CONNECTIVITY_CHANGE_ACTION)) {
				NetworkInfo info = intent
						.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
				NetworkInfo.State n_state = info.getState();
				// Only the enum name DISCONNECTED counts as down. States such as CONNECTING or
				// CONNECTED go to the else branch and trigger resetXmpp.
				if (n_state.name().equals("DISCONNECTED")) { // 断网时只记录状态
					isNetdis = true;
					// Clearing this flag lets the reconnect that follows pass resetXmpp's guard.
					isConnectioning = false;
				} else {

					resetXmpp();
					// Only Wi-Fi networks also reconnect the static SocketClient.
					if (info.getType() == ConnectivityManager.TYPE_WIFI) { // WIFI
						SocketClient.connect();
					}
				}
			}
		}
	}

	ConnectivityChangeReceiver connectReceiver = null;

	private void registerConnectReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(CONNECTIVITY_CHANGE_ACTION);
		// 1000 is the upper bound IntentFilter allows for priority.
		filter.setPriority(1000);
		connectReceiver = new ConnectivityChangeReceiver();
		this.registerReceiver(connectReceiver, filter);
	}
}
