// Stand-in for the outside web APIs that the voice answers call (juhe cookbook, TV, news, jokes, hospital and
// medicine; Baidu music search, radio channels and song links; the ticket pages; a stock page and its quote
// script): one small HTTP server answering from webapi.json beside this class (on the class path), each answer
// computed from the request's path and query:
// - /cook/query?menu=&pn=&rn=: recipes whose title or ingredients hold menu ("resultcode":"200"), else "202";
// - /tv/getCategory, /tv/getChannel?pId=, /tv/getProgram?code=: categories, a category's channels, a channel's
//   programmes;
// - /onebox/news/words: the hot words; /onebox/news/query?q=: news whose title or content holds q (less "新闻");
// - /joke/content/list.from?page=&pagesize=&sort=, /joke/content/text.from?page=&pagesize=: a page of jokes
//   ("reason":"Success");
// - /onebox/hospital/query?hospital=, /medicine/search?name=: the hospital, the medicines matching the name
//   ("error_code":0, else an error code and no result);
// - /v1/restserver/ting?method=baidu.ting.search.common&query= (every word in title or author),
//   …radio.getCategoryList, …radio.getChannelSong&channelname=&pn=&rn=; /data/music/links?songIds=a,b;
// - /h5/flight/flightlist, /h5/train/trainList: a page naming the journey asked for;
// - /stock?code=: a page whose second script is /hq?list=<code>, the quote "var hq_str_<code>="name,open,prev,now,high,low";".
// Requests to unknown paths or things get 404. Tests and runs name it by host (hosts file: 127.0.0.2); start(80).
package server.webapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebApiServer {

	private final HttpServer server;
	private final JSONObject data;

	private WebApiServer(String address, int port) throws IOException {
		try (InputStream in = WebApiServer.class.getResourceAsStream("webapi.json")) {
			data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException(e);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(address), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Serves on 127.0.0.2 (the hosts file's address for the web APIs). */
	public static WebApiServer start(int port) throws IOException {
		return new WebApiServer("127.0.0.2", port);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		Object body;
		try {
			body = answer(path, q, ex.getRequestHeaders().getFirst("Host"));
		} catch (JSONException e) {
			throw new IOException(e);
		}
		byte[] b = (body == null ? "not found" : body.toString()).getBytes(StandardCharsets.UTF_8);
		String type = body instanceof JSONObject ? "application/json" : path.equals("/hq") ? "application/javascript" : "text/html";
		ex.getResponseHeaders().set("Content-Type", type + ";charset=UTF-8");
		ex.sendResponseHeaders(body == null ? 404 : 200, b.length);
		OutputStream out = ex.getResponseBody();
		out.write(b);
		out.close();
	}

	private Object answer(String path, Map<String, String> q, String host) throws JSONException {
		switch (path) {
		case "/cook/query": {
			JSONArray found = find("recipes", q.get("menu"), "title", "ingredients");
			return found.length() == 0 ? new JSONObject().put("resultcode", "202").put("reason", "查询不到结果").put("error_code", 204602)
					: ok().put("resultcode", "200").put("result", new JSONObject().put("data", page(found, num(q, "pn", 1), num(q, "rn", 10)))
							.put("totalNum", found.length()));
		}
		case "/tv/getCategory": {
			JSONArray r = new JSONArray();
			for (JSONObject c : list("tvCategories")) {
				r.put(new JSONObject().put("id", c.getInt("id")).put("name", c.getString("name")));
			}
			return ok().put("result", r);
		}
		case "/tv/getChannel": {
			JSONArray r = new JSONArray();
			for (JSONObject c : list("tvCategories")) {
				if (String.valueOf(c.getInt("id")).equals(q.get("pId"))) {
					for (int i = 0; i < c.getJSONArray("channels").length(); i++) {
						JSONObject ch = c.getJSONArray("channels").getJSONObject(i);
						r.put(new JSONObject().put("channelName", ch.getString("channelName")).put("rel", ch.getString("rel")));
					}
				}
			}
			return ok().put("result", r);
		}
		case "/tv/getProgram":
			for (JSONObject c : list("tvCategories")) {
				for (int i = 0; i < c.getJSONArray("channels").length(); i++) {
					JSONObject ch = c.getJSONArray("channels").getJSONObject(i);
					if (ch.getString("rel").equals(q.get("code"))) {
						return ok().put("result", ch.getJSONArray("programs"));
					}
				}
			}
			return new JSONObject().put("error_code", 206603).put("reason", "频道不存在");
		case "/onebox/news/words":
			return ok().put("result", data.getJSONArray("newsWords"));
		case "/onebox/news/query": {
			JSONArray found = find("news", String.valueOf(q.get("q")).replace("新闻", ""), "title", "content");
			return found.length() == 0 ? new JSONObject().put("error_code", 227702).put("reason", "没有找到相关新闻") : ok().put("result", found);
		}
		case "/joke/content/list.from":
		case "/joke/content/text.from": {
			JSONArray jokes = data.getJSONArray("jokes");
			if ("desc".equals(q.get("sort"))) {
				JSONArray r = new JSONArray();
				for (int i = jokes.length() - 1; i >= 0; i--) {
					r.put(jokes.get(i));
				}
				jokes = r;
			}
			return ok().put("result", new JSONObject().put("data", page(jokes, num(q, "page", 1), num(q, "pagesize", 20))));
		}
		case "/onebox/hospital/query": {
			JSONArray found = find("hospitals", q.get("hospital"), "title");
			return found.length() == 0 ? new JSONObject().put("error_code", 208801).put("reason", "没有找到该医院") : ok().put("result", found.get(0));
		}
		case "/medicine/search": {
			JSONArray found = find("medicines", q.get("name"), "name", "function");
			return found.length() == 0 ? new JSONObject().put("error_code", 210101).put("reason", "没有找到该药品")
					: ok().put("result", new JSONObject().put("list", found).put("total", found.length()));
		}
		case "/v1/restserver/ting":
			return ting(q);
		case "/data/music/links": {
			JSONArray r = new JSONArray();
			for (String id : String.valueOf(q.get("songIds")).split(",")) {
				for (JSONObject s : list("songs")) {
					if (s.getString("song_id").equals(id)) {
						r.put(new JSONObject().put("songId", id).put("songName", s.getString("title")).put("artistName", s.getString("author"))
								.put("songLink", "http://" + host + "/data/music/file?songId=" + id));
					}
				}
			}
			return new JSONObject().put("errorCode", 22000).put("data", new JSONObject().put("songList", r));
		}
		case "/h5/flight/flightlist":
			return page("航班 " + q.get("startCity") + "-" + q.get("destCity") + " " + q.get("startDate"));
		case "/h5/train/trainList":
			return page("火车 " + q.get("startStation") + "-" + q.get("endStation") + " " + q.get("date"));
		case "/stock":
			for (JSONObject s : list("stocks")) {
				if (s.getString("code").equals(q.get("code"))) {
					return "<html><head><script src=\"http://" + host + "/js/page.js\"></script><script src=\"http://" + host
							+ "/hq?list=" + s.getString("code") + "\"></script></head><body>" + s.getString("name") + "</body></html>";
				}
			}
			return null;
		case "/hq":
			for (JSONObject s : list("stocks")) {
				if (s.getString("code").equals(q.get("list"))) {
					double open = s.getDouble("open"), now = s.getDouble("current");
					return "var hq_str_" + s.getString("code") + "=\"" + s.getString("name") + "," + s.getString("open") + ","
							+ s.getString("prev") + "," + s.getString("current") + "," + Math.max(open, now) + "," + Math.min(open, now) + "\";\n";
				}
			}
			return null;
		default:
			return null;
		}
	}

	private JSONObject ting(Map<String, String> q) throws JSONException {
		String method = String.valueOf(q.get("method"));
		if (method.equals("baidu.ting.search.common")) {
			JSONArray found = new JSONArray();
			for (JSONObject s : list("songs")) {
				boolean all = q.get("query") != null && !q.get("query").trim().isEmpty();
				for (String word : String.valueOf(q.get("query")).trim().split("\\s+")) {
					all &= s.getString("title").contains(word) || s.getString("author").contains(word);
				}
				if (all) {
					found.put(new JSONObject().put("song_id", s.getString("song_id")).put("title", s.getString("title")).put("author", s.getString("author")));
				}
			}
			return new JSONObject().put("song_list", page(found, num(q, "page_no", 1), num(q, "page_size", 60)))
					.put("pages", new JSONObject().put("total", found.length()));
		}
		if (method.equals("baidu.ting.radio.getCategoryList")) {
			return new JSONObject().put("error_code", 22000).put("result", data.getJSONArray("radioCategories"));
		}
		if (method.equals("baidu.ting.radio.getChannelSong")) {
			JSONArray songs = new JSONArray();
			for (JSONObject s : list("songs")) {
				JSONArray ch = s.getJSONArray("channels");
				for (int i = 0; i < ch.length(); i++) {
					if (ch.getString(i).equals(q.get("channelname"))) {
						songs.put(new JSONObject().put("songid", s.getString("song_id")).put("title", s.getString("title")).put("artist", s.getString("author")));
					}
				}
			}
			int pn = num(q, "pn", 0);
			JSONArray r = new JSONArray();
			for (int i = pn; i < songs.length() && i < pn + num(q, "rn", 20); i++) {
				r.put(songs.get(i));
			}
			return new JSONObject().put("error_code", 22000).put("result", new JSONObject().put("channel", q.get("channelname"))
					.put("count", songs.length()).put("songlist", r));
		}
		return new JSONObject().put("error_code", 22005).put("error_message", "no such method");
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("error_code", 0).put("reason", "Success");
	}

	private static String page(String title) {
		return "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>";
	}

	/** The entries of the list named whose fields hold the key; a null or empty key finds nothing. */
	private JSONArray find(String name, String key, String... fields) throws JSONException {
		JSONArray found = new JSONArray();
		for (JSONObject o : list(name)) {
			for (String f : fields) {
				if (key != null && !key.isEmpty() && (o.getString(f).contains(key) || key.contains(o.getString(f)))) {
					found.put(o);
					break;
				}
			}
		}
		return found;
	}

	private Iterable<JSONObject> list(String name) throws JSONException {
		JSONArray a = data.getJSONArray(name);
		java.util.List<JSONObject> l = new java.util.ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			l.add(a.getJSONObject(i));
		}
		return l;
	}

	/** Page p (from 1) of n entries. */
	private static JSONArray page(JSONArray all, int p, int n) throws JSONException {
		JSONArray r = new JSONArray();
		for (int i = (p - 1) * n; i >= 0 && i < all.length() && i < p * n; i++) {
			r.put(all.get(i));
		}
		return r;
	}

	private static int num(Map<String, String> q, String key, int def) {
		try {
			return Integer.parseInt(q.get(key));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static Map<String, String> query(String s) {
		Map<String, String> q = new HashMap<String, String>();
		if (s != null) {
			for (String pair : s.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}
}
