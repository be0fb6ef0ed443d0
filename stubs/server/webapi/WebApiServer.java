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

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
		Object body;
		try {
			body = answer(path, params, exchange.getRequestHeaders().getFirst("Host"));
		} catch (JSONException e) {
			throw new IOException(e);
		}
		byte[] bytes = (body == null ? "not found" : body.toString()).getBytes(StandardCharsets.UTF_8);
		String type = body instanceof JSONObject ? "application/json" : path.equals("/hq") ? "application/javascript" : "text/html";
		exchange.getResponseHeaders().set("Content-Type", type + ";charset=UTF-8");
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private Object answer(String path, Map<String, String> params, String host) throws JSONException {
		switch (path) {
		case "/cook/query": {
			JSONArray found = find("recipes", params.get("menu"), "title", "ingredients");
			return found.length() == 0 ? new JSONObject().put("resultcode", "202").put("reason", "查询不到结果").put("error_code", 204602)
					: ok().put("resultcode", "200").put("result", new JSONObject().put("data", page(found, num(params, "pn", 1), num(params, "rn", 10)))
							.put("totalNum", found.length()));
		}
		case "/tv/getCategory": {
			JSONArray result = new JSONArray();
			for (JSONObject category : list("tvCategories")) {
				result.put(new JSONObject().put("id", category.getInt("id")).put("name", category.getString("name")));
			}
			return ok().put("result", result);
		}
		case "/tv/getChannel": {
			JSONArray result = new JSONArray();
			for (JSONObject category : list("tvCategories")) {
				if (String.valueOf(category.getInt("id")).equals(params.get("pId"))) {
					for (int i = 0; i < category.getJSONArray("channels").length(); i++) {
						JSONObject channel = category.getJSONArray("channels").getJSONObject(i);
						result.put(new JSONObject().put("channelName", channel.getString("channelName")).put("rel", channel.getString("rel")));
					}
				}
			}
			return ok().put("result", result);
		}
		case "/tv/getProgram":
			for (JSONObject category : list("tvCategories")) {
				for (int i = 0; i < category.getJSONArray("channels").length(); i++) {
					JSONObject channel = category.getJSONArray("channels").getJSONObject(i);
					if (channel.getString("rel").equals(params.get("code"))) {
						return ok().put("result", channel.getJSONArray("programs"));
					}
				}
			}
			return new JSONObject().put("error_code", 206603).put("reason", "频道不存在");
		case "/onebox/news/words":
			return ok().put("result", data.getJSONArray("newsWords"));
		case "/onebox/news/query": {
			JSONArray found = find("news", String.valueOf(params.get("q")).replace("新闻", ""), "title", "content");
			return found.length() == 0 ? new JSONObject().put("error_code", 227702).put("reason", "没有找到相关新闻") : ok().put("result", found);
		}
		case "/joke/content/list.from":
		case "/joke/content/text.from": {
			JSONArray jokes = data.getJSONArray("jokes");
			if ("desc".equals(params.get("sort"))) {
				JSONArray reversed = new JSONArray();
				for (int i = jokes.length() - 1; i >= 0; i--) {
					reversed.put(jokes.get(i));
				}
				jokes = reversed;
			}
			return ok().put("result", new JSONObject().put("data", page(jokes, num(params, "page", 1), num(params, "pagesize", 20))));
		}
		case "/onebox/hospital/query": {
			JSONArray found = find("hospitals", params.get("hospital"), "title");
			return found.length() == 0 ? new JSONObject().put("error_code", 208801).put("reason", "没有找到该医院") : ok().put("result", found.get(0));
		}
		case "/medicine/search": {
			JSONArray found = find("medicines", params.get("name"), "name", "function");
			return found.length() == 0 ? new JSONObject().put("error_code", 210101).put("reason", "没有找到该药品")
					: ok().put("result", new JSONObject().put("list", found).put("total", found.length()));
		}
		case "/v1/restserver/ting":
			return ting(params);
		case "/data/music/links": {
			JSONArray result = new JSONArray();
			for (String id : String.valueOf(params.get("songIds")).split(",")) {
				for (JSONObject song : list("songs")) {
					if (song.getString("song_id").equals(id)) {
						result.put(new JSONObject().put("songId", id).put("songName", song.getString("title")).put("artistName", song.getString("author"))
								.put("songLink", "http://" + host + "/data/music/file?songId=" + id));
					}
				}
			}
			return new JSONObject().put("errorCode", 22000).put("data", new JSONObject().put("songList", result));
		}
		case "/h5/flight/flightlist":
			return page("航班 " + params.get("startCity") + "-" + params.get("destCity") + " " + params.get("startDate"));
		case "/h5/train/trainList":
			return page("火车 " + params.get("startStation") + "-" + params.get("endStation") + " " + params.get("date"));
		case "/stock":
			for (JSONObject stock : list("stocks")) {
				if (stock.getString("code").equals(params.get("code"))) {
					return "<html><head><script src=\"http://" + host + "/js/page.js\"></script><script src=\"http://" + host
							+ "/hq?list=" + stock.getString("code") + "\"></script></head><body>" + stock.getString("name") + "</body></html>";
				}
			}
			return null;
		case "/hq":
			for (JSONObject stock : list("stocks")) {
				if (stock.getString("code").equals(params.get("list"))) {
					// High and low are only the larger and smaller of the open and current prices,
					// so they never go beyond those two. A real quote feed reports the day's
					// actual high and low, which can lie outside both.
					double open = stock.getDouble("open"), now = stock.getDouble("current");
					return "var hq_str_" + stock.getString("code") + "=\"" + stock.getString("name") + "," + stock.getString("open") + ","
							+ stock.getString("prev") + "," + stock.getString("current") + "," + Math.max(open, now) + "," + Math.min(open, now) + "\";\n";
				}
			}
			return null;
		default:
			return null;
		}
	}

	private JSONObject ting(Map<String, String> params) throws JSONException {
		String method = String.valueOf(params.get("method"));
		if (method.equals("baidu.ting.search.common")) {
			JSONArray found = new JSONArray();
			for (JSONObject song : list("songs")) {
				boolean all = params.get("query") != null && !params.get("query").trim().isEmpty();
				for (String word : String.valueOf(params.get("query")).trim().split("\\s+")) {
					all &= song.getString("title").contains(word) || song.getString("author").contains(word);
				}
				if (all) {
					found.put(new JSONObject().put("song_id", song.getString("song_id")).put("title", song.getString("title")).put("author", song.getString("author")));
				}
			}
			return new JSONObject().put("song_list", page(found, num(params, "page_no", 1), num(params, "page_size", 60)))
					.put("pages", new JSONObject().put("total", found.length()));
		}
		if (method.equals("baidu.ting.radio.getCategoryList")) {
			return new JSONObject().put("error_code", 22000).put("result", data.getJSONArray("radioCategories"));
		}
		if (method.equals("baidu.ting.radio.getChannelSong")) {
			JSONArray songs = new JSONArray();
			for (JSONObject song : list("songs")) {
				JSONArray channels = song.getJSONArray("channels");
				for (int i = 0; i < channels.length(); i++) {
					if (channels.getString(i).equals(params.get("channelname"))) {
						songs.put(new JSONObject().put("songid", song.getString("song_id")).put("title", song.getString("title")).put("artist", song.getString("author")));
					}
				}
			}
			int pn = num(params, "pn", 0);
			JSONArray result = new JSONArray();
			for (int i = pn; i < songs.length() && i < pn + num(params, "rn", 20); i++) {
				result.put(songs.get(i));
			}
			return new JSONObject().put("error_code", 22000).put("result", new JSONObject().put("channel", params.get("channelname"))
					.put("count", songs.length()).put("songlist", result));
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
		for (JSONObject entry : list(name)) {
			for (String field : fields) {
				if (key != null && !key.isEmpty() && (entry.getString(field).contains(key) || key.contains(entry.getString(field)))) {
					found.put(entry);
					break;
				}
			}
		}
		return found;
	}

	private Iterable<JSONObject> list(String name) throws JSONException {
		JSONArray array = data.getJSONArray(name);
		java.util.List<JSONObject> entries = new java.util.ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			entries.add(array.getJSONObject(i));
		}
		return entries;
	}

	/** Page pageNo (from 1) of pageSize entries. */
	private static JSONArray page(JSONArray all, int pageNo, int pageSize) throws JSONException {
		JSONArray result = new JSONArray();
		for (int i = (pageNo - 1) * pageSize; i >= 0 && i < all.length() && i < pageNo * pageSize; i++) {
			result.put(all.get(i));
		}
		return result;
	}

	private static int num(Map<String, String> params, String key, int fallback) {
		try {
			return Integer.parseInt(params.get(key));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static Map<String, String> query(String rawQuery) {
		Map<String, String> params = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return params;
	}
}
