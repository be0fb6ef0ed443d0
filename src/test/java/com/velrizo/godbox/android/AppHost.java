/*
 * Drives a Robolectric-hosted app from a test or a script. run alternates a short real sleep,
 * which lets the app's own threads work, with idling the main looper by the same amount of virtual
 * time. pump then reacts to what the app queued meanwhile: due alarms fire, started services and
 * in-package activities are built, and new dialogs and notifications are logged. Every logged line
 * goes both to standard output and, in order, into shown, so callers can assert on it.
 */
package com.velrizo.godbox.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.velrizo.godbox.android.util.CommonUtil;
import com.velrizo.smartplus.dao.CommonDao;
import com.velrizo.smartplus.domain.User;

import io.dcloud.feature.internal.sdk.SDK;

/**
 * Plays Android's part for a run or a test: starts the app as the launcher would, keeps the main
 * looper going in step with the clock, starts the services and activities the app asks for, fires
 * its alarms, and prints what the app shows (activities, dialogs, notifications).
 */
public class AppHost {

	/**
	 * Length of one step in run: 20 ms of sleep and 20 ms of looper time.
	 */
	private static final long SLICE_MS = 20;

	public final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Log lines in the order that launch and pump produced them.
	 */
	public final List<String> shown = new ArrayList<String>();
	/**
	 * One controller per service class, so a service is created once and later starts only deliver
	 * new commands.
	 */
	private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<Class<?>, ServiceController<? extends Service>>();
	public Activity splash;
	/**
	 * The dialog already logged, so pump prints each dialog only once.
	 */
	private Dialog lastDialog;
	/**
	 * How many notifications have been printed; pump prints only those after this index.
	 */
	private int notifications;
	/**
	 * Start id given to each startCommand, counting up from 1 across all services.
	 */
	private int startId;

	static {
		// Robolectric's log output goes to standard output next to the [app] lines.
		ShadowLog.stream = System.out;
	}

	/** Makes name/pass the app's remembered default user, as after a sign-in on the phone. */
	public void signIn(String name, String pass) {
		User user = new User();
		user.setId(1);
		user.setUserName(name);
		user.setPassword(pass);
		user.setRemember(1);
		new CommonDao(app).updateUser(user);
		CommonUtil.setDefaultUser(app, name);
	}

	/** Launches SplashActivity and runs until it has handed over to MainActivity. */
	public MainActivity start() {
		MainActivity before = MainActivity.getInstance();
		splash = launch(new Intent(app, SplashActivity.class));
		// Polls for up to 100 steps of 100 ms, about ten seconds, until MainActivity reports an
		// instance other than the one before the launch. If none appears, it returns the old
		// instance, which may be null.
		for (int i = 0; i < 100 && MainActivity.getInstance() == before; i++) {
			run(SLICE_MS * 5);
		}
		return MainActivity.getInstance();
	}

	/** Lets the app run for ms milliseconds of both real and looper time. */
	public void run(long ms) {
		long end = System.currentTimeMillis() + ms;
		// The do-while runs at least one slice, even when ms is zero or negative.
		do {
			try {
				Thread.sleep(SLICE_MS);
			} catch (InterruptedException e) {
				// Keeps the interrupt flag set for the caller and stops early.
				Thread.currentThread().interrupt();
				return;
			}
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(SLICE_MS));
			pump();
		} while (System.currentTimeMillis() < end);
	}

	/** A page calls the H5 plugin as its JS would: args are the callback id and the arguments. */
	public void page(String file, String method, String jsonArgs) throws Exception {
		SDK.exec(SDK.page(file), "H5Plugin", method, new JSONArray(jsonArgs));
		pump();
	}

	/** The phone is on this Wi-Fi: connection info (address 127.0.0.1), DHCP gateway 127.0.0.2, Wi-Fi network connected. */
	public void wifi(String ssid, String bssid) throws Exception {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setBSSID(bssid);
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf(wifi).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		// DhcpInfo holds the address lowest byte first: 127 | 2 << 24 is 0x0200007F, read as 127,
		// 0, 0, 2.
		dhcp.gateway = 127 | 2 << 24;
		shadowOf(wifi).setDhcpInfo(dhcp);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
				ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** The user presses the button with this text in the dialog that is showing. */
	public void press(String text) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Tries the three standard buttons in order and clicks the first one whose label equals
		// text.
		for (int which : new int[] { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL }) {
			Button button = dialog.getButton(which);
			if (button != null && text.contentEquals(button.getText())) {
				button.performClick();
				return;
			}
		}
		throw new IllegalArgumentException("no button " + text + " in the dialog");
	}

	public Activity launch(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			show("activity " + cls.getSimpleName() + " " + extras(intent));
			// setup drives the activity through its creation lifecycle until it is resumed and
			// visible.
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private void pump() {
		ShadowApplication sa = shadowOf((android.app.Application) app);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			// Only alarms whose trigger time has passed on the elapsed-realtime clock fire now;
			// later ones wait for a later pump.
			if (alarm.getTriggerAtMs() <= SystemClock.elapsedRealtime()) {
				alarms.fireAlarm(alarm);
			}
		}
		Intent intent;
		// Drains every service start the app queued since the last pump; each one goes through
		// startService.
		while ((intent = sa.getNextStartedService()) != null) {
			startService(intent);
		}
		while ((intent = sa.getNextStartedActivity()) != null) {
			// Only intents aimed at a component of this app are built; intents without a component
			// or for another package are only logged.
			if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
				launch(intent);
			} else {
				show("outside activity " + intent.getAction() + " " + intent.getData() + " " + intent.getType());
			}
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		// isShowing skips a dialog that was dismissed before this pump saw it.
		if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
			lastDialog = dialog;
			show("dialog " + texts(dialog.getWindow().getDecorView(), new StringBuilder()));
		}
		List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		// Prints only the notifications posted since the previous pump and advances the counter
		// past them.
		for (; notifications < all.size(); notifications++) {
			Notification notification = all.get(notifications);
			show("notification " + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
	}

	@SuppressWarnings("unchecked")
	private void startService(Intent intent) {
		try {
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			ServiceController<? extends Service> sc = services.get(cls);
			if (sc == null) {
				show("service " + cls.getSimpleName());
				// create runs once per class; each later intent to the same class reuses this
				// controller.
				sc = Robolectric.buildService(cls, intent).create();
				services.put(cls, sc);
			}
			sc.withIntent(intent).startCommand(0, ++startId);
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private void show(String line) {
		System.out.println("[app] " + line);
		shown.add(line);
	}

	private static String extras(Intent intent) {
		return intent.getExtras() == null ? "" : intent.getExtras().toString();
	}

	private static StringBuilder texts(View view, StringBuilder sb) {
		// Depth-first walk in which every non-empty TextView, buttons included, adds its text in
		// brackets, so a dialog line shows its message and button labels in layout order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append('[').append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), sb);
			}
		}
		return sb;
	}
}
