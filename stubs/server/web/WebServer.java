// Stand-in for the product's web server (the pref "webserver", http://home-server.example:8098 in Chinese,
// :8099 otherwise), a small HTTP server on 127.0.0.1 answering what ClientHttp, UpdateApk and ApkUtil ask for:
// - GET /login/<user>/<password>: {"success":true,"prentsName","productId","userId","enable"} for a user of
//   users.json with that password, else {"success":false,"message":…};
// - GET /getAllTemp/<user>/<password>: that user's configuration, the lines of config/<user>.sql (SQL whose
//   userId columns hold the user name) joined with \r\n; 403 for a wrong password;
// - GET /getKXTDxCode/<phone>/<code>: "sends" the code to an 11-digit phone (printed, kept in sent):
//   {"success":true} or {"success":false,"message":…};
// - GET /clientApk/<version file>: the version file of clientApk/ as it is ({"verCode":…,"verName":…});
// - GET /clientApk/<name>.apk and /plug/<name>.apk: an APK made on the fly, a zip naming the file and the
//   server's version; 404 for any other file.
// The data files are read from a folder (by default server/web on the class path) at every request.
// Start it with WebServer.start(port) or start(port, folder) and stop it with stop().
package server.web;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebServer {

	/** Every SMS the server was asked to send, "<phone> <code>", oldest first. */
	public static final List<String> sent = Collections.synchronizedList(new ArrayList<String>());

	private final HttpServer server;
	private final File dir;

	private WebServer(int port, File dir) throws IOException {
		this.dir = dir;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static WebServer start(int port) throws IOException {
		try {
			return start(port, new File(WebServer.class.getResource("users.json").toURI()).getParentFile());
		} catch (java.net.URISyntaxException e) {
			throw new IOException(e);
		}
	}

	public static WebServer start(int port, File dir) throws IOException {
		return new WebServer(port, dir);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String[] parts = ex.getRequestURI().getRawPath().substring(1).split("/");
		for (int i = 0; i < parts.length; i++) {
			parts[i] = URLDecoder.decode(parts[i], "UTF-8");
		}
		System.out.println("[web] GET " + ex.getRequestURI());
		try {
			if (parts[0].equals("login") && parts.length == 3) {
				JSONObject user = user(parts[1]);
				if (user == null || !user.getString("password").equals(parts[2])) {
					answer(ex, 200, new JSONObject().put("success", false).put("message", "用户名或密码错误").toString());
				} else {
					answer(ex, 200, new JSONObject().put("success", true).put("prentsName", user.getString("prentsName"))
							.put("productId", user.getString("productId")).put("userId", user.getInt("userId"))
							.put("enable", user.getInt("enable")).toString());
				}
			} else if (parts[0].equals("getAllTemp") && parts.length == 3) {
				JSONObject user = user(parts[1]);
				if (user == null || !user.getString("password").equals(parts[2])) {
					answer(ex, 403, "wrong user or password");
				} else {
					List<String> lines = new ArrayList<String>();
					for (String line : Files.readAllLines(new File(dir, "config/" + parts[1] + ".sql").toPath(), StandardCharsets.UTF_8)) {
						if (!line.trim().isEmpty() && !line.startsWith("--")) {
							lines.add(line.trim());
						}
					}
					answer(ex, 200, String.join("\r\n", lines));
				}
			} else if (parts[0].equals("getKXTDxCode") && parts.length == 3) {
				if (!parts[1].matches("1\\d{10}")) {
					answer(ex, 200, new JSONObject().put("success", false).put("message", "手机号码错误").toString());
				} else {
					sent.add(parts[1] + " " + parts[2]);
					System.out.println("[web] SMS to " + parts[1] + ": " + parts[2]);
					answer(ex, 200, new JSONObject().put("success", true).toString());
				}
			} else if ((parts[0].equals("clientApk") || parts[0].equals("plug")) && parts.length == 2 && parts[1].endsWith(".apk")) {
				answer(ex, 200, apk(parts[1]));
			} else if (parts[0].equals("clientApk") && parts.length == 2 && new File(dir, "clientApk/" + parts[1]).isFile()) {
				answer(ex, 200, new String(Files.readAllBytes(new File(dir, "clientApk/" + parts[1]).toPath()), StandardCharsets.UTF_8));
			} else {
				answer(ex, 404, "not found");
			}
		} catch (Exception e) {
			answer(ex, 500, e.toString());
		}
	}

	private JSONObject user(String name) throws Exception {
		JSONArray users = new JSONArray(new String(Files.readAllBytes(new File(dir, "users.json").toPath()), StandardCharsets.UTF_8));
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i).getString("name").equals(name)) {
				return users.getJSONObject(i);
			}
		}
		return null;
	}

	/** A zip holding META-INF/MANIFEST.MF with the file's name and the version of the version files. */
	private byte[] apk(String name) throws Exception {
		// The zip holds only a manifest, with no classes or Android manifest, so unlike the update
		// files a real server would serve, Android cannot install it.
		StringBuilder mf = new StringBuilder("Manifest-Version: 1.0\r\nApk-Name: " + name + "\r\n");
		File[] versions = new File(dir, "clientApk").listFiles((d, n) -> n.endsWith(".json"));
		for (File f : versions == null ? new File[0] : versions) {
			mf.append("Ver-Code: ").append(new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getInt("verCode")).append("\r\n");
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
		zip.write(mf.toString().getBytes(StandardCharsets.UTF_8));
		zip.close();
		return bytes.toByteArray();
	}

	private static void answer(HttpExchange ex, int status, String text) throws IOException {
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		answer(ex, status, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void answer(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
