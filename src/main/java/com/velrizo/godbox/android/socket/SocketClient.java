/*
 * Keeps one static TCP link to the local host on port 4989, using MINA with a UTF-8,
 * CRLF-delimited line codec and ClientHander as handler. connect drops any old link, then starts a
 * background thread that connects, blocks until the session closes, and switches the network type
 * to outer. sendCommand writes through the stored session and calls connect again when it finds
 * the session closing; closeSocket stops the loop and closes everything. isRun, session and
 * clientHander are static and shared between callers and the connection thread.
 */
package com.velrizo.godbox.android.socket;

import com.velrizo.godbox.android.GPhoneApplication;
import com.velrizo.godbox.android.MainActivity;
import com.velrizo.godbox.android.state.StatType;
import com.velrizo.godbox.android.state.StateService;
import com.velrizo.godbox.android.util.CommonUtil;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;

import org.apache.mina.core.filterchain.DefaultIoFilterChainBuilder;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.textline.LineDelimiter;
import org.apache.mina.filter.codec.textline.TextLineCodecFactory;
import org.apache.mina.filter.logging.LoggingFilter;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class SocketClient
{

	private static Logger logger = LoggerFactory
			.getLogger(SocketClient.class);

	private static IoSession session;

	private static ClientHander clientHander;

	
	public static void connect()
	{	
		
		// Clearing isRun here lets an earlier thread leave its loop after its current pass.
		closeSocket();
		final String ip = CommonUtil.getNetwork(GPhoneApplication.getInstance());
		// With no local address no thread starts, and the session stays null.
		if (ip == null || ip.length() == 0)
			return;
		isRun = true;
		Thread thread = new Thread(new Runnable()
		{
			ConnectFuture cf = null;
			String ipv = ip;
			int portv = 4989;
			@Override
			public void run()
			{
				isRun = true;
				// Each pass ends by clearing isRun, so the loop only repeats if another connect
				// call sets it back to true in the meantime; the refreshed ipv is used for such a
				// repeat.
				while (isRun)
				{
					try
					{
						// 创建一个非阻塞的客户端程序
						NioSocketConnector connector = new NioSocketConnector();
						DefaultIoFilterChainBuilder chain = connector
								.getFilterChain();
						// 添加日志过滤器
						chain.addLast("logger", new LoggingFilter());
						// 添加编码过滤器 处理乱码、编码问题

						TextLineCodecFactory lineCodec = new TextLineCodecFactory(
								Charset.forName("UTF-8"),
								LineDelimiter.WINDOWS.getValue(),
								LineDelimiter.WINDOWS.getValue());

						// Decoded lines may be up to 1 MiB (1024 * 1024 bytes).
						lineCodec.setDecoderMaxLineLength(1024 * 1024);// 1M
						lineCodec.setDecoderMaxLineLength(1024 * 1024);// 1M
						chain.addLast("codec", new ProtocolCodecFilter(
								lineCodec));

						// 消息核心处理器
						clientHander = new ClientHander();
						connector.setHandler(clientHander);

						connector.getSessionConfig().setKeepAlive(true);
						// Idle times are in seconds; the 8-second writer idle drives
						// ClientHander's keep-alive.
						connector.getSessionConfig().setIdleTime(
								IdleStatus.BOTH_IDLE, 60);
						connector.getSessionConfig().setIdleTime(
								IdleStatus.READER_IDLE, 50);
						connector.getSessionConfig().setIdleTime(
								IdleStatus.WRITER_IDLE, 8);
						cf = connector.connect(new InetSocketAddress(ipv,
								portv));
						// 等待连接创建成功
						cf.awaitUninterruptibly();
						if (cf.isDone())
						{
							if (cf.isConnected())
							{
								// 获取session
								session = cf.getSession();
							}
							else
							{
								// 关闭客户端连接
								connector.dispose();
								session = null;
							}
						}
						// 等待连接断开
						cf.getSession().getCloseFuture().awaitUninterruptibly();
						connector.dispose();
						if (MainActivity.getInstance() != null)
						{
							MainActivity.getInstance().locNetState(false);
						}

					}

					catch (Exception e)
					{
						// The UI is only marked offline when the run was not cancelled by
						// closeSocket.
						if (isRun)
						{
							if (MainActivity.getInstance() != null)
							{
								MainActivity.getInstance().locNetState(false);
							}
						}
						StateService.onEvent(GPhoneApplication.getInstance(),StatType.EXCEPTION, e.getMessage());
						logger.error(e.getMessage());
					}
					// After every pass, closed or failed, the network type becomes outer, so
					// ClientHander's local-only branches stay off until a new session opens.
					isRun = false;
					// 线程停止时当网络变成异常状态。
					CommonUtil.setNetworkType(GPhoneApplication.getInstance(),CommonUtil.NETWORK_TYPE_OUTER_HOST);
					
					// 重新获取内网地址
					ipv = CommonUtil.getNetwork(GPhoneApplication.getInstance());
				}
				if (logger.isDebugEnabled())
				{
					logger.debug("线程停止：isRun：" + isRun);
				}
			}
		});

		thread.start();
	}

	static boolean isRun = true;

	/**
	 * Synchronized on the class, so concurrent senders take turns.
	 */
	public synchronized static void sendCommand(String command)
	{
		if (command != null && session != null)
		{
			try
			{
				InetSocketAddress address = (InetSocketAddress) session
						.getRemoteAddress();
				String clientIP = address.getAddress().getHostAddress();
				if (clientIP != null)
					session.write(command.trim());
			}
			catch (Exception e)
			{
				logger.error(e.getMessage());
				StateService.onEvent(GPhoneApplication.getInstance(),
						StatType.EXCEPTION, e.getMessage());
			}

			// A session found closing triggers connect, which first closes the old link and then
			// starts a fresh thread.
			if (session.isClosing())
				connect();

		}
		else
		{
			// With no command or no session, the network type is forced to outer.
			CommonUtil.setNetworkType(GPhoneApplication.getInstance(),CommonUtil.NETWORK_TYPE_OUTER_HOST);
		}

	}

	public static void closeSocket()
	{
		isRun = false;
		if (clientHander != null)
		{
			clientHander.close();
		}
		if (session != null)
		{
			session.close(true);
			session = null;
		}

	}
	public static boolean isConnect(){
		// False until a handler has been created; after that it mirrors the shared flag.
		return clientHander  != null ? ClientHander.isNetConnect :false;
	}

}
