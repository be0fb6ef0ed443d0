/*
 * Owns the single static XMPP connection to the host device and implements XmppSendListener for
 * outbound chat messages. The constructor only configures the connection and a roster-result
 * listener. startServer must be called afterwards to connect, attach the connection and roster
 * listeners, log in as the default user from CommonDao and start pinging. Liveness lives in
 * isConnection and the static isSuccess, which connection callbacks, ping failure and stopServer
 * all clear, and in xmppHeadTime, which inbound packets refresh and isStart checks. Sending needs
 * address, which is learned from the first roster item of a result IQ with "/2" appended.
 */
package com.velrizo.godbox.android.xmpp;

import android.content.Context;
import android.os.StrictMode;

import com.velrizo.godbox.android.GPhoneApplication;
import com.velrizo.godbox.android.util.CommonUtil;
import com.velrizo.godbox.android.util.ReceiverDataListener;
import com.velrizo.smart.util.StringUtils;
import com.velrizo.smartplus.dao.CommonDao;
import com.velrizo.smartplus.domain.User;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.IQTypeFilter;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;

public class SmackXmppServer implements XmppSendListener {

	/**
	 * Resource passed to login, so this client logs in as resource 1, while the host address built
	 * below uses resource 2.
	 */
	private static final String GODBOX = "1";
	private static final Logger logger = LoggerFactory
			.getLogger(SmackXmppServer.class);
	
	private static final long NOTICE_INTERVAL = 1000 * 60 * 60 * 2L;
	/**
	 * Static and shared by all instances; each constructor call replaces it.
	 */
	public static Connection connection;

	public static SmackRosterListener smackRosterListener;
	public static String address;
	private static ReceiverDataListener listener;
	/**
	 * Time of the last inbound packet in milliseconds; 0 means none yet, which isStart does not
	 * treat as stale.
	 */
	public static long xmppHeadTime = 0;

	public static ReceiverDataListener getListener() {
		return listener;
	}

	public static void setListener(ReceiverDataListener listener) {
		SmackXmppServer.listener = listener;
	}

	
	
	ConnectionListener connectionListener = new ConnectionListener() {
		@Override
		public void connectionClosed() {
			
			// Closes within 40 seconds of the last startServer call leave the flags alone, so a
			// close right after a (re)start, such as the disconnect startServer itself may do,
			// does not mark the link down.
			if(System.currentTimeMillis() - connectionTime >40000){
				if (logger.isDebugEnabled()) {
					logger.debug("xmpp connectionClosed！！！！！！！！！！！！！！！！！");
				}
				isConnection = false;
				isSuccess = false;
				GPhoneApplication.getInstance().setConnectState(false);
			}
		}

		@Override
		public void connectionClosedOnError(Exception e) {
			if (logger.isDebugEnabled()) {
				logger.debug("xmpp connectionClosedOnError：" + e.getMessage());
			}
			isConnection = false;
			isSuccess = false;
			GPhoneApplication.getInstance().setConnectState(false);
		}

		@Override
		public void reconnectingIn(int time) {
			if (logger.isDebugEnabled()) {
				logger.debug("xmpp reconnectingIn：" + time);
			}
		}

		@Override
		public void reconnectionFailed(Exception e) {
			if (logger.isDebugEnabled()) {
				logger.debug("xmpp reconnectionFailed：" + e.getMessage());
			}
			// Unlike the two close callbacks, this one leaves the application's connect state
			// unchanged.
			isConnection = false;
			isSuccess = false;

		}

		@Override
		public void reconnectionSuccessful() {
			if (logger.isDebugEnabled()) {
				logger.debug("xmpp reconnectionSuccessful !!!!!!!!!!!!!!!!!!!!");
			}
			isConnection = true;
			isSuccess = true;
			GPhoneApplication.getInstance().setConnectState(true);
		}
	};


	/**
	 * Set by startServer; the 40-second grace window in connectionClosed is measured from it.
	 */
	long connectionTime =0;
	List<String> child = new ArrayList<String>();

	/**
	 * 初始化XMPP连接
	 * 
	 * @param context
	 * @param chatManagerListener
	 */
	public SmackXmppServer(Context context,
			ChatManagerListener chatManagerListener) {
		try {
			ProviderManagerUtil.configure();
			// Permitting everything lets network calls such as connect and login run on the
			// calling thread, the main thread included.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
			try {
				// Loading the class runs its static initialiser; if the class is missing, this is
				// only logged.
				Class.forName("org.jivesoftware.smack.ReconnectionManager");
			} catch (ClassNotFoundException e) {
				logger.error(e.getMessage());
			}
			
			// Port 5252 on the address from CommonUtil, with TLS required and automatic
			// reconnection off, so startServer must be called again after a drop.
			ConnectionConfiguration configuration = new ConnectionConfiguration(
					CommonUtil.getAddress(context), 5252);
			configuration.setSendPresence(true);
			configuration.setReconnectionAllowed(false);
			configuration.setRosterLoadedAtLogin(true);
			configuration.setSASLAuthenticationEnabled(true);
			configuration
					.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
			// These are global Smack settings for every connection: a keep-alive every 5 seconds
			// and a 30-second wait for packet replies.
			SmackConfiguration.setKeepAliveInterval(5000);
			SmackConfiguration.setPacketReplyTimeout(30000);
			this.context = context;
			connection = new XMPPConnection(configuration);
			
			
			// 监听主用户信息
			PacketFilter filter = new IQTypeFilter(IQ.Type.RESULT);
			connection.addPacketListener(new PacketListener() {

				@Override
				public void processPacket(Packet packet) {
					// Only the first roster item is used; the host address is its bare user plus
					// /2, e.g. x@server becomes x@server/2.
					if(packet instanceof RosterPacket){
						RosterPacket rosterPacket = ((RosterPacket)packet);
						Collection<RosterPacket.Item> rosterItems = rosterPacket.getRosterItems();
						Iterator<RosterPacket.Item> iterator = rosterItems.iterator();
						if(iterator.hasNext()){
							RosterPacket.Item item = iterator.next();
							String jId = item.getUser()+"/2";
							SmackXmppServer.address = jId;
						}
					}
					if (logger.isDebugEnabled()) {
						logger.debug("xmpp PacketListener:" + packet.toXML());
					}
					// Any result IQ counts as a heartbeat for isStart.
					SmackXmppServer.xmppHeadTime = System.currentTimeMillis();
				}
			}, filter);
			connection.getChatManager().addChatListener(chatManagerListener);
			// Subscription requests from any contact are accepted automatically.
			connection.getRoster().setSubscriptionMode(
					Roster.SubscriptionMode.accept_all);

			// 监听主用户是否在线
			smackRosterListener = new SmackRosterListener();
		} catch (Exception e) {
		}
	}

	private Context context;
	private volatile boolean isConnection = false;
	public volatile boolean isConnectionIng = false;
	/**
	 * Static, and also written by checkMsgType and setSuccess; isStart needs both this and
	 * isConnection to be true.
	 */
	public static volatile boolean isSuccess = false;

	/**
	 * Set when the host shows up, either through roster presence or through any non-status
	 * message; cleared at each startServer.
	 */
	public static volatile boolean isMainHostExt = false;

	public void startServer() throws XMPPException {
		try {
			// The flags are set before connecting; the catch block clears them if connect or login
			// throws.
			isMainHostExt = false;
			if (logger.isDebugEnabled()) {
				logger.debug("startServer:1111111111111111111");
			}
			isConnectionIng = true;
			isConnection = true;
			isSuccess = true;
			connectionTime = System.currentTimeMillis();
			// If the link is already connected and logged in, the method returns before adding
			// listeners, so repeat calls on a healthy link register nothing twice.
			if (connection.isConnected() && connection.isAuthenticated()) {
				return;
			} else {
				// A link that is connected but not authenticated is dropped and reopened.
				if (connection.isConnected()){
					connection.disconnect();
				}
				if (!connection.isConnected()){
					connection.connect();
				}
			}
			connection.addConnectionListener(connectionListener);
			
			/**
			 * 监听主用户是否在线
			 */
			connection.getRoster().addRosterListener(smackRosterListener);
			connection.addPacketSendingListener(new PacketListener(){
				@Override
				public void processPacket(Packet packet) {
					logger.error("SendFailureListener:"+packet.toXML());
				}}
					, new PacketFilter(){
						@Override
						public boolean accept(Packet packet) {
							return false;
						}});
			
			Thread.sleep(300);
			if (connection.isConnected() && !connection.isAuthenticated()) {
				User user = new CommonDao(context)
						.getUser(CommonUtil.getDefaultUser(context));
				// 验证登陆
				String name = user.getUserName();
				String pass = user.getPassword();
				// Missing credentials stop the connection and return without throwing, so the
				// caller sees no error but isStart then reports false.
				if (StringUtils.isEmpty(name) || StringUtils.isEmpty(pass)) {
					stopServer();
					return;
				}
				connection.login(name, pass, GODBOX);
				// Pinging starts only after a successful login.
				startPing();
			}

			// Every chat message refreshes the heartbeat and the connect state, separately from
			// ReturnMessageListener.
			PacketFilter filterm = new MessageTypeFilter(Message.Type.chat);
			connection.addPacketListener(new PacketListener(){
				@Override
				public void processPacket(Packet packet) {
					GPhoneApplication.getInstance().setConnectState(true);
					
					SmackXmppServer.xmppHeadTime = System.currentTimeMillis();
					if (logger.isDebugEnabled()) {
						logger.debug("xmpp PacketListener:" + packet.toXML());
					}
				}}, filterm);
			
		} catch (Exception e) {

			isConnection = false;
			isSuccess = false;

			if (logger.isDebugEnabled()) {
				logger.debug(e.getMessage());
			}
			// The original cause is only logged at debug level; callers receive a bare
			// XMPPException.
			throw new XMPPException();
		}finally{
			// Runs on every exit path, the early returns included.
			isConnectionIng = false;
		}
	}

	private void startPing() {
		PingManager pm = PingManager.getInstanceFor(connection);
		// Pings every 5 seconds; a failure clears only isConnection, which is enough to make
		// isStart false.
		pm.setPingIntervall(5);
		pm.pingMyServer();
		pm.registerPingFailedListener(new PingFailedListener() {
			@Override
			public void pingFailed() {
				isConnection = false;
				logger.info("PingFailed!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			}
		});
	}


	public synchronized boolean isStart() {
		// Example: with the last inbound packet at 100000 ms and now at 116000 ms, 16000 > 15000,
		// so the connection is stopped and false is returned. Because sendMsg calls this before
		// every send, more than 15 seconds of silence disconnects on the next send attempt.
		if(xmppHeadTime !=0 && (System.currentTimeMillis() - xmppHeadTime > 1000 * 15L)){
			stopServer();
		}
		return isConnection && isSuccess;
	}

	public void stopServer() {

		// The flags are cleared again after disconnect, so they end false whatever callbacks ran
		// during it.
		isConnection = false;
		isSuccess = false;
		if (connection != null) {
			logger.info("stopServer-----------------------------");
			
			try {
				connection.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
			isConnection = false;
			isSuccess = false;
		}
	}

	String msgType = "";

	/**
	 * Only the connect-success text sets isSuccess; the three known failure texts clear it, and
	 * any other text leaves it as it was.
	 */
	public void checkMsgType(String msg) {
		// 连接错误 受邦定信息为空
		msgType = msg;
		if ("连接成功".equals(msg)) {
			// 连接完成信息
			isSuccess = true;
			GPhoneApplication.getInstance().setConnectState(true);

		} else if ("此用户已在线".equals(msg)) {
			// 此用户已在线 重新进行连接邦定
			isSuccess = false;
		} else if ("用户不存在".equals(msg)) {
			// 用户不存 返回登陆画面
			isSuccess = false;
		} else if ("密码错误".equals(msg)) {
			// 密码错误，返回登陆画面
			isSuccess = false;
		}
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	/**
	 * Writes the static field, so the change is seen by every instance.
	 */
	public void setSuccess(boolean isSuccess) {
		SmackXmppServer.isSuccess = isSuccess;
	}



	@Override
	public boolean onSendMsg(String api, String cmd) {
		// 检测是否有人在线
		if (smackRosterListener.getMainUsers() == null) {
			// When no host is online this only updates the host state; unlike sendToHost, the send
			// still goes ahead if an address is known.
			GPhoneApplication.getInstance().setHostUserState(false);
		}
		// checkHostExist never sets address; it only runs isStart, which may stop a stale
		// connection.
		if(address==null){
			checkHostExist();
		}
		if (address == null) {
			// The connect state is cleared only when the login has not succeeded either.
			if(!isSuccess){
				GPhoneApplication.getInstance().setConnectState(false);
			}
		return false;
		}
		// 查找啊主用户
		if (logger.isDebugEnabled()) {
			logger.debug("发送数据到主用户：address："+address);
		}
		return sendMsg(api, cmd);

	}

	public boolean sendToHost(String api, String cmd) {
		// 检测是否有人在线
		if (smackRosterListener.getMainUsers() == null) {
			GPhoneApplication.getInstance().setHostUserState(false);
			// With no online host, nothing is sent even if an address is known.
			return false;
		}
		if(address==null){
			checkHostExist();
		}
		if (address == null) {
			return false;
		}
		// 查找啊主用户
		return sendMsg(api, cmd);

	}
	/**
	 * 发送数据
	 * 
	 * @param api
	 * @param cmd
	 * @return
	 */
	private boolean sendMsg(String api, String cmd) {
		// 检查主用户是否正常登陆
		String to = address;
		if (to == null) {
			to = "godhomecommon@localhost/2";
		}
		Message message = new Message(to, Message.Type.chat);
		message.setFrom("");
		message.setTo(to);
		// The body is api, a colon and the trimmed cmd, e.g. api "a" with cmd " b " gives "a:b".
		message.setBody(api + ":" + cmd.trim());
		boolean sent = false;
		// The log string is built, and isStart therefore run, even when debug logging is off, so
		// the staleness check can stop the connection here.
		logger.debug("sendMsg check " + connection + " " + isStart() + " "
				+ isSuccess);
		if (connection != null && this.isStart()) {
			try {
				connection.sendPacket(message);
				if (logger.isDebugEnabled()) {
					logger.debug("sendMsg sendPacket 发送数据：" + cmd);
				}
				sent = true;
			} catch (Exception e) {
				// A send failure stops the connection, and startServer must be called again to
				// recover.
				this.stopServer();
				logger.error(e.getMessage());
			}
		}
		return sent;
	}

	/**
	 * 检查主机地址是否已知
	 * 
	 * @return
	 */
	public boolean checkHostExist() {
		if (address != null) {
			return true;
		} else {
			this.isStart();
			return false;
		}
	}



	/**
	 * 获取主机名
	 * 
	 * @return
	 */
	public String getHostUser() {
		// Logs the first roster entry's presence, name, status and type, then returns the
		// still-null hostUser; any exception is swallowed and also gives null.
		String hostUser = null;
		if (connection != null && connection.isConnected()) {
			try {
				// 获取所有联系人
				Roster roster = connection.getRoster();
				Collection<RosterEntry> entries = roster.getEntries();
				for (Iterator<RosterEntry> iterator = entries.iterator(); iterator
						.hasNext();) {
					RosterEntry entry = iterator.next();

					Presence presence = roster.getPresence(entry.getUser());
					presence.isAvailable();
					presence.getFrom();
					presence.getTo();
					entry.getStatus();
					
					logger.debug(presence.isAvailable() + ","
							+ entry.getUser() + ":" + entry.getName() + ":"
							+ entry.getStatus().toString() + ":"
							+ entry.getType().name());
					return hostUser;
				}
			} catch (Exception e) {
			}
		}
		return null;
	}
	@Override
	public boolean onSendData(String body) {
		// Unlike sendMsg, this sends the raw body to the default user from CommonUtil rather than
		// to the host address, behind the same isStart gate.
		String to = CommonUtil.getDefaultUser(context);
		Message message = new Message(to, Message.Type.chat);
		message.setFrom("");
		message.setTo(to);
		message.setBody(body);
		if (connection != null && this.isStart()) {
			try {
				connection.sendPacket(message);
				if (logger.isDebugEnabled()) {
					logger.debug("sendMsg sendPacket 发送数据：" + body);
				}
				return true;
			} catch (Exception e) {
				this.stopServer();
				logger.error(e.getMessage());
			}
		}
		return false;
	}
}
