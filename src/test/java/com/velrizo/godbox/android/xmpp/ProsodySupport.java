/*
 * Tests call start with the accounts they need. The first call builds a fresh directory, a
 * certificate, the plugin and the config. It registers the accounts, launches prosody and waits
 * until the port accepts connections. Later calls only register. stop ends the process and forgets
 * its handle, so the next start builds everything again. Registration needs the config written
 * first, because prosodyctl reads the same file.
 */
package com.velrizo.godbox.android.xmpp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * Debian's prosody as the app's XMPP server: 127.0.0.1:5252, host "localhost". It offers STARTTLS (a
 * self-signed certificate that openssl makes here on each start) and SASL, which the app uses, and still
 * takes plain streams with legacy (non-SASL) login, which the gateway stand-in uses. It runs as a child
 * process of this JVM (so in the test JVM's network namespace), with config, data, pid file and logs
 * under target/prosody (wiped on each start). The plugin mod_stream_host serves the app's stream to
 * "127.0.0.1" as host "localhost"; Smack takes that name from the server's stream header, so the app
 * logs in as name@localhost.
 * The process handle is kept in the system properties, so Robolectric's per-sandbox copies of this
 * class share one server.
 */
public final class ProsodySupport {
	public static final String HOST = "localhost";
	public static final int PORT = 5252;
	/**
	 * The class name is the same in every sandbox copy, so all copies find the one Process under
	 * this key.
	 */
	private static final String KEY = ProsodySupport.class.getName();
	/**
	 * Absolute so the paths written into the config do not depend on the child process's working
	 * directory.
	 */
	private static final File DIR = new File("target/prosody").getAbsoluteFile();
	private static final File CONFIG = new File(DIR, "prosody.cfg.lua");

	private ProsodySupport() {
	}

	/** Starts a fresh server unless one runs, and registers the users: name, password, name, password ... */
	public static synchronized void start(String... users) throws IOException, InterruptedException {
		// A handle whose process has died counts as no server, so a prosody that exited is
		// replaced.
		Process running = (Process) System.getProperties().get(KEY);
		if (running != null && running.isAlive()) {
			register(users);
			return;
		}
		delete(DIR);
		new File(DIR, "data").mkdirs();
		new File(DIR, "certs").mkdirs();
		new File(DIR, "plugins").mkdirs();
		try (InputStream in = ProsodySupport.class.getResourceAsStream("/prosody/mod_stream_host.lua")) {
			Files.copy(in, new File(DIR, "plugins/mod_stream_host.lua").toPath());
		}
		// The key and certificate are named after HOST under certs, where the config's
		// certificates path points; -nodes leaves the key without a passphrase.
		Process cert = new ProcessBuilder("openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "3650",
				"-subj", "/CN=" + HOST, "-keyout", "certs/" + HOST + ".key", "-out", "certs/" + HOST + ".crt").directory(DIR)
				.redirectErrorStream(true).redirectOutput(new File(DIR, "openssl.out")).start();
		// A timeout or a nonzero exit fails the start; the process is killed in case it still
		// runs.
		if (!cert.waitFor(30, TimeUnit.SECONDS) || cert.exitValue() != 0) {
			cert.destroyForcibly();
			throw new IOException("openssl could not make the certificate, see " + DIR);
		}
		Files.write(CONFIG.toPath(), ("-- written by ProsodySupport\n"
				+ "run_as_root = true -- as root, prosody refuses to start and prosodyctl switches to user prosody\n"
				+ "data_path = " + quoted("data") + "\n"
				+ "pidfile = " + quoted("prosody.pid") + "\n"
				+ "certificates = " + quoted("certs") + "\n"
				+ "plugin_paths = { " + quoted("plugins") + " }\n"
				+ "log = { info = " + quoted("prosody.log") + " }\n"
				+ "modules_enabled = { \"stream_host\", \"roster\", \"tls\", \"saslauth\", \"legacyauth\", \"ping\", \"disco\" }\n"
				+ "modules_disabled = { \"s2s\", \"s2s_auth_certs\" }\n"
				+ "c2s_ports = { " + PORT + " }\n"
				+ "c2s_interfaces = { \"127.0.0.1\" }\n"
				+ "c2s_direct_tls_ports = { }\nlegacy_ssl_ports = { }\n"
				+ "authentication = \"internal_plain\"\n"
				+ "c2s_require_encryption = false\n"
				+ "allow_unencrypted_plain_auth = true\n"
				+ "VirtualHost \"" + HOST + "\"\n").getBytes(StandardCharsets.UTF_8));
		// Accounts are registered before the server starts; prosodyctl works from the config and
		// the data directory.
		register(users);
		Process process = new ProcessBuilder("prosody", "-F", "--config", CONFIG.getPath()).directory(DIR)
				.redirectErrorStream(true).redirectOutput(new File(DIR, "prosody.out")).start();
		// The handle is stored before the port wait so stop() can kill the process if the wait
		// fails.
		System.getProperties().put(KEY, process);
		// Ends the server if the JVM exits without stop().
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		long end = System.currentTimeMillis() + 15000;
		// Tries every 50 ms, each connect waiting at most 200 ms, for up to 15 s; if prosody exits
		// early the wait ends at once.
		while (true) {
			try (Socket socket = new Socket()) {
				socket.connect(new InetSocketAddress("127.0.0.1", PORT), 200);
				return;
			} catch (IOException e) {
				if (!process.isAlive() || System.currentTimeMillis() > end) {
					stop();
					throw new IOException("prosody did not open port " + PORT + ", see " + DIR, e);
				}
				Thread.sleep(50);
			}
		}
	}

	/** Adds accounts (name, password pairs) with prosodyctl; works while the server runs too. */
	public static void register(String... users) throws IOException, InterruptedException {
		// Takes name and password two at a time, so ("phone","pw1","godhomecommon","pw2") adds two
		// accounts and a trailing name without a password is skipped.
		for (int i = 0; i + 1 < users.length; i += 2) {
			Process process = new ProcessBuilder("prosodyctl", "--config", CONFIG.getPath(), "register", users[i], HOST,
					users[i + 1]).directory(DIR).redirectErrorStream(true)
					.redirectOutput(ProcessBuilder.Redirect.appendTo(new File(DIR, "prosodyctl.out"))).start();
			if (!process.waitFor(15, TimeUnit.SECONDS) || process.exitValue() != 0) {
				process.destroyForcibly();
				throw new IOException("prosodyctl register " + users[i] + " failed, see " + DIR);
			}
		}
	}

	/** Stops the server (SIGTERM, after 10 s SIGKILL) and waits for it to end. */
	public static synchronized void stop() {
		// remove both reads and forgets the handle, so a second stop returns at once.
		Process process = (Process) System.getProperties().remove(KEY);
		if (process == null) {
			return;
		}
		// destroy asks the process to end; a forced kill follows only after 10 s.
		process.destroy();
		try {
			if (!process.waitFor(10, TimeUnit.SECONDS)) {
				process.destroyForcibly().waitFor(5, TimeUnit.SECONDS);
			}
		} catch (InterruptedException e) {
			process.destroyForcibly();
			Thread.currentThread().interrupt();
		}
	}

	/** The folder with the config, data, pid file, prosody.log and prosody.out. */
	public static File dir() {
		return DIR;
	}

	private static String quoted(String name) {
		// Builds a Lua string literal for a path under DIR; backslashes are escaped before quotes,
		// or the quotes' escapes would be doubled.
		return "\"" + new File(DIR, name).getPath().replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void delete(File file) {
		// listFiles gives null for a plain file or a missing path, which ends the recursion;
		// children go first because a directory is removed only when empty.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
