// Stand-in for the Turing robot open API (www.robot-api.example), a small HTTP server on 127.0.0.1, and HTTPS on
// 443 with a self-signed certificate for that host, made at start, that this JVM's HTTPS connections trust:
// - GET /openapi/getuserid.do?key=&imei=&device_number=&network_operator=&os_version=&os= (HTTPS only) registers a device:
//   {"ret":0,"userid":…} where the userid is derived from the key and the device fields (the same device gets the
//   same userid), or {"ret":1} when the key is not an api key (32 hex digits);
// - GET or POST (form) /openapi/api with key, info, userid is the chat call: {"code":100000,"text":…} answering
//   the info, or code 40001 for a bad key and 40002 for an empty info.
// Start it with TuringApiServer.start(80) (the app's URLs have no port) and stop it with stop().
package server.turing;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;

public class TuringApiServer {

	private final HttpServer server;
	private final HttpsServer https;

	private TuringApiServer(int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/openapi/api", ex -> answer(ex, chat(form(ex))));
		server.start();
		https = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls()));
		https.createContext("/openapi/getuserid.do", ex -> answer(ex, userId(form(ex))));
		https.createContext("/openapi/api", ex -> answer(ex, chat(form(ex))));
		https.start();
	}

	/** A key and self-signed certificate for www.robot-api.example (the JDK's keytool), trusted from now on. */
	private static SSLContext tls() throws Exception {
		File ks = File.createTempFile("turing", ".p12");
		ks.delete();
		ks.deleteOnExit();
		char[] pass = "turing".toCharArray();
		new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "turing",
				"-keyalg", "EC", "-dname", "CN=www.robot-api.example", "-ext", "SAN=dns:www.robot-api.example",
				"-validity", "30", "-storetype", "PKCS12", "-keystore", ks.getPath(), "-storepass", "turing")
				.inheritIO().start().waitFor();
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(ks)) {
			store.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, pass);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(store);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
		return ctx;
	}

	public static TuringApiServer start(int port) throws IOException {
		try {
			return new TuringApiServer(port);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	public void stop() {
		server.stop(0);
		https.stop(0);
	}

	/**
	 * Any key of 32 hex digits passes here, while the real API accepts only keys issued to an
	 * account.
	 */
	private static boolean apiKey(String key) {
		return key != null && key.matches("[0-9a-fA-F]{32}");
	}

	private static JSONObject userId(Map<String, String> q) throws IOException {
		try {
			if (!apiKey(q.get("key"))) {
				return new JSONObject().put("ret", 1);
			}
			String device = q.get("key") + "|" + q.get("imei") + "|" + q.get("device_number") + "|" + q.get("os");
			byte[] d = MessageDigest.getInstance("SHA-1").digest(device.getBytes(StandardCharsets.UTF_8));
			StringBuilder id = new StringBuilder();
			for (int i = 0; i < 8; i++) {
				id.append(String.format("%02x", d[i]));
			}
			return new JSONObject().put("ret", 0).put("userid", id.toString());
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	private static JSONObject chat(Map<String, String> q) throws IOException {
		try {
			String info = q.get("info");
			if (!apiKey(q.get("key"))) {
				return new JSONObject().put("code", 40001).put("text", "key错误");
			}
			if (info == null || info.trim().isEmpty()) {
				return new JSONObject().put("code", 40002).put("text", "请求内容info为空");
			}
			// The reply here only echoes the trimmed info back, where the real API answers with a
			// chat reply of its own.
			return new JSONObject().put("code", 100000).put("text", "你说的是“" + info.trim() + "”");
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	/** The query string's fields, and for a POST the form body's. */
	private static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		fields(ex.getRequestURI().getRawQuery(), q);
		if ("POST".equals(ex.getRequestMethod())) {
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			in.transferTo(bos);
			fields(bos.toString(StandardCharsets.UTF_8), q);
		}
		return q;
	}

	private static void fields(String s, Map<String, String> q) {
		if (s == null) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static void answer(HttpExchange ex, JSONObject body) throws IOException {
		byte[] b = body.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		ex.sendResponseHeaders(200, b.length);
		OutputStream out = ex.getResponseBody();
		out.write(b);
		out.close();
	}
}
