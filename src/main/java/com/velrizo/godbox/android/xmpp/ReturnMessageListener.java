/*
 * Parses each incoming XMPP chat body and routes it by prefix to the static SencsorDataListener
 * and ReceiverDataListener, or to DataThreadUtil when CommonUtil reports the outer-host network
 * type. Every non-null body first loses its tabs and line breaks, refreshes
 * SmackXmppServer.xmppHeadTime (the heartbeat that isStart checks against a 15-second window) and
 * marks the application connected. Both listeners are static fields set from outside, so a null
 * listener silently drops the messages it would have handled. Three fixed status strings are kept
 * out of routing, and any other body also sets SmackXmppServer.isMainHostExt.
 */
package com.velrizo.godbox.android.xmpp;

import com.velrizo.godbox.android.GPhoneApplication;
import com.velrizo.godbox.android.state.StatType;
import com.velrizo.godbox.android.state.StateService;
import com.velrizo.godbox.android.util.CommonUtil;
import com.velrizo.godbox.android.util.DataThreadUtil;
import com.velrizo.godbox.android.util.ReceiverDataListener;
import com.velrizo.godbox.android.util.SencsorDataListener;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;

public class ReturnMessageListener implements MessageListener {

	private static Logger logger = LoggerFactory
			.getLogger(ReturnMessageListener.class);

	// 传感器事件返回信息
	private static SencsorDataListener sencsorli;

	public static SencsorDataListener getSencsorli() {
		return sencsorli;
	}

	public static void setSencsorli(SencsorDataListener sencsorli) {
		ReturnMessageListener.sencsorli = sencsorli;
	}

	/**
	 * Receives most device and status callbacks below; because it is static it is shared by every
	 * instance, and the last setListener call wins.
	 */
	private static ReceiverDataListener listener;

	public static ReceiverDataListener getListener() {
		return listener;
	}

	public static void setListener(ReceiverDataListener listener) {
		ReturnMessageListener.listener = listener;
	}


	
	@Override
	public void processMessage(Chat chat, Message message) {
		// A body-less message returns before any state is touched, so it does not refresh the
		// heartbeat.
		if (message.getBody() == null) {
			return;
		}
		// Example: "  FA2002AB\r\n" becomes "FA2002AB"; tabs and line breaks inside the body are
		// removed too, not only at the ends.
		String rs = message.getBody().trim().replaceAll("[\\t\\n\\r]", "");
		// Any body counts as proof of life; SmackXmppServer.isStart stops the connection once this
		// timestamp is more than 15 seconds old.
		SmackXmppServer.xmppHeadTime = System.currentTimeMillis();
		//如果收到数据
		StateService.onEvent(GPhoneApplication.getInstance(),StatType.RECEIVE_DATA, "XMPP:"+rs);
		if (logger.isDebugEnabled()) {
			logger.debug(rs);
		}
		GPhoneApplication.getInstance().setConnectState(true);
		// The bind confirmation is reported with code 1, and no other handling runs for it.
		if ("邦定成功".equals(rs)) {
			if (listener != null) {
				listener.bindNodeServerOk(1);
			}
		} else if(!"已被逼下线".equals(rs) && !"连接成功".equals(rs) && !"FAAABBCCAF".equals(rs)){
			//不是默认信息和錯誤信息，标示XMPPserver正常了
			SmackXmppServer.isMainHostExt=true;
			//收到消息回应
			if(rs.startsWith("message:")){
			// message: bodies reach the application only on the outer-host network; on any other
			// network they are dropped.
			int netType;
				netType = CommonUtil.getNetworkType(GPhoneApplication.getInstance());
				if(CommonUtil.NETWORK_TYPE_OUTER_HOST == netType){
					hanldMessage(rs);
				}
			//处理联网情况下发送的命令并且收到的消息
			}else if (
					rs.startsWith("backData:")//命令信息，
					|| rs.startsWith("security:")//安防情况
					|| rs.startsWith("music:")//音乐历史
					){
				// backData:, security: and music: bodies are forwarded here only on the outer-host
				// network; the two checks below run whatever the network type.
				int netType;
					netType = CommonUtil.getNetworkType(GPhoneApplication.getInstance());
					if(CommonUtil.NETWORK_TYPE_OUTER_HOST == netType){
						DataThreadUtil.dataHandler(rs);
					}
				//节点路由列表
				if(rs.startsWith("backData:NodeRouteList:")){
					// Stores the route list without its prefix, e.g. "backData:NodeRouteList:abc"
					// stores "abc", on every network type.
					CommonUtil.nodeListOut = rs.replace("backData:NodeRouteList:", "");
				}
				// Together with the check above, a music: body reaches dataHandler exactly once on
				// any network, while backData: and security: bodies reach it only on the outer
				// host.
				if(CommonUtil.NETWORK_TYPE_OUTER_HOST != netType && rs.startsWith("music:")){
					DataThreadUtil.dataHandler(rs);
				}
			} else {
				// 分析FA2002返回信息
				if (sencsorli != null && rs != null) {
					// The length guard keeps substring from throwing on bodies shorter than six
					// characters.
					if (rs.length() >= 6 && "FA2002".equals(rs.substring(0, 6))) {
						sencsorli.sensorRetrun(rs);
					}
					if (rs.startsWith("wifiMxchipDevice$")) {
						// Splits on a literal $; only a body of the form
						// wifiMxchipDevice$data$payload passes its third field to the sensor
						// listener.
						String[] sts = rs.split("[$]");
						if (sts[1].equals("data")) {
							sencsorli.wifiSensorRetrun(sts[2]);
						}
					}
				}
				// 联网情况下处理
				if (rs.startsWith("FAFA")) {
					// 联网情况下处理传到服务器的消息
					if (listener != null && rs != null) {
						// FAFA bodies always go to newAnfangReturn first; on the outer-host
						// network they are also forwarded to dataHandler and handling stops, so
						// the device checks below see them only on other networks.
						listener.newAnfangReturn(rs);
					}
					int netType;
						netType = CommonUtil.getNetworkType(GPhoneApplication.getInstance());
						if(CommonUtil.NETWORK_TYPE_OUTER_HOST == netType){
							DataThreadUtil.dataHandler(rs);
							return;
						}
				}
				// The checks up to the CLDELAY test are independent ifs, so one body can fire
				// several callbacks; a wifiMxchipDevice$ body, for example, also reached the
				// sensor listener above.
				if (listener != null && rs != null) {
					// 判定RF433回值 FCAAMACD433CO23 FCAAMACD433C122141C11E2000
					if (rs.startsWith("FCAA") && rs.length() >= 10) {
						listener.newDeviceReturn(rs);
					}
					// 所有蓝牙设备返回值测试 FBAAC1521C11E200
					if ((rs.startsWith("FBAA") && rs.length() == 10)
							|| rs.startsWith("FBB0")) {
						listener.newDeviceReturn(rs);
					}
					// WIFI 设备 ：“wifiDevice$wifiLD$FAA00FCFBF”
					if (rs.startsWith("wifiDevice$")) {
						listener.wifiDevice(rs);
					}
					if (rs.startsWith("wifiMxchipDevice$")) {
						listener.wifiMxchipDevice(rs);
					}
					// FAAA0221AF 点火 FAAA0222AF 熄火
					if (rs.startsWith("FAAA0221AF") || rs.startsWith("FAAA0222AF")) {
						listener.danhuoReturn(rs);
					}
					if (rs.startsWith("zxState:") || rs.startsWith("zxTemp:")) {
						listener.zxStateReturn(rs);
					}
					// From here on it is an else-if chain, so only the first matching prefix or
					// substring is dispatched.
					if (rs.startsWith("CLDELAY:")) {
						listener.clZTReturn(rs);
					} else if (rs.startsWith("FA2003")) {
						listener.serialPortReturn(rs);
					}else if (rs.startsWith("3D")) {
						listener.cc101Return(rs);
					} else if (rs.startsWith("AABBCCDDEEFF")) {
						listener.generalReturn(rs);
					} else if (rs.contains("FAAABBCCAF")) {
						// An exact match of this code was filtered out earlier, so only longer
						// bodies containing it get here, and the callback receives the bare code.
						rs = "FAAABBCCAF";
						listener.generalReturn(rs);
					} else if (rs.contains("FAAA0101AF")) {
						rs = "FAAA0101AF";
						listener.generalReturn(rs);
					} else if (rs.length() >= 6 && "FA1903".equals(rs.substring(0, 6))) {
						listener.statusReturn(rs);
					} else if (rs.length() >= 6 && "FA1905".equals(rs.substring(0, 6))) {
						listener.statusReturn(rs);
					} else if (rs.contains("FA1904")) {
						listener.statusReturn(rs);
					}  else if (rs.length() >= 6 && "FA0801".equals(rs.substring(0, 6))) {
						listener.generalReturn(rs);
					}
				}
			}
		}
		

	}

	/**
	 * 联网状态下处理收到的消息
	 * @param msg
	 */
	private void hanldMessage(String msg) {
		// Hands the whole body to the application with its message: prefix still attached.
		GPhoneApplication.getInstance().messageReceived(msg);
		if (logger.isDebugEnabled()) {
			logger.debug("XMPPPPP接受到消息："+msg);
		}
	}
}
