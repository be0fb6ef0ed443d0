/*
 * Exercises the H5Plugin jobs that pages call. All tests share one WebServer on port 8098 and one
 * GatewayStandIn, and each test gets a new AppHost and MainActivity. call() clears SDK.LINES,
 * sends the page call with the method name as its first argument, and waits for the matching
 * callback line. answer() requires an OK array and returns that array's first object.
 * expectGateway reads gateway-bound lines from the GatewayStandIn's lan queue, and connectGateway
 * makes the LAN link through host.html before a test sends commands.
 */
package com.velrizo.smart6.phone.H5Plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import com.velrizo.godbox.android.AppHost;
import com.velrizo.godbox.android.GatewayStandIn;
import com.velrizo.godbox.android.GPhoneApplication;
import com.velrizo.godbox.android.MainActivity;
import com.velrizo.godbox.android.MsgPopActivity;
import com.velrizo.godbox.android.socket.SocketClient;
import com.velrizo.godbox.android.speech.BnfUtil;
import com.velrizo.godbox.android.util.ClientHttp;
import com.velrizo.godbox.android.util.CommonUtil;
import com.velrizo.godbox.android.util.TemplateJSInterface;
import com.velrizo.smart6.phone.yz.R;
import com.velrizo.smartplus.dao.AnfangDao;
import com.velrizo.smartplus.dao.AnfangModeDao;
import com.velrizo.smartplus.dao.CommonDao;
import com.velrizo.smartplus.domain.Anfang;
import com.ximalaya.ting.android.opensdk.model.category.Category;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import io.dcloud.feature.internal.sdk.SDK;
import server.web.WebServer;

/**
 * The jobs a page reaches through the H5 plugin, each from a page call as the start command's page
 * action makes it, against the web server stand-in and the gateway stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class PageJobsTest {

	/**
	 * Shared by all tests; a test that stops it starts it again on 8098 in finally.
	 */
	static WebServer web;
	static GatewayStandIn gatewayStandIn;
	/**
	 * Lines the GatewayStandIn received over the LAN.
	 */
	static BlockingQueue<String> gateway;
	AppHost host;
	Context app;
	MainActivity main;

	@BeforeClass
	public static void servers() throws Exception {
		web = WebServer.start(8098);
		gatewayStandIn = new GatewayStandIn();
		gateway = gatewayStandIn.lan;
	}

	@AfterClass
	public static void stop() throws Exception {
		web.stop();
		gatewayStandIn.close();
	}

	@Before
	public void start() throws Exception {
		SocketClient.closeSocket(); // the link of the app started by the test before
		// The pause gives the old link time to close before a new app connects.
		Thread.sleep(300);
		host = new AppHost();
		app = host.app;
		main = host.start();
	}

	/** The page's call answered through its callback: "OK …" or "ERROR …". */
	String call(String page, String method, String args) throws Exception {
		SDK.LINES.clear();
		// put(0, method) replaces the first element, so [0, "1"] becomes ["checkCodeData", "1"]
		// and the callback line reads "callback page method OK …".
		host.page(page, method, new JSONArray(args).put(0, method).toString());
		String head = "callback " + page + " " + method + " ";
		// 100 rounds of 50 ms host time give 5 s; the list is copied each round because pushes may
		// arrive during the scan.
		for (int i = 0; i < 100; i++) {
			for (String l : new ArrayList<String>(SDK.LINES)) {
				if (l.startsWith(head)) {
					return l.substring(head.length());
				}
			}
			host.run(50);
		}
		throw new AssertionError("no answer to " + method);
	}

	JSONObject answer(String page, String method, String args) throws Exception {
		String reply = call(page, method, args);
		assertTrue(reply, reply.startsWith("OK ["));
		// substring(3) drops "OK " and leaves the JSON array.
		return new JSONArray(reply.substring(3)).getJSONObject(0);
	}

	/**
	 * The regex must match the whole line, as String.matches requires; gives false after 5 s.
	 */
	boolean pushed(String regex) {
		for (int i = 0; i < 100; i++) {
			for (String l : new ArrayList<String>(SDK.LINES)) {
				if (l.matches(regex)) {
					return true;
				}
			}
			host.run(50);
		}
		return false;
	}

	static void expectGateway(String line) throws Exception {
		long end = System.currentTimeMillis() + 5000;
		// Each poll waits only for the time left until the 5 s deadline; other lines are taken and
		// dropped, so they cannot be expected later.
		for (String l; (l = gateway.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null;) {
			if (l.equals(line)) {
				return;
			}
		}
		throw new AssertionError("gateway did not get " + line);
	}

	void connectGateway() throws Exception {
		gateway.clear();
		call("host.html", "chooseHostDev", "[0, \"127.0.0.1\", \"客厅主机\", \"uuid-gw\"]");
		expectGateway("test:connect"); // the last line sessionOpened writes, once the link is marked up
		// SocketClient keeps the link only after sessionOpened returned (mina then completes the connect)
		java.lang.reflect.Field link = SocketClient.class.getDeclaredField("session");
		link.setAccessible(true);
		// Waits up to 2 s, in real time, for the static session field to be set.
		for (int i = 0; i < 100 && link.get(null) == null; i++) {
			Thread.sleep(20);
		}
	}

	void signIn() throws Exception {
		assertTrue(answer("login.html", "loginPutData", "[0, \"zhangsan\", \"zs123456\"]").getBoolean("success"));
	}

	void importHouse() {
		// Imports the configuration the web server holds for the test user, one entry per
		// CRLF-separated line.
		new CommonDao(app).importConfig(ClientHttp.getAllTemp("zhangsan", "zs123456").split("\r\n"), "zhangsan");
	}

	@Test
	public void signInSignOutSessionInfoAndSmsCode() throws Exception {
		// A wrong password answers success false with the message, and the user type reads 4
		// before sign-in.
		JSONObject wrong = answer("login.html", "loginPutData", "[0, \"zhangsan\", \"nope\"]");
		assertEquals("{\"success\":false,\"message\":\"用户名或密码错误\"}", wrong.toString());
		assertEquals(4, answer("index.html", "basicTokenData", "[0]").getInt("userType"));

		signIn();
		assertEquals("zhangsan", new CommonDao(app).getUser().getUserName());
		assertEquals("zhangsan", CommonUtil.getName(app));
		assertEquals("zshome@localhost", CommonUtil.getMainUser(app));
		// Once signed in, the session info gives the web server, user type 1, the credentials and
		// the serial; replace undoes the escaped slashes of the JSON output.
		assertEquals("{\"webServer\":\"http://home-server.example:8098\",\"userType\":1,\"userName\":\"zhangsan\",\"userPass\":\"zs123456\","
				+ "\"dfUUID\":\"\",\"productserial\":\"GH2015A0001\"}", answer("index.html", "basicTokenData", "[0]").toString().replace("\\/", "/"));

		JSONObject sms = answer("register.html", "checkCodeData", "[0, \"1\", \"13800000001\"]");
		// The code is six digits, and the web server records it as sent to that number.
		assertTrue(sms.getString("message").matches("\\d{6}"));
		for (int i = 0; i < 50 && WebServer.sent.isEmpty(); i++) {
			host.run(50);
		}
		assertEquals("13800000001 " + sms.getString("message"), WebServer.sent.get(0));

		// Sign-out answers "1" and empties the user name in the session info.
		assertEquals("OK \"1\"", call("index.html", "userCancelPutData", "[0]"));
		assertEquals("", answer("index.html", "basicTokenData", "[0]").getString("userName"));

		// With the web server down, sign-in answers with the connection-failure message.
		web.stop();
		try {
			assertEquals("连接服务器失败", answer("login.html", "loginPutData", "[0, \"zhangsan\", \"zs123456\"]").getString("message"));
		} finally {
			web = WebServer.start(8098);
		}
	}

	@Test
	public void registeredPagesGetTheNetworkStateAndTheFull24GState() throws Exception {
		call("index.html", "setKeepCallJS", "[0]");
		// Registering a page pushes the network state to it at once.
		assertTrue(SDK.LINES.toString(), SDK.LINES.get(0).startsWith("evalJS index.html showNetWorkStat("));
		call("host.html", "setKeepCallJS", "[0]");
		call("control.html", "setKeepCallJS", "[0]");
		SDK.LINES.clear();
		connectGateway();
		// (LAN or cloud, connected, nodes): the type is set beside the connection, so it may still be the old one
		assertTrue(pushed("evalJS host\\.html showNetWorkStat\\((true|false),true," + CommonUtil.getNodeListEQ() + "\\)"));
		assertTrue(pushed("evalJS index\\.html showNetWorkStat\\((true|false),true," + CommonUtil.getNodeListEQ() + "\\)"));

		// statusReturn feeds a state line as the gateway would; AllstateRequest then pushes the
		// stored states.
		main.statusReturn("FA1904010000020100000003000000");
		call("control.html", "AllstateRequest", "[0]");
		String all = null;
		// The loop keeps the last matching line.
		for (String l : SDK.LINES) {
			if (l.startsWith("evalJS control.html showStatusAll(")) {
				all = l;
			}
		}
		assertNotNull(all);
		assertTrue(all, all.startsWith("evalJS control.html showStatusAll({\"data\":[\"010000\",\"020100\",\"000003\",\"000000\",null"));
	}

	@Test
	public void sceneCommandIsBuiltFromTheDatabaseAndOtherCommandsGoAsTheyAre() throws Exception {
		importHouse();
		connectGateway();
		// A plain command goes to the gateway unchanged and is answered with an empty OK.
		assertEquals("OK \"\"", call("control.html", "sendCommand", "[0, 1, \"2$FA1101010100FFAF$node-01\"]"));
		expectGateway("2$FA1101010100FFAF$node-01");
		// Type 3 with a scene name sends one ALLCMD line built from the imported database, with
		// the scene's device commands joined by #.
		call("scene_point.html", "sendCommand", "[0, 3, \"scene_home\"]");
		expectGateway("ALLCMD:2$FA1101010100FFAF,0$node-01#3$FA1201020100FFAF,1$node-02#");
	}

	@Test
	public void securityChecksThePasswordAndArmsDisarmsOrArmsByIds() throws Exception {
		String check = "[0, {\"type\":1,\"pass\":\"%s\"}]";
		// With no passwords stored, 1234 passes with pass type 0, and a wrong password raises the
		// failure count to 1.
		new CommonDao(app).importConfig(new String[0], "zhangsan"); // no passwords stored
		assertEquals("{\"passCheck\":true,\"passType\":0,\"passFast\":false,\"type\":1}", answer("safety.html", "securityExe", String.format(check, "1234")).toString());
		assertFalse(answer("safety.html", "securityExe", String.format(check, "0000")).getBoolean("passCheck"));
		assertEquals(1, CommonUtil.getSecurityCount(app));

		// Once the imported passwords exist, 6666 passes with pass type 1 and the success resets
		// the failure count to 0.
		importHouse();
		assertFalse("no default once passwords are stored", answer("safety.html", "securityExe", String.format(check, "1234")).getBoolean("passCheck"));
		assertEquals(1, answer("safety.html", "securityExe", String.format(check, "6666")).getInt("passType"));
		assertEquals(0, CommonUtil.getSecurityCount(app));

		connectGateway();
		// Type 2 sets a mode: each call sends security:updata with the mode id and changes the
		// enable flags that enables() lists.
		String mode = "[0, {\"type\":2,\"modeType\":%d,\"anfangModeId\":%d,\"anfangIds\":\"%s\",\"modeName\":\"m\",\"msgType\":\"1\"}]";
		answer("safety.html", "securityExe", String.format(mode, 1, 1, ""));
		expectGateway("security:updata:1");
		assertEquals("devices 3 (smoke, never changed), 2, 1", "[0, 0, 0]", enables());
		answer("safety.html", "securityExe", String.format(mode, 2, 2, ""));
		expectGateway("security:updata:2");
		assertEquals("[0, 1, 1]", enables());
		// With ids 1@ the flags become 0, 1, 0, and the user's current mode becomes 3.
		answer("safety.html", "securityExe", String.format(mode, 3, 3, "1@"));
		expectGateway("security:updata:3");
		assertEquals("[0, 1, 0]", enables());
		assertEquals(3, (int) new AnfangModeDao(app).getAnfangModeNowByUser("zhangsan").getAnfangModeId());
	}

	/**
	 * Enable flags of the user's devices, in the order getAnfangs returns them.
	 */
	String enables() {
		ArrayList<Integer> states = new ArrayList<Integer>();
		for (Anfang a : new AnfangDao(app).getAnfangs("zhangsan")) {
			states.add(a.getEnable());
		}
		return states.toString();
	}

	@Test
	public void messagesReceivedAreListedForTheUser() throws Exception {
		signIn();
		// Four messages arrive as gateway lines; the list page gets all four, the index page
		// three, each tagged with the signed-in user.
		for (int i = 1; i <= 4; i++) {
			GPhoneApplication.getInstance().messageReceived("message:{\"msgContent\":\"门铃" + i + "\",\"msgType\":\"mt2\",\"fromUser\":\"zshome\","
					+ "\"createDate\":\"2015-06-0" + i + " 10:00:00\",\"isRead\":1,\"enable\":1}");
		}
		JSONArray all = answer("message.html", "getMessageData", "[0]").getJSONArray("data");
		assertEquals(4, all.length());
		JSONArray last = answer("index.html", "getMessageDataIndex", "[0]").getJSONArray("data");
		assertEquals(3, last.length());
		assertEquals("zhangsan", last.getJSONObject(0).getString("userId"));
	}

	@Test
	public void loadingDialogAlertAndMessagePopUp() throws Exception {
		// The loading dialog opens with the given text on open and closes on close.
		call("index.html", "loadingDialog", "[0, \"open\", \"正在加载…\"]");
		host.run(100);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("正在加载…", ((TextView) dialog.findViewById(R.id.dialog_load_msg)).getText().toString());
		call("index.html", "loadingDialog", "[0, \"close\"]");
		assertFalse(dialog.isShowing());

		// alertMsg shows an AlertDialog whose title is a fixed string and whose message is the one
		// given.
		GPhoneApplication.getInstance().alertMsg(R.string.ct_notice_txt_1, false);
		host.run(100);
		AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(alert.isShowing());
		assertEquals(app.getString(R.string.xmpp_msg_txt_1), shadowOf(alert).getTitle().toString());
		assertEquals(app.getString(R.string.ct_notice_txt_1), shadowOf(alert).getMessage().toString());

		MsgPopActivity pop = (MsgPopActivity) host.launch(new Intent(app, MsgPopActivity.class).putExtra("msg", "门磁报警"));
		assertEquals("门磁报警", ((TextView) pop.findViewById(R.id.txt_msg_content)).getText().toString());
	}

	@Test
	public void camerasFetchThePlugInOrStartTheInstalledApp() throws Exception {
		// Without the camera app, the call downloads plugCamer.apk into the plug folder and opens
		// it for installation; the wait is up to 5 s.
		call("monitor.html", "monitorPutData", "[0, \"zh\"]");
		for (int i = 0; i < 100 && !host.shown.toString().contains("plugCamer.apk"); i++) {
			host.run(50);
		}
		assertTrue(host.shown.toString(), host.shown.contains("outside activity android.intent.action.VIEW file://"
				+ new File(app.getExternalFilesDir("plug"), "plugCamer.apk") + " application/vnd.android.package-archive"));
		assertTrue(new File(app.getExternalFilesDir("plug"), "plugCamer.apk").length() > 0);

		// Once the package is installed and resolves a launcher activity, with nothing under
		// CATEGORY_INFO, the same call starts that launcher activity.
		String pkg = "com.velrizo.smartplus.ezviz";
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(app.getPackageManager()).installPackage(info);
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = pkg;
		ri.activityInfo.name = pkg + ".StartActivity";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), ri);
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_INFO).setPackage(pkg), new ArrayList<ResolveInfo>());
		SDK.LINES.clear();
		SDK.exec(SDK.page("monitor.html"), "H5Plugin", "monitorPutData", new JSONArray("[0, \"zh\"]"));
		Intent started = shadowOf((android.app.Application) app).getNextStartedActivity();
		assertEquals(pkg + ".StartActivity", started.getComponent().getClassName());
	}

	@Test
	public void musicCatalogueAndPlayingOnANode() throws Exception {
		// 2.5 s lets the catalogue load the app started finish before the first request.
		host.run(2500);
		JSONArray overview = new JSONArray(call("music.html", "ximalyInitData", "[0]").substring(3));
		assertEquals(3, overview.length());
		assertEquals("有声书", overview.getJSONObject(2).getString("categoryName"));
		// the next start's load takes the place of this one's
		DataHanlderUtil.getXimalayaLoad();
		assertEquals(3, new JSONArray(call("music.html", "ximalyInitData", "[0]").substring(3)).length());
		JSONObject albums = answer("music.html", "ximalyAlbumData", "[0, \"2\", 1]");
		assertTrue(albums.getJSONArray("data").length() > 0);
		// Album and track ids are taken from the previous answers, so each request uses data the
		// server returned.
		long album = albums.getJSONArray("data").getJSONObject(0).getLong("id");
		JSONObject tracks = answer("music.html", "ximalyTracksData", "[0, \"" + album + "\", 1]");
		JSONObject track = tracks.getJSONArray("data").getJSONObject(0);
		// The first character of a real track title is searched, so at least that track matches.
		String word = track.getString("trackTitle").substring(0, 1);
		assertTrue(answer("music.html", "searchTracksData", "[0, \"" + word + "\", 1]").getInt("totalCount") > 0);

		connectGateway();
		call("music.html", "trackPlayData", new JSONArray().put(0).put("play").put(track).put("2").put("node-01").toString());
		// Playing on a node sends "2$play:", the track JSON, then "$node-01".
		expectGateway("2$play:" + track + "$node-01");

		// the overview waits for the last category's albums when they come later
		int before = DataHanlderUtil.ximalayData.length();
		// With the last entry removed while the index says every category loaded, ximalyInitData
		// must wait until ximalayData is complete again.
		DataHanlderUtil.ximalayData.remove(before - 1);
		DataHanlderUtil.ximalayDataIndex = DataHanlderUtil.categoryList.size();
		SDK.LINES.clear();
		// The call blocks, so it runs on its own thread; no answer within 300 ms shows that it
		// waits.
		Thread page = new Thread(() -> SDK.exec(SDK.page("music.html"), "H5Plugin", "ximalyInitData", new JSONArray().put("late")));
		page.start();
		page.join(300);
		assertTrue("answered before the last category", SDK.LINES.isEmpty());
		DataHanlderUtil.ximalayData.put(new JSONObject().put("categoryName", "有声书"));
		page.join(2000);
		// substring(28) drops "callback music.html late OK ", late being the callback id.
		assertTrue(SDK.LINES.get(0), SDK.LINES.get(0).startsWith("callback music.html late OK [") && new JSONArray(SDK.LINES.get(0).substring(28)).length() == before);
	}

	@Test
	public void updateCheckOffersANewerVersionAndOtherwiseTellsThePage() throws Exception {
		// Registering index.html starts the update check; the server offers a newer version, so an
		// AlertDialog asks first.
		call("index.html", "setKeepCallJS", "[0]");
		for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++) {
			host.run(50);
		}
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.apk_update_txt_2), shadowOf(ask).getTitle().toString());
		// Accepting downloads androidPad.apk, opens it for installation and finishes the activity.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		File apk = new File(app.getExternalFilesDir(null), "androidPad.apk");
		for (int i = 0; i < 100 && !main.isFinishing(); i++) {
			host.run(50);
		}
		assertTrue(host.shown.contains("outside activity android.intent.action.VIEW file://" + apk + " application/vnd.android.package-archive"));
		assertTrue("updateCallBack", main.isFinishing());

		// With a version file giving verCode 1, updateCheck does not ask and pushes
		// checkVersionIsNew to index.html instead.
		File dir = Files.createTempDirectory("web").toFile();
		new File(dir, "clientApk").mkdir();
		Files.write(new File(dir, "clientApk/androidPadVer.json").toPath(), "{\"verCode\":1,\"verName\":\"1.0\"}".getBytes("UTF-8"));
		web.stop();
		web = WebServer.start(8098, dir);
		try {
			SDK.LINES.clear();
			main.updateCheck();
			assertTrue(pushed("evalJS index\\.html javascript:checkVersionIsNew\\(\\)"));
		} finally {
			web.stop();
			web = WebServer.start(8098);
		}
	}

	@Test
	public void jumpDownloadsTheConfigurationAndOtherClicksReachGatewayAndCameraApp() throws Exception {
		TemplateJSInterface js = new TemplateJSInterface("");
		// With no user signed in, jump closes its progress dialog.
		js.onClickListener("jump", "a&b&c&5");
		host.run(300);
		assertFalse("progress closed without a user", ShadowDialog.getLatestDialog().isShowing());

		signIn();
		// After sign-in, the fourth &-separated field becomes the user's data version, 7 here, and
		// the voice grammar is rebuilt from the imported rooms and scenes.
		js.onClickListener("jump", "a&b&c&7");
		// Waits up to 10 s for the toast that ends the rebuild.
		for (int i = 0; i < 200 && !"语音初始化完毕".equals(ShadowToast.getTextOfLatestToast()); i++) {
			host.run(50);
		}
		assertEquals("grammar rebuilt", "语音初始化完毕", ShadowToast.getTextOfLatestToast());
		assertEquals("7", new CommonDao(app).getUser("zhangsan").getDataVersion());
		BnfUtil bnf = new BnfUtil(app);
		assertEquals("客厅|主卧", bnf.getAddR());
		assertEquals("回家模式", bnf.getCmmand());

		connectGateway();
		// set sends its argument to the gateway; the main looper is idled because the click is
		// handled there.
		js.onClickListener("set", "3$FA1201020100FFAF$node-02");
		shadowOf(Looper.getMainLooper()).idle();
		expectGateway("3$FA1201020100FFAF$node-02");
		// ezvizAdd splits serial and code on & into the extras of the started activity; ezvizDel
		// passes only the serial, with no code extra.
		js.onClickListener("ezvizAdd", "C12345678&ABCDEF");
		shadowOf(Looper.getMainLooper()).idle();
		Intent add = shadowOf((android.app.Application) app).getNextStartedActivity();
		assertEquals("add C12345678 ABCDEF", add.getStringExtra("opt_type") + " " + add.getStringExtra("deviceSerial") + " " + add.getStringExtra("code"));
		js.onClickListener("ezvizDel", "C12345678");
		shadowOf(Looper.getMainLooper()).idle();
		Intent del = shadowOf((android.app.Application) app).getNextStartedActivity();
		assertEquals("del C12345678", del.getStringExtra("opt_type") + " " + del.getStringExtra("deviceSerial"));
		assertNull(del.getStringExtra("code"));
	}
}
