package com.velrizo.godbox.android;

import android.content.Intent;

import com.velrizo.godbox.android.util.TemplateJSInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.FileReader;

import server.web.WebServer;

/**
 * The start command (README): runs the app under Robolectric as Android would start it, then plays
 * the script named by the system property "script", one action a line:
 * <pre>
 * page &lt;file.html&gt; &lt;method&gt; &lt;json args&gt;   a page calls the H5 plugin (callback id first)
 * wait &lt;seconds&gt;                           the app runs on
 * intent &lt;activity class&gt; [key=value …]    an activity is started with these extras
 * click &lt;type&gt; &lt;id&gt;                        a page clicks through TemplateJSInterface.onClickListener
 * </pre>
 * The product's web server stand-in (server.web.WebServer) serves on 8098 (Chinese) and 8099.
 * Kept out of the normal test run (pom: surefire excludes).
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

	@Test
	public void run() throws Exception {
		WebServer.start(8098);
		WebServer.start(8099);
		AppHost host = new AppHost();
		host.start();
		BufferedReader script = new BufferedReader(new FileReader(System.getProperty("script", "run/start.txt")));
		for (String line; (line = script.readLine()) != null;) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("[script] " + line);
			String[] a = line.split("\\s+", 4);
			switch (a[0]) {
			case "page":
				host.page(a[1], a[2], a.length > 3 ? a[3] : "[]");
				break;
			case "wait":
				host.run((long) (Double.parseDouble(a[1]) * 1000));
				break;
			case "intent":
				Intent intent = new Intent(host.app, Class.forName(a[1].contains(".") ? a[1] : "com.velrizo.godbox.android." + a[1]));
				for (String kv : line.split("\\s+")) {
					if (kv.contains("=")) {
						intent.putExtra(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
					}
				}
				host.launch(intent);
				break;
			case "click":
				new TemplateJSInterface("").onClickListener(a[1], a.length > 2 ? a[2] : "");
				break;
			default:
				throw new IllegalArgumentException("unknown action: " + line);
			}
			host.run(200);
		}
		script.close();
	}
}
