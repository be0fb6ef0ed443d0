/*
 * Holds process-wide state for the app: the instance reachable through getInstance, listeners that
 * other components register for incoming data, XMPP sending and config changes, two network flags
 * and a shared thread pool. onCreate sets up logging, the instance, CommonUtil.APP_DATA_PATH, the
 * speech helpers and a repeating five-second alarm broadcast to ServiceCheckReceiver, which
 * onTerminate cancels. Incoming XMPP text goes through messageReceived, which passes it to JS,
 * stores it and may post a notification. Outgoing commands go through sendCmd, which prefers the
 * local socket and falls back to the XMPP listener.
 */
package com.velrizo.godbox.android;

import android.app.AlarmManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;

import com.velrizo.godbox.android.socket.SocketClient;
import com.velrizo.godbox.android.speech.ResultListenerImp;
import com.velrizo.godbox.android.util.CommonUtil;
import com.velrizo.godbox.android.util.ConfigListener;
import com.velrizo.godbox.android.util.DataThreadUtil;
import com.velrizo.util.DateUtil;
import com.velrizo.godbox.android.util.ReceiverDataListener;
import com.velrizo.godbox.android.xmpp.XmppSendListener;
import com.velrizo.smart.util.NoticeUtils;
import com.velrizo.smart6.phone.H5Plugin.DataHanlderUtil;
import com.velrizo.smart6.phone.yz.R;
import com.velrizo.smartplus.dao.MenjinDao;
import com.velrizo.smartplus.dao.MessageDao;
import com.velrizo.smartplus.domain.Menjin;
import com.velrizo.smartplus.domain.Message;
import com.velrizo.ximalaya.util.XimalayaUtil;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.google.code.microlog4android.config.PropertyConfigurator;
import com.iflytek.speech.util.IatUtil;
import com.iflytek.speech.util.Speech;
import com.iflytek.speech.util.TtsListener;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.arnx.jsonic.JSON;

import org.json.JSONObject;

/**
 * 应用程序级单例类，Android应用级资源管理
 */
public class GPhoneApplication extends Application {

	private static final String BMAP_KEY = "YOUR_BMAP_KEY";
	// 当前实例
	private static GPhoneApplication application;
	// inner handler
	private Handler mHandler = new Handler();
	// 主逻辑线程池
	private ThreadPoolExecutor threadPool =  new ThreadPoolExecutor(8, 16, DEFAULT_KEEP_ALIVE_TIME, TimeUnit.SECONDS,  
            new ArrayBlockingQueue<Runnable>(32),  
            new ThreadPoolExecutor.CallerRunsPolicy());

	/**
	 * Idle threads above threadPool's 8 core threads are dropped after this many seconds; the pool
	 * queues up to 32 tasks, and once 16 threads are busy and the queue is full, CallerRunsPolicy
	 * runs the task on the submitting thread.
	 */
	private static final long DEFAULT_KEEP_ALIVE_TIME = 60;

	// 接收数据监听器
	private ReceiverDataListener dataListener;
	// xmpp发送消息接口
	private XmppSendListener sendListener;
	// 本地xml配置发生变化监听器
	private ConfigListener configListener;
	// 外网是否处于连接状态
	public volatile boolean isOutNetConnect;
	/**
	 * Checked first by sendCmd: when true, commands go over the local socket instead of XMPP.
	 */
	public volatile boolean isNetConnect;
	
	/**
	 * Both iatUtil and resultListenerImp are created in onCreate, and the speaking methods below
	 * delegate to them, so those methods need onCreate to have run.
	 */
	public IatUtil iatUtil;
	public ResultListenerImp resultListenerImp;
	
	/**
	 * Repeat period in milliseconds of the alarm set by runServiceCheckTimer, giving one broadcast
	 * every five seconds.
	 */
	private static final int DEFAULT_SERVICE_CHECK_INTERVAL = 5000;
	/**
	 * The same PendingIntent is used to set and to cancel the alarm, which is how stopServiceCheck
	 * finds it.
	 */
	private PendingIntent sender;
	
	
	/** 获取当前的上下文环境GHomeApplication */
	public static GPhoneApplication getInstance() {
		// Throws until onCreate has stored the instance, so early callers fail at once instead of
		// getting null.
		if (application == null) {
			throw new IllegalStateException(
					"GHomeApplication is null, onCreate() isn't invoke!");
		}
		return application;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		PropertyConfigurator.getConfigurator(this).configure();
		application = this;
		String localADataPath = getApplicationContext().getFilesDir()
				.getPath();
		// Drops the last path segment: a files dir of /data/data/app/files gives /data/data/app.
		CommonUtil.APP_DATA_PATH = localADataPath.substring(0, localADataPath.lastIndexOf("/"));
		
		Speech.initSpeech(this, false);
		
		//初始化周期检测服务
        Intent monitorIntent = new Intent(getApplicationContext(), ServiceCheckReceiver.class);
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls reuse one PendingIntent and
        // update its extras.
        sender = PendingIntent.getBroadcast(getApplicationContext(), 0, monitorIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        runServiceCheckTimer();

		DataThreadUtil.init();

		iatUtil = Speech.getIatInstance(application);
		iatUtil.setEngine("local");
		resultListenerImp = new ResultListenerImp(application);
        iatUtil.regResultListener(resultListenerImp);
        
		XimalayaUtil.initXimalaya(this, "YOUR_XIMALAYA_APP_SECRET");
	}
	public void speaking(){
		iatUtil.startListening();
	}
	public void finshSpeaking(){
		iatUtil.stopListening();
	}
	
	public void speakingTxt(String txt){
		resultListenerImp.speakingTxt(txt);
	}
	
	public void speakingFirst(String txt, TtsListener ls){
		resultListenerImp.speakingFirst(txt,ls);
	}
	public void playCurrentLoc(){
		resultListenerImp.playCurrentLoc();
	}
	
	private void runServiceCheckTimer() {
        //开启守护服务检测定时器
        AlarmManager am =(AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The first trigger is the current elapsed time, so the alarm fires at once, then every
        // DEFAULT_SERVICE_CHECK_INTERVAL ms; ELAPSED_REALTIME_WAKEUP wakes the device when it
        // fires.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(),
        		DEFAULT_SERVICE_CHECK_INTERVAL, sender);
    }

    /**
     * 关闭守护定时器
     */
    private void stopServiceCheck() {
        AlarmManager am =(AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        stopServiceCheck();
    }
    
	public void finishAll() {
	}

	private static Logger logger = LoggerFactory
			.getLogger(GPhoneApplication.class);

	/**
	 * Sends with type "control" through the registered listener; with none registered it logs at
	 * debug level and returns false.
	 */
	public boolean xmppSendCmd(final String cmd) {
		if (getXmppSendListener() != null) {
			return getXmppSendListener().onSendMsg("control", cmd);
		}else{
			if (logger.isDebugEnabled()) {
				logger.debug("!!!!!!!!!!!!!!!!!!!!送数据:getXmppSendListener is null");
			}
		}
		return false;
	}

	/**
	 * Same pattern with type "message"; false when no listener is registered.
	 */
	public boolean xmppPutMsg(final String msg) {
		if (getXmppSendListener() != null) {
			return getXmppSendListener().onSendMsg("message", msg);
		}
		return false;
	}

	public boolean xmppPutData(final String data) {
		if (getXmppSendListener() != null) {
			return getXmppSendListener().onSendData(data);
		}
		return false;
	}

	/**
	 * Time in ms of the last message handled by messageReceived, used to throttle notifications.
	 */
	long oldTime = 0;

	/** 注册数据接收handle */
	public void registerReceiverDataListener(ReceiverDataListener l) {
		this.dataListener = l;
	}

	public ReceiverDataListener getReceiverDataListener() {
		return dataListener;
	}

	public void registerXmppSendListener(XmppSendListener l) {
		this.sendListener = l;
	}

	public XmppSendListener getXmppSendListener() {
		return sendListener;
	}

	/** 注册本地配置数据更新接收处理接口 */
	public void registerConfigListener(ConfigListener l) {
		configListener = l;
	}

	public ConfigListener getConfigListener() {
		return configListener;
	}

	/**
	 * 设置在外网的连接状态,并通知数据监听器
	 * */
	public void setConnectState(boolean flag) {
		// The state is stored in isOutNetConnect; the listener is told either way, with code 3.
		isOutNetConnect = flag;
		if (dataListener != null) {
			dataListener.netStateChange(CommonUtil.NETWORK_TYPE_OUTER_HOST, flag);
		}
	}

	public void setHostUserState(boolean flag) {
		if (!flag) {
			CommonUtil.getNetworkType(this.getInstance());
		}
	}

	public void resetXmppConnect() {
		CommonUtil.setKeep(this, true);

		Intent smackXmppIntent = new Intent(this, SmackXmppService.class);
		startService(smackXmppIntent);

	}

	/**
	 * 关闭xmpp连接
	 * */
	public void closeXmppConnect() {
		CommonUtil.setKeep(this, true);
		Intent smackXmppIntent = new Intent(this, SmackXmppService.class);
		stopService(smackXmppIntent);
	}

	/**
	 * 发送命令
	 * */
	public void sendCommand(String cmd) {
		// The service reads the command from the isSendCmd and command extras; startService
		// delivers the intent even when the service is already running.
		Intent smackXmppIntent = new Intent(this, SmackXmppService.class);
		smackXmppIntent.putExtra("isSendCmd", true);
		smackXmppIntent.putExtra("command", cmd);
		startService(smackXmppIntent);
	}

	/**
	 * 接收xmpp消息处理
	 * */
	public void messageReceived(String msgjson) {
		Message me = null;
		// Only payloads prefixed "message:" are handled, and the 8-character prefix is cut off, so
		// "message:{...}" becomes "{...}"; any other text is ignored.
		if (msgjson.startsWith("message:")) {
			msgjson = msgjson.substring(8);
			// The JSON goes to JS targets 0 and 7; a parse failure here is only printed, and
			// decoding and saving below still run.
			try {
				JSONObject msgObj = new JSONObject(msgjson);
				DataHanlderUtil.callJS(0, "messageDataInitLast", msgObj);
				DataHanlderUtil.callJS(7, "messageDataInitLast", msgObj);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			me = JSON.decode(msgjson, Message.class);
			me.setUserId(CommonUtil.getDefaultUser(this));
			
			//保存至数据库
			MessageDao dao = new MessageDao(this);
			dao.insertMessage(me);
			String text = "";
			String title ="";
			// Each type sets a title and text: mt5, mt4 and mt2 show the content, and mt1 also
			// prefixes the sender and calls dataListener.luiyanShow; an unmatched type leaves both
			// empty.
			if (me.getMsgType().equals("mt5")) {
				MenjinDao mdao = new MenjinDao(this);
				Menjin mj = mdao.getMenjin(me.getCustom1());
				if (mj != null){
					// With a matching Menjin record, the create date is checked against a 5000 ms
					// window.
					DateUtil.checkInTime(me.getCreateDate(),1000 * 5);
				}
				
				title = GPhoneApplication.this.getString(R.string.ct_notice_txt_4);
				text = me.getMsgContent();
				
			}
			if (me.getMsgType().equals("mt1")) {
				 title = getString(R.string.ct_notice_txt_1);
				text = me.getFromUser() + " " + GPhoneApplication.this.getString(R.string.ct_notice_txt_1) + ":" + me.getMsgContent();
				if (dataListener != null)
					dataListener.luiyanShow();
			}
			if (me.getMsgType().equals("mt4")) {
				title = getString(R.string.ct_notice_txt_2);
				text = me.getMsgContent();
			}
			if (me.getMsgType().equals("mt2")) {
				title = getString(R.string.ct_notice_txt_3);
				text = me.getMsgContent();
			}
			
			long nTime = System.currentTimeMillis(); 
			// oldTime is refreshed on every message, so messages at 0 s, 8 s and 16 s notify only
			// at 0 s: each later gap to the previous message is 8 s, under 10 s.
			if((nTime - oldTime) < 10000){ //10秒内的连续消息不再通知
				oldTime = nTime;
			}else{
				oldTime = nTime;
				
				String dTypeStr = me.getCustom2();
				if(dTypeStr != null){
					// A non-numeric custom2 is caught here, so the notice is still shown.
					try {
						Integer.parseInt(dTypeStr);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				NoticeUtils.newNoticeUtils(this, title, text);
				
			}
		}

	}

	public void alertMsg(int type, boolean isClose) {
		// Forwards only when MainActivity has an instance; otherwise the alert is dropped.
		if (MainActivity.getInstance() != null) {
			MainActivity.getInstance().alertMsg(type, isClose);
		}
	}

	private KeyguardManager km;
	private KeyguardManager.KeyguardLock kl;
	private PowerManager pm;
	private PowerManager.WakeLock wl;

	/**
	 * wake=true acquires a wake lock and disables the keyguard only when the screen is off;
	 * wake=false uses the kl and wl stored by such a call, so one must have happened first.
	 */
	private void wakeAndUnlock(boolean wake) {
		//屏亮情况
		if (wake) {
			pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			if (!pm.isScreenOn()) {
				//获取电源管理器对象,ACQUIRE_CAUSES_WAKEUP这个参数能从意义上让人误解,其实他的作用是,"...
				// 激活成一个用户活动,能够点亮屏幕与键盘背光的..."[Android
				// source]代表功能用户事件，这个常量不是给主程使用，相反这些事件是软件自己出来
				wl = pm
						.newWakeLock(
								PowerManager.ACQUIRE_CAUSES_WAKEUP
										| PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
								"bright");
				//点亮屏幕
				wl.acquire();
				//得到键盘锁管理器对象
				km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
				//参数是LogCat里用的Tag
				kl = km.newKeyguardLock("unLock");
				kl.disableKeyguard();
			}
		} else {
			//解锁
			kl.reenableKeyguard();
			//释放wakeLock，关灯
			wl.release();
		}
	}

	/**
	 * 生成系统消息并通过xmpp发送
	 * @param msg
	 */
	public void createSysMsg(String msg) {
		// Builds an mt2 message from the default user to "all", marked read, and sends it as JSON
		// through xmppPutMsg.
		Message me = new Message();
		me.setUserId(CommonUtil.getDefaultUser(application));
		me.setFromUser(CommonUtil.getDefaultUser(application));
		me.setToUser("all");
		me.setIsRead(1);
		me.setEnable(0);
		me.setIsBeep(0);
		me.setCreateDate(DateUtil.getDateForft());
		me.setMsgContent(msg);
		me.setMsgType("mt2");
		xmppPutMsg(JSON.encode(me));
	}

	public ThreadPoolExecutor getThreadPool() {
		return threadPool;
	}

	
	
	/**
	 * 统一发送命令的方式，将不同的send发送方式进行统一
	 * @param cmd
	 */
	public void sendCmd(String cmd){
		try {
			// Uses the LAN socket when isNetConnect is set, otherwise XMPP when isOutNetConnect is
			// set; with neither, the command is not sent, and any exception is only printed.
			if (isNetConnect) { //局域网优先
				SocketClient.sendCommand(cmd);
			} else if (isOutNetConnect) { //外网方式优先次之
				xmppSendCmd(cmd);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private boolean isFirstAlt = true;

	public boolean isFirstAlt() {
		return isFirstAlt;
	}

	public void setFirstAlt(boolean isFirstAlt) {
		this.isFirstAlt = isFirstAlt;
	}


}
