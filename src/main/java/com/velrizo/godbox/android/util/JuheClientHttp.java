/*
 * Builds GET request URLs for several Juhe web services (news, weather, jokes, TV, hospital,
 * medicine, recipes) and for Baidu music, and sends each one through getRequestData.
 * getRequestData runs the request on the application's thread pool and returns at once. Results
 * reach an HttpDataCallBack on that pool thread as the body text plus its parsed JSON. Two static
 * maps hold channel-name-to-code pairs for substring lookup. radioChannel is seeded by the static
 * block and merged by getRadioChannel. tvChannel stays empty until the responses started by
 * gettvChannel come back.
 */
package com.velrizo.godbox.android.util;

import com.velrizo.godbox.android.GPhoneApplication;
import com.velrizo.godbox.android.speech.HttpDataCallBack;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JuheClientHttp {

	/**
	 * Maps a radio display name to its channel code. The static block seeds it, and
	 * getRadioChannel's callback later adds or overwrites entries from a pool thread.
	 */
	public static Map<String, Object> radioChannel = new HashMap<String, Object>();
	/**
	 * Comma-separated list of the seeded radio names, with "[n1]" marks around the digits of the
	 * 70/80/90 entries.
	 */
	public static String radioChannelKey = "漫步春天,秋日私语,温暖冬日,中国好声音,热歌,KTV金曲,Billboard,成名曲,网络歌曲,开车,影视,随便听听,经典老歌,"
			+ "[n1]70[n1]后,[n1]80[n1]后,[n1]90[n1]后,火爆新歌,儿歌,旅行,夜店,流行,摇滚,民谣,轻音乐,小清新,中国风,DJ舞曲,电影原声,"
			+ "轻松假日,欢快旋律,甜蜜感受,寂寞,单身情歌,舒缓节奏,慵懒午后,伤感,华语,欧美,日语,韩语,粤语";

	/**
	 * getXmlyCategoryId turns a name into its position plus one. getXmlyCategoryName(int) reads
	 * this array directly by zero-based index.
	 */
	public static String[] xmlyTypeKeys = new String[] { "资讯", "音乐", "有声书",
			"娱乐", "外语", "儿童", "健康养生", "商业财经", "历史人文", "情感生活", "相声评书", "教育培训",
			"百家讲坛", "广播剧", "戏曲", "电台", "IT科技", "校园", "汽车", "旅游", "电影", "ACG", "脱口秀",
			"3D体验馆", "名校公开课" };

	/**
	 * Filled only by gettvChannel's nested callbacks, so lookups return null until those responses
	 * have arrived.
	 */
	public static Map<String, Object> tvChannel = new ConcurrentHashMap<String, Object>();

	static {
		// 名称:频道代码
		String[] entries = ("漫步春天:public_tuijian_spring,秋日私语:public_tuijian_autumn,温暖冬日:public_tuijian_winter,"
				+ "中国好声音:public_tuijian_zhongguohaoshengyin,热歌:public_tuijian_rege,KTV金曲:public_tuijian_ktv,"
				+ "Billboard:public_tuijian_billboard,成名曲:public_tuijian_chengmingqu,网络歌曲:public_tuijian_wangluo,"
				+ "开车:public_tuijian_kaiche,影视:public_tuijian_yingshi,随便听听:public_tuijian_suibiantingting,"
				+ "经典老歌:public_shiguang_jingdianlaoge,70后:public_shiguang_70hou,80后:public_shiguang_80hou,"
				+ "90后:public_shiguang_90hou,火爆新歌:public_shiguang_xinge,儿歌:public_shiguang_erge,"
				+ "旅行:public_shiguang_lvxing,夜店:public_shiguang_yedian,流行:public_fengge_liuxing,"
				+ "摇滚:public_fengge_yaogun,民谣:public_fengge_minyao,轻音乐:public_fengge_qingyinyue,"
				+ "小清新:public_fengge_xiaoqingxin,中国风:public_fengge_zhongguofeng,DJ舞曲:public_fengge_dj,"
				+ "电影原声:public_fengge_dianyingyuansheng,轻松假日:public_xinqing_qingsongjiari,"
				+ "欢快旋律:public_xinqing_huankuai,甜蜜感受:public_xinqing_tianmi,寂寞:public_xinqing_jimo,"
				+ "单身情歌:public_xinqing_qingge,舒缓节奏:public_xinqing_shuhuan,慵懒午后:public_xinqing_yonglanwuhou,"
				+ "伤感:public_xinqing_shanggan,华语:public_yuzhong_huayu,欧美:public_yuzhong_oumei,"
				+ "日语:public_yuzhong_riyu,韩语:public_yuzhong_hanyu,粤语:public_yuzhong_yueyu")
				.split("[,]");
		// Each "name:code" entry is split at the colon. Name goes to index 0 and code to index 1,
		// so every entry must contain a colon.
		for (String entry : entries) {
			String[] nameCode = entry.split("[:]");
			radioChannel.put(nameCode[0], nameCode[1]);
		}
	}

	/**
	 * Returns the 1-based position of the name, so "资讯" gives 1 and "音乐" gives 2. An unknown or
	 * null name falls back to 2, the same value as "音乐".
	 */
	public static int getXmlyCategoryId(String name) {
		int id = 2;
		int i = 1;
		for (String key : xmlyTypeKeys) {
			if (key.equals(name)) {
				id = i;
				break;
			}
			i++;
		}
		return id;
	}

	/**
	 * Index 0 gives "资讯". A negative or too-large id gives an empty string.
	 */
	public static String getXmlyCategoryName(int id) {
		return id >= 0 && id < xmlyTypeKeys.length ? xmlyTypeKeys[id] : "";
	}

	/**
	 * Joins every category name with a comma after each one, including the last, e.g.
	 * "资讯,音乐,...,名校公开课,".
	 */
	public static String getXmlyCategoryName() {
		StringBuilder sb = new StringBuilder();
		for (String key : xmlyTypeKeys) {
			sb.append(key + ",");
		}
		return sb.toString();
	}

	/**
	 * dtype is sent as an empty value ("dtype="). The result arrives later through callBack, not
	 * as a return value.
	 */
	public static void newsqQuery(String newsKey, HttpDataCallBack callBack) {
		String APPKEY = "YOUR_JUHE_NEWS_APPKEY";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("key", APPKEY);
		params.put("dtype", "");
		params.put("q", newsKey);
		String strUrl = "http://op.juhe.cn/onebox/news/query";
		getRequestData(strUrl + "?" + urlencode(params), callBack);
	}

	public static void newsWords(HttpDataCallBack callBack) {
		String APPKEY = "YOUR_JUHE_NEWS_APPKEY";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("key", APPKEY);
		params.put("dtype", "");
		String strUrl = "http://op.juhe.cn/onebox/news/words";
		getRequestData(strUrl + "?" + urlencode(params), callBack);
	}

	public static void weatherQuery(String cityName, HttpDataCallBack callBack) {
		String APPKEY = "YOUR_JUHE_WEATHER_APPKEY";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cityname", cityName);
		params.put("key", APPKEY);
		params.put("dtype", "");
		String strUrl = "http://op.juhe.cn/onebox/weather/query";
		getRequestData(strUrl + "?" + urlencode(params), callBack);
	}

	/**
	 * The joke endpoint is chosen by type. Only types 1 and 3 add sort and time. Any type outside
	 * 1 to 4 leaves the URL empty, so the request string starts with "?".
	 */
	public static void xiaohuaQuery(int type, int sort, int page,
			HttpDataCallBack callBack) {
		// type 1、2：文字笑话，3、4：图片笑话；1、3 使用 sort 排序
		String APPKEY = "YOUR_JUHE_JOKE_APPKEY";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page", page);
		params.put("pagesize", 20);
		// sort:排列顺序(asc正序/desc逆序)、page:当前页数、pagesize:每页返回条数
		params.put("key", APPKEY);
		String strUrl = "";
		String time = String.valueOf(System.currentTimeMillis());
		// Drops the last three digits of the millisecond clock to get whole seconds, e.g.
		// "1234567890123" becomes "1234567890".
		time = time.substring(0, time.length() - 3);
		if (type == 1) {
			strUrl = "http://japi.juhe.cn/joke/content/list.from";
			// sort 0 means "desc". Any other value means "asc".
			if (sort == 0)
				params.put("sort", "desc");
			else
				params.put("sort", "asc");
			params.put("time", time);
		} else if (type == 2) {
			strUrl = "http://japi.juhe.cn/joke/content/text.from";
		} else if (type == 3) {
			if (sort == 0)
				params.put("sort", "desc");
			else
				params.put("sort", "asc");
			params.put("time", time);
			strUrl = "http://japi.juhe.cn/joke/img/list.from";
		} else if (type == 4) {
			strUrl = "http://japi.juhe.cn/joke/img/text.from";
		}
		getRequestData(strUrl + "?" + urlencode(params), callBack);
	}

	/**
	 * A type other than 2 or 3 requests the category list. Type 2 sends pId as text, and type 3
	 * sends the channel code.
	 */
	public static void tvQuery(int type, int pId, String code,
			HttpDataCallBack callBack) {
		/*
		 * 1：查询所有分类 2：查询频道 3：查询电视节目表
		 */
		String APPKEY = "YOUR_JUHE_TV_APPKEY";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("key", APPKEY);
		String strUrl = "http://japi.juhe.cn/tv/getCategory";
		if (type == 1) {
			strUrl = "http://japi.juhe.cn/tv/getCategory";
		} else if (type == 2) {
			strUrl = "http://japi.juhe.cn/tv/getChannel";
			params.put("pId", "" + pId);// 分类id
		} else if (type == 3) {
			strUrl = "http://japi.juhe.cn/tv/getProgram";
			params.put("code", code);// 频道代码，在获取频道列表的时候获得
		}
		getRequestData(strUrl + "?" + urlencode(params), callBack);
	}

	/**
	 * Matches by substring, so an empty key matches every channel. When several names match, the
	 * last one in the map's order wins, and that order is unspecified. Returns null when nothing
	 * matches.
	 */
	public static String gettvChannelCode(String key) {
		String code = null;
		// A null key would throw inside contains().
		for (String name : tvChannel.keySet()) {
			if (name.contains(key)) {
				code = (String) tvChannel.get(name);
			}
		}
		return code;
	}

	/**
	 * Requests the category list, then fires one channel request per category id. Each channel
	 * response puts channelName → rel into tvChannel. Responses arrive in any order after this
	 * method returns, and JSON or request errors are dropped silently.
	 */
	public static void gettvChannel() {
		tvQuery(1, 0, "", new HttpDataCallBack() {
			@Override
			public void onSuceess(String data, JSONObject json) {
				try {
					JSONArray result = json.getJSONArray("result");
					for (int i = 0; i < result.length(); i++) {
						JSONObject category = (JSONObject) result.get(i);
						int id = category.getInt("id");
						tvQuery(2, id, "", new HttpDataCallBack() {
							@Override
							public void onSuceess(String data, JSONObject json) {
								try {
									JSONArray result = json.getJSONArray("result");
									for (int i = 0; i < result.length(); i++) {
										JSONObject channel = (JSONObject) result.get(i);
										tvChannel.put(channel.getString("channelName"), channel.getString("rel"));
									}
								} catch (JSONException e) {
								}
							}
							@Override
							public void onError(String data) {
							}
						});

					}
				} catch (JSONException e) {
				}
			}
			@Override
			public void onError(String data) {
			}
		});
	}

	public static void hospitalQuery(String key, HttpDataCallBack callBack) {
		String APPKEY = "YOUR_JUHE_HOSPITAL_APPKEY";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("key", APPKEY);
		String strUrl = "http://op.juhe.cn/onebox/hospital/query";
		params.put("hospital", key);

		getRequestData(strUrl + "?" + urlencode(params), callBack);
	}

	public static void medicineQuery(String key, HttpDataCallBack callBack) {
		String APPKEY = "YOUR_JUHE_MEDICINE_APPKEY";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("key", APPKEY);
		String strUrl = "http://api2.juheapi.com/medicine/search";
		params.put("name", key);

		getRequestData(strUrl + "?" + urlencode(params), callBack);
	}

	public static void cookQuery(String key, HttpDataCallBack callBack) {
		String APPKEY = "YOUR_JUHE_COOK_APPKEY";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("key", APPKEY);
		String strUrl = "http://apis.juhe.cn/cook/query";
		params.put("menu", key);
		params.put("pn", 1);
		params.put("rn", 10);

		getRequestData(strUrl + "?" + urlencode(params), callBack);
	}

	/**
	 * 发送请求
	 */
	public static void getRequestData(final String url,
			final HttpDataCallBack callBack) {
		// The request body runs on the pool thread. Callers get control back at once and must not
		// expect the callback on their own thread.
		GPhoneApplication.getInstance().getThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				HttpGet httpRequest = new HttpGet(url);
				httpRequest.setHeader("Accept",
						"text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
				httpRequest
						.setHeader(
								"User-Agent",
								"Mozilla/5.0 (Windows NT 6.3; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/41.0.2272.89 Safari/537.36");
				httpRequest.setHeader("Accept-Charset",
						"GBK,utf-8;q=0.7,*;q=0.3");
				httpRequest.setHeader("Accept-Language", "zh-CN,zh;q=0.8");
				httpRequest.setHeader("Connection", "keep-alive");

				// A new client is built for every call, with 8000 ms limits for both connecting
				// and waiting for data.
				HttpParams httpParameters = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParameters, 8000);
				HttpConnectionParams.setSoTimeout(httpParameters, 8000);
				HttpConnectionParams.setTcpNoDelay(httpParameters, true);

				HttpClient httpclient = new DefaultHttpClient(httpParameters);
				try {
					HttpResponse httpResponse = httpclient.execute(httpRequest);
					// Only status 200 reaches onSuceess; any other status or an exception reaches onError.
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						InputStream inStream = httpResponse.getEntity()
								.getContent();
						ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
						try {
							byte[] buffer = new byte[1024];
							int len = -1;
							while ((len = inStream.read(buffer)) != -1) {
								byteStream.write(buffer, 0, len);
							}
							// The body is always decoded as UTF-8, whatever charset the response
							// declares.
							String text = byteStream.toString("UTF-8");

							// json stays null when the body is not a JSON object. The raw text is
							// still passed to onSuceess.
							JSONObject json = null;
							try {
								json = new JSONObject(new JSONTokener(text));
							} catch (JSONException e) {
							}
							// Any exception thrown inside onSuceess is caught by the outer
							// handler, so the same callback then also receives onError.
							callBack.onSuceess(text, json);

						} finally {
							if (inStream != null) {
								inStream.close();
							}
						}
					} else {
						// Any non-200 status sends the status line text, e.g. "HTTP/1.1 404 Not
						// Found", to onError.
						callBack.onError(httpResponse.getStatusLine().toString());
					}
				} catch (Exception e) {
					// The message may be null for exceptions created without one.
					callBack.onError(e.getMessage());
				}
			}
		});
	}

	/** 将参数编码为查询字符串 */
	public static String urlencode(Map<String, ?> data) {
		// Keys are appended as they are. Values are stringified, so null becomes "null", and then
		// URL-encoded. The order follows map iteration, and a trailing '&' stays, e.g. {q="a b"}
		// gives "q=a+b&".
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, ?> entry : data.entrySet()) {
			try {
				sb.append(entry.getKey()).append("=")
						.append(URLEncoder.encode("" + entry.getValue(), "UTF-8"))
						.append("&");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * Same substring rule as gettvChannelCode. A key like "后" matches 70后, 80后 and 90后, and
	 * whichever HashMap iteration visits last wins. Returns null when nothing matches.
	 */
	public static String getRadioChannelCode(String key) {
		String code = null;
		for (String name : radioChannel.keySet()) {
			if (name.contains(key)) {
				code = (String) radioChannel.get(name);
			}
		}
		return code;
	}

	/**
	 * Merges name to ch_name pairs into radioChannel. Entries without ch_name are skipped. callBack may
	 * be null; when it is set, it gets the response even if parsing failed.
	 */
	public static void getRadioChannel(final HttpDataCallBack callBack) {
		getBaiduMusic(1, null, null, new HttpDataCallBack() {
			@Override
			public void onSuceess(String data, JSONObject json) {
				try {
					JSONArray result = json.getJSONArray("result");
					for (int i = 0; i < result.length(); i++) {
						JSONObject category = (JSONObject) result.get(i);
						JSONArray channellist = category.getJSONArray("channellist");
						for (int j = 0; j < channellist.length(); j++) {
							JSONObject channel = (JSONObject) channellist
									.get(j);
							String name = channel.getString("name");
							// A name already seeded by the static block is overwritten by the
							// fetched ch_name.
							if (channel.has("ch_name")) {
								radioChannel.put(name,
										channel.getString("ch_name"));
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (callBack != null) {
					callBack.onSuceess(data, json);
				}
			}

			@Override
			public void onError(String data) {

				if (callBack != null) {
					callBack.onError(data);
				}
			}
		});
	}

	/*
	 * 获取百度音乐列表 type=1 类型列表 type=2 列表音乐 type=3 获取播放链接
	 */
	public static void getBaiduMusic(int type, String c_name, String songIds,
			HttpDataCallBack callBack) {
		// c_name and songIds are appended without URL encoding. A type outside 1 to 3 sends an
		// empty URL.
		String strUrl = "";
		if (type == 1) {
			strUrl = "http://tingapi.ting.baidu.com/v1/restserver/ting?method=baidu.ting.radio.getCategoryList&format=json&from=android&version=5.6.0.1";
		} else if (type == 2) {
			strUrl = "http://tingapi.ting.baidu.com/v1/restserver/ting?method=baidu.ting.radio.getChannelSong&format=json&from=android&version=5.6.0.1&pn=0&rn=200&channelname="
					+ c_name;
		} else if (type == 3) {
			strUrl = "http://music.baidu.com/data/music/links?songIds="
					+ songIds;
		}
		getRequestData(strUrl, callBack);
	}

	/**
	 * The search overload encodes the key first and asks for up to 60 results on page 1. If
	 * encoding fails, the raw key is used.
	 */
	public static void getBaiduMusic(String key, HttpDataCallBack callBack) {
		try {
			key = URLEncoder.encode(key, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String strUrl = "http://tingapi.ting.baidu.com/v1/restserver/ting?method=baidu.ting.search.common&format=json&from=android&version=5.6.0.1&page_no=1&page_size=60&query="
				+ key;
		getRequestData(strUrl, callBack);
	}
}
