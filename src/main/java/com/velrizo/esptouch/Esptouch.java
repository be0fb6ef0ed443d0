/*
 * Encodes an SSID, password, the connected BSSID and the local address into guide-code and
 * data-code packets, sends them over UDP, and waits for a reply that carries a MAC and an IP
 * address. startSmartConfig moves to a new thread and stops any earlier run. smartConfig then
 * creates the socket server, starts listenAsyn's receive thread and runs the send loop. The two
 * loops share the volatile mIsInterrupt flag: the listener raises it after a matching reply or a
 * mismatched read, and the send loop also ends at its own time limit. Results reach the
 * EsptouchResult callback as 1 with MAC and host, or 0 with nulls.
 */
package com.velrizo.esptouch;

import android.content.Context;
import android.util.Log;

import com.velrizo.esptouch.protocol.EsptouchGenerator;
import com.velrizo.esptouch.task.EsptouchTaskParameter;
import com.velrizo.esptouch.task.IEsptouchGenerator;
import com.velrizo.esptouch.task.IEsptouchTaskParameter;
import com.velrizo.esptouch.udp.UDPSocketClient;
import com.velrizo.esptouch.udp.UDPSocketServer;
import com.velrizo.esptouch.util.ByteUtil;
import com.velrizo.esptouch.util.EspNetUtil;

import java.net.InetAddress;

public class Esptouch {
	private static final String TAG = "Esptouch";
	/**
	 * Number of data-code entries sent per pass of the send loop; the index advances by this and
	 * wraps modulo the data-code count.
	 */
	private static final int ONE_DATA_LEN = 3;

	Context context;
	/**
	 * Esptouch task parameter.
	 */
	private IEsptouchTaskParameter mParameter;
	
	/**
	 * Used to interrupt the SmartConfig progress.
	 */
	private volatile boolean mIsInterrupt = false;

	private EspWifiAdminSimple mWifiAdmin;
	/**
	 * Each smartConfig run replaces this server; it is volatile because the start thread
	 * interrupts it while the listener thread reads from it.
	 */
	private volatile UDPSocketServer mSocketServer;
	UDPSocketClient mSocketClient;
	
	
	
	/**
	 * One expected result: the listener loop runs while that count stays above zero, and it
	 * otherwise ends by break or by the flag.
	 */
	public Esptouch(Context ctx){
		mParameter = new EsptouchTaskParameter();
		mParameter.setExpectTaskResultCount(1);
		mSocketClient = new UDPSocketClient();
		mWifiAdmin = new EspWifiAdminSimple(ctx);
		context = ctx;
	}
	
	volatile EsptouchResult esptouchResult;
	public void startSmartConfig(final String ssid,final String password, EsptouchResult res){
		esptouchResult = res;
		new Thread(new Runnable(){
			@Override
			public void run() {
				// stop the running config first
				mIsInterrupt = true;
				if (mSocketServer != null) {
					mSocketServer.interrupt();
				}
				// The flag is raised and the old server interrupted, then this one-second wait
				// gives the previous send and listen loops time to see the flag and exit before it
				// is cleared for the new run.
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				mIsInterrupt = false;
				smartConfig(ssid, password);
			}
		}).start();
	}
	private void smartConfig(String apSsid, String apPassword) {
    	InetAddress localAddr = EspNetUtil.getLocalInetAddress(context);
    	Log.i(TAG, "localInetAddress: " + localAddr);
    	
        // A fresh server per run; its read timeout starts at the total wait and is shortened by
        // the listener after a correct reply.
        mSocketServer = new UDPSocketServer(mParameter.getPortListening(),
                mParameter.getWaitUdpTotalMillisecond(),
                context);
        
        String apBssid = mWifiAdmin.getWifiConnectedBssid();
        IEsptouchGenerator generator = new EsptouchGenerator(apSsid,
        		apBssid, apPassword, localAddr, false );
        //listen the udp broadcast
        listenAsyn(mParameter.getEsptouchResultTotalLen(), apSsid, apPassword);
        long sendStartTime = System.currentTimeMillis();
        long timeoutTotalCodeMillisecond = mParameter.getTimeoutTotalCodeMillisecond();
        long currentTime = sendStartTime;
        // Starts one full period back so that the first pass sends guide code: currentTime -
        // latestTime equals the period and passes the >= test.
        long latestTime = currentTime - timeoutTotalCodeMillisecond;
        byte[][] gcBytes2 = generator.getGCBytes2();
        byte[][] dcBytes2 = generator.getDCBytes2();
        int index = 0;
        while (!mIsInterrupt) {
            if (currentTime - latestTime >= timeoutTotalCodeMillisecond) {
                // send guide code
                Log.d(TAG, "send gc code ");
                // One guide burst repeats the whole guide-code set until the guide-code timeout
                // has passed since currentTime, or until the overall sending limit is reached.
                while (!mIsInterrupt
                        && System.currentTimeMillis() - currentTime < mParameter
                                .getTimeoutGuideCodeMillisecond()) {
                    mSocketClient.sendData(gcBytes2,
                            mParameter.getTargetHostname(),
                            mParameter.getTargetPort(),
                            mParameter.getIntervalGuideCodeMillisecond());
                    // check whether the udp is send enough time
                    if (System.currentTimeMillis() - sendStartTime > mParameter
                            .getWaitUdpSendingMillisecond()) {
                        break;
                    }
                }
                // currentTime still holds the time from before the burst, so the next guide period
                // is counted from when this burst began.
                latestTime = currentTime;
            } else {
                mSocketClient.sendData(dcBytes2, index, ONE_DATA_LEN,
                        mParameter.getTargetHostname(),
                        mParameter.getTargetPort(),
                        mParameter.getIntervalDataCodeMillisecond());
                // Example: with 10 data-code entries the index goes 0, 3, 6, 9, then (9 + 3) % 10
                // = 2.
                index = (index + ONE_DATA_LEN) % dcBytes2.length;
            }
            currentTime = System.currentTimeMillis();

            // Overall sending limit measured from sendStartTime; the listener thread keeps waiting
            // on its own after sending stops.
            if (currentTime-sendStartTime> mParameter.getWaitUdpSendingMillisecond()) {
                break;
            }
        }
    }

	/**
	 * Runs on its own thread; expectDataLen is the reply length handed to the socket server's
	 * read.
	 */
	private void listenAsyn(final int expectDataLen,final String ssid, final String pwd) {
        new Thread() {
            public void run() {
                Log.d(TAG, "__listenAsyn() start");
                long startTimestamp = System.currentTimeMillis();
                
                byte[] ssidAndPwdBytes = ByteUtil.getBytesByString(ssid + pwd);
                // The first reply byte must equal the byte length of ssid + password plus 9,
                // truncated to a byte: 20 bytes give 29, while 120 bytes give 129, which as a byte
                // is -127.
                byte expectOneByte = (byte)(0 + ssidAndPwdBytes.length + 9);
                Log.i(TAG, "expectOneByte: " + expectOneByte);
               
                while (mParameter.getExpectTaskResultCount() > 0  && !mIsInterrupt) {
                	if(mSocketServer == null)
                		continue;
                    // A null read is compared as -1.
                    byte[] receiveBytes = mSocketServer.receiveSpecLenBytes(expectDataLen);
                    byte receiveOneByte = -1;
                    if (receiveBytes != null) {
                        receiveOneByte = receiveBytes[0];
                    } 
                    boolean isSuc = (receiveOneByte == expectOneByte);
                    if (!isSuc) {
                    	// 不是正确结果
                        Log.i(TAG, "receive rubbish message, just ignore");
                        // A mismatch or a timed-out read ends both this loop and the send loop and
                        // reports failure, unless a new start has interrupted this run.
                        if (!mIsInterrupt) {
                            esptouchResult.onResult(0, null, null);
                        }
                        mIsInterrupt = true;
                        continue;
                    }
                  
                    Log.i(TAG, "receive correct broadcast");

                    long consume = System.currentTimeMillis() - startTimestamp;
                    // Remaining share of the total wait: a 60000 ms total with 15000 ms already
                    // spent leaves 45000 ms for the new read timeout.
                    int timeout = (int)(mParameter.getWaitUdpTotalMillisecond()- consume);
                    if(timeout < 0) {
                        Log.i(TAG, "esptouch timeout");
                        esptouchResult.onResult(0,null,null);
                        // Breaks without raising mIsInterrupt, so the send loop runs on until its
                        // own limit.
                        break;
                    } 
                    Log.i(TAG, "mSocketServer's new timeout is "+timeout+" milliseconds");
                    mSocketServer.setSoTimeout(timeout);
                    Log.i(TAG, "receive correct broadcast");

                    if (receiveBytes != null) {
                        // Reply layout: a leading block of getEsptouchResultOneLen bytes, then the
                        // MAC bytes, then the IP bytes at the next offset.
                        String bssid = ByteUtil.parseBssid(receiveBytes,
                                mParameter.getEsptouchResultOneLen(),
                                mParameter.getEsptouchResultMacLen());

        				InetAddress addr = EspNetUtil.parseInetAddr(
        						receiveBytes,
        						mParameter.getEsptouchResultOneLen()
        								+ mParameter.getEsptouchResultMacLen(),
        						mParameter.getEsptouchResultIpLen());

        				String regId = addr.getHostAddress();

                        esptouchResult.onResult(1,ByteUtil.parseMac12(bssid), regId);
                        Log.i(TAG, bssid + ":" + regId);
                       
                    }
                    // Raising the flag here also ends the send loop in smartConfig.
                    mIsInterrupt = true;
                    break;
                }// end while
                Log.d(TAG, "__listenAsyn() finish");
            }
        }.start();
    }
}
