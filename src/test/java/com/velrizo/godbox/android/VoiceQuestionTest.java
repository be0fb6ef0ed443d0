/*
 * Checks how each understander service is turned into speech. Each sentence is paired through
 * answer() with a reply that names its service, then spoken through Voice, and the synthesized
 * lines are compared. Some services speak data carried in the reply. Services without a feature
 * give a fixed refusal. A schedule reply is checked through the delay, in minutes, it puts on the
 * reminder. Other tests cover an HTTP error reaching onError and the 塔斯 assistant chatting through
 * the Turing API.
 */
package com.velrizo.godbox.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.TextUnderstander;
import com.velrizo.godbox.android.speech.HttpDataCallBack;
import com.velrizo.godbox.android.util.JuheClientHttp;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Question mode: the understander's answers, spoken by service from their data or the web APIs; Turing chat. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class VoiceQuestionTest {

	@Test
	public void questionsAreAnsweredByTheirService() throws Exception {
		Voice v = new Voice();
		// Dates come from the clock so the weather and schedule replies always concern today and
		// tomorrow; tomorrow is now plus 86400000 ms, one day.
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
		// answer() adds the opening {'service':' and the closing brace, so each second argument
		// starts with the service name and closes its quote itself.
		answer("今天北京天气", "weather','operation':'QUERY','semantic':{'slots':{'location':{'type':'LOC_BASIC','cityAddr':'北京'},"
				+ "'datetime':{'date':'CURRENT_DAY'}}},'data':{'result':[{'date':'" + today
				+ "','weather':'晴','wind':'北风3级','tempRange':'5℃~15℃','humidity':'30%','airQuality':'良'}]}");
		answer("西红柿炒鸡蛋怎么做", "cookbook','semantic':{'slots':{'dishName':'西红柿炒鸡蛋'}}");
		answer("CCTV1有什么节目", "tv','semantic':{'slots':{'tvName':'CCTV-1'}}");
		answer("高铁新闻", "news','semantic':{'slots':{'content':'高铁','newsKey':'新闻'}}");
		answer("讲个笑话", "joke','semantic':{'slots':{}}");
		answer("协和医院在哪", "hospital','semantic':{'slots':{'content':'协和医院'}}");
		answer("阿莫西林胶囊", "medicine','semantic':{'slots':{'content':'阿莫西林','medicineKey':'胶囊'}}");
		answer("浦发银行股价", "stock','semantic':{'slots':{'name':'浦发银行','code':'600000'}},'webPage':{'url':'http://stockpage.example/stock?code=sh600000'}");
		answer("最高的山", "openQA','operation':'ANSWER','answer':{'text':'珠穆朗玛峰'}");
		// The reminder is set for tomorrow at 08:00, which the delay check at the end depends on.
		answer("明天八点提醒我开会", "schedule','text':'明天八点提醒我开会','semantic':{'slots':{'content':'开会','datetime':{'date':'" + tomorrow + "','time':'08:00:00'}}}");
		answer("五一去上海的火车", "train','semantic':{'slots':{'startLoc':{'cityAddr':'北京'},'endLoc':{'cityAddr':'上海'},'startDate':{'date':'2030-05-01'}}}");
		answer("送妈妈什么礼物", "gift','semantic':{'slots':{'category':'礼物'}},'data':{'result':[{'sourceName':'礼品店','name':'音乐盒','price':'99','composition':'木质'}]}");
		answer("订明天的酒店", "hotel','semantic':{'slots':{'location':{'poi':'西湖'},'checkinDate':{'date':'" + tomorrow + "'}}}");
		// Questions are asked in this assistant's mode, which the greeting confirms.
		v.talk("贾维斯", "现在是贾维斯为您服务！");
		// The weather line joins city, day, weather, wind, temperature range, humidity and air
		// quality from the reply's single result entry.
		v.talk("今天北京天气", "北京,今天,晴,北风3级,温度 5℃~15℃,湿度30%,空气质量良");
		v.talk("西红柿炒鸡蛋怎么做", "西红柿炒鸡蛋西红柿,2个;鸡蛋,3个盐,适量;葱,少许,步骤", "1.鸡蛋打散炒熟盛出", "3.倒入鸡蛋加盐翻炒");
		v.talk("CCTV1有什么节目", "CCTV-1节目列表,", "19:00新闻联播,,", "20:05黄金剧场,,");
		v.talk("高铁新闻", "新闻标题高铁新线今日开通,新闻简要新线全长三百公里,沿途设站八座");
		v.talk("讲个笑话", "我问电脑:你会下棋吗?电脑说:会,可是你不会赢。", "老师问:你为什么迟到?学生说:因为路上有个牌子写着学校慢行。");
		v.talk("协和医院在哪", "协和医院,等级三级甲等,地址东城区帅府园一号,路线地铁五号线灯市口站,电话010-00000001,综合医院");
		v.talk("阿莫西林胶囊", "阿莫西林胶囊,药品分类抗生素,药厂制药一厂,作用抗菌消炎,规格0.25g*24粒,批准国药准字H00000001,"
				+ "储藏方式密封保存,使用说明口服,一次两粒,药品成份阿莫西林,注意事项青霉素过敏者禁用,禁忌过敏者");
		v.talk("浦发银行股价", "浦发银行,600000", "浦发银行当前的股价是10.5元，上涨0.50元，涨幅5.00%");
		v.talk("最高的山", "珠穆朗玛峰");
		v.talk("五一去上海的火车", "2030-05-01北京到上海火车");
		v.talk("送妈妈什么礼物", "礼品店,名称音乐盒,价格99元,木质");
		v.talk("订明天的酒店", "就差数据来源了");
		// With no registered reply, the sentence is spoken back as it was said.
		v.talk("你是谁", "你是谁");
		// Pairs of service name and the fixed sentence it answers with.
		String[][] fixed = { { "telephone", "打电话功能暂时没有哦！" }, { "message", "发短信功能暂时没有哦！" }, { "shortRent", "短租房查询真正建设中！" },
				{ "app", "app不能控制哦" }, { "map", "地图功能还没有开放" }, { "video", "我是不能播放视频哦！" }, { "weibo", "微博功能暂时没有哦！" },
				{ "radio", "电台功能正在努力加班建设中！" } };
		for (String[] f : fixed) {
			// The sentence is 问 plus the service name, and f[0] + "'" closes the quote, giving a
			// reply such as {'service':'telephone'}.
			answer("问" + f[0], f[0] + "'");
			v.talk("问" + f[0], f[1]);
		}
		// Delayed work from the earlier answers is run off first, so delays() below is expected to
		// hold exactly the reminder's entry.
		Voice.runDelayed();
		v.talk("明天八点提醒我开会", "成功记录,明天八点提醒我开会");
		List<Long> minutes = Voice.delays();
		// Expected delay in whole minutes from now to tomorrow 08:00; at 20:30 today it is 11.5 h,
		// 690 minutes. The one-minute tolerance covers the clock moving on and the truncating
		// division.
		long want = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(tomorrow + " 08:00:00").getTime() - System.currentTimeMillis()) / 60000;
		assertEquals(1, minutes.size());
		assertTrue(minutes + " ~ " + want, Math.abs(minutes.get(0) - want) <= 1);
		// None of the spoken lines may be the lookup-failure text.
		assertFalse(SpeechSynthesizer.said().contains("查询失败"));
	}

	@Test
	public void aLookUpAnsweredWithAnErrorStatusReportsTheError() throws Exception {
		Voice.serve();
		// The callback may run on another thread, so its result goes through a blocking queue.
		final BlockingQueue<String> got = new LinkedBlockingQueue<String>();
		JuheClientHttp.getRequestData("http://op.juhe.cn/onebox/none", new HttpDataCallBack() {
			@Override
			public void onSuceess(String code, JSONObject values) {
				got.add("success " + code);
			}

			@Override
			public void onError(String msg) {
				got.add("error " + msg);
			}
		});
		// poll gives null after 10 s without a callback, which fails the assertion below; a 404
		// must arrive through onError with the status in its message, not through onSuceess.
		String first = got.poll(10, TimeUnit.SECONDS);
		assertTrue(first, first != null && first.startsWith("error ") && first.contains("404"));
	}

	@Test
	public void tasChatsThroughTheTuringApi() throws Exception {
		Voice v = new Voice();
		// The key is set before switching to 塔斯, whose chat uses it.
		Voice.tulingKey("0123456789abcdef0123456789abcdef");
		v.talk("呼叫塔斯", "现在是塔斯为您服务！");
		// The chat reply quotes the sentence back.
		v.talk("今天过得怎么样", "你说的是“今天过得怎么样”");
		// In 塔斯's mode the other assistant's name is chatted about like any sentence; the full
		// spoken list also holds a Hi! before the quoted reply.
		assertEquals(Arrays.asList("Hi!", "你说的是“贾维斯”"), v.talk("贾维斯", "你说的是“贾维斯”"));
	}

	/**
	 * Wraps rest in {'service':' and }, so rest must close the service name's quote itself.
	 */
	private static void answer(String sentence, String rest) {
		TextUnderstander.answer(sentence, "{'service':'" + rest + "}");
	}
}
