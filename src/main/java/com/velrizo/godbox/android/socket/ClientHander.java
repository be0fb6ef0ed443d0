/*
 * Runs one MINA text-line session with the local host: each inbound line first marks the link as
 * live and the network type as local, then is routed by its prefix to the application, to
 * DataThreadUtil, or to the static ReceiverDataListener and SencsorDataListener. sessionOpened
 * stores the session and writes a fixed series of startup commands, and sessionIdle writes NORMAL
 * whenever the writer side goes idle. sessionClosed and exceptionCaught clear isNetConnect. The
 * listeners and isNetConnect are static, so every handler instance shares them, and SocketClient
 * reads isNetConnect to report connection state.
 */
package com.velrizo.godbox.android.socket;

import com.velrizo.godbox.android.GPhoneApplication;
import com.velrizo.godbox.android.MainActivity;
import com.velrizo.godbox.android.state.StatType;
import com.velrizo.godbox.android.state.StateService;
import com.velrizo.godbox.android.util.CommonUtil;
import com.velrizo.godbox.android.util.DataThreadUtil;
import com.velrizo.godbox.android.util.ReceiverDataListener;
import com.velrizo.godbox.android.util.SencsorDataListener;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

public class ClientHander extends IoHandlerAdapter
{
	private final static Logger logger = LoggerFactory
			.getLogger(ClientHander.class);

	/**
	 * Shared by all handler instances; every callback site checks it for null, so with no listener
	 * registered those replies are just not delivered.
	 */
	private static ReceiverDataListener listener;

	private static SencsorDataListener sencsorli;

	// 是否存在网络通信，false 表示没有网络了，从云服信道走
	public static boolean isNetConnect = false;

	/**
	 * Used two ways: as the keep-alive line written on writer idle, and as the exact reply
	 * forwarded when a received line contains it.
	 */
	private final static String NORMAL = "FAAABBCCAF";

	public static ReceiverDataListener getListener()
	{
		return listener;
	}

	public static void setListener(ReceiverDataListener listener)
	{
		ClientHander.listener = listener;
	}

	public static SencsorDataListener getSencsorli()
	{
		return sencsorli;
	}

	public static void setSencsorli(SencsorDataListener sencsorli)
	{
		ClientHander.sencsorli = sencsorli;
	}

	private IoSession session;

	@Override
	public void exceptionCaught(IoSession session, Throwable cause)
			throws Exception
	{
		// The flag is cleared before anything else, so isConnect reports false even if the later
		// calls throw.
		isNetConnect = false;

		super.exceptionCaught(session, cause);

		StateService.onEvent(GPhoneApplication.getInstance(),
				StatType.EXCEPTION, cause.getMessage());
		logger.error(cause.getMessage());
	}

	@Override
	public void messageReceived(IoSession session, Object message)
			throws Exception
	{
		super.messageReceived(session, message);
		// Any received line, whatever its content, counts as proof of a live local link; the flag,
		// the UI state and the stored network type all switch to local before the message is even
		// checked for null.
		isNetConnect = true;
		MainActivity.getInstance().locNetState(true);
		CommonUtil.setNetworkType(GPhoneApplication.getInstance(), CommonUtil.NETWORK_TYPE_LOCAL_HOST);

		if (listener != null)
			listener.netStateChange(CommonUtil.NETWORK_TYPE_LOCAL_HOST, true);

		if (message == null || session == null)
			return;
		String rs = (String) message;
		rs = rs.trim();

		if (logger.isDebugEnabled())
		{
			logger.debug("收到数据：" + rs);
		}

		// "message:" lines reach the application only while the stored network type is local;
		// otherwise they are dropped.
		if (rs.startsWith("message:"))
		{
			int netType = CommonUtil.getNetworkType(GPhoneApplication
					.getInstance());
			if (CommonUtil.NETWORK_TYPE_LOCAL_HOST == netType)
			{
				hanldMessage(rs);
			}
		}
		else
		{
			// These lines go to DataThreadUtil when the network type is local; when it is not,
			// only "music:" lines get through.
			if (rs.startsWith("backData:") || rs.startsWith("security:")
					|| rs.startsWith("music:"))
			{
				// The node list is cached with its prefix stripped whatever the network type, e.g.
				// "backData:NodeRouteList:abc" stores "abc".
				if (rs.startsWith("backData:NodeRouteList:"))
					CommonUtil.nodeListLocal = rs.replace(
							"backData:NodeRouteList:", "");

				int netType = CommonUtil.getNetworkType(GPhoneApplication
						.getInstance());
				if (CommonUtil.NETWORK_TYPE_LOCAL_HOST == netType)
				{
					DataThreadUtil.dataHandler(rs);
				}
				else
				{
					if (rs.startsWith("music:"))
						DataThreadUtil.dataHandler(rs);
				}
				
			}
			else
			{
				StateService.onEvent(GPhoneApplication.getInstance(),
						StatType.RECEIVE_DATA, rs);

				// 传感器switch传送有网络和无网络都传递给监听器
				if (sencsorli != null && rs != null)
				{
					// The length check keeps substring from throwing on lines shorter than six
					// characters.
					if (rs.length() >= 6 && "FA2002".equals(rs.substring(0, 6)))
					{
						sencsorli.sensorRetrun(rs);
					}
					// wifiSensor:
					if (rs.startsWith("wifiMxchipDevice$"))
					{
						// "[$]" splits on a literal dollar sign, e.g. "wifiMxchipDevice$data$xyz"
						// gives ["wifiMxchipDevice", "data", "xyz"] and forwards "xyz".
						String[] sts = rs.split("[$]");
						if (sts[1].equals("data"))
						{
							sencsorli.wifiSensorRetrun(sts[2]);
						}
					}
				}
				
				// FAFA lines always go to newAnfangReturn; when local they are also queued to
				// DataThreadUtil and the method returns, skipping the checks below; otherwise they
				// fall through.
				if(rs.startsWith("FAFA"))
				{
					if (listener != null && rs != null)
						listener.newAnfangReturn(rs);
					
					int netType = CommonUtil.getNetworkType(GPhoneApplication .getInstance());
					if (CommonUtil.NETWORK_TYPE_LOCAL_HOST == netType)
					{
						DataThreadUtil.dataHandler(rs);
						return;
					}
				}

				// 添加外网指令发送之后等待用户的返回
				if (listener != null && rs != null)
				{

					// fcaa作为添加子设备方法BEGIN
					if (rs.startsWith("FCAA") && rs.length() >= 10)
						listener.newDeviceReturn(rs);

					// fcaa作为添加子设备方法END

					// fbaa作为添加主设备方法BEGIN(添加10位判断避免匹配长数据)
					if (rs.startsWith("FBAA") && rs.length() == 10 || rs.startsWith("FBB0"))
						listener.newDeviceReturn(rs);

					// fbaa作为添加主设备方法END
					// 匹配wifi返回
					if (rs.startsWith("wifiDevice$"))
						listener.wifiDevice(rs);
					// Such lines can reach both listeners: sencsorli above (only for the "data"
					// form) and this callback.
					if (rs.startsWith("wifiMxchipDevice$"))
						listener.wifiMxchipDevice(rs);

					if (rs.startsWith("FAAA0221AF")|| rs.startsWith("FAAA0222AF"))
						listener.danhuoReturn(rs);

					if (rs.startsWith("zxState:")|| rs.startsWith("zxTemp:"))
						listener.zxStateReturn(rs);
					
					//墙排机专用
					if(rs.startsWith("CLDELAY:"))
					{
						// The separate ifs above can each fire for the same line; from here on an
						// else-if chain picks at most one callback, so order matters, e.g. a line
						// starting "FA9702" that also contains NORMAL is passed on whole and never
						// replaced.
						listener.clZTReturn(rs);
					}
					else if (rs.startsWith("FA2003"))
					{// 串口反馈
						listener.serialPortReturn(rs);
					}
					else if (rs.startsWith("3D"))
					{// 电表
						listener.cc101Return(rs);
					}
					else if (rs.startsWith("FA9702"))
					{
						listener.generalReturn(rs);
					}
					else if (rs.startsWith("AF9701"))
					{
						listener.anfangReturn(rs);
					}
					else if (rs.startsWith("AABBCCDDEEFF"))
					{
						listener.generalReturn(rs);
					}
					// FAAABBCCAF 和 FAAA0101AF 无线模块反馈
					else if (rs.contains(NORMAL))
					{
						// A match anywhere counts, so "xxFAAABBCCAFyy" is forwarded as just
						// "FAAABBCCAF".
						rs = NORMAL;
						listener.generalReturn(rs);
					}
					else if (rs.contains("FAAA0101AF"))
					{
						rs = "FAAA0101AF";
						listener.generalReturn(rs);
					}

					// AQ
					else if (rs.length() >= 6 && "FA1903".equals(rs.substring(0, 6)))
					{
						// 空气质量监测仪数值反馈,空气质量数值反馈，flag 0是有效读取到数据
						// flag=1 没有读取到数据
						listener.statusReturn(rs);
					}
					else if (rs.length() >= 6 && "FA1905".equals(rs.substring(0, 6)))
					{
						// 变频单相机数值反馈，flag 0是有效读取到数据
						// flag=1 没有读取到数据
						listener.statusReturn(rs);
					}
					// 485与232通信状态接收
					// FA1904AA02000101AABBCCDDEEFF8F98061004
					// 匹配FA1904,AABBCCDDEEFF相当于设备号用户不能添加，所以不需要反馈
					else if (rs.contains("FA1904"))
					{
						// This uses contains, not a prefix, so FA1904 anywhere in a line matches
						// once the earlier branches have failed.
						listener.statusReturn(rs);
					}

					// 匹配空气质量返回
					else if (rs.length() >= 6 && "FA0801".equals(rs.substring(0, 6)))
					{
						listener.generalReturn(rs);
					}
				}
			}
		}

	}

	@Override
	public void messageSent(IoSession session, Object message) throws Exception
	{
		super.messageSent(session, message);
		if (logger.isDebugEnabled())
		{
			logger.debug(message);
		}
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception
	{
		// While fristConnect is still set (no session has opened yet) the disconnect is not
		// reported to the listener.
		isNetConnect = false;
		if (listener != null && !CommonUtil.fristConnect)
			listener.netStateChange(CommonUtil.NETWORK_TYPE_LOCAL_HOST, false);
		if (logger.isDebugEnabled())
		{
			logger.debug("one client Disconnect");
		}
		StateService.onEvent(GPhoneApplication.getInstance(),
				StatType.LOCATION_NET, "内网连接断开");
	}

	@Override
	public void sessionCreated(IoSession session) throws Exception
	{
	}

	@Override
	public void sessionIdle(IoSession session, IdleStatus status)
			throws Exception
	{

		// SocketClient sets writer idle to 8 seconds, so NORMAL goes out after 8 seconds without a
		// write.
		if (IdleStatus.WRITER_IDLE == status)
			session.write(NORMAL);
	}

	/**
	 * Closes the session stored by sessionOpened right away; before any open this does nothing.
	 */
	public void close()
	{
		if (session != null)
		{
			session.close(true);
		}

	}

	@Override
	public void sessionOpened(IoSession session) throws Exception
	{
		// Kept so that close() can end this session later.
		this.session = session;
		// 连接到服务器后告诉服务器它是桌面客户端，还是android客户端或者ios客户端
		session.write("clientType:android");

		// 用于标示网络连接，判断情景是否通过内网发出
		isNetConnect = true;
		if (listener != null)
			listener.netStateChange(CommonUtil.NETWORK_TYPE_LOCAL_HOST, true);

		CommonUtil.setNetworkType(GPhoneApplication.getInstance(), CommonUtil.NETWORK_TYPE_LOCAL_HOST);

		session.write("FA190400080000AF");

		session.write("3$GETALLSTATEFORZX$name");

		// 立马获取产品 serial
		String serial = CommonUtil.getProductserial(GPhoneApplication
				.getInstance());
		// The serial line is only sent when one is available.
		if (serial != null)
		{
			session.write("productserial:" + serial);
		}
		// 首次连接时向服务器发送一条测试数据
		if (CommonUtil.fristConnect)
		{
			// fristConnect is static, so "test:connect" goes out only on the first session opened
			// during the process; clearing it also turns on the disconnect callback in
			// sessionClosed.
			session.write("test:connect");
			CommonUtil.fristConnect = false;
		}

		StateService.onEvent(GPhoneApplication.getInstance(),
				StatType.LOCATION_NET, "内网连接成功");
	}

	/**
	 * Passes the line to the application-wide handler on the MINA thread that received it.
	 */
	private void hanldMessage(String msg)
	{
		GPhoneApplication.getInstance().messageReceived(msg);
		if (logger.isDebugEnabled())
		{
			logger.debug("XMPPPPP接受到消息：" + msg);
		}
	}
}
