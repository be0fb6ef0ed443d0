/*
 * Tests IatUtil as obtained from Speech. A grammar built from a home's names must turn a spoken
 * command into a map of slots, and a room the grammar does not know must give an empty map.
 * Switching continuous mode on and off twice must leave no recorder thread running.
 */
package com.iflytek.speech.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.iflytek.cloud.SpeechRecognizer;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IatUtilTest {

	@Test
	public void spokenCommandReachesTheListenerAsSlotsOfTheBuiltGrammar() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Speech.initSpeech(app, false);
		IatUtil iat = Speech.getIatInstance(app);
		iat.setEngine("local");
		Heard heard = new Heard();
		iat.regResultListener(heard);
		// as MainActivity.buildGrammar does, with the home's floor, room, device, action and scene names
		String bnf = iat.buildNbf("一楼", "客厅|主卧", "吸顶灯|空调", "开|关|二十六摄氏度", "回家模式",
				"音乐|下一首|上一首|下一曲|上一曲", "贾维斯|Jarvis|塔斯|佳伟斯");
		// The grammar is built for the same local engine set earlier, from the string that
		// buildNbf produced with all seven name lists filled.
		iat.buildGrammar(bnf, "local");

		iat.startListening();
		// Expected slots: 打开 as action, 一楼 as floor, 客厅 as room, 的 as link and 吸顶灯 as target. The
		// action slot holds the whole word 打开 even though the action list passed in holds only 开.
		SpeechRecognizer.hear("打开一楼客厅的吸顶灯");
		Heard.await(() -> heard.maps.size() == 1);
		Map<String, String> want = new HashMap<String, String>();
		want.put("<action>", "打开");
		want.put("<addressF>", "一楼");
		want.put("<addressR>", "客厅");
		want.put("<link>", "的");
		want.put("<target>", "吸顶灯");
		assertEquals(want, heard.maps.get(0));

		// a room the grammar does not know
		iat.startListening();
		SpeechRecognizer.hear("打开厨房的吸顶灯");
		// startListening is called again for each utterance. The second result is read at index 1
		// once the list has grown to 2.
		Heard.await(() -> heard.maps.size() == 2);
		// 厨房 is not in the room list, so a result still arrives but with no slots in it.
		assertTrue(heard.maps.get(1).isEmpty());
	}

	@Test
	public void continuousModeSwitchedOnAndOffTwiceLeavesNoRecorderThread() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		IatUtil iat = Speech.getIatInstance(app);
		iat.regResultListener(new Heard());
		// as the wake words 开启聆听 and 结束聆听 do, twice
		iat.setContinuousIat(true);
		iat.setContinuousIat(false);
		iat.setContinuousIat(true);
		iat.setContinuousIat(false);
		// The test waits instead of checking once because a recorder thread may still be finishing
		// after setContinuousIat(false).
		Heard.await(() -> recorderThreads() == 0);
	}

	/** Live threads that run IatUtil's recorder loop. */
	private static long recorderThreads() {
		// Counts live threads whose stack has a run frame in any nested or anonymous class of
		// IatUtil, which is what the "$" prefix matches.
		return Thread.getAllStackTraces().values().stream().filter(trace -> Arrays.stream(trace)
				.anyMatch(f -> f.getClassName().startsWith(IatUtil.class.getName() + "$") && f.getMethodName().equals("run")))
				.count();
	}
}
