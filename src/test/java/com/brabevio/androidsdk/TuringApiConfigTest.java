/*
 * Tests how TuringApiConfig.init gets a user id from a local registration server and what reaches
 * the InitListener. Each test prepares the phone through phone(), starts a server and calls init.
 * It then polls with await until uid.txt in the SDK folder has content or onFail has fired. Cases
 * covered: a refused key followed by a valid one, the IMEI kept out of the log, a missing folder,
 * and an HTML answer from a redirected userIdUrl.
 */
package com.brabevio.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.brabevio.androidsdk.constants.ApiConstants;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import server.turing.TuringApiServer;

@RunWith(RobolectricTestRunner.class)
public class TuringApiConfigTest {

	/**
	 * Polls up to 500 times with 10 ms sleeps, about five seconds plus idle time. Each round runs
	 * the main looper so callbacks posted there are delivered. It then asserts the condition, so a
	 * timeout fails the test instead of returning quietly. It is package-private so that
	 * BaiduWrappersTest can reuse it.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	/** The SDK's folder, which the class makes when first loaded, is there for each test (Robolectric clears storage after each). */
	@Before
	public void sdkFolder() {
		// mkdirs returns false when the folder already exists and the result is ignored, so
		// repeating it before every test does no harm.
		new File(TuringApiConfig.strTulingFileDir).mkdirs();
	}

	@Test
	public void useridIsSavedAndReadBackAndARefusalCallsOnFail() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AtomicInteger fails = new AtomicInteger();
		InitListener listener = phone(app, fails);
		// The finally block stops the server even when an await fails, so the next test can bind
		// the same port again.
		TuringApiServer server = TuringApiServer.start(80);
		try {
			// This key must make init call onFail, and the await confirms that before the second
			// key is tried.
			new TuringApiConfig(app, "YOUR_TULING_API_KEY").init(app, listener);
			await(() -> fails.get() == 1);

			TuringApiConfig config = new TuringApiConfig(app, "0123456789abcdef0123456789abcdef");
			config.init(app, listener);
			File uid = new File(TuringApiConfig.strTulingFileDir, "uid.txt");
			// Waits on the file's length, not its existence, so a created but still empty file
			// does not end the wait early.
			await(() -> uid.length() > 0);
			// The saved id must be exactly 16 lowercase hex characters. fails still being 1 shows
			// that the second key added no onFail call.
			assertTrue(config.getTuring_userid().matches("[0-9a-f]{16}"));
			assertEquals(1, fails.get());
		} finally {
			server.stop();
		}
	}

	/** The phone with its IMEI and operator; onFail counts into fails. */
	private static InitListener phone(Application app, AtomicInteger fails) {
		// Storage state and the phone permission are set before init runs, because both live in
		// global Robolectric state that is reset for each test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = app.getSystemService(TelephonyManager.class);
		shadowOf(tm).setDeviceId("866123045678901");
		shadowOf(tm).setSubscriberId("460011234567890");
		return () -> fails.incrementAndGet();
	}

	@Test
	public void theImeiIsNotWrittenToTheLog() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AtomicInteger fails = new AtomicInteger();
		InitListener listener = phone(app, fails);
		TuringApiServer server = TuringApiServer.start(80);
		try {
			TuringApiConfig config = new TuringApiConfig(app, "0123456789abcdef0123456789abcdef");
			config.init(app, listener);
			File uid = new File(TuringApiConfig.strTulingFileDir, "uid.txt");
			await(() -> uid.length() > 0);
			// Scans every message Robolectric captured from android.util.Log during the test. The
			// log line itself is the assertion message, so a failure prints the line that contains
			// the IMEI.
			for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
				assertFalse(item.msg, item.msg.contains("866123045678901"));
			}
		} finally {
			server.stop();
		}
	}

	@Test
	public void aUseridThatCannotBeSavedCallsOnFail() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AtomicInteger fails = new AtomicInteger();
		InitListener listener = phone(app, fails);
		// the SDK's folder is gone (cleared by the user), so uid.txt cannot be written
		File dir = new File(TuringApiConfig.strTulingFileDir);
		// The file is deleted first because File.delete removes only empty directories.
		new File(dir, "uid.txt").delete();
		dir.delete();
		TuringApiServer server = TuringApiServer.start(80);
		try {
			new TuringApiConfig(app, "0123456789abcdef0123456789abcdef").init(app, listener);
			await(() -> fails.get() == 1);
		} finally {
			server.stop();
		}
	}

	@Test
	public void anAnswerThatIsNotJsonCallsOnFail() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		AtomicInteger fails = new AtomicInteger();
		InitListener listener = phone(app, fails);
		// a server that answers the registration with a web page
		HttpServer page = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 8180), 0);
		page.createContext("/", ex -> {
			byte[] b = "<html><body>维护中</body></html>".getBytes(StandardCharsets.UTF_8);
			// The content length is the UTF-8 byte count, not the character count, since each
			// Chinese character in the body takes three bytes.
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		page.start();
		// userIdUrl is a mutable static, so it is saved here and restored in finally. Otherwise
		// later tests in the same JVM would keep calling this page server.
		String url = ApiConstants.userIdUrl;
		ApiConstants.userIdUrl = "http://127.0.0.1:8180/openapi/getuserid.do?key=";
		try {
			new TuringApiConfig(app, "0123456789abcdef0123456789abcdef").init(app, listener);
			await(() -> fails.get() == 1);
		} finally {
			ApiConstants.userIdUrl = url;
			page.stop(0);
		}
	}
}
