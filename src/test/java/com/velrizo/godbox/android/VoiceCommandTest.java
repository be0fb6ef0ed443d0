package com.velrizo.godbox.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Voice control of the home by the grammar built from its data: shake, speak, the gateway gets the line. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class VoiceCommandTest {

	@Test
	public void shakingHardSaysHiAndListens() throws Exception {
		Voice v = new Voice();
		SpeechRecognizer.hear("打开一楼客厅的灯");
		// A shake with y = 9 produces nothing; the next, with y = -16, must produce "Hi!" followed
		// by the recognised command's reply.
		v.shake(9);
		assertTrue(SpeechSynthesizer.said().isEmpty());
		v.shake(-16);
		v.until(() -> SpeechSynthesizer.said().size() == 2);
		assertEquals(Arrays.asList("Hi!", "一楼客厅灯开"), SpeechSynthesizer.said());
	}

	@Test
	public void grammarIsRebuiltFromEachConfigurationDownload() throws Exception {
		Voice v = new Voice();
		v.talk("打开一楼客厅的灯", "一楼客厅灯开");
		// The new download keeps only the first floor and a new room, so the living-room lamp
		// sentence is no longer understood afterwards.
		v.download(Voice.HOME[0], "INSERT INTO location (locationId, locationName, floorId, userID) VALUES (12, '书房', 1, 'alice')",
				Voice.CMD + "(121, 'alice', 12, '台灯', '开', '台灯开', 1, 'FA03ON', 'n3', 'desk')");
		v.talk("打开一楼客厅的灯", "没有听清楚请在说一遍");
		// Cleared so the command after it is the only one being waited for.
		Voice.gateway.clear();
		v.talk("打开一楼书房的台灯", "一楼书房台灯开");
		v.until(() -> Voice.sent().contains("n3$FA03ON$desk"));
	}

	@Test
	public void commandsSendTheirLineToTheGatewayAndSayWhatWasDone() throws Exception {
		Voice v = new Voice();
		Voice.gateway.clear();
		v.talk("打开一楼客厅的灯", "一楼客厅灯开");
		v.talk("二楼主卧空调打开", "二楼主卧空调开");
		v.talk("切换到一楼客厅", "已经切换到一楼客厅");
		// With no room named, this resolves against the room chosen just before, which is the
		// living room.
		v.talk("关闭灯", "一楼客厅灯关");
		v.talk("切换到二楼", "已经切换到二楼");
		v.talk("去主卧", "已经切换到二楼主卧");
		v.talk("主卧空调打开", "二楼主卧空调开");
		v.talk("打开主卧灯", "您说的是主卧灯开没有找到这样的命令哦");
		v.talk("打开厨房的灯", "没有听清楚请在说一遍");
		v.talk("执行回家", "回家开始执行");
		v.until(() -> SpeechSynthesizer.said().contains("回家执行完毕"));
		v.until(() -> Voice.sent().size() >= 5);
		// Four single commands in the order spoken, followed by the scene, sent as one ALLCMD line
		// beginning with the lamp's command.
		assertEquals(Arrays.asList("n1$FA01ON$lamp", "n2$FA02ON$ac", "n1$FA01OFF$lamp", "n2$FA02ON$ac"), Voice.sent().subList(0, 4));
		assertTrue(Voice.sent().get(4), Voice.sent().get(4).startsWith("ALLCMD:n1$FA01ON,0$lamp#"));
	}

	@Test
	public void aMisheardFloorAndRoomKeepTheRoomCommandsGoTo() throws Exception {
		Voice v = new Voice();
		v.talk("切换到一楼客厅", "已经切换到一楼客厅");
		// A failed switch keeps the room chosen before, so the next bare command still reaches the
		// living-room lamp.
		v.talk("切换到二楼客厅", "没有找到二楼客厅");
		v.talk("关闭灯", "一楼客厅灯关");
	}

	@Test
	public void aRoomNotOnTheFloorKeepsTheRoomCommandsGoTo() throws Exception {
		Voice v = new Voice();
		v.talk("切换到一楼客厅", "已经切换到一楼客厅");
		v.talk("去主卧", "没有找到一楼主卧");
		v.talk("关闭灯", "一楼客厅灯关");
	}

	@Test
	public void anotherFloorLeavesTheRoomOfTheFloorBefore() throws Exception {
		Voice v = new Voice();
		v.talk("切换到一楼客厅", "已经切换到一楼客厅");
		v.talk("切换到二楼", "已经切换到二楼");
		Voice.gateway.clear();
		// Switching floor drops the earlier room, so a bare command finds nothing and sends no
		// line.
		v.talk("关闭灯", "您说的是灯关没有找到这样的命令哦");
		assertTrue(Voice.sent().isEmpty());
	}

	@Test
	public void delayedCommandsAreSentWhenTheirTimeComes() throws Exception {
		Voice v = new Voice();
		Voice.gateway.clear();
		v.talk("一拾分钟后打开一楼客厅的灯", "一拾分钟后执行一楼客厅灯开");
		v.talk("两小时后关闭灯", "二小时后执行一楼客厅灯关");
		v.talk("半小时后执行回家", "三拾分钟后执行回家");
		v.talk("二拾五分钟以后暂停音乐", "二拾五分钟后执行暂停音乐");
		// Four tasks are queued as 10, 25, 30 and 120 minutes, sorted by delays(), and nothing has
		// reached the gateway yet.
		assertEquals(Arrays.asList(10L, 25L, 30L, 120L), Voice.delays());
		assertTrue(Voice.sent().isEmpty());
		Voice.runDelayed();
		// Once the tasks are run, at least three lines arrive, among them the lamp's on and off.
		v.until(() -> Voice.sent().size() >= 3);
		assertTrue(Voice.sent().containsAll(Arrays.asList("n1$FA01ON$lamp", "n1$FA01OFF$lamp")));
	}
}
