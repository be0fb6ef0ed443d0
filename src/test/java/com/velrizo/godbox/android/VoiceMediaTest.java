/*
 * Drives the voice assistant through Voice and checks what it says and what the shared
 * XimalayaUtil player does. Before anything is spoken, each sentence is paired with the JSON the
 * understander should return for it. The music test picks an assistant name and plays a song found
 * from its artist and song slots. It then plays a track requested through the recognizer and
 * steers playback after a mode change. The radio test lists channels and checks the track it
 * picks. The wake-word test checks that hands-free listening answers only between its start and
 * end phrases.
 */
package com.velrizo.godbox.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.TextUnderstander;
import com.velrizo.ximalaya.util.XimalayaUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Music and radio by voice, and hands-free listening with its wake words and assistant names. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class VoiceMediaTest {

	/**
	 * Play-URL prefix of every track; the expected URLs append the track id, 101 or 102.
	 */
	private static final String LINK = "http://music.baidu.com/data/music/file?songId=";

	@Test
	public void musicIsSearchedPlayedAndSteeredByVoice() throws Exception {
		Voice v = new Voice();
		// The test reads this player's play list, state and current track after voice commands, so
		// it must be the player the voice code drives.
		XimalayaUtil player = XimalayaUtil.getInstance();
		// These replies are registered before any talk, so the sentences below get these services
		// and slots.
		TextUnderstander.answer("我想听周杰伦的稻香", "{'service':'music','semantic':{'slots':{'artist':'周杰伦','song':'稻香'}}}");
		TextUnderstander.answer("播放钢琴", "{'service':'smartControl','semantic':{'slots':{'play':'播放','music':'钢琴'}}}");
		TextUnderstander.answer("播放山歌", "{'service':'smartControl','semantic':{'slots':{'play':'播放','music':'山歌'}}}");
		TextUnderstander.answer("回到精准控制", "{'service':'modeChange','semantic':{'slots':{'modeKey':'模式'}}}");
		// The greeting confirms the switch to this assistant before the media requests.
		v.talk("贾维斯", "现在是贾维斯为您服务！");
		v.talk("我想听周杰伦的稻香", "歌曲加载中", "开始为您播放,稻香");
		// Playback starts asynchronously, so the test polls until the current track's URL ends in
		// 101.
		v.until(() -> (LINK + "101").equals(url(player)));
		// A song slot with no match is reported by name.
		v.talk("播放山歌", "没有找到山歌这首歌哦");
		// The request is queued for the recognizer and then shake(20) is called; the result is
		// checked through the track that plays, not through a spoken reply.
		SpeechRecognizer.hear("播放钢琴");
		v.shake(20);
		v.until(() -> "夜色钢琴".equals(title(player)));
		// The piano search leaves two tracks, which the next and previous commands at the end step
		// through.
		assertEquals(2, player.getPlayList().size());
		v.talk("回到精准控制", "主人我休息去了，接下来神府助手为您服务");
		// The commands after the mode change give no expected speech; only the player state and
		// current title are checked.
		v.talk("暂停音乐");
		assertEquals("pause", player.getPlayState());
		v.talk("播放音乐");
		assertEquals("play", player.getPlayState());
		v.talk("播放下一曲");
		assertEquals("清晨钢琴", title(player));
		// Next then previous returns to the first track, so the list order is 夜色钢琴, 清晨钢琴.
		v.talk("播放上一首");
		assertEquals("夜色钢琴", title(player));
	}

	@Test
	public void radioListsItsChannelsAndPlaysTheOneNamed() throws Exception {
		Voice v = new Voice();
		XimalayaUtil player = XimalayaUtil.getInstance();
		// The middle expected line is the field JuheClientHttp.radioChannelKey itself, so the
		// spoken channel list must equal it exactly.
		v.talk("所有频道", "广播频道如下：", com.velrizo.godbox.android.util.JuheClientHttp.radioChannelKey, "请选择要欣赏的频道");
		v.talk("收听寂寞电台", "电台加载中", "该频道暂时没有歌曲，请换一个频道");
		// The announced track may be either song, so get(1), the line after the loading line, is
		// read back and checked against both.
		String said = v.talk("收听热歌电台", "电台加载中").get(1);
		assertTrue(said, said.equals("电台为您播放,稻香") || said.equals("电台为您播放,晴天"));
		// The play list fills asynchronously; all three tracks are awaited before the URL and the
		// third title are checked.
		v.until(() -> player.getPlayList().size() == 3);
		// The URL must belong to the announced song: 稻香 has id 101, the other song 102.
		assertEquals(LINK + (said.endsWith("稻香") ? "101" : "102"), url(player));
		assertEquals("晴天", player.getPlayList().get(2).getTrackTitle());
	}

	@Test
	public void wakeWordsStartAndEndHandsFreeListeningAndNamesSwitchTheMode() throws Exception {
		Voice v = new Voice();
		TextUnderstander.answer("打个电话", "{'service':'telephone'}");
		TextUnderstander.answer("再见星河助手", "{'service':'modeChange','semantic':{'slots':{'callCancel':'再见星河助手'}}}");
		v.talk("开启监听", "开始聆听");
		// Clearing Voice.gateway here is what lets the check below expect exactly one sent line.
		Voice.gateway.clear();
		SpeechRecognizer.hear("打开一楼客厅的灯");
		v.talk(false, "星河助手", "主人我很听话的，您可以直接告诉我命令");
		v.talk(false, "打开一楼客厅的灯", "一楼客厅灯开");
		v.talk(false, "贾维斯", "主人我很懂您的，可以和您聊天的");
		v.talk(false, "打个电话", "打电话功能暂时没有哦！");
		v.talk(false, "再见星河助手", "主人我休息去了哦");
		v.talk(false, "结束聆听", "结束聆听");
		// Only the lamp command is sent; the phone request and the mode phrases send nothing.
		assertEquals(Arrays.asList("n1$FA01ON$lamp"), Voice.sent());
		// After 结束聆听 the record of speech is cleared and a command is queued, so one second of
		// host time with nothing said shows that listening stopped.
		SpeechSynthesizer.clearSaid();
		SpeechRecognizer.hear("打开一楼客厅的灯");
		v.host.run(1000);
		assertTrue("no longer listening", SpeechSynthesizer.said().isEmpty());
	}

	/**
	 * Both helpers return null while no track is current, so until() conditions can poll them
	 * before playback starts.
	 */
	private static String url(XimalayaUtil player) {
		return player.getPlayCurrentTrack() == null ? null : player.getPlayCurrentTrack().getPlayUrl32();
	}

	private static String title(XimalayaUtil player) {
		return player.getPlayCurrentTrack() == null ? null : player.getPlayCurrentTrack().getTrackTitle();
	}
}
