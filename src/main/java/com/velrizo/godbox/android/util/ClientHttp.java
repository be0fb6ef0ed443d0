/*
 * Builds web server URLs from a page name and encoded path values, GETs them with Apache
 * HttpClient, and returns or delivers the body text. login and getAllTemp block the caller and
 * return null on any failure, while getKXTDxCode runs on the application thread pool and reports
 * through a callback. getEntity is shared with ApkUtil, which reads the content stream itself.
 */
package com.velrizo.godbox.android.util;

import com.velrizo.godbox.android.GPhoneApplication;
import com.velrizo.godbox.android.speech.HttpDataCallBack;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

import java.net.URLEncoder;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests to the product's web server (the base URL that CommonUtil.getWebServer holds), and
 * plain page fetches. Server requests are GETs with their values as path segments, like the
 * server's getSetting/<user>/<pass>/… pages:
 * <ul>
 * <li>login/<user>/<password> answers a JSON object: success, and when true prentsName, productId,
 * userId, enable; else message</li>
 * <li>getAllTemp/<user>/<password> answers the user's configuration, SQL statements one per
 * line, lines separated by \r\n</li>
 * <li>getKXTDxCode/<phone>/<code> sends the code by SMS to the phone</li>
 * </ul>
 */
public class ClientHttp {

	private static final Logger logger = LoggerFactory.getLogger(ClientHttp.class);

	/**
	 * 用户登录. Blocks.
	 *
	 * @return the server's JSON text, null when the server cannot be reached
	 */
	public static String login(String userName, String password) {
		return getServerText("login", userName, password);
	}

	/**
	 * 下载用户配置. Blocks.
	 *
	 * @return the configuration lines, null when the server cannot be reached
	 */
	public static String getAllTemp(String userName, String password) {
		return getServerText("getAllTemp", userName, password);
	}

	/**
	 * 发送短信验证码, on the application thread pool; the answer goes to callBack.
	 */
	public static void getKXTDxCode(final String phone, final String code, final HttpDataCallBack callBack) {
		GPhoneApplication.getInstance().getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				// The callback therefore runs on a pool thread, not the UI thread.
				getWebPageData(serverUrl("getKXTDxCode", phone, code), callBack);
			}
		});
	}

	/**
	 * Fetches the page on the calling thread. The body, decoded in the charset the server
	 * declares (else UTF-8), goes to onSuceess with its JSON object, or null when it is not
	 * one; a failure or a status other than 200 goes to onError.
	 */
	public static void getWebPageData(String url, HttpDataCallBack callBack) {
		String text;
		try {
			text = get(url);
		} catch (Exception e) {
			callBack.onError(e.getMessage());
			return;
		}
		JSONObject json = null;
		try {
			// Text that is not a JSON object leaves json null, yet it still counts as success.
			json = new JSONObject(text);
		} catch (JSONException e) {
		}
		callBack.onSuceess(text, json);
	}

	private static String getServerText(String page, String... values) {
		String url = serverUrl(page, values);
		try {
			return get(url);
		} catch (Exception e) {
			logger.error(url + ": " + e.getMessage());
			// The cause is only logged; callers see null for a network error and a non-200 status
			// alike.
			return null;
		}
	}

	private static String serverUrl(String page, String... values) {
		// The base URL is read on every call, so a changed server setting applies at once.
		StringBuilder url = new StringBuilder(CommonUtil.getWebServer(GPhoneApplication.getInstance()));
		url.append("/").append(page);
		try {
			for (String v : values) {
				// URLEncoder form-encodes, turning a space into '+', which is swapped for %20 as a
				// path needs; '/' becomes %2F, so each value stays one segment: "a b/c" gives
				// a%20b%2Fc.
				url.append("/").append(URLEncoder.encode(v, "UTF-8").replace("+", "%20"));
			}
		} catch (java.io.UnsupportedEncodingException e) {
			// UTF-8 is always there
		}
		return url.toString();
	}

	private static String get(String url) throws Exception {
		return EntityUtils.toString(getEntity(url), "UTF-8");
	}

	/** GETs the url (8 s timeouts); a status other than 200 throws. */
	static HttpEntity getEntity(String url) throws Exception {
		// 8 s to connect and 8 s for each read wait; TCP_NODELAY turns off Nagle batching.
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 8000);
		HttpConnectionParams.setSoTimeout(httpParameters, 8000);
		HttpConnectionParams.setTcpNoDelay(httpParameters, true);
		// A new client is built for every request.
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		HttpResponse response = httpclient.execute(new HttpGet(url));
		if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
			throw new Exception(url + ": " + response.getStatusLine());
		}
		// The entity is returned unread; the caller consumes its stream.
		return response.getEntity();
	}
}
