// Stand-in for the XMPP ping manager of later Smack releases (Smack 3.2.1, the newest 3.x served, has no
// org.jivesoftware.smackx.ping): XEP-0199 pings to the server over a Smack 3.2.1 connection.
package org.jivesoftware.smackx.ping;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

/**
 * One per connection. pingMyServer() sends an IQ get with <ping xmlns='urn:xmpp:ping'/> to the
 * server and waits up to Smack's packet reply timeout; any answer (a result, or an error from a
 * server without ping support) shows the link is alive. With no answer the failed listeners are
 * told. setPingIntervall(seconds) also pings every that many seconds while the connection is up.
 */
public class PingManager {

	private static final Map<Connection, PingManager> INSTANCES = new WeakHashMap<Connection, PingManager>();

	private static final ScheduledExecutorService SCHEDULER = Executors
			.newSingleThreadScheduledExecutor(new ThreadFactory() {
				@Override
				public Thread newThread(Runnable runnable) {
					Thread thread = new Thread(runnable, "xmpp-ping");
					thread.setDaemon(true);
					return thread;
				}
			});

	private final Connection connection;
	private final Set<PingFailedListener> listeners = new CopyOnWriteArraySet<PingFailedListener>();
	private ScheduledFuture<?> periodic;

	/**
	 * Unlike Smack's PingManager, this one never answers pings the server sends to the client; it
	 * only sends its own.
	 */
	private PingManager(Connection connection) {
		this.connection = connection;
	}

	public static synchronized PingManager getInstanceFor(Connection connection) {
		PingManager pm = INSTANCES.get(connection);
		if (pm == null) {
			pm = new PingManager(connection);
			INSTANCES.put(connection, pm);
		}
		return pm;
	}

	public void registerPingFailedListener(PingFailedListener listener) {
		listeners.add(listener);
	}

	/**
	 * @param seconds	time between pings; 0 or less stops the periodic ping
	 */
	public synchronized void setPingIntervall(int seconds) {
		if (periodic != null) {
			periodic.cancel(false);
			periodic = null;
		}
		if (seconds > 0) {
			periodic = SCHEDULER.scheduleWithFixedDelay(new Runnable() {
				@Override
				public void run() {
					if (connection.isConnected()) {
						pingMyServer();
					}
				}
			}, seconds, seconds, TimeUnit.SECONDS);
		}
	}

	/**
	 * @return true when the server answered within the reply timeout
	 */
	public boolean pingMyServer() {
		IQ ping = new IQ() {
			@Override
			public String getChildElementXML() {
				return "<ping xmlns='urn:xmpp:ping'/>";
			}
		};
		ping.setType(IQ.Type.GET);
		ping.setTo(connection.getServiceName());
		Packet answer = null;
		PacketCollector collector = connection.createPacketCollector(new PacketIDFilter(ping.getPacketID()));
		try {
			connection.sendPacket(ping);
			answer = collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
		} catch (IllegalStateException e) {
			// not connected: no answer
		} finally {
			collector.cancel();
		}
		if (answer == null) {
			for (PingFailedListener listener : listeners) {
				listener.pingFailed();
			}
			return false;
		}
		return true;
	}
}
