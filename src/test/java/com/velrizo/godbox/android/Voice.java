package com.velrizo.godbox.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.TextUnderstander;
import com.velrizo.godbox.android.util.CommonUtil;
import com.velrizo.smartplus.dao.CommonDao;

import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import server.turing.TuringApiServer;
import server.web.WebServer;
import server.webapi.WebApiServer;

/**
 * The voice tests' user and surroundings: the app started with a signed-in user whose home comes from a
 * configuration download from the web server stand-in, the gateway stand-in on 127.0.0.1:4989 that keeps
 * the lines it gets, the web APIs and the Turing API on their stand-ins; the user shakes the phone and speaks through the recognizer stand-in.
 */
class Voice {

	/**
	 * Column list shared by HOME and the tests' extra rows; each row is appended as a
	 * parenthesised tuple.
	 */
	static final String CMD = "INSERT INTO command (cmdId, userId, locationId, name, nameKey, soundKey, type, command, nodeFlag, nodeName) VALUES ";
	/** The home: two floors, a lamp in the living room, an air conditioner in the bedroom, a scene. */
	static final String[] HOME = {
			"INSERT INTO boxfloor (floorid, floorname, userId) VALUES (1, '一楼', 'alice')",
			"INSERT INTO boxfloor (floorid, floorname, userId) VALUES (2, '二楼', 'alice')",
			"INSERT INTO location (locationId, locationName, floorId, userID) VALUES (11, '客厅', 1, 'alice')",
			"INSERT INTO location (locationId, locationName, floorId, userID) VALUES (21, '主卧', 2, 'alice')",
			CMD + "(101, 'alice', 11, '灯', '开', '灯开', 1, 'FA01ON', 'n1', 'lamp')",
			CMD + "(102, 'alice', 11, '灯', '关', '灯关', 1, 'FA01OFF', 'n1', 'lamp')",
			CMD + "(201, 'alice', 21, '空调', '开', '空调开', 1, 'FA02ON', 'n2', 'ac')",
			"INSERT INTO scene (sceneId, userId, name, type, SendOrder) VALUES (5, 'alice', '回家', 1, 'S5')",
			"INSERT INTO scene_command (userId, sceneSeq, sceneId, commandId, type) VALUES ('alice', 1, 5, 0, 0)",
			"INSERT INTO scene_command (userId, sceneSeq, sceneId, commandId, type) VALUES ('alice', 2, 5, 101, 1)",
			"INSERT INTO scene_command (userId, sceneSeq, sceneId, commandId, type) VALUES ('alice', 3, 5, 0, 2)" };

	/** The lines the gateway stand-in got. */
	static BlockingQueue<String> gateway;
	/**
	 * Shared by every Voice in the JVM, so send() reaches whichever app connected last.
	 */
	private static GatewayStandIn standIn;
	private static Path web;

	final AppHost host = new AppHost();
	MainActivity main;

	/** Starts the app for user alice (LAN) and imports her home, which builds the grammar. */
	Voice() throws Exception {
		// Only the first call starts anything; later instances reuse the same servers and gateway
		// queue.
		serve();
		Context app = host.app;
		CommonUtil.setDefaultUser(app, "alice");
		CommonUtil.setNetwork(app, "127.0.0.1");
		CommonUtil.setNetworkType(app, 1);
		// The user row is imported directly; the home itself comes later through download().
		new CommonDao(app).importConfig(new String[] { "INSERT INTO user (username, password, userId) VALUES ('alice', 'pw', 7)" }, "alice");
		// Cleared before start so the clientType line awaited below comes from this app.
		gateway.clear();
		main = host.start();
		// the engine's state lives as long as the process: a new app starts in command mode
		GPhoneApplication.getInstance().iatUtil.setContinuousIat(false);
		GPhoneApplication.getInstance().iatUtil.setParameterType(0);
		// the gateway answers on the new app's own link (an earlier app's link stays open until then),
		// as a real one answers the app's state query, until the app holds the LAN link as up (a closing
		// link of an earlier app may have reported it down)
		until(() -> gateway.contains("clientType:android"));
		until(() -> {
			try {
				standIn.send("FAAABBCCAF");
			} catch (Exception e) {
				// no link yet
			}
			return GPhoneApplication.getInstance().isNetConnect;
		});
		// Imports HOME through the real download path, which also builds the grammar the tests
		// speak to.
		download(HOME);
		SpeechSynthesizer.clearSaid();
		TextUnderstander.clearAnswers();
	}

	/** The configuration download (as after a data-version change): import, then the grammar is rebuilt. */
	void download(String... lines) throws Exception {
		// The web server's file is replaced before the download, so the app fetches these lines.
		config(lines);
		ShadowToast.reset();
		main.runOnUiThread(() -> main.downLoadData());
		// Toasts are reset first, so this toast can only come from the download started here.
		until(() -> ShadowToast.showedToast("语音初始化完毕"));
	}

	/** The command lines the gateway got (without heartbeats and queries). */
	static List<String> sent() {
		List<String> lines = new ArrayList<String>();
		for (String line : gateway) {
			// Command lines contain $; state queries start with 3$GETALLSTATE and are left out, as
			// are lines without $.
			if (line.contains("$") && !line.startsWith("3$GETALLSTATE")) {
				lines.add(line);
			}
		}
		return lines;
	}

	void shake(float y) {
		shake(main, y);
		host.run(100);
	}

	static void shake(Context activity, float y) {
		SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		// Gravity on z stays at 9.8; VoiceCommandTest shows that y = 9 triggers nothing and y =
		// -16 triggers listening.
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { 0, y, 9.8f }).build());
	}

	/** Shakes, speaks the sentence and waits for the replies (after "Hi!", in any order); push is false in hands-free mode. */
	List<String> talk(boolean push, String sentence, String... replies) {
		SpeechSynthesizer.clearSaid();
		SpeechRecognizer.hear(sentence);
		if (push) {
			shake(20);
		}
		List<String> want = new ArrayList<String>(Arrays.asList(replies));
		if (push) {
			// In push mode "Hi!" is expected first, so it is also checked below as the first thing
			// said.
			want.add(0, "Hi!");
		}
		until(() -> SpeechSynthesizer.said().containsAll(want));
		// A short extra run after the wait, so the returned list also holds replies that arrive
		// just after the expected ones.
		host.run(200);
		assertTrue(SpeechSynthesizer.said() + " ≠ " + want, !push || SpeechSynthesizer.said().get(0).equals("Hi!"));
		return SpeechSynthesizer.said();
	}

	List<String> talk(String sentence, String... replies) {
		return talk(true, sentence, replies);
	}

	void until(BooleanSupplier done) {
		// Up to 200 rounds of host.run(50), then fails if the condition still does not hold.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			host.run(50);
		}
		assertTrue(done.getAsBoolean());
	}

	/** The delays of the tasks ExecutorUtil holds, in minutes, soonest first. */
	static List<Long> delays() throws Exception {
		List<Long> minutes = new ArrayList<Long>();
		for (Runnable r : executor().getQueue()) {
			// Remaining seconds are divided into whole minutes and 1 is added: a task with 599 s
			// left gives 9 + 1 = 10.
			minutes.add(((java.util.concurrent.Delayed) r).getDelay(java.util.concurrent.TimeUnit.SECONDS) / 60 + 1);
		}
		Collections.sort(minutes);
		return minutes;
	}

	/** Runs ExecutorUtil's waiting tasks now (as if their time had come). */
	static void runDelayed() throws Exception {
		// Iterates over a copy of the queue. A task runs only if remove() takes it, so one the
		// executor already picked up is not run a second time. Each task runs on the caller's
		// thread.
		for (Runnable r : executor().getQueue().toArray(new Runnable[0])) {
			if (executor().remove(r)) {
				r.run();
			}
		}
	}

	/** The deployment's Turing api key, which the running app's chat uses in place of the placeholder. */
	static void tulingKey(String key) throws Exception {
		// Reaches the key through the application's resultListenerImp, then its
		// understanderListenerImp field.
		Field keyField = Class.forName("com.velrizo.godbox.android.speech.UnderstanderListenerImp").getDeclaredField("tulingKey");
		keyField.setAccessible(true);
		Field listenerField = Class.forName("com.velrizo.godbox.android.speech.ResultListenerImp").getDeclaredField("understanderListenerImp");
		listenerField.setAccessible(true);
		keyField.set(listenerField.get(GPhoneApplication.getInstance().resultListenerImp), key);
	}

	private static ScheduledThreadPoolExecutor executor() throws Exception {
		Field executorField = Class.forName("com.velrizo.godbox.android.util.ExecutorUtil").getDeclaredField("executor");
		executorField.setAccessible(true);
		return (ScheduledThreadPoolExecutor) executorField.get(null);
	}

	static synchronized void serve() throws Exception {
		if (gateway != null) {
			return;
		}
		WebApiServer.start(80);
		TuringApiServer.start(80);
		// the product's web server (its configuration download, as MainActivity.downLoad asks for it)
		web = Files.createTempDirectory("web");
		Files.createDirectory(web.resolve("config"));
		Files.write(web.resolve("users.json"), "[{\"name\":\"alice\",\"password\":\"pw\",\"prentsName\":\"ALICEHOME\",\"productId\":\"GH2015A0009\",\"userId\":7,\"enable\":1}]"
				.getBytes(StandardCharsets.UTF_8));
		config(HOME);
		WebServer.start(8098, web.toFile());
		standIn = new GatewayStandIn();
		gateway = standIn.lan;
	}

	/** The configuration the web server hands out to alice from now on. */
	static void config(String... lines) throws Exception {
		// One SQL statement per line; the file is overwritten each time.
		Files.write(web.resolve("config/alice.sql"), Arrays.asList(lines), StandardCharsets.UTF_8);
	}
}
