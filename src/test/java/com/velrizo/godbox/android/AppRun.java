/*
 * Runs the whole app under Robolectric for manual exploration. It starts the local servers and the
 * XMPP server, records a remembered user, brings the gateway online in the cloud, and starts the
 * app. It then reads the script line by line and turns each action into a call on AppHost, the
 * gateway, Udp, the speech classes or a reflective static call. After each action the app runs
 * another 200 ms, so its reaction is logged before the next line.
 */
package com.velrizo.godbox.android;

import android.content.Context;
import android.content.Intent;

import com.velrizo.esptouch.EspDevice;
import com.velrizo.godbox.android.xmpp.ProsodySupport;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;

import org.json.JSONArray;
import com.velrizo.godbox.android.util.TemplateJSInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HexFormat;

import server.turing.TuringApiServer;
import server.web.WebServer;
import server.webapi.WebApiServer;

/**
 * The start command (README): runs the app under Robolectric as Android would start it, then plays
 * the script named by the system property "script", one action a line:
 * <pre>
 * page &lt;file.html&gt; &lt;method&gt; &lt;json args&gt;   a page calls the H5 plugin (callback id first)
 * wait &lt;seconds&gt;                           the app runs on
 * intent &lt;activity class&gt; [key=value …]    an activity is started with these extras
 * gateway &lt;line&gt;                           the home gateway sends a line over the LAN link
 * xmpp &lt;body&gt;                              the home gateway sends a chat over the cloud
 * udp &lt;host:port&gt; &lt;text&gt;                 a device at 127.0.0.1 sends a datagram (udp 255.255.255.255:4999 2$Hall$uuid-1)
 * listen &lt;port|address:port|group:port&gt;   a device listens and prints what the app sends it
 * shake                                    the phone is shaken (accelerometer): "Hi!", then the app listens
 * say &lt;sentence&gt;                           the user speaks; prints what the app said and what the gateway got
 * call &lt;class&gt;.&lt;static method&gt; &lt;json args&gt;  a public call no page reaches (a Context parameter gets the app)
 * click &lt;type&gt; &lt;id&gt;                        a page clicks through TemplateJSInterface.onClickListener
 * wifi &lt;ssid&gt; &lt;bssid&gt;                     the phone is on that Wi-Fi (address 127.0.0.1)
 * esp &lt;mac&gt;                               an ESP node in SmartConfig mode on that Wi-Fi answers with this MAC (5c:cf:7f:0a:b1:02)
 * button &lt;text&gt;                           the user presses that button in the dialog that is showing
 * </pre>
 * Before the app starts, prosody runs with the app's user (system properties appUser/appPass,
 * default zhangsan/zs123456, a user of the web server stand-in, stored in the app as the remembered
 * login) and the gateway's user
 * (godhomecommon); the gateway stand-in listens on 127.0.0.1:4989 (a page's chooseHostDev with
 * 127.0.0.1 connects the app to it) and is online in the cloud; it prints what it receives.
 * The product's web server stand-in (server.web.WebServer) serves on 8098 (Chinese) and 8099.
 * The system property tulingKey is the deployment's Turing api key, which the chat uses in place of the placeholder.
 * Kept out of the normal test run (pom: surefire excludes).
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

	@Test
	public void run() throws Exception {
		WebServer.start(8098);
		WebServer.start(8099);
		AppHost host = new AppHost();
		String user = System.getProperty("appUser", "zhangsan");
		String pass = System.getProperty("appPass", "zs123456");
		// Starts the XMPP server with both the app's account and the gateway's account;
		// gateway.cloud below logs in with the latter.
		ProsodySupport.start(user, pass, "godhomecommon", "pw2");
		host.signIn(user, pass);
		GatewayStandIn gateway = new GatewayStandIn();
		gateway.cloud("godhomecommon", "pw2", user, pass);
		WebApiServer.start(80);
		TuringApiServer.start(80);
		// start returns once MainActivity has replaced the splash screen, so script actions reach
		// a running main activity.
		MainActivity main = host.start();
		if (System.getProperty("tulingKey") != null) {
			Voice.tulingKey(System.getProperty("tulingKey"));
		}
		// Remembered from the last wifi action for a later esp action, which needs both values.
		String ssid = null;
		String bssid = null;
		BufferedReader script = new BufferedReader(new FileReader(System.getProperty("script", "run/start.txt")));
		for (String line; (line = script.readLine()) != null;) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("[script] " + line);
			// Splits into at most four fields, so a page action's JSON keeps its spaces in
			// words[3]; rest is everything after the action word.
			String[] words = line.split("\\s+", 4);
			String rest = line.substring(words[0].length()).trim();
			switch (words[0]) {
			case "page":
				host.page(words[1], words[2], words.length > 3 ? words[3] : "[]");
				break;
			case "wait":
				// Seconds may be fractional: wait 1.5 runs for 1500 ms.
				host.run((long) (Double.parseDouble(words[1]) * 1000));
				break;
			case "intent":
				// A bare class name is taken from the app package, and every key=value token
				// anywhere on the line becomes a string extra.
				Intent intent = new Intent(host.app, Class.forName(words[1].contains(".") ? words[1] : "com.velrizo.godbox.android." + words[1]));
				for (String kv : line.split("\\s+")) {
					if (kv.contains("=")) {
						intent.putExtra(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
					}
				}
				host.launch(intent);
				break;
			case "gateway":
				gateway.send(rest);
				break;
			case "xmpp":
				gateway.chat(rest);
				break;
			case "udp":
				// Split into three fields so the datagram text after host:port keeps its spaces.
				Udp.send("127.0.0.1", words[1], line.split("\\s+", 3)[2]);
				break;
			case "listen":
				new Udp(words[1]);
				break;
			case "shake":
				Voice.shake(main, 20);
				break;
			case "say":
				// Clears what was said and what the gateway received, so the lines printed after
				// four seconds belong to this sentence only.
				SpeechSynthesizer.clearSaid();
				gateway.lan.clear();
				SpeechRecognizer.hear(line.substring(3).trim());
				host.run(4000);
				System.out.println("[said] " + SpeechSynthesizer.said() + "\n[gateway] " + gateway.lan);
				break;
			case "call":
				call(host, words[1], line.split("\\s+", 3).length > 2 ? new JSONArray(line.split("\\s+", 3)[2]) : new JSONArray());
				break;
			case "wifi":
				ssid = words[1];
				bssid = words[2];
				host.wifi(ssid, bssid);
				break;
			case "esp":
				// The device uses the network from the last wifi line.
				new EspDevice(ssid, bssid, HexFormat.ofDelimiter(":").parseHex(words[1]), 0);
				break;
			case "button":
				host.press(rest);
				break;
			case "click":
				new TemplateJSInterface("").onClickListener(words[1], words.length > 2 ? words[2] : "");
				break;
			default:
				throw new IllegalArgumentException("unknown action: " + line);
			}
			// Every action is followed by 200 ms of app time, so even actions without a wait have
			// their direct effects pumped and logged.
			host.run(200);
		}
		script.close();
		gateway.close();
		ProsodySupport.stop();
	}

	private static void call(AppHost host, String name, JSONArray args) throws Exception {
		// The name splits at its last dot into class and method. The first public static method
		// with that name is used, so overloads are not told apart.
		int dot = name.lastIndexOf('.');
		for (Method method : Class.forName(name.substring(0, dot)).getMethods()) {
			if (method.getName().equals(name.substring(dot + 1)) && Modifier.isStatic(method.getModifiers())) {
				Object[] values = new Object[method.getParameterCount()];
				for (int i = 0, j = 0; i < values.length; i++) {
					Class<?> type = method.getParameterTypes()[i];
					// A Context parameter takes the application without using up a JSON value.
					// Int, long and boolean parameters are converted, and anything else gets the
					// raw JSON value. For f(Context, int) with [3], the values are the app and 3.
					values[i] = Context.class.isAssignableFrom(type) ? host.app : type == int.class ? args.getInt(j++)
							: type == long.class ? args.getLong(j++) : type == boolean.class ? args.getBoolean(j++) : args.get(j++);
				}
				// invoke returns null for a void method, so the printed line then ends in null.
				System.out.println("[call] " + name + " = " + method.invoke(null, values));
				return;
			}
		}
		throw new IllegalArgumentException("no static method " + name);
	}
}
