/*
 * Covers start-up and basic wiring through AppHost. The checks are the scheduled service check,
 * splash to main, the services shown, the stored web server, the UDP listener on 4999, page calls
 * answered through SDK.LINES, and restart. Tests run in name order, so the UDP check in the first
 * test runs before any later test adds its own listeners. text() finds the first TextView under a
 * view for the splash label checks.
 */
package com.velrizo.godbox.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrizo.godbox.android.util.CommonUtil;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.nio.file.Files;

import io.dcloud.feature.internal.sdk.SDK;

/** By name: the first case reaches the app's listener on 4999 by unicast, before a later case starts more listeners. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {

	@Test
	@Config(qualifiers = "zh")
	public void appStartsThroughSplashIntoMainWhichHostsTheWebAppAndStartsItsListeners() throws Exception {
		GPhoneApplication application = GPhoneApplication.getInstance();
		assertNotNull("speech engine", application.iatUtil);
		// The first scheduled alarm repeats every 5000 ms and fires ServiceCheckReceiver.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) application.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().get(0);
		assertEquals(5000, alarm.getIntervalMs());
		assertEquals(ServiceCheckReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		AppHost host = new AppHost();
		MainActivity main = host.start();
		assertNotNull("SplashActivity opened MainActivity", main);
		// The splash label comes from the zh resources selected by the qualifier on this test.
		assertEquals("智能家居", text(host.splash.findViewById(android.R.id.content)));
		assertTrue(host.splash.isFinishing());
		assertTrue(host.shown.contains("service SmackXmppService"));
		ViewGroup root = (ViewGroup) main.findViewById(android.R.id.content);
		assertEquals("web app's main view", View.VISIBLE, ((ViewGroup) root.getChildAt(0)).getChildAt(0).getVisibility());
		assertEquals("http://home-server.example:8098", CommonUtil.getWebServer(main));

		// Lets the app's listener start before the announcements are sent.
		host.run(2500);
		// the host announces itself again and again, as a real one does, until the app's listener has it
		for (int i = 0; i < 50 && !main.udpMap.containsKey("uuid-1"); i++) {
			// Sent to 4999 on loopback up to 50 times, 100 ms of host time apart, until udpMap
			// holds uuid-1 under the announced name.
			Udp.send(null, "127.0.0.1:4999", "2$客厅主机$uuid-1");
			host.run(100);
		}
		assertEquals("客厅主机", main.udpMap.get("uuid-1").getName());
		SDK.LINES.clear();
		// SDK.LINES is cleared first, so the first line must be this call's callback, and it must
		// start with a JSON array.
		host.page("music.html", "ximalyInitData", "[\"cb0\"]");
		assertTrue(SDK.LINES.get(0), SDK.LINES.get(0).startsWith("callback music.html cb0 OK [{"));
	}

	@Test
	public void serviceCheckRunsOnWhenExternalStorageIsNotThere() throws Exception {
		// Points external storage at a path under a new temp directory that is never created.
		ShadowEnvironment.setExternalStorageDirectory(Files.createTempDirectory("sd").resolve("unmounted"));
		AppHost host = new AppHost();
		host.start();
		// Runs longer than the 5000 ms alarm interval checked above, and expects MainActivity to
		// still exist afterwards.
		host.run(6000);
		assertNotNull(MainActivity.getInstance());
	}

	@Test
	public void restartingTheAppOpensItsLaunchScreenAndAFreshMain() {
		AppHost host = new AppHost();
		MainActivity main = host.start();
		// Cleared so the check below sees only what the restart shows.
		host.shown.clear();
		main.restartApplication();
		// Waits up to 30 rounds of host.run(100) for a different MainActivity instance.
		for (int i = 0; i < 30 && MainActivity.getInstance() == main; i++) {
			host.run(100);
		}
		assertTrue(host.shown.toString(), host.shown.contains("activity SplashActivity "));
		assertNotSame(main, MainActivity.getInstance());
	}

	@Test
	@Config(qualifiers = "en")
	public void splashIsEnglishOutsideChinese() {
		AppHost host = new AppHost();
		host.start();
		assertEquals("Smart Home", text(host.splash.findViewById(android.R.id.content)));
	}

	@Test
	public void pageCallReachesThePluginAndIsAnsweredThroughItsCallback() throws Exception {
		AppHost host = new AppHost();
		Context app = host.app;
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("home-net");
		// The shadow Wi-Fi manager reports this SSID, and the callback string must contain it.
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		host.start();
		SDK.LINES.clear();
		host.page("wifi.html", "wifiConnectData", "[\"cb1\"]");
		assertEquals(1, SDK.LINES.size());
		assertTrue(SDK.LINES.get(0), SDK.LINES.get(0).matches("callback wifi\\.html cb1 OK \".*home-net.*\""));
	}

	private static String text(View view) {
		// Depth-first search returning the first TextView's text, or null if there is none; a view
		// that is neither type also gives null.
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String found = text(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
