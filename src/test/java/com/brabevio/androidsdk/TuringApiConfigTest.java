package com.brabevio.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import server.turing.TuringApiServer;

@RunWith(RobolectricTestRunner.class)
public class TuringApiConfigTest {

	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void useridIsSavedAndReadBackAndARefusalCallsOnFail() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = app.getSystemService(TelephonyManager.class);
		shadowOf(tm).setDeviceId("866123045678901");
		shadowOf(tm).setSubscriberId("460011234567890");
		AtomicInteger fails = new AtomicInteger();
		InitListener listener = new InitListener() {
			@Override
			public void onFail() {
				fails.incrementAndGet();
			}
		};
		TuringApiServer server = TuringApiServer.start(80);
		try {
			new TuringApiConfig(app, "YOUR_TULING_API_KEY").init(app, listener);
			await(() -> fails.get() == 1);

			TuringApiConfig config = new TuringApiConfig(app, "0123456789abcdef0123456789abcdef");
			config.init(app, listener);
			File uid = new File(TuringApiConfig.strTulingFileDir, "uid.txt");
			await(() -> uid.length() > 0);
			assertTrue(config.getTuring_userid().matches("[0-9a-f]{16}"));
			assertEquals(1, fails.get());
		} finally {
			server.stop();
		}
	}
}
