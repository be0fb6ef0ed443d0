package com.velrizo.godbox.android.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteOpenHelper;

import com.velrizo.godbox.android.AppHost;
import com.velrizo.godbox.android.GPhoneApplication;
import com.velrizo.godbox.android.GatewayStandIn;
import com.velrizo.godbox.android.util.CommonUtil;
import com.velrizo.smartplus.dao.AnfangDao;
import com.velrizo.smartplus.dao.CommonDao;
import com.velrizo.smartplus.dao.MessageDao;
import com.velrizo.smartplus.dao.SQLiteClientDaoHelper;
import com.velrizo.smartplus.domain.Anfang;
import com.velrizo.smartplus.domain.Message;
import com.velrizo.smartplus.domain.User;

import org.apache.mina.core.session.IoSession;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import io.dcloud.feature.internal.sdk.SDK;

/** The LAN link to the home gateway: session, heartbeat, commands, and what the gateway sends. */
@RunWith(RobolectricTestRunner.class)
public class LanLinkTest {
	private AppHost host;
	private GatewayStandIn gateway;
	/**
	 * Lines the gateway received while connecting, up to and including test:connect.
	 */
	private final List<String> opening = new ArrayList<String>();

	/** The app starts, pages register for pushes, host.html picks the gateway at 127.0.0.1. */
	@Before
	public void connect() throws Exception {
		gateway = new GatewayStandIn();
		host = new AppHost();
		// The serial is set before start because one of the opening lines carries it.
		CommonUtil.setProductserial(host.app, "SN-7");
		host.start();
		// Every page a test expects a push to registers here first.
		for (String page : SDK_PAGES) {
			host.page(page, "setKeepCallJS", "[\"k\"]");
		}
		host.page("host.html", "chooseHostDev", "[\"c\",\"127.0.0.1\",\"客厅主机\",\"uuid-gw\"]");
		// Reads until test:connect arrives or a 5 s wait yields nothing; line is assigned inside
		// the condition, so a null read ends the loop.
		for (String line; !opening.contains("test:connect") && (line = next(5000)) != null;) {
			opening.add(line);
		}
		// Pushes made while connecting are dropped so pushed() matches only what the test causes.
		SDK.LINES.clear();
	}

	private static final String[] SDK_PAGES = { "index.html", "music.html", "safety_device.html", "wireless_device.html",
			"infraredMode.html", "control.html", "message.html", "safety.html", "version.html", "suningyu.html" };

	@After
	public void close() throws Exception {
		gateway.close();
		// Host time after closing lets the app handle the dropped link before the next test.
		host.run(300);
	}

	/**
	 * Runs the host in 20 ms steps, polling the gateway's received lines in between; returns null
	 * if nothing arrives within ms.
	 */
	private String next(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		String line = null;
		while (line == null && System.currentTimeMillis() < end) {
			host.run(20);
			line = gateway.lan.poll();
		}
		return line;
	}

	/** Waits (at most 5 s) until a page got the text, and returns that line. */
	private String pushed(String text) {
		// 250 rounds of 20 ms give the 5 s limit.
		for (int i = 0; i < 250; i++) {
			// The scan holds the list's lock so an append during the scan cannot disturb the
			// iteration.
			synchronized (SDK.LINES) {
				for (String line : SDK.LINES) {
					if (line.contains(text)) {
						return line;
					}
				}
			}
			host.run(20);
		}
		throw new AssertionError("no page got " + text + " in " + SDK.LINES);
	}

	@Test
	public void sessionOpensWithItsLinesCarriesACommandAndBeats() throws Exception {
		// These lines must appear in this order, with any others allowed between them.
		String[] expected = { "clientType:android", "FA190400080000AF", "3$GETALLSTATEFORZX$name", "productserial:SN-7", "test:connect" };
		int at = 0;
		for (String line : opening) {
			// at moves on only when a line equals the next expected one; for [clientType:android,
			// X, FA19…] the X is skipped and at reaches 2.
			if (at < expected.length && line.equals(expected[at])) {
				at++;
			}
		}
		// at equals expected.length only if all five lines were seen in order.
		assertEquals("opening lines in order: " + opening, expected.length, at);
		GPhoneApplication.getInstance().sendCmd("FA500100080000AF");
		String line;
		// Lines before the command, such as heartbeats, are skipped until the command itself
		// arrives within 3 s.
		while ((line = next(3000)) != null && !line.equals("FA500100080000AF")) {
		}
		assertEquals("FA500100080000AF", line);
		// With nothing more written, up to 10 s is allowed for the heartbeat line.
		while ((line = next(10000)) != null && !line.equals("FAAABBCCAF")) {
		}
		assertEquals("heartbeat after 8 s without a write", "FAAABBCCAF", line);
	}

	@Test
	public void handlerCloseEndsTheSession() throws Exception {
		// The handler and its session are private, so they are read by reflection; clientHander is
		// static, hence handler.get(null).
		Field handler = SocketClient.class.getDeclaredField("clientHander");
		Field session = ClientHander.class.getDeclaredField("session");
		handler.setAccessible(true);
		session.setAccessible(true);
		host.run(3000); // the app reconnects once or twice after choosing the gateway
		ClientHander current = null;
		IoSession open = null;
		for (int i = 0; i < 100 && (open == null || !open.isConnected()); i++) { // a reconnect may be in flight
			host.run(20);
			// The handler is read again each round because a reconnect replaces it.
			current = (ClientHander) handler.get(null);
			open = (IoSession) session.get(current);
		}
		assertTrue("the session is open", open.isConnected());
		// Closing through the handler must close the IoSession it held; the loop allows up to 2 s.
		current.close();
		for (int i = 0; i < 100 && open.isConnected(); i++) {
			host.run(20);
		}
		assertFalse("the session is closed", open.isConnected());
	}

	@Test
	public void gatewayLinesReachThePagesAndTheAlarmState() throws Exception {
		// A stored device with address A1B2C3 and a remembered, logged-in default user give the
		// safety line below a device to update.
		Anfang af = new Anfang();
		af.setAddres("A1B2C3");
		af.setFloorId(1);
		new AnfangDao(host.app).insertAnfang(af);
		User user = new User();
		user.setId(1);
		user.setUserName("phone");
		user.setRemember(1);
		new CommonDao(host.app).updateUser(user);
		CommonUtil.setDefaultUser(host.app, "phone");
		CommonUtil.setLogin(true);
		// Each pair is a line the gateway sends and text the resulting push must contain; matching
		// is by contains, so the first entry checks only the start of the array.
		String[][] routes = {
				{ "FA1904010000020000030000040000", "evalJS control.html showStatusAll({\"data\":[\"010000\",\"020000\",\"030000\",\"040000\",null" },
				{ "FA19030A010203000000000000000000", "evalJS control.html showStatusOne({\"data\":\"010203\",\"index\":\"10\"})" },
				{ "FA19050101000000000000000000000", "evalJS control.html showStatusOne({\"data\":\"010000\",\"index\":\"256\"})" },
				{ "FAFAA1B2C30440AF", "evalJS safety_device.html anfanSetReturn(\"A1B2C3\",2,1);" },
				{ "FCAA0102030405", "evalJS wireless_device.html deviceFind({\"data\":\"FCAA0102030405\"})" },
				{ "FBAA010203", "evalJS infraredMode.html deviceFind({\"data\":\"FBAA010203\"})" },
				{ "wifiDevice$info$plug-1", "evalJS index.html javascript:switch_wifi_init(\"plug-1\");" },
				{ "wifiMxchipDevice$info$air-1", "evalJS index.html javascript:switch_wifiMxchip_init(\"air-1\");" },
				{ "AABBCCDDEEFF12:x", "evalJS index.html javascript:dataDownLoadConfirm();" },
				{ "FA2002000001F4320000FA0000000000", "evalJS index.html javascript:inductorShow('500LX','25℃','50%');" } };
		for (String[] route : routes) {
			// Each push is awaited before the next line is sent, so a failure names the route that
			// broke.
			gateway.send(route[0]);
			pushed(route[1]);
		}
		// The alarm state is written asynchronously and polled for up to 2 s.
		for (int i = 0; i < 100 && new AnfangDao(host.app).getAnfang("A1B2C3").getAlarmState() != 1; i++) {
			host.run(20);
		}
		// The safety line leaves A1B2C3 with alarm state 1 and usable state 4.
		assertEquals("alarm state", 1, (int) new AnfangDao(host.app).getAnfang("A1B2C3").getAlarmState());
		assertEquals("usable state", 4, (int) new AnfangDao(host.app).getAnfang("A1B2C3").getUsableState());
	}

	@Test
	public void dataLinesReachTheDatabaseAndThePages() throws Exception {
		Anfang af = new Anfang();
		af.setAddres("D4E5F6");
		new AnfangDao(host.app).insertAnfang(af);
		// The id is read back after the insert because returnData must name the same anfangId.
		int id = new AnfangDao(host.app).getAnfang("D4E5F6").getAnfangId();
		((SQLiteOpenHelper) SQLiteClientDaoHelper.getInstance(host.app).getHelperWrapper()).getWritableDatabase()
				.execSQL("INSERT INTO anfang_mode (anfangModeId, modeName) VALUES (7, '在家')");
		// returnData carries the mode, the devices and the passwords; it updates the stored
		// device's name and alarm state and is pushed to two pages.
		gateway.send("security:returnData:{\"afMode\":7,\"afDev\":[{\"anfangId\":" + id
				+ ",\"name\":\"门磁\",\"addres\":\"D4E5F6\",\"enable\":0,\"alarmState\":2,\"usableState\":4}],\"afPass\":[]}");
		pushed("evalJS safety.html changeCuttMode('7')");
		pushed("evalJS safety_device.html anfangDevStateShow({\"afMode\":7");
		assertEquals("门磁", new AnfangDao(host.app).getAnfang("D4E5F6").getName());
		assertEquals(2, (int) new AnfangDao(host.app).getAnfang("D4E5F6").getAlarmState());
		// Cleared so the route checks below cannot match the returnData pushes.
		SDK.LINES.clear();
		// Each pair is a gateway line and part of the push it must cause.
		String[][] routes = {
				{ "security:updataed:7", "evalJS safety.html changeCuttMode('7')" },
				{ "security:devState:{\"id\":3}", "evalJS safety_device.html changeOneDevState({\"id\":3})" },
				{ "music:returnData:{\"uuId\":\"m1\",\"playData\":{\"track\":5}}", "evalJS music.html showMusicList([{\"uuId\":\"m1\"" },
				{ "music:playData:{\"track\":6}", "evalJS index.html showMusicPlayData({\"track\":6})" },
				{ "backData:systemVersion:2.1", "evalJS version.html initVserionData(\"2.1\")" },
				{ "backData:suningDeviceList:{\"n\":1}", "evalJS suningyu.html suningDevListShow({\"n\":1})" },
				{ "backData:yaokan:getBrandsByType:{\"b\":2}", "evalJS infraredMode.html getBrandsByType({\"b\":2})" },
				{ "backData:NodeRouteList:r1,r2", "evalJS wireless_device.html nodeRouteListShow(\"r1,r2\")" } };
		for (String[] route : routes) {
			gateway.send(route[0]);
			pushed(route[1]);
		}
		// The playData inside the music returnData also reaches index.html, as track 5.
		pushed("evalJS index.html showMusicPlayData({\"track\":5})");
		// The route list is also kept in CommonUtil.nodeListLocal, and the music list in the
		// stored music string.
		assertEquals("r1,r2", CommonUtil.nodeListLocal);
		assertTrue(CommonUtil.getMusicStr(host.app).contains("\"m1\""));
	}

	@Test
	public void dataLinesStillFlowAfterAModeUpdateWithoutItsId() throws Exception {
		// A mode update with an empty id must not stop the lines after it, and the version push
		// shows the link still reads.
		gateway.send("security:updataed:");
		gateway.send("backData:systemVersion:2.2");
		pushed("evalJS version.html initVserionData(\"2.2\")");
	}

	@Test
	public void messageIsStoredNotifiedAndPushed() throws Exception {
		// The message is stored for the default user, so the user is set first.
		CommonUtil.setDefaultUser(host.app, "phone");
		gateway.send("message:{\"msgContent\":\"有人按门铃\",\"msgType\":\"mt4\",\"fromUser\":\"gw\",\"custom2\":\"1\"}");
		pushed("evalJS index.html messageDataInitLast({");
		pushed("evalJS message.html messageDataInitLast({");
		// The notification appears asynchronously; host.shown is polled for up to 2 s.
		for (int i = 0; i < 100 && !host.shown.toString().contains("notification"); i++) {
			host.run(20);
		}
		assertTrue(host.shown.toString(), host.shown.contains("notification 安防消息: 有人按门铃"));
		// The message is stored under the default user with its content and type.
		Message message = new MessageDao(host.app).getMessageLast("phone");
		assertEquals("有人按门铃", message.getMsgContent());
		assertEquals("mt4", message.getMsgType());
	}

	@Test
	public void messageWithTextInCustom2IsStillNotified() throws Exception {
		CommonUtil.setDefaultUser(host.app, "phone");
		// Same message with text instead of 1 in custom2; it must still notify.
		gateway.send("message:{\"msgContent\":\"有人按门铃\",\"msgType\":\"mt4\",\"fromUser\":\"gw\",\"custom2\":\"门口\"}");
		pushed("evalJS message.html messageDataInitLast({");
		for (int i = 0; i < 100 && !host.shown.toString().contains("notification"); i++) {
			host.run(20);
		}
		assertTrue(host.shown.toString(), host.shown.contains("notification 安防消息: 有人按门铃"));
	}
}
