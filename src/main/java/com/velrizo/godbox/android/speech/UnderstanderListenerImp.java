/*
 * Turns recognized speech into spoken replies. understandText either sends the text to
 * tulingUnderstand, which posts an HTTP chat request whose reply goes to HttpRequestWatcherImp
 * with the shared TtsUtil, or merges any pending context and hands the text to UnderstanderUtil,
 * which reports back through onUnderstanderResult and onUnderstanderError. onUnderstanderResult
 * picks a handler by the result's "service" field, and each handler reads "semantic.slots" and
 * speaks through tts, some only after an asynchronous JuheClientHttp or requestWebPage callback
 * fires. Handlers that find a slot missing call joinContext, so that the next utterance is merged
 * with the saved text before it is understood again.
 */
package com.velrizo.godbox.android.speech;

import android.content.Context;

import com.velrizo.godbox.android.GPhoneApplication;
import com.velrizo.godbox.android.MainActivity;
import com.velrizo.godbox.android.util.ClientHttp;
import com.velrizo.godbox.android.util.ExecutorUtil;
import com.velrizo.godbox.android.util.JuheClientHttp;
import com.velrizo.util.DateUtil;
import com.iflytek.cloud.SpeechError;
import com.iflytek.speech.util.Speech;
import com.iflytek.speech.util.TtsListener;
import com.iflytek.speech.util.TtsUtil;
import com.iflytek.speech.util.UnderstanderListener;
import com.iflytek.speech.util.UnderstanderUtil;
import com.brabevio.androidsdk.RequestTask;
import com.brabevio.androidsdk.constants.ApiConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

/**
 * Acts as the understander callback and as the dispatcher for every handled domain, so handlers
 * and the callbacks they create share the fields below.
 */
public class UnderstanderListenerImp implements UnderstanderListener {
	Context context;
	TtsUtil tts;
	UnderstanderUtil understanderUtil;
	ResultListenerImp resultListenerImp;
	/**
	 * Sent as the "key" query parameter of every tulingUnderstand request.
	 */
	String tulingKey = "YOUR_TULING_API_KEY";
	/**
	 * Fallback reply that most handlers and callbacks speak when a JSONException is thrown or a
	 * required value is absent.
	 */
	String erKye = "没有听清楚，请在说一遍";
	/**
	 * When true, understandText skips context merging and the local understander and sends the raw
	 * text to tulingUnderstand instead.
	 */
	volatile boolean isTuLing = false;
	/**
	 * Set by joinContext and cleared after one non-Tuling pass of understandText, so saved context
	 * is merged into exactly one following utterance; in Tuling mode it stays set.
	 */
	volatile boolean isJoin = false;
	/**
	 * True puts joinText after the new utterance, false puts it before.
	 */
	volatile boolean isAfter;
	volatile String joinText;
	/**
	 * Holds the service name of the latest result that carried one, written before dispatch in
	 * onUnderstanderResult.
	 */
	volatile String joinService = null;

	/**
	 * Gets the shared TTS and understander instances for the given context, then registers this
	 * object so that understander results arrive at onUnderstanderResult.
	 */
	public UnderstanderListenerImp(Context context,
			ResultListenerImp resultListenerImp) {
		this.context = context;
		tts = Speech.getTtsInstance(context);
		understanderUtil = Speech.getUnderstanderInstance(context);
		// Without this registration, text passed to understanderUtil.understandText would produce
		// no callback to this class.
		understanderUtil.regUnderstanderListener(this);
		this.resultListenerImp = resultListenerImp;

	}

	/**
	 * 获取是否为图灵接口
	 */
	public boolean isTuLing() {
		return isTuLing;
	}

	/**
	 * 设置使用图灵接口
	 */
	public void setTuLing(boolean isTuLing) {
		this.isTuLing = isTuLing;
	}

	/**
	 * 理解语义 并且上下文语义是否进行合并
	 * 
	 * @param txt
	 */
	public void understandText(String txt) {
		// Tuling mode returns before isJoin is reset, so a pending context survives until the
		// first non-Tuling call.
		if (isTuLing) {
			tulingUnderstand(txt);
		} else {
			// With saved text "A" and new text "B", isAfter true gives "BA" and false gives "AB".
			if (isJoin) {
				if (isAfter) {
					txt = txt + joinText;
				} else {
					txt = joinText + txt;
				}
			}
			understanderUtil.understandText(txt);
			// Clearing here limits the merge to this single utterance; the next call is understood
			// on its own unless a handler saves context again.
			isJoin = false;
		}
	}

	/**
	 * Variant for a result already parsed elsewhere: if the JSON has a "service" it is dispatched
	 * at once through onUnderstanderResult with json.toString() as the text, skipping the
	 * understander round trip; otherwise the possibly merged txt is sent to the understander.
	 */
	public void understandText(JSONObject json, String txt) {
		// Only utterances containing "播放" get their digits rewritten by getChinese, for example
		// "播放2046" becomes "播放二零四六".
		if (txt.contains("播放")) {
			txt = getChinese(txt);
		}
		if (isTuLing) {
			tulingUnderstand(txt);
		} else {
			if (isJoin) {
				if (isAfter) {
					txt = txt + joinText;
				} else {
					txt = joinText + txt;
				}
			}
			if (json.has("service")) {
				this.onUnderstanderResult(json, json.toString());
			} else {
				understanderUtil.understandText(txt);
			}
			isJoin = false;
		}
	}

	/**
	 * 使用图灵接口处理
	 * 
	 * @param txt
	 */
	public void tulingUnderstand(String txt) {
		// Builds a GET request of the form chatUrl?key=...&info=<UTF-8 encoded text> and runs it
		// through RequestTask; the reply is handled by HttpRequestWatcherImp. UTF-8 is a standard
		// charset, so the catch is not reached in practice.
		try {
			new RequestTask(new HttpRequestWatcherImp(tts)).execute(ApiConstants.chatUrl + "?key=" + tulingKey
					+ "&info=" + URLEncoder.encode(txt, "UTF-8"), "GET", null);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上下文语义处理
	 * 
	 * @param isJoin 是否合并上下文语义
	 * @param ab 是否拼接在后面
	 * @param text 上下文文本
	 */
	public void joinContext(boolean isJoin, boolean ab, String text) {
		// All three fields are written together, so a later call replaces any earlier saved
		// context rather than combining with it.
		this.isJoin = isJoin;
		isAfter = ab;
		joinText = text;
	}

	@Override
	public void onUnderstanderResult(JSONObject json, String txt) {
		try {
			if (json.has("service")) {
				joinService = json.getString("service");
			}
			// Results whose service is not matched by any branch below produce no speech, only the
			// console print; results without a service fall back to speaking their "text" field.
			if (json.has("service")) {
				String service = json.getString("service");
				if (service.equals("schedule")) {
					schedule(json); // 备忘提醒
				} else if (service.equals("weather")) {
					weather(json); // 天气预报
				} else if (service.equals("telephone")) {
					telephone(json); // 打电话
				} else if (service.equals("message")) {
					message(json); // 发短信
				} else if (service.equals("shortRent")) {
					shortRent(json); // 短租房查询
				} else if (service.equals("gift")) {
					gift(json); // 礼物查询
				} else if (service.equals("flower")) {
					flower(json); // 鲜花查询
				} else if (service.equals("cookbook")) {
					cookbook(json); // 菜谱查询
				} else if (service.equals("tv")) {
					tv(json); // 电视节目查询
				} else if (service.equals("app")) {
					app(json); // 应用控制
				} else if (service.equals("hotel")) {
					hotel(json); // 酒店查询
				} else if (service.equals("flight")) {
					flight(json); // 机票查询
				} else if (service.equals("restaurant")) {
					restaurant(json); // 餐厅预订
				} else if (service.equals("train")) {
					train(json); // 火车票预订
				} else if (service.equals("map")) {
					map(json); // 地图查询
				} else if (service.equals("music")) {
					music(json); // 音频播放
				} else if (service.equals("video")) {
					video(json); // 视频播放
				} else if (service.equals("stock")) {
					stock(json); // 股票查询
				} else if (service.equals("websearch")) {
					websearch(json); // 搜索查询
				} else if (service.equals("website")) {
					website(json); // 网站搜索
				} else if (service.equals("translation")) {
					translation(json); // 翻译
				} else if (service.equals("weibo")) {
					weibo(json); // 微博
				} else if (service.equals("radio")) {
					radio(json); // 电台
				} else if (service.equals("pm25")) {
					pm25(json); // 空气质量
				} else if (service.equals("openQA") || service.equals("datetime")
						|| service.equals("calc") || service.equals("baike")
						|| service.equals("faq") || service.equals("chat")) {
					// 知识问答
					answer(json);
				} else if (service.equals("smartControl")) {
					smartControl(json); // 智能家居控制
				} else if (service.equals("smartControl")) {
					smartControl(json); // 智能家居控制
				} else if (service.equals("news")) {
					news(json); // 新闻查询
				} else if (service.equals("joke")) {
					joke(json); // 笑话
				} else if (service.equals("hospital")) {
					hospital(json); // 医院查询
				} else if (service.equals("medicine")) {
					medicine(json); // 药品查询
				} else if (service.equals("musicRadio")) {
					musicRadio(json); // 音频电台播放
				} else if (service.equals("modeChange")) {
					modeChange(json); // 模式切换
				}
			} else {
				// 语音兜底
				tts.speaking(json.getString("text"));
			}
			// Logs every result to standard output after dispatch, including those that matched no
			// branch.
			System.out.println(json.toString());
		} catch (JSONException e) {
			// Reached when the result has no service and no "text", or when a handler lets a
			// JSONException escape; most handlers catch their own.
			tts.speaking(erKye);
			e.printStackTrace();
		}
	}

	/**
	 * The error details are ignored; every understander failure gets the same fixed reply.
	 */
	@Override
	public void onUnderstanderError(SpeechError error) {

		tts.speaking("我不理解您说什么哦");
	}

	/**
	 * 日程处理
	 * 
	 * @param json
	 */
	public void schedule(JSONObject json) {
		// Needs slots "content", "datetime.date" and "datetime.time"; if any is missing nothing is
		// scheduled and the failure message is spoken.
		try {
			JSONObject semantic = json.getJSONObject("semantic").getJSONObject(
					"slots");
			final String content = semantic.getString("content");
			JSONObject datetime = semantic.getJSONObject("datetime");
			String date = datetime.getString("date");
			String time = datetime.getString("time");
			// A "repeat" slot switches to a recurring task keyed only by the time; otherwise a
			// one-shot task fires at the "date time" string, for example "2015-06-01 08:00:00".
			if (semantic.has("repeat")) {
				ExecutorUtil.executeRate(new Runnable() {
					@Override
					public void run() {
						tts.speaking("备忘提醒," + content);
					}
				}, time);
			} else {
				ExecutorUtil.executeDelayed(new Runnable() {
					@Override
					public void run() {
						// The loop runs for i = 0 through 5, so the reminder is spoken six times
						// with a 3000 ms sleep after each, keeping the executor thread busy for
						// about 18 seconds.
						for (int i = 0; i <= 5; i++) {
							tts.speaking("备忘提醒," + content);
							try {
								Thread.sleep(3000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
				}, date + " " + time);
			}
			// Spoken right after the task is queued; if "text" is missing the failure message is
			// spoken even though the reminder is already scheduled.
			tts.speaking("成功记录," + json.getString("text"));
		} catch (JSONException e) {
			tts.speaking("备忘记录失败 ");
			e.printStackTrace();
		}
	}

	/**
	 * 天气处理
	 * 
	 * @param json
	 */
	public void weather(JSONObject json) {
		// Only operation "QUERY" is handled; any other operation returns silently.
		try {
			String operation = json.getString("operation");
			if (operation.equals("QUERY")) {
				JSONObject semantic = json.getJSONObject("semantic")
						.getJSONObject("slots");
				JSONObject location = semantic.getJSONObject("location");
				String type = location.getString("type");
				// When the location is not LOC_BASIC the user is asked for a place and the current
				// text is saved with isAfter true, so the reply is placed in front of the saved
				// request and the merged sentence is understood again.
				if (!type.equals("LOC_BASIC")) {
					tts.speaking("您没有告诉我,哪个城市的哪个地方");
					joinContext(true, true, json.getString("text"));
				} else {
					JSONObject datetime = semantic.getJSONObject("datetime");
					String date = datetime.getString("date");
					// Relative "CURRENT_DAY" is replaced with today's yyyy-MM-dd so it can match
					// the dated entries in data.result, and dateOrig is set to "今天" for the spoken
					// label.
					if (date.equals("CURRENT_DAY")) {
						String datestr = DateUtil.getStringDate("yyyy-MM-dd");
						datetime.put("date", datestr);
						String dateOrig = "今天";
						datetime.put("dateOrig", dateOrig);
						date = datetime.getString("date");
					}
					JSONObject data = json.getJSONObject("data");
					JSONArray result = data.getJSONArray("result");
					// Every entry whose date equals the requested one is spoken; when none
					// matches, nothing is said.
					for (int i = 0; i < result.length(); i++) {
						JSONObject rt = (JSONObject) result.get(i);
						if (date.equals(rt.getString("date"))) {
							String rstr = "," + rt.getString("weather") + ","
									+ rt.getString("wind") + ",温度 "
									+ rt.getString("tempRange");
							// Humidity is optional, but a missing airQuality throws and jumps to
							// the weather error message.
							if (rt.has("humidity")) {
								rstr = rstr + ",湿度"
										+ rt.getString("humidity");
							}
							rstr = rstr + ",空气质量"
									+ rt.getString("airQuality");
							tts.speaking(location.getString("cityAddr") + ","
									+ datetime.getString("dateOrig") + rstr);
						}
					}
				}
			}
		} catch (JSONException e) {
			tts.speaking("天气数据出现错误哦");
			e.printStackTrace();
		}
	}

	/**
	 * 电话拨打
	 * 
	 * @param json
	 */
	public void telephone(JSONObject json) {
		// Like message, shortRent, app, map, video, weibo and radio, this handler only speaks a
		// fixed reply and does not read the JSON.
		tts.speaking("打电话功能暂时没有哦！");
	}

	/**
	 * 发短信
	 * 
	 * @param json
	 */
	public void message(JSONObject json) {
		tts.speaking("发短信功能暂时没有哦！");
	}

	/**
	 * 短租房
	 * 
	 * @param json
	 */
	public void shortRent(JSONObject json) {
		tts.speaking("短租房查询真正建设中！");
	}

	/**
	 * 礼物
	 * 
	 * @param json
	 */
	public void gift(JSONObject json) {
		// The category lookup only checks that the slot exists; a missing slot, missing data or an
		// empty result all end in erKye, because get(0) on an empty org.json array throws
		// JSONException.
		try {
			JSONObject semantic = json.getJSONObject("semantic").getJSONObject(
					"slots");
			semantic.getString("category");
			JSONObject data = json.getJSONObject("data");
			JSONArray result = data.getJSONArray("result");
			JSONObject rt = (JSONObject) result.get(0);
			tts.speaking(rt.getString("sourceName") + ",名称"
					+ rt.getString("name") + ",价格" + rt.getString("price")
					+ "元," + rt.getString("composition") + "");
		} catch (JSONException e) {
			tts.speaking(erKye);
		}
	}

	/**
	 * 鲜花
	 * 
	 * @param json
	 */
	public void flower(JSONObject json) {
		try {
			JSONObject semantic = json.getJSONObject("semantic").getJSONObject(
					"slots");
			semantic.getString("category");
			JSONObject data = json.getJSONObject("data");
			JSONArray result = data.getJSONArray("result");
			JSONObject rt = (JSONObject) result.get(0);
			tts.speaking(rt.getString("sourceName") + ",名称"
					+ rt.getString("name") + ",价格" + rt.getString("price")
					+ "元," + rt.getString("composition") + "");
		} catch (JSONException e) {
			tts.speaking(erKye);
		}
	}

	/**
	 * 菜谱
	 * 
	 * @param json
	 */
	public void cookbook(JSONObject json) {
		// The dish name is preferred over the ingredient; if neither slot is present no query is
		// made and erKye is spoken.
		try {
			JSONObject semantic = json.getJSONObject("semantic").getJSONObject(
					"slots");
			String key = null;
			if (semantic.has("dishName")) {
				key = semantic.getString("dishName");
			} else if (semantic.has("ingredient")) {
				key = semantic.getString("ingredient");
			}
			if (key != null) {
				JuheClientHttp.cookQuery(key, new HttpDataCallBack() {
					@Override
					public void onSuceess(String data, JSONObject json) {
						try {
							// The result code is compared as a string, so only the exact text
							// "200" counts as success.
							if (json.getString("resultcode").equals("200")) {
								JSONArray result = json
										.getJSONObject("result").getJSONArray(
												"data");
								JSONObject rt = (JSONObject) result.get(0);
								String info = rt.getString("title")
										+ rt.getString("ingredients")
										+ rt.getString("burden");
								// Only the first matching dish is read: title, ingredients and
								// burden in one utterance, then one speaking call per step in
								// array order.
								tts.speaking(info + ",步骤");
								JSONArray steps = rt.getJSONArray("steps");
								for (int i = 0; i < steps.length(); i++) {
									JSONObject st = (JSONObject) steps.get(i);
									tts.speaking(st.getString("step"));
								}
							} else {
								tts.speaking("没有查到怎么做");
							}
						} catch (JSONException e) {
							tts.speaking(erKye);
						}
					}

					@Override
					public void onError(String data) {
						tts.speaking(erKye);
					}
				});
			} else {
				tts.speaking(erKye);
			}
		} catch (JSONException e) {
			tts.speaking(erKye);
		}
	}

	/**
	 * 电视节目
	 * 
	 * @param json
	 */
	public void tv(JSONObject json) {
		// A missing "tvName" slot throws and speaks erKye, but only after the channel list check
		// below.
		try {
			JSONObject semantic = json.getJSONObject("semantic").getJSONObject(
					"slots");
			// The channel list is loaded lazily; the 4000 ms sleep blocks the calling thread while
			// gettvChannel runs, and nothing checks afterwards whether the list actually filled.
			if (JuheClientHttp.tvChannel.size() < 1) {
				// 频道列表为空时先加载，并等待加载完成
				JuheClientHttp.gettvChannel();
				try {
					// If the load has not finished by now, the code lookup can come back null and
					// the user hears the not-found reply.
					Thread.sleep(4000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			final String vtName = semantic.getString("tvName");
			String code = JuheClientHttp.gettvChannelCode(vtName);
			if (code == null) {
				tts.speaking(vtName + "节目列表没有找到");
			} else {
				// The callback speaks the channel name once and then time plus program name for
				// each entry; parse errors there are only printed, so the user hears nothing more.
				JuheClientHttp.tvQuery(3, 0, code, new HttpDataCallBack() {
					@Override
					public void onSuceess(String data, JSONObject json) {
						try {
							tts.speaking(vtName + "节目列表,");
							JSONArray result = json.getJSONArray("result");
							for (int i = 0; i < result.length(); i++) {
								JSONObject rt = (JSONObject) result.get(i);
								tts.speaking(rt.getString("time")
										+ rt.getString("pName") + ",,");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String data) {
						tts.speaking("查询失败");
					}
				});
			}
		} catch (JSONException e) {
			tts.speaking(erKye);
		}
	}

	/**
	 * app处理
	 * 
	 * @param json
	 */
	public void app(JSONObject json) {
		tts.speaking("app不能控制哦");
	}

	/**
	 * 宾馆处理
	 * 
	 * @param json
	 */
	public void hotel(JSONObject json) {
		try {
			// These lookups only check that the slots exist. A missing one speaks erKye instead
			// of the placeholder message.
			JSONObject semantic = json.getJSONObject("semantic").getJSONObject("slots");
			semantic.getJSONObject("location");
			semantic.getJSONObject("checkinDate");
			tts.speaking("就差数据来源了");
		} catch (JSONException e) {
			tts.speaking(erKye);
		}
	}

	/**
	 * 机票处理
	 * 
	 * @param json
	 */
	public void flight(JSONObject json) {
		// Start and end locations are required; the optional airline name becomes the first part
		// of the spoken summary.
		try {
			JSONObject semantic = json.getJSONObject("semantic").getJSONObject(
					"slots");
			JSONObject startLoc = semantic.getJSONObject("startLoc");
			JSONObject endLoc = semantic.getJSONObject("endLoc");
			String info = "";
			if (semantic.has("airline")) {
				info += semantic.getString("airline");
			}
			// Without a start date the request text is saved with isAfter true, so an answer such
			// as "明天" is placed in front of it and the whole request is understood again.
			if (!semantic.has("startDate")) {
				joinContext(true, true, json.getString("text"));
				tts.speaking("您是哪天要出发");
			} else {
				JSONObject startDate = semantic.getJSONObject("startDate");
				info += startDate.getString("date");
				tts.speaking(info + startLoc.getString("poi")
						+ endLoc.getString("poi"));
				// Cities come from cityAddr, not the spoken poi names, so the page request uses
				// city-level names.
				String page = getFlightUrl(startLoc.getString("cityAddr"),
						endLoc.getString("cityAddr"),
						startDate.getString("date"));
				this.requestWebPage(page, new HttpDataCallBack() {
					@Override
					public void onSuceess(String data, JSONObject json) {
						Jsoup.parse(data);
					}

					@Override
					public void onError(String data) {
						tts.speaking("查询失败");
					}
				});
			}
		} catch (JSONException e1) {
			tts.speaking(erKye);
		}
	}

	/**
	 * Cities are URL-encoded as UTF-8 but the date is inserted as given; if encoding throws, the
	 * empty string is returned.
	 */
	String getFlightUrl(String start, String end, String date) {
		String url = "";
		try {
			url = "http://touch.qunar.com/h5/flight/flightlist?bd_source=chongdong"
					+ "&startCity="
					+ URLEncoder.encode(start, "UTF-8")
					+ "&destCity="
					+ URLEncoder.encode(end, "UTF-8")
					+ "&startDate="
					+ date
					+ "&backDate="
					+ "&flightType=oneWay"
					+ "&priceSortType=1";
		} catch (Exception e) {

		}
		return url;
	}

	/**
	 * 餐厅预订
	 * 
	 * @param json
	 */
	public void restaurant(JSONObject json) {
		// Only speaks the requested place and category back; no lookup is made.
		try {
			JSONObject semantic = json.getJSONObject("semantic").getJSONObject(
					"slots");
			JSONObject location = semantic.getJSONObject("location");
			String category = semantic.getString("category");
			tts.speaking(location.getString("poi") + category);
		} catch (JSONException e) {
			tts.speaking(erKye);
		}
	}

	/**
	 * 火车票处理
	 * 
	 * @param json
	 */
	public void train(JSONObject json) {
		try {
			JSONObject semantic = json.getJSONObject("semantic").getJSONObject(
					"slots");
			// Both locations are read before the date check, so a missing city speaks erKye even
			// when the date is also missing.
			JSONObject startLoc = semantic.getJSONObject("startLoc");
			JSONObject endLoc = semantic.getJSONObject("endLoc");
			String start = startLoc.getString("cityAddr");
			String end = endLoc.getString("cityAddr");
			// Same follow-up as flight: the text is saved with isAfter true and the user is asked
			// for the date.
			if (!semantic.has("startDate")) {
				joinContext(true, true, json.getString("text"));
				tts.speaking("您是哪天要出发");
			} else {
				String date = semantic.getJSONObject("startDate").getString(
						"date");
				tts.speaking(date + start + "到" + end + "火车");
				String page = getTrainUrl(start, end, date);
				this.requestWebPage(page, new HttpDataCallBack() {
					@Override
					public void onSuceess(String data, JSONObject json) {
						Jsoup.parse(data);
					}

					@Override
					public void onError(String data) {
						tts.speaking("查询失败");
					}
				});
			}
		} catch (JSONException e1) {
			tts.speaking(erKye);
		}
	}

	/**
	 * Same encoding rule as getFlightUrl: station names are encoded, the date is not, and an
	 * exception yields the empty string.
	 */
	String getTrainUrl(String start, String end, String date) {
		String url = "";
		try {
			url = "http://touch.qunar.com/h5/train/trainList?startStation="
					+ URLEncoder.encode(start, "UTF-8") + "&endStation="
					+ URLEncoder.encode(end, "UTF-8") + "&searchType=stasta"
					+ "&date=" + date + "&sort=3";
		} catch (Exception e) {

		}
		return url;
	}

	/**
	 * 地图处理
	 * 
	 * @param json
	 */
	public void map(JSONObject json) {
		tts.speaking("地图功能还没有开放");
	}

	/**
	 * 音频播放
	 * 
	 * @param json
	 */
	public void music(JSONObject json) {
		try {
			JSONObject semantic = json.getJSONObject("semantic").getJSONObject(
					"slots");
			String key = null;
			// The search key joins artist and song with a space: artist "A" and song "B" give "A
			// B", artist only gives "A", and song only gives "B".
			if (semantic.has("song")) {
				key = semantic.getString("song");
			}
			if (semantic.has("artist")) {
				if (key != null) {
					key = semantic.getString("artist") + " " + key;
				} else {
					key = semantic.getString("artist");
				}
			}
			// The loading notice is spoken before the request is sent, so it is heard even if the
			// lookup later fails.
			tts.speaking("歌曲加载中");
			JuheClientHttp.getBaiduMusic(key, new HttpDataCallBack() {
				@Override
				public void onSuceess(String data, JSONObject json) {
					try {
						// Only a non-empty "song_list" leads to playback; a missing or empty list
						// speaks erKye.
						if (json.has("song_list")) {
							JSONArray result = json.getJSONArray("song_list");
							if (result.length() > 0) {
								playMusic(result);
							} else {
								tts.speaking(erKye);
							}
						} else {
							tts.speaking(erKye);
						}
					} catch (JSONException e) {
						tts.speaking(erKye);
					}
				}

				@Override
				public void onError(String data) {
					tts.speaking(erKye);
				}
			});
		} catch (JSONException e1) {
			tts.speaking(erKye);
		} catch (Exception e1) {

		}
	}

	/**
	 * 视频播放
	 * 
	 * @param json
	 */
	public void video(JSONObject json) {
		tts.speaking("我是不能播放视频哦！");
	}

	/**
	 * 股票查询
	 * 
	 * @param json
	 */
	public void stock(JSONObject json) {
		// Name, code and webPage.url must all be present; any missing one skips the request and
		// speaks erKye.
		try {
			JSONObject semantic = json.getJSONObject("semantic").getJSONObject(
					"slots");
			final String name = semantic.getString("name");
			String code = semantic.getString("code");
			String url = json.getJSONObject("webPage").getString("url");
			// Two chained fetches: the quote page, then the script it references, whose body
			// getStockJSResult turns into a spoken sentence.
			requestWebPage(url, new HttpDataCallBack() {
				@Override
				public void onSuceess(String data, JSONObject json) {
					Elements es = Jsoup.parse(data).getElementsByTag("script");
					// Takes the src of the second script tag, so the page must contain at least
					// two script elements.
					String src = es.get(1).attr("src");
					requestWebPage(src, new HttpDataCallBack() {
						@Override
						public void onSuceess(String data, JSONObject json) {
							tts.speaking(getStockJSResult(data));
						}

						@Override
						public void onError(String data) {
							tts.speaking("查询失败");
						}
					});
				}

				@Override
				public void onError(String data) {
					tts.speaking("查询失败");
				}
			});
			// Runs right after the first request is queued, so name and code are normally spoken
			// before the price arrives.
			tts.speaking(name + "," + code);
		} catch (JSONException e1) {
			tts.speaking(erKye);
		}
	}

	/**
	 * 搜索查询
	 * 
	 * @param json
	 */
	public void websearch(JSONObject json) {
		try {
			JSONObject semantic = json.getJSONObject("semantic").getJSONObject(
					"slots");
			String channel = semantic.getString("channel");
			String keywords = semantic.getString("keywords");
			tts.speaking(channel + ",收索" + keywords);
		} catch (JSONException e) {
			tts.speaking(erKye);
		}
	}

	/**
	 * 网站打开
	 * 
	 * @param json
	 */
	public void website(JSONObject json) {
		try {
			JSONObject semantic = json.getJSONObject("semantic").getJSONObject(
					"slots");
			String name = semantic.getString("name");
			String url = semantic.getString("url");
			tts.speaking(name + ",网址" + url);
		} catch (JSONException e) {
			tts.speaking(erKye);
		}
	}

	/**
	 * 翻译
	 * 
	 * @param json
	 */
	public void translation(JSONObject json) {
		// Speaks the content slot as it was recognized; no translation request is made.
		String info = null;
		try {
			JSONObject semantic = json.getJSONObject("semantic").getJSONObject(
					"slots");
			info = semantic.getString("content");
			tts.speaking(info);
		} catch (JSONException e) {
			tts.speaking(erKye);
		}
	}

	/**
	 * 微博
	 * 
	 * @param json
	 */
	public void weibo(JSONObject json) {
		tts.speaking("微博功能暂时没有哦！");
	}

	/**
	 * 电台
	 * 
	 * @param json
	 */
	public void radio(JSONObject json) {
		tts.speaking("电台功能正在努力加班建设中！");
	}

	/**
	 * PM2.5查询
	 * 
	 * @param json
	 */
	public void pm25(JSONObject json) {
		// The location lookup only checks that the slot exists; the area, PM2.5, AQI and quality
		// come from the first entry in data.result.
		try {
			JSONObject semantic = json.getJSONObject("semantic").getJSONObject(
					"slots");
			semantic.getJSONObject("location");
			JSONObject data = json.getJSONObject("data");
			JSONArray result = data.getJSONArray("result");
			JSONObject rt = (JSONObject) result.get(0);
			String txt = rt.getString("area") + ",PM2.5"
					+ rt.getString("pm25") + ",空气质量指数"
					+ rt.getString("aqi") + ",空气质量"
					+ rt.getString("quality");
			tts.speaking(txt);
		} catch (JSONException e) {
			tts.speaking(erKye);
		}
	}

	/**
	 * 智能家居控制
	 * 
	 * @param json
	 */
	public void smartControl(JSONObject json) {
		// Passes the slots object unchanged to resultListenerImp, which owns the actual device
		// control.
		try {
			JSONObject semantic = json.getJSONObject("semantic").getJSONObject(
					"slots");
			resultListenerImp.smartControl(semantic);
		} catch (JSONException e) {
			tts.speaking(erKye);
		}
	}

	// 新闻查询
	public void news(JSONObject json) {
		try {
			JSONObject semantic = json.getJSONObject("semantic").getJSONObject(
					"slots");
			// A "newsType" slot asks for the list of current news keywords, each result entry
			// being a plain string; otherwise a keyword search is run.
			if (semantic.has("newsType")) {
				JuheClientHttp.newsWords(new HttpDataCallBack() {
					@Override
					public void onSuceess(String data, JSONObject json) {
						try {
							JSONArray result = json.getJSONArray("result");
							for (int i = 0; i < result.length(); i++) {
								String name = (String) result.get(i);
								tts.speaking(name);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String data) {
						tts.speaking("查询失败");
					}
				});
			} else {
				// The key is the optional content followed by the required newsKey, for example
				// "体育" plus "新闻" gives "体育新闻"; a missing newsKey speaks erKye.
				String key = "";
				if (semantic.has("content")) {
					key += semantic.getString("content");
				}
				key += semantic.getString("newsKey");
				JuheClientHttp.newsqQuery(key, new HttpDataCallBack() {
					@Override
					public void onSuceess(String data, JSONObject json) {
						try {
							JSONArray result = json.getJSONArray("result");
							for (int i = 0; i < result.length(); i++) {
								JSONObject rt = (JSONObject) result.get(i);
								String str = "新闻标题" + rt.getString("title")
										+ ",新闻简要" + rt.getString("content");
								tts.speaking(str);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(String data) {
						tts.speaking("查询失败");
					}
				});
			}
		} catch (JSONException e1) {
			tts.speaking(erKye);
		}
	}

	// 笑话
	public void joke(JSONObject json) {
		try {
			JSONObject semantic = json.getJSONObject("semantic").getJSONObject(
					"slots");
			// Sort 1 is the default and becomes 2 when any "jokeType" slot is present, whatever
			// its value.
			int sort = 1;
			if (semantic.has("jokeType")) {
				sort = 2;
			}
			JuheClientHttp.xiaohuaQuery(sort, 0, 1, new HttpDataCallBack() {
				@Override
				public void onSuceess(String data, JSONObject json) {
					try {
						// Only the exact reason "Success" is treated as success; every other value
						// speaks the failure reply.
						if (json.getString("reason").equals("Success")) {
							JSONArray result = json.getJSONObject("result")
									.getJSONArray("data");
							for (int i = 0; i < result.length(); i++) {
								JSONObject rt = (JSONObject) result.get(i);
								String str = rt.getString("content");
								tts.speaking(str);
							}
						} else {
							tts.speaking("查询失败");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(String data) {
					tts.speaking("查询失败");
				}
			});
		} catch (JSONException e1) {
			tts.speaking(erKye);
		}
	}

	public void hospital(JSONObject json) {
		try {
			JSONObject semantic = json.getJSONObject("semantic").getJSONObject(
					"slots");
			// Without "content" the hospitalKey slot is saved as context after the next utterance
			// and the user is asked which hospital; a missing hospitalKey speaks erKye.
			if (semantic.has("content")) {
				String key = semantic.getString("content");
				JuheClientHttp.hospitalQuery(key, new HttpDataCallBack() {
					@Override
					public void onSuceess(String data, JSONObject json) {
						try {
							// The error code is read as an int, so only 0 counts as a hit; the
							// reply joins title, level, address, route, phone and description.
							if (json.getInt("error_code") == 0) {
								JSONObject result = json.getJSONObject("result");
								String str = result.getString("title");
								str += ",等级" + result.getString("level");
								str += ",地址" + result.getString("address");
								str += ",路线" + result.getString("luxian");
								str += ",电话" + result.getString("telephone");
								str += "," + result.getString("description");
								tts.speaking(str);
							} else {
								tts.speaking("没有查询到相关信息");
							}
						} catch (JSONException e) {
							tts.speaking(erKye);
						}
					}

					@Override
					public void onError(String data) {
						tts.speaking(erKye);
					}
				});
			} else {
				joinContext(true, true, semantic.getString("hospitalKey"));
				tts.speaking("您是要询问什么医院?");
			}
		} catch (JSONException e1) {
			tts.speaking(erKye);
		}
	}

	// 药品查询
	public void medicine(JSONObject json) {
		try {
			JSONObject semantic = json.getJSONObject("semantic").getJSONObject(
					"slots");
			if (semantic.has("content")) {
				String key = semantic.getString("content");
				// Content comes first and medicineKey is appended; both slots are required on this
				// branch.
				key += semantic.getString("medicineKey");
				JuheClientHttp.medicineQuery(key, new HttpDataCallBack() {
					@Override
					public void onSuceess(String data, JSONObject json) {
						try {
							if (json.getInt("error_code") == 0) {
								JSONArray result = json.getJSONObject("result")
										.getJSONArray("list");
								for (int i = 0; i < result.length(); i++) {
									JSONObject rt = (JSONObject) result.get(i);
									String str = rt.getString("name");
									str += ",药品分类" + rt.getString("cName");
									str += ",药厂" + rt.getString("factory");
									str += ",作用" + rt.getString("function");
									str += ",规格" + rt.getString("style");
									str += ",批准" + rt.getString("pizhun");
									str += ",储藏方式" + rt.getString("storage");
									str += ",使用说明" + rt.getString("use");
									str += ",药品成份" + rt.getString("ingredients");
									str += ",注意事项"
											+ rt.getString("attention");
									str += ",禁忌" + rt.getString("forbidden");
									tts.speaking(str);
								}
							} else {
								tts.speaking("没有查询到相关信息");
							}
						} catch (JSONException e) {
							tts.speaking(erKye);
						}
					}

					@Override
					public void onError(String data) {
						tts.speaking(erKye);
					}
				});
			} else {
				// Same follow-up pattern as hospital: the medicineKey slot is saved to go after
				// the user's next answer.
				joinContext(true, true, semantic.getString("medicineKey"));
				tts.speaking("您是要了解什么药品?");
			}
		} catch (JSONException e1) {
			tts.speaking(erKye);
		}
	}

	/**
	 * 音频电台播放
	 * 
	 * @param json
	 */
	public void musicRadio(JSONObject json) {
		try {
			JSONObject semantic = json.getJSONObject("semantic").getJSONObject(
					"slots");
			// An "allKey" slot means the user asked for the channel list; it is fetched first when
			// radioChannel is empty and spoken from the callback, and a failed fetch stays silent.
			if (semantic.has("allKey")) {
				if (JuheClientHttp.radioChannel.isEmpty()) {
					JuheClientHttp.getRadioChannel(new HttpDataCallBack() {
						@Override
						public void onSuceess(String data, JSONObject json) {
							tts.speaking("广播频道如下：");
							tts.speaking(JuheClientHttp.radioChannelKey);
							tts.speaking("请选择要欣赏的频道");
						}

						@Override
						public void onError(String data) {
						}
					});
				} else {
					tts.speaking("广播频道如下：");
					tts.speaking(JuheClientHttp.radioChannelKey);
					tts.speaking("请选择要欣赏的频道");
				}
			} else {
				String key = null;
				if (semantic.has("content")) {
					key = semantic.getString("content");
				} else if (semantic.has("contentEnd")) {
					// Strips "电台" and "频道" from the end slot, for example "音乐电台" becomes "音乐"
					// before the channel code lookup.
					key = semantic.getString("contentEnd").replace("电台", "")
							.replace("频道", "");
				}
				if (key != null) {
					tts.speaking("电台加载中");
					String code = JuheClientHttp.getRadioChannelCode(key);
					if (code != null) {
						// A non-empty songlist goes to playMusicRadio, an empty one speaks the
						// empty-channel reply, and errors are only printed.
						JuheClientHttp.getBaiduMusic(2, code, null,
								new HttpDataCallBack() {
									@Override
									public void onSuceess(String data,
											JSONObject json) {
										try {
											JSONArray result = json
													.getJSONObject("result")
													.getJSONArray("songlist");
											if (result.length() > 0) {
												playMusicRadio(result);
											} else {
												tts.speaking("该频道暂时没有歌曲，请换一个频道");
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onError(String data) {
									}
								});
					} else {
						tts.speaking("没有找到" + key + "频道");
					}
				} else {
					tts.speaking("您再说一次");
				}
			}
		} catch (JSONException e1) {
			tts.speaking(erKye);
		}
	}

	public void modeChange(JSONObject json) {
		try {
			JSONObject semantic = json.getJSONObject("semantic").getJSONObject(
					"slots");
			// Acts only when both "modeKey" and "content" are present; any other mode request
			// returns silently.
			if (semantic.has("modeKey")) {
				if (semantic.has("content")) {
					Speech.getIatInstance(context).setParameterType(0);
					tts.speaking("现在回到精准控制模式");
				}
			}
		} catch (JSONException e) {
			tts.speaking(erKye);
		}
	}

	/**
	 * Plays the first entry of a list the caller has already checked is non-empty.
	 */
	public void playMusic(JSONArray result) {
		try {
			JSONObject json = (JSONObject) result.get(0);
			final String songid = json.getString("song_id");
			// The song lookup starts in onCompleted, so it runs only after the announcement
			// finishes, and it runs whatever the speechError value is.
			tts.speakingFirst("开始为您播放," + json.getString("title"),
					new TtsListener() {
						@Override
						public void onCompleted(SpeechError speechError) {
							JuheClientHttp.getBaiduMusic(3, null, songid,
									new HttpDataCallBack() {
										@Override
										public void onSuceess(String data,
												JSONObject json) {
											try {
												JSONObject rt = (JSONObject) json
														.getJSONObject("data")
														.getJSONArray("songList")
														.get(0);
												// Plays the link of the first songList entry; a
												// missing field is printed and nothing plays.
												MainActivity
														.getInstance()
														.playUrl(
																rt.getString("songLink"));
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}

										@Override
										public void onError(String data) {
										}
									});
						}
					});
		} catch (JSONException e1) {
			tts.speaking(erKye);
		}
	}

	public void playMusicRadio(final JSONArray result) {
		try {
			// Picks one entry at random; for 5 entries getRandom(0, 4) returns 0 to 4. The caller
			// only calls this with a non-empty list, since length 0 would pass a bound of 0 to
			// nextInt.
			JSONObject json = (JSONObject) result.get(getRandom(0,
					result.length() - 1));
			final String songid = json.getString("songid");
			tts.speakingFirst("电台为您播放," + json.getString("title"),
					new TtsListener() {
						@Override
						public void onCompleted(SpeechError speechError) {
							JuheClientHttp.getBaiduMusic(3, null, songid,
									new HttpDataCallBack() {
										@Override
										public void onSuceess(String data,
												JSONObject json) {
											try {
												JSONObject rt = (JSONObject) json
														.getJSONObject("data")
														.getJSONArray("songList")
														.get(0);
												MainActivity
														.getInstance()
														.playUrl(
																rt.getString("songLink"));
												// Hands the whole channel song list to MainActivity
												// after starting the chosen song, so the player
												// receives the full list.
												MainActivity.getInstance()
														.playJsonData(
																result.toString());
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}

										@Override
										public void onError(String data) {
										}
									});
						}
					});
		} catch (JSONException e1) {
			tts.speaking(erKye);
		}
	}

	/**
	 * 返回 [min, max] 区间内的随机数
	 */
	public int getRandom(int min, int max) {
		// Inclusive range: getRandom(0, 4) calls nextInt(5) and returns 0 to 4; max below min
		// gives a bound of zero or less, and nextInt throws IllegalArgumentException.
		Random random = new Random();
		return random.nextInt(max - min + 1) + min;
	}

	/**
	 * 知识快答
	 * 
	 * @param json
	 */
	public void answer(JSONObject json) {
		// Only operation "ANSWER" is spoken; results without an operation or with another one stay
		// silent.
		try {
			if (json.has("operation")) {
				String operation = json.getString("operation");
				if (operation.equals("ANSWER")) {
					JSONObject answerObject = json.getJSONObject("answer");
					String answer = answerObject.getString("text");
					tts.speaking(answer);
				}
			}
		} catch (JSONException e) {
			tts.speaking(erKye);
		}
	}

	public void requestWebPage(final String url, final HttpDataCallBack callBack) {
		// Runs the fetch on the application's thread pool, so this method returns at once and the
		// callback runs later.
		GPhoneApplication.getInstance().getThreadPool()
				.execute(new Runnable() {
					@Override
					public void run() {
						ClientHttp.getWebPageData(url, callBack);
					}
				});
	}

	public String getStockJSResult(String page) {
		String rStr = "";
		// Splits the script body on '=' and takes the second piece, dropping its first character,
		// then splits on commas: field 0 is the spoken name, field 2 the previous price and field
		// 3 the current price. A body with no '=' throws ArrayIndexOutOfBoundsException.
		String[] arr = page.split("[=]");
		String[] result = arr[1].substring(1).split(",");
		// Four or more fields are needed; otherwise the empty string is returned and spoken.
		if (result.length > 3) {
			Float current = Float.parseFloat(result[3]);
			Float yesterday = Float.parseFloat(result[2]);
			// A current price of 0 is replaced by the previous price and only that price is
			// spoken, without any change.
			if (current == 0.0) {
				current = yesterday;
				rStr = result[0] + "当前的股价是" + current + "元。";
			} else {
				DecimalFormat decimalFormat = new DecimalFormat("0.00");
				// The difference is rounded to two decimals first, and the percentage uses that
				// rounded value: current 10.45 and previous 9.50 give diff "0.95" and range |0.95
				// / 9.50 * 100| = "10.00", spoken as a rise of 0.95 and 10.00%.
				String diff = decimalFormat.format(current - yesterday); // 浮点数相减
				String range = decimalFormat.format(Math
						.abs((Float.parseFloat(diff) / yesterday) * 100));
				String uod = "";
				String uodRange = "";
				if (Float.parseFloat(diff) >= 0) {
					uod = "上涨";
					uodRange = "涨幅";
				} else {
					uod = "下跌";
					uodRange = "跌幅";
				}
				// The sign is dropped here because the words chosen above already say whether the
				// price rose or fell.
				String diffads = decimalFormat.format(Math.abs(Float
						.parseFloat(diff)));
				rStr = result[0] + "当前的股价是" + current + "元，" + uod + diffads
						+ "元，" + uodRange + range + "%";
			}
		}
		return rStr;
	}

	/**
	 * 将阿拉伯数字替换为对应的中文数字
	 * 
	 * @param str
	 * @return
	 */
	private String getChinese(String str) {
		// Replaces digits one at a time, not by place value, so "2046" becomes "二零四六" and "10"
		// becomes "一零".
		str = str.replaceAll("0", "零");
		str = str.replaceAll("1", "一");
		str = str.replaceAll("2", "二");
		str = str.replaceAll("3", "三");
		str = str.replaceAll("4", "四");
		str = str.replaceAll("5", "五");
		str = str.replaceAll("6", "六");
		str = str.replaceAll("7", "七");
		str = str.replaceAll("8", "八");
		str = str.replaceAll("9", "九");
		return str;
	}
}
