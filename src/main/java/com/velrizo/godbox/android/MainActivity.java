/*
 * Hosts the hybrid web app of a home-automation phone client, bridges the page to local and remote
 * host connections, and keeps a live picture of the hosts and nodes on the LAN. onCreate starts
 * the web runtime, stores the login server and, two seconds later, delayLoad checks for updates,
 * connects the socket and starts the UDP and multicast listener threads. Those threads fill udpMap
 * and alludpMap, which getHostList and pushJsonHostList later serialise for the page. Callbacks
 * from the socket, XMPP and sensor layers arrive through the listener interfaces, update shared
 * state such as all24GState and the connection flags, and push results to the page through
 * DataHanlderUtil.callJS. onResume re-registers this instance as the callback target, and
 * onDestroy clears isRun and closes the sockets so the listener loops can end.
 */
package com.velrizo.godbox.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elberen.cooee.CooeeUtil;
import com.velrizo.esptouch.Esptouch;
import com.velrizo.esptouch.EsptouchResult;
import com.velrizo.godbox.android.socket.ClientHander;
import com.velrizo.godbox.android.socket.SocketClient;
import com.velrizo.godbox.android.speech.BnfUtil;
import com.velrizo.godbox.android.state.StatType;
import com.velrizo.godbox.android.state.StateService;
import com.velrizo.godbox.android.util.AFUtil;
import com.velrizo.godbox.android.util.ApkUtil;
import com.velrizo.godbox.android.util.ClientHttp;
import com.velrizo.godbox.android.util.CommonUtil;
import com.velrizo.godbox.android.util.ConfigListener;
import com.velrizo.godbox.android.util.ExecutorUtil;
import com.velrizo.godbox.android.util.LoadingDialog;
import com.velrizo.godbox.android.util.PropertiesUtil;
import com.velrizo.godbox.android.util.ReceiverDataListener;
import com.velrizo.godbox.android.util.SencsorDataListener;
import com.velrizo.godbox.android.util.UpdateApk;
import com.velrizo.godbox.android.xmpp.ReturnMessageListener;
import com.velrizo.godbox.android.xmpp.SmackXmppServer;
import com.velrizo.smart6.phone.H5Plugin.DataHanlderUtil;
import com.velrizo.smart6.phone.yz.R;
import com.velrizo.smartplus.dao.AirBoxDao;
import com.velrizo.smartplus.dao.AnfangDao;
import com.velrizo.smartplus.dao.AnfangFloorDao;
import com.velrizo.smartplus.dao.CommonDao;
import com.velrizo.smartplus.dao.FloorDao;
import com.velrizo.smartplus.dao.JiankongDao;
import com.velrizo.smartplus.dao.JiankongFloorDao;
import com.velrizo.smartplus.dao.LocationDao;
import com.velrizo.smartplus.dao.MessageDao;
import com.velrizo.smartplus.dao.SceneCommandDao;
import com.velrizo.smartplus.dao.SceneDao;
import com.velrizo.smartplus.dao.TemplateDao;
import com.velrizo.smartplus.dao.TimerDao;
import com.velrizo.smartplus.domain.AirBox;
import com.velrizo.smartplus.domain.Anfang;
import com.velrizo.smartplus.domain.AnfangFloor;
import com.velrizo.smartplus.domain.Floor;
import com.velrizo.smartplus.domain.Jiankong;
import com.velrizo.smartplus.domain.JiankongFloor;
import com.velrizo.smartplus.domain.Location;
import com.velrizo.smartplus.domain.Message;
import com.velrizo.smartplus.domain.Network;
import com.velrizo.smartplus.domain.Scene;
import com.velrizo.smartplus.domain.SceneCommand;
import com.velrizo.smartplus.domain.SensorGH;
import com.velrizo.smartplus.domain.Template;
import com.velrizo.smartplus.domain.Timer;
import com.velrizo.smartplus.domain.User;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.iflytek.cloud.SpeechError;
import com.iflytek.speech.util.TtsListener;

import io.dcloud.EntryProxy;
import io.dcloud.common.DHInterface.ISysEventListener;
import io.dcloud.feature.internal.sdk.SDK;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.velrizo.ximalaya.util.XimalayaUtil;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;

import net.arnx.jsonic.JSON;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The single activity of the client; it receives data callbacks, accelerometer events,
 * configuration results and touch gestures itself rather than through separate listener objects.
 */
public class MainActivity extends Activity implements ReceiverDataListener,SencsorDataListener,SensorEventListener,ConfigListener,View.OnTouchListener,GestureDetector.OnGestureListener {

    /**
     * Set in onCreate and returned by getInstance, so other classes and background threads reach
     * the current activity through this static reference.
     */
    private static MainActivity mainActivity;

    GPhoneApplication application;

    private static Logger logger = LoggerFactory.getLogger(MainActivity.class);

    String startType = null;

    private SensorManager mSensorManager;

    private GestureDetector mGestureDetector;

    private Vibrator     vibrator;

    private CommonDao        commonDao;

    private String           path;

    String           msgType      = "mt1";

    boolean doHardAcc = true;//是否支持硬件加速

    /**
     * volatile because it is written from socket and XMPP callback threads and read by sendCmd and
     * sendNetState on other threads.
     */
    private volatile boolean isNetConnect = false;
    
    private volatile boolean isOutNetConnect = false;

    EntryProxy mEntryProxy = null;

    private List<Network>    updList      = new ArrayList<Network>();

    String fileUrl = "";

    /**
     * Guards the one-time startup commands in sendNetState: true once a connection was seen, false
     * again when both links drop or on onResume.
     */
    boolean isFirstnetOK = false;
    
    Network serverNet;
    
    HomeKeyEventBroadCastReceiver receiver = new HomeKeyEventBroadCastReceiver();
    
    /**
     * Holds one six-character state string per node slot: indices 0 to 254 come from FA1903 frames
     * or FA1904 bulk frames, and FA1905 frames are offset by 255, so 511 slots cover both ranges.
     */
    private String[] all24GState = new String[255 + 256];
    /**
     * Last status frame and when it arrived, used by statusReturn to drop identical frames
     * repeated within three seconds.
     */
    String oldresult = "";
    long oldresultTime  = 0;
    
    private Handler mHandler = new Handler();
    
    private boolean isFinshed;
    
    private Handler handler = new Handler();
    
    WifiManager manager;
    WifiManager.MulticastLock multicastLock;
    
    MediaPlayer mp;
    
    ProgressDialog dialog;
    
    public ProgressDialog pBar;
    
    private boolean isRun;
    MulticastSocket multicastSocket;
    
    DatagramSocket ds;
    DatagramSocket dscf;

    LoadingDialog gh_LoadingDialog;

    Esptouch esptouch;

    List<Floor> floorList = null;

    private LinearLayout menuLayBelow;
    
    private LinearLayout sceneLayBelow;
    
    private Button mainSet;
    private Button mainBack;

    User user;
    
    private NumberFormat nf;

    boolean isFirstConnected = false;

    Map<String, String> mapCLZT = new HashMap<String, String>();

    UpdateApk updateApk = null;

    /**
     * Hosts keyed by UUID whose node flag is "2"; every entry is also in alludpMap, and both maps
     * are written by several listener threads at once, hence the concurrent maps.
     */
    public Map<String, Network> udpMap = new ConcurrentHashMap<String, Network>();

    /**
     * Every node seen on the LAN keyed by UUID; the Network port field of an entry is reused to
     * hold its last-seen time in epoch seconds, which getHostList uses for expiry.
     */
    public Map<String, Network> alludpMap = new ConcurrentHashMap<String, Network>();

    /**
     * Y coordinate where the last volume step happened during a vertical scroll; onDown resets it
     * to 0 so the next scroll re-anchors it.
     */
    float moveY = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature has to be requested before any content view is set, which is why it
        // comes before the web runtime calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The web runtime renders into a plain FrameLayout that becomes the whole content view;
        // every later lifecycle, key and result event is forwarded to mEntryProxy.
        if (mEntryProxy == null) {
            FrameLayout f = new FrameLayout (this);
            WebappModeListener wm = new WebappModeListener (this,f);
            mEntryProxy = EntryProxy.init(this, wm);
            mEntryProxy.onCreate(this, savedInstanceState,SDK.IntegratedMode.WEBAPP, null);
            setContentView(f);
        }
        application = (GPhoneApplication) getApplication();
        application.setFirstAlt(true);
        mainActivity = this;

        // 获取传感器管理服务
        mSensorManager = (SensorManager) this
                .getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        path = "/android_asset/apps/H5BDF9A95/www";
        CommonUtil.setLocPath(MainActivity.this, path);
        commonDao = new CommonDao(MainActivity.this);
        // The login server port depends on the UI language: 8098 when the language code ends with
        // "zh", 8099 otherwise; it is written to the database and read back so serverNet reflects
        // the stored row.
        Network nt = new Network();
        nt.setIp("home-server.example");
        boolean isZh = isZh();
        if (isZh) {
        	nt.setPort(8098);
		}else {
			nt.setPort(8099);
		}
        commonDao.updateNetwork(nt,CommonDao.NETWORK_TYPE_LOGIN);
        serverNet = commonDao.getLoginNetwork();
        CommonUtil.setWebServer(MainActivity.this, "http://" + serverNet.getIp() + ":" + serverNet.getPort());
        initSound();
        isRun = true;
        queryAllData();
        // Network start-up and update checks are pushed two seconds past onCreate so the web
        // runtime can come up first.
        new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				delayLoad();
			}
		}, 2000);
       
         
        updateCheckInit();
        mGestureDetector = new GestureDetector(this, this);
		mGestureDetector.setIsLongpressEnabled(true);
     
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu creation is handed to the web runtime, which decides whether the menu is shown.
        return mEntryProxy.onActivityExecute(this, ISysEventListener.SysEventType.onCreateOptionMenu, menu);
    }

    @Override
	public void onPause() {
		super.onPause();
		mEntryProxy.onPause(this);
	}
    

    @Override
	public void onResume() {
    	super.onResume();
    	mEntryProxy.onResume(this);
    	// All data, config and sensor callbacks are re-pointed at this instance on every resume,
    	// so a recreated activity becomes the receiver; the XMPP link is reset at the same time.
    	application.registerConfigListener(this);
    	application.registerReceiverDataListener(this);
    	ReturnMessageListener.setListener(this);
		ClientHander.setListener(this);
		ClientHander.setSencsorli(this);
		ReturnMessageListener.setSencsorli(this);
		SmackXmppServer.setListener(this);
		application.resetXmppConnect();
		CommonUtil.setKeep(this, true);
		// Clearing the flag makes the next connected report in sendNetState resend the startup
		// commands.
		isFirstnetOK = false;
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
		// Registered here and unregistered in onStop, so the close-system-dialogs receiver is
		// active only while the activity is visible.
		registerReceiver(receiver, new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}
    
    @Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The intent is forwarded to the web runtime unless its flags are exactly new-task,
		// reset-if-needed and brought-to-front, the set a launcher uses to bring an existing task
		// forward; any other flag combination is passed on.
		if(intent.getFlags()!=(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)){
			mEntryProxy.onNewIntent(this, intent);
		}
	}

	/**
	 * Runs on the main thread from the delayed post in onCreate: starts the update check and
	 * network warning, then does all socket work on the pool thread.
	 */
	public void delayLoad() {
        updateCheck();
        CommonUtil.netInvalidAlt(mainActivity);
        application.getThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				DataHanlderUtil.getXimalayaLoad();
				// Connection and listener start-up share one try so a failure in connect skips
				// recvHostsUDP and the address update, but the three-second wait and setFullScreen
				// still run.
				try {
		            connect();
				    recvHostsUDP();
		            CommonUtil.setAddress(MainActivity.mainActivity, CommonUtil.getIpForName(null));
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
				  Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// setFullScreen touches the window, so it is posted back to the main thread
				// through handler.
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						setFullScreen();
					}
				});
			}
		});
        
    }

    /**
     * Seeds the voice recogniser's current location with the first floor and that floor's
     * location, so spoken commands have a room before the user picks one; with no floors nothing
     * is set.
     */
    private void initSpeekLoc() {
        List<Floor> list = new FloorDao(MainActivity.this).getFloors();
        if (list != null && list.size() > 0) {
            Floor floor = list.get(0);
            int floorId = floor.getFloorid();
            String floorName = floor.getFloorname();
            application.resultListenerImp.setFloorId(floorId);
            application.resultListenerImp.setFloorName(floorName);

            Location location = new LocationDao(MainActivity.this)
                    .getLocationByFloor(floorId);
            if (location != null) {
                int roomId = location.getLocationId();
                String roomName = location.getLocationName();
                application.resultListenerImp.setRoomId(roomId);
                application.resultListenerImp.setRoomName(roomName);
            }
        }
    }

    /**
     * Moves the voice location to the given room and its floor; any database failure is swallowed,
     * leaving the previous location in place.
     */
    private void setSpeekLoc(int locationID) {
        try {
            Location location = new LocationDao(MainActivity.this)
                    .getLocation(locationID);
            if (location != null) {
                int roomId = location.getLocationId();
                String roomName = location.getLocationName();
                application.resultListenerImp.setRoomId(roomId);
                application.resultListenerImp.setRoomName(roomName);

                Floor floor = new FloorDao(MainActivity.this).getFloor(location.getFloorId());
                if (floor != null) {
                    int floorId = floor.getFloorid();
                    String floorName = floor.getFloorname();
                    application.resultListenerImp.setFloorId(floorId);
                    application.resultListenerImp.setFloorName(floorName);
                }
            }

        } catch (Exception e) {
        }

    }

    /**
     * Copies the connection state of whichever link is active into the matching flag, then reports
     * to the page; the other flag is left unchanged.
     */
    public void connectNetWork() {
        int netType = CommonUtil.getNetworkType(application);
        if (CommonUtil.NETWORK_TYPE_OUTER_HOST == netType) {
            isOutNetConnect = SmackXmppServer.isMainHostExt;
        } else {
            isNetConnect = ClientHander.isNetConnect;
        }
        sendNetState();
    }

    public void loadPage() {

            loadFirst();

    }

    /**
     * Both page flags are reset, then the main page is chosen only when a user is loaded and
     * CommonUtil reports a login; otherwise the login page is chosen.
     */
    public void loadFirst() {
        lastFinished = false;
        isFinshed = false;
        if (user != null) {
            if (CommonUtil.isLogin()) {
                loadMain();
            } else {
                loadLogin();
            }
        } else {
            loadLogin();
        }
    }

    public void loadLogin() {
    }

    public void loadRegister() {
    }

    public void loadMain() {
        lastFinished = false;
        isFinshed = false;
    }
    
    public void loadMainOnUIThraed() {
    	lastFinished = false;
        isFinshed = false;
    }
    
    /**
     * Only the language code is checked, so a region does not matter: "zh" gives true for both
     * zh-CN and zh-TW locales.
     */
    public boolean isZh() {
    	Locale locale = getResources().getConfiguration().locale;
    	String language = locale.getLanguage();
    	if (language.endsWith("zh"))
    		return true;
    	else
    		return false;
	}
    
    public void loadLoginHtml(){
    	viewLoadUrl("file://"+path+"/login_more.html");
    }
    
    boolean lastFinished;

    /**
     * Also stores densityDpi in density and logs the size as a device-info event; the array is
     * {width, height, densityDpi} in pixels.
     */
    public Integer[] getScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int densityDpi = dm.densityDpi;
        density = densityDpi;
        StateService.onEvent(mainActivity, StatType.DEVICE_INFO, "ScreenSize,  width:" + width + "  height:" + height + "Dpi:" + densityDpi);
        Integer[] sizes = {width, height, densityDpi};
        return sizes;
    }

    public boolean isNetConnect() {
        return isNetConnect;
    }

    public void setNetConnect(boolean isNetConnect) {
        this.isNetConnect = isNetConnect;
    }

    

    /**
     * true switches to the local host: the flag is cleared until the socket reports a connection.
     * false switches to the outer host: the socket is closed and the XMPP host state is copied in.
     * Either way the page is told the new state.
     */
    public void netChange(boolean flag) {
        if (flag) {
            CommonUtil.setNetworkType(application,CommonUtil.NETWORK_TYPE_LOCAL_HOST);
            isNetConnect = false;
            SocketClient.connect();
            application.isNetConnect = isNetConnect;
        } else {
        	CommonUtil.setNetworkType(application,CommonUtil.NETWORK_TYPE_OUTER_HOST);
            SocketClient.closeSocket();
            isOutNetConnect = SmackXmppServer.isMainHostExt;
            application.isOutNetConnect = isOutNetConnect;
        }
        sendNetState();
    }

    /**
     * Sets the local connection flag here and in the application, then reports to the page.
     */
    public void locNetState(boolean isConnt) {
        isNetConnect = isConnt;
        application.isNetConnect = isConnt;
        sendNetState();
    }

    /**
     * The page receives two flags: whether the local link is the active type, and whether either
     * link is up. The first up report after being down also sends the three startup commands,
     * once.
     */
    public void sendNetState() {
        int netType = CommonUtil.getNetworkType(application);
        boolean type = true;
        if (CommonUtil.NETWORK_TYPE_OUTER_HOST == netType) {
            type = false;
        }
        // Either link counts: with the local link down but XMPP up, net is still true.
        boolean net = isNetConnect || isOutNetConnect ? true : false;
        if (net) {
            if (!isFirstnetOK) {
                isFirstnetOK = true;
                application.sendCmd("data:getNodeRoutList");
                application.sendCmd("music:getData:");
                application.sendCmd("FA190400080000AF");
            }
        } else{
            isFirstnetOK = false;
        }
        // The same status call goes to the two page targets 0 and 9 so both views show it.
        DataHanlderUtil.callJS(0,"showNetWorkStat(" + type + "," + net + "," + CommonUtil.getNodeListEQ() + ")");
        DataHanlderUtil.callJS(9,"showNetWorkStat(" + type + "," + net + "," + CommonUtil.getNodeListEQ() + ")");
    }

    /**
     * Sends over XMPP only; a failure marks the outer link down, updates the page and logs the
     * error instead of throwing.
     */
    public void sendCommand(String cmd) {
        if (cmd != null) {
            try {
                application.xmppSendCmd(cmd);
            } catch (Exception e) {
                isOutNetConnect = false;
                sendNetState();
                StateService.onEvent(mainActivity,StatType.EXCEPTION, e.getMessage());
                logger.error(e.getMessage());
            }
        }
    }

    /**
     * Returns null when the UUID has never been seen, or has been expired from alludpMap by
     * getHostList.
     */
    public String getHostIPByUUID(String uuID) {
        if (alludpMap.containsKey(uuID)) {
            Network nt = alludpMap.get(uuID);
            return nt.getIp();
        }
        return null;
    }
    /**
     * Serialises hosts for the page: "node_main" gives udpMap only, any other type gives alludpMap
     * after expiring stale entries. An empty map leaves updList cleared, so the result is
     * {"data":[]}; any failure still returns the object, possibly without data.
     */
    public JSONObject getHostList(final String type) {
		updList.clear();
		JSONObject json = new JSONObject();
        try {
        	// Epoch seconds, matching the last-seen time the listeners store in each Network's
        	// port field.
        	int now = (int) (System.currentTimeMillis()/1000);
    		for (String key : alludpMap.keySet()) {
    			Network nnt = alludpMap.get(key);
    			// A node last seen more than 60 seconds ago is dropped: seen at 1000, a call at
    			// 1061 gives 61 > 60 and removes it, a call at 1060 keeps it. Removing during
    			// iteration is allowed on a ConcurrentHashMap.
    			if (nnt!=null&&now-nnt.getPort()>60) {
    				alludpMap.remove(key);
    			}
    		}
    		// The host list comes from udpMap, which is not expired here.
    		if("node_main".equals(type)){
    			if (udpMap.size() > 0) {
    				updList = new ArrayList<Network>(udpMap.values());
    			}
    			JSONArray jaList = null;
    			if (updList.size() > 0) {
    				String str = JSON.encode(updList);
    				jaList = new JSONArray(str);
    			} else {
    				jaList = new JSONArray("[]");
    			}
    			json.put("data", jaList);
    			return json;
    		}
    		if (alludpMap.size() > 0) {
    			updList = new ArrayList<Network>(alludpMap.values());
            }
            JSONArray jaList = null;
            if (updList.size() > 0) {
                String str = JSON.encode(updList);
                jaList = new JSONArray(str);
            } else {
                jaList = new JSONArray("[]");
            }
            json.put("data", jaList);
            return json;
        } catch (Exception e) {
        	StateService.onEvent(mainActivity, StatType.EXCEPTION, e.getMessage());
        }
        return json;
	}

    /**
     * Undoes the two registrations made in onResume, keeping them paired across stop and resume.
     */
    @Override
    protected void onStop() {
    	super.onStop();
        mSensorManager.unregisterListener(this);
        if (logger.isInfoEnabled()) {
            logger.info("onStop");
        }
        if (receiver != null) {
			unregisterReceiver(receiver);
		}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Key events go to the web runtime first; the default activity handling runs only when the
    	// runtime did not consume the event. onKeyUp and onKeyLongPress follow the same rule.
    	boolean _ret = mEntryProxy.onActivityExecute(this,
				ISysEventListener.SysEventType.onKeyDown, new Object[] {
						keyCode, event });
		if(!_ret){
			_ret = super.onKeyDown(keyCode, event);
		}
		return _ret;
    }
    
    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean _ret = mEntryProxy.onActivityExecute(this,
				ISysEventListener.SysEventType.onKeyUp, new Object[] {
						keyCode, event });
		if(!_ret){
			_ret = super.onKeyUp(keyCode, event);
		}
		return _ret;
	}
    
    @Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		boolean _ret = mEntryProxy.onActivityExecute(this,
				ISysEventListener.SysEventType.onKeyLongPress, new Object[] {
						keyCode, event });
		if(!_ret){
			_ret = super.onKeyLongPress(keyCode, event);
		}
		return _ret;
	}
    
	/**
	 * The runtime gets the orientation already applied to resources; any exception from either
	 * step is printed and dropped.
	 */
	@Override
	public void onConfigurationChanged (Configuration newConfig){
		try {
			int orientation=getResources().getConfiguration().orientation;
			if(mEntryProxy!=null){
				mEntryProxy.onConfigurationChanged(this,orientation);
			}
			super.onConfigurationChanged(newConfig);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		mEntryProxy.onActivityExecute(this,
				ISysEventListener.SysEventType.onActivityResult, new Object[] {
						requestCode, resultCode, data });
	}

	/**
	 * Clearing isRun and closing the sockets unblocks the receive calls in the listener threads,
	 * so each loop throws, re-checks isRun and exits.
	 */
	@Override
	public void onDestroy() {
		 isRun = false;
		 // ds, dscf and multicastSocket are shared fields; the hosts multicast socket is local to
		 // its thread and is not closed here.
		 if (ds != null) {
			 ds.close();
		 }
		 if (dscf != null) {
			 dscf.close();
		 }
		 if (multicastSocket != null) {
			 multicastSocket.close();
		 }
		 if (mp != null) {
			 mp.release();
		 }
		 CommonUtil.setEdit(false);
		 super.onDestroy();
		mEntryProxy.onStop(this);
    }

    /**
     * true shows the back button in place of the settings button, false the reverse.
     */
    public void setBackState(boolean falg) {
        if (falg) {
            mainSet.setVisibility(View.GONE);
            mainBack.setVisibility(View.VISIBLE);
        } else {
            mainBack.setVisibility(View.GONE);
            mainSet.setVisibility(View.VISIBLE);
        }
    }

    public void showScene() {
        if (sceneLayBelow.getVisibility() == View.GONE) {
            menuLayBelow.setVisibility(View.GONE);
            sceneLayBelow.setVisibility(View.VISIBLE);
        }
    }

    public void setMenu() {
    }
    
   
    public void backMain() {
    	finish();
    }

    public void registerBack() {
    	loadLoginHtml();
    }

    public void registerloadHtml() {
        viewLoadUrl("file://"+path+"/register.html");
    }
    public void registerSuccess(String mail) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String urlString = "http://mail." + mail.substring(mail.lastIndexOf("@") + 1);
        intent.setData(Uri.parse(urlString));
        startActivity(intent);
    }

    int density;//屏幕dpi值
    /**
     * May return null before the first onCreate, and keeps returning the last created instance.
     */
    public static MainActivity getInstance() {
        return mainActivity;
    }

    /**
     * Loads the scene's commands on a pool thread and sleeps for every delay entry (type 2), one
     * second per unit of its commandId; a three-entry list with one delay of 4 takes about four
     * seconds. The JSON object is built but not sent.
     */
    public void showSceneExecute(String command) {
        final String cmd = command;
        GPhoneApplication.getInstance().getThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    SceneCommandDao dao = new SceneCommandDao(application);
                    List<SceneCommand> list = dao.getSceneCommands(cmd, CommonUtil.getDefaultUser(application));

                    String jstr = JSON.encode(list);
                    JSONArray jaLoc = new JSONArray(jstr);
                    JSONObject json = new JSONObject();
                    json.put("data", jaLoc);
                    for (SceneCommand scCmd : list) {
                        if (scCmd.getType() == 2) {
                            try {
                                Thread.sleep(scCmd.getCommandId() * 1000);
                            } catch (InterruptedException e) {

                            }
                        }
                    }

                } catch (Exception e) {
                	StateService.onEvent(mainActivity,StatType.EXCEPTION, e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Like the command-name variant, but entries with sceneSeq 1 never delay.
     */
    public void showSceneExecute(final List<SceneCommand> list) {
        GPhoneApplication.getInstance().getThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    for (SceneCommand scCmd : list) {
                        if (scCmd.getSceneSeq() != 1 && scCmd.getType() == 2) {
                            try {
                                Thread.sleep(scCmd.getCommandId() * 1000);
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                } catch (Exception e) {
                	StateService.onEvent(mainActivity,StatType.EXCEPTION, e.getMessage());
                }
            }
        });
    }

    /**
     * Sends the stored data version over the local socket from a pool thread.
     */
    public void sendDataVersion() {
        GPhoneApplication.getInstance().getThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                String cmd = "FADATAVER:" + CommonUtil.getDataVer(application);
                SocketClient.sendCommand(cmd);
            }
        });
    }

    /**
     * Picks the download path on the UI thread: no network shows alert, Wi-Fi downloads at once,
     * mobile data asks first through confirm.
     */
    public void setDownLoad() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int nt = netType();
                if (nt == CommonUtil.NETWORKTYPE_INVALID) {
                    alert();
                } else if (nt == CommonUtil.NETWORKTYPE_WIFI) {
                    downLoadData();
                } else if (nt == CommonUtil.NETWORKTYPE_3G) {
                    confirm();
                }
            }
        });

    }

    /**
     * Offers to close or to open the system Wi-Fi settings; the download is never started from
     * here.
     */
    private void alert() {
        AlertDialog.Builder dlg = new AlertDialog.Builder(getInstance());
        dlg.setMessage(getString(R.string.data_download_txt_3));
        dlg.setTitle(getString(R.string.data_download_txt_4));
        dlg.setCancelable(true);
        dlg.setPositiveButton(getString(R.string.data_download_txt_5), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dlg.setNeutralButton(getString(R.string.data_download_txt_6), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            	// 进入到系统设置中打开Wifi页面
            	Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            	getInstance().startActivity(intent);
                dialog.dismiss();
            }
        });
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dlg.create();
        dlg.show();
    }

    /**
     * Three choices on mobile data: close, download anyway, or open Wi-Fi settings.
     */
    private void confirm() {
        AlertDialog.Builder dlg = new AlertDialog.Builder(getInstance());
        dlg.setMessage(getString(R.string.data_download_txt_7));
        dlg.setCancelable(true);
        dlg.setPositiveButton(getString(R.string.data_download_txt_8), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dlg.setNeutralButton(getString(R.string.data_download_txt_9), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                downLoadData();
                dialog.dismiss();
            }
        });
        dlg.setNegativeButton(getString(R.string.data_download_txt_10), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            	// 进入到系统设置中打开Wifi页面
            	Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            	getInstance().startActivity(intent);
                dialog.dismiss();
            }
        });
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        dlg.create();
        dlg.show();
    }

    /**
     * Loads the default user; without one, only the progress dialog is dismissed again.
     */
    public void downLoadData() {
        creatProgressBar(getResources().getString(R.string.data_download_txt_1), getResources().getString(R.string.data_download_txt_2));
        user = new CommonDao(MainActivity.this).getUser(CommonUtil.getDefaultUser(MainActivity.this));
        if (user != null) {
            downLoad(user.getUserName(), user.getPassword());
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopProgress();
                }
            });
        }

    }
    /**
     * Maps 1 to the home page and 2 to the login page under path; both locale branches give the
     * same file, and any other id gives "".
     */
    private String getHtmlUrl(int id) {
    	String url = "";
    	if(id==1){
    		if (isZh()) {
    			url="file://"+path+"/home.html";
			}else {
				url="file://"+path+"/home.html";
			}
    	}
    	if(id==2){
    		if (isZh()) {
    			url="file://"+path+"/login.html";
			}else {
				url="file://"+path+"/login.html";
			}
    	}
    	return url;
	}
    /**
     * Runs on its own thread: fetches all template data for the user, splits it on CRLF and
     * imports the lines. The finally block always completes progress, dismisses the dialog,
     * refreshes data, rebuilds the voice grammar and stores the data version, even after a
     * failure.
     */
    private void downLoad(final String name, final String pass) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (logger.isDebugEnabled()) {
                        logger.debug("开始下载数据！！！！");
                    }
                    String data = ClientHttp.getAllTemp(name, pass);
                    if (data != null) {
                        // The server reply is treated as one config record per CRLF-terminated
                        // line.
                        String[] lines = data.split("\r\n");
                        new CommonDao(application).importConfig(lines, name);
                    }

                    MainActivity.this.progress(5);

                    if (logger.isDebugEnabled()) {
                        logger.debug("模板数据下载完毕");
                    }
                } catch (Exception e) {
                    MainActivity.this.progress(100);
                    StateService.onEvent(mainActivity, StatType.EXCEPTION, e.getMessage());
                    logger.debug(e.getMessage());
                } finally {
                    progress(100);
                    stopProgress();
                    refreshLoadData();
                    buildGrammar();
                    new CommonDao(application).updateDataVersion(name, CommonUtil.getDataVer(mainActivity));

                }
            }
        }).start();

    }

    /**
     * Parses the first FA2002 frame in result, which needs at least 32 characters from the marker.
     * Fields are hex at fixed offsets: brightness 10 to 14, humidity 14 to 16, temperature 18 to
     * 22, air quality 22 to 26, CO2 26 to 30.
     */
    @Override
    public void sensorRetrun(String result) {
        SensorGH sensor = new SensorGH();
            // A short or missing frame skips parsing, so the page gets whatever values a new
            // SensorGH holds.
            if (result.indexOf("FA2002") != -1 && result.length() - result.indexOf("FA2002") >= 32) {
                String frame = result.substring(result.indexOf("FA2002"));
                sensor.setBrightness(Integer.parseInt(frame.substring(10, 14), 16));
                sensor.setHumidity(Integer.parseInt(frame.substring(14, 16), 16));
                // Temperature is in tenths of a degree: hex "00FA" is 250 and is shown as 25 ℃
                // after the 0.1 scale below; humidity "3C" is 60 and shows as 60%.
                sensor.setTemperature(Integer.parseInt(frame.substring(18, 22), 16));
                sensor.setAirQuality(Integer.parseInt(frame.substring(22, 26), 16));
                sensor.setCarbonDioxide(Integer.parseInt(frame.substring(26, 30), 16));
            }

        // One fraction digit, so a reading of 253 shows as 25.3.
        nf = NumberFormat.getNumberInstance();
        nf.setMaximumFractionDigits(1);
        final String temperature = "" + nf.format((sensor.getTemperature() * 0.1)) + "℃";
        final String humidity = "" + nf.format(sensor.getHumidity()) + "%";
        final String brightness = "" + nf.format(sensor.getBrightness()) + "LX";
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
            	viewLoadUrl("javascript:inductorShow('" + brightness + "','" + temperature + "','" + humidity + "');");
            }
        });

        if (logger.isDebugEnabled()) {
            logger.debug("温度：" + temperature + "  湿度：" + humidity + "  亮度：" + brightness);
        }
    }
    
    /**
     * Handles general replies on the UI thread: security replies are rewritten for the page, a
     * confirm marker reports success, and a version frame may prompt a data download.
     */
    @Override
	public void generalReturn(final String result) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {

					if (result.startsWith("FA9702")) {// 安防返回
						// The reply prefix is swapped and only the first 12 characters are passed
						// on, so shorter input throws and is logged.
						String rt = result.replace("FA9702", "AF9701").substring(0, 12);
						viewLoadUrl("javascript:anfanSetReturn(" + JSONObject.quote(rt) + ");");
					}
					if (result.contains("FAAABBCCAF")) {
						viewLoadUrl("javascript:sendCmdSuccess();");
					} else if (result.startsWith("AABBCCDDEEFF")) {// 版本信息
						// Version frames look like AABBCCDDEEFF<ver>:<rest>; an empty version
						// counts as 0.
						String[] rts = result.replace("AABBCCDDEEFF", "").split("[:]");
						String newVer = rts[0];
						if (newVer == null || newVer.equals("")) {
							newVer = "0";
						}
						long newVerLong = Long.parseLong(newVer);
						String oldVerString = commonDao.getUser(CommonUtil.getDefaultUser(application)).getDataVersion();
						if (oldVerString == null || "".equals(oldVerString)) {
							oldVerString = "0";
						}
						// The stored version keeps only the part before the first colon, and empty
						// counts as 0. With 12 from the host and 10 stored, 12 > 10 stores 12 and
						// prompts a logged-in user; equal or lower does nothing.
						long oldVerLong = Long.parseLong(oldVerString.split("[:]")[0]);
						if (newVerLong > oldVerLong) {
							CommonUtil.setDataVer(application, rts[0]);
							if (CommonUtil.isLogin()) {
								viewLoadUrl("javascript:dataDownLoadConfirm();");
							}
						}
					}
				} catch (Exception e) { 
					logger.error(e.getMessage());
				}
			}
		});
	}
    
    /**
     * Keeps all24GState in step with status frames: FA1904 replaces many slots, FA1903 and FA1905
     * update one slot, and each path pushes the change to the page.
     */
    @Override
	public void statusReturn(String result) {
		if (logger.isDebugEnabled()) {
			logger.debug(result);
		}
		// An identical frame within three seconds of the last one is dropped and the timer
		// restarts, so a frame repeated every two seconds is dropped every time after the first.
		if (oldresult.equals(result)) {
			if(System.currentTimeMillis()-oldresultTime<=3*1000){
				oldresultTime = System.currentTimeMillis();
				return;
			}
		}else {
			oldresult = result;
			oldresultTime  = System.currentTimeMillis();
		}
		// Bulk frame: after the six-character prefix, every six characters are one slot's state in
		// order, at most 250 slots; 36 state characters fill slots 0 to 5.
		if (result.contains("FA1904")&&result.length() >= 30) {
			String states = result.substring(6);
			int size = states.length() / 6;
			if (size > 250) {
				size = 250;
			}
			for (int i = 0; i < size; i++) {
				if (states.length() >= i * 6 + 6) {
					all24GState[i] = states.substring(i * 6, i * 6 + 6);
				} else {
					logger.info("");
				}
			}
			push24GStatAll();
		} else if ((result.length() >= 28)&&("FA1903".equals(result.substring(0, 6))||"FA1905".equals(result.substring(0, 6)))) {
			int index = Integer.parseInt(result.substring(6, 8), 16);
			if ("FA1905".equals(result.substring(0, 6))) {
				// FA1905 addresses the upper slot range: "0A" from such a frame lands in slot 265.
				index = index+255;
			}
			String old = all24GState[index];
			// A channel value of "00" keeps the stored one: old "010203" with new "050000" becomes
			// "050203".
			if (old!=null&&old.length()==6) {
				String[] strOld = new String[3];
				strOld[0] = old.substring(0, 2);//1路
				strOld[1] = old.substring(2, 4);//2路
				strOld[2] = old.substring(4);//3路
				old = "";
				String s1 = result.substring(8, 10);
				if (!"00".equals(s1)) {
					old += s1;
				}else {
					old += strOld[0];
				}
				String s2 = result.substring(10, 12);
				if (!"00".equals(s2)) {
					old += s2;
				}else {
					old += strOld[1];
				}
				String s3 = result.substring(12, 14);
				if (!"00".equals(s3)) {
					old += s3;
				}else {
					old += strOld[2];
				}
			}else {
				// With no valid stored state the six new characters are stored as they are, "00"
				// included.
				old = result.substring(8,14);
			}
			all24GState[index] = old;
			push24GStatOne(index,old);
		}
		// Runs after every frame that was not dropped, including frames that match neither
		// pattern.
		sendAllCLState();
	}

    /**
     * Sends one slot to page target 5, with the index as a string.
     */
    public void push24GStatOne(int index,String st) {
        JSONObject json = new JSONObject();
        try {
            json.put("data", st);
            json.put("index", index + "");
            DataHanlderUtil.callJS(5,"showStatusOne",json);
        } catch (JSONException e) {
        	StateService.onEvent(mainActivity, StatType.EXCEPTION, e.getMessage());
        }
    }

    /**
     * Sends every slot, null entries included, as one array to page target 5.
     */
    public void push24GStatAll() {
        JSONObject json = new JSONObject();
        String str = JSON.encode(all24GState);
        try {
            JSONArray jaList = new JSONArray(str);
            json.put("data", jaList);
            DataHanlderUtil.callJS(5,"showStatusAll",json);
        } catch (JSONException e) {
        	StateService.onEvent(mainActivity, StatType.EXCEPTION, e.getMessage());
        }
    }


    class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {

        static final String SYSTEM_REASON        = "reason";
        static final String SYSTEM_HOME_KEY      = "homekey";// home key
        static final String SYSTEM_RECENT_APPS   = "recentapps";// long home key

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {

                String reason = intent.getStringExtra(SYSTEM_REASON);

                if(reason != null) {

                    if(reason.equals(SYSTEM_HOME_KEY)) {
                    }else if(reason.equals(SYSTEM_RECENT_APPS)) {

                    }
                }
            }

        }

    }

    /**
     * The dialog is built on the UI thread later, so pBar may still be null when a background
     * caller reaches progress or stopProgress; both check for null.
     */
    private void creatProgressBar(final String title, final String msg) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                pBar = new ProgressDialog(mainActivity);
                pBar.setCanceledOnTouchOutside(false);
                pBar.setCancelable(false);
                pBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pBar.setTitle(title);
                pBar.setMessage(msg);
                pBar.setMax(100);
                pBar.setProgress(0);
                pBar.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        pBar = null;
                    }
                });
                pBar.show();
            }
        });


    }

    public void progress(int pg) {

        if (pBar != null) {
            pBar.setProgress(pg);
        }
    }

    public void stopProgress() {
        if (pBar != null) {
            pBar.dismiss();
        }
    }

    /**
     * Wi-Fi is the default; any other connected network counts as mobile, and no active connected
     * network gives invalid.
     */
    public int netType() {
        int type = CommonUtil.NETWORKTYPE_WIFI;
        ConnectivityManager connectivityManager = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            if (netInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                type = CommonUtil.NETWORKTYPE_3G;
            }

        } else {
            type = CommonUtil.NETWORKTYPE_INVALID;
        }

        return type;
    }

    @SuppressLint("NewApi")
    public void changeTab(int index) {
        
    }
    
    
    /**
     * Reloads floors, rooms, timers and scenes, then picks the start page, all on the UI thread.
     */
    public void loadhtml(){
        runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                queryAllData();
                loadPage();
                
            }
        });
        
    }
    
    /**
     * Posted to the main handler so it can be called from any thread.
     */
    public void showMsg(final String str){
        handler.post(new Runnable() {
            
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
                
            }
        });
    }

    List<Location> roomList;

    /**
     * Everything is loaded for the default user; each scene gets its command list attached, so the
     * number of queries grows with the number of scenes.
     */
    private void queryAllData() {
        floorList = new FloorDao(MainActivity.this).getFloors(CommonUtil.getDefaultUser(mainActivity));
        roomList = new LocationDao(MainActivity.this).getLocations(CommonUtil.getDefaultUser(mainActivity));
        listTimers = new TimerDao(MainActivity.this).getTimers(CommonUtil.getDefaultUser(mainActivity));
        listScenes = new SceneDao(MainActivity.this).getHostScenes(CommonUtil.getDefaultUser(mainActivity));
        SceneCommandDao dao = new SceneCommandDao(MainActivity.this);
        for (Scene scene : listScenes) {
            List<SceneCommand> list = dao.getSceneCommands(scene.getId(), CommonUtil.getDefaultUser(mainActivity));
            scene.setList(list);
        }
    }

    /**
     * Attaches up to 20 messages and a total count to each security floor and marks mt4 messages
     * through updateMessage; the JSON built after that is not used further.
     */
    private void initAnfangData() {
        JSONObject json = new JSONObject();
        List<AnfangFloor> list = new AnfangFloorDao(MainActivity.this).getAnfangFloors(CommonUtil.getDefaultUser(MainActivity.this));

        for (AnfangFloor aff : list) {
            List<Message> mgss = new MessageDao(MainActivity.this).getListMessageByFloor(aff.getFloorId(), 0, 20);
            aff.setList(mgss);
            aff.setMsgCount(new MessageDao(MainActivity.this).getListMessageByFloorCount(aff.getFloorId()));
        }
        new MessageDao(MainActivity.this).updateMessage("mt4", CommonUtil.getDefaultUser(MainActivity.this));
        List<Anfang> lt = new AnfangDao(MainActivity.this).getAnfangs(CommonUtil.getDefaultUser(MainActivity.this));

        try {
            json.put("anfang_floor", new JSONArray(JSON.encode(list)));
            json.put("way", lt.size());
            json.put("webServer", CommonUtil.getWebServer(mainActivity));
            user = commonDao.getUser(CommonUtil.getDefaultUser(MainActivity.this));
            json.put("userName", user.getUserName());
            json.put("userPass", user.getPassword());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initJiankongData() {
        JSONObject json = new JSONObject();
        List<JiankongFloor> list = new JiankongFloorDao(MainActivity.this)
                .getJiankongFloors(CommonUtil.getDefaultUser(MainActivity.this));
        try {
            json.put("jiankong_floor", new JSONArray(JSON.encode(list)));
            json.put("webServer", CommonUtil.getWebServer(mainActivity));
            user = commonDao.getUser(CommonUtil.getDefaultUser(MainActivity.this));
            json.put("userName", user.getUserName());
            json.put("userPass", user.getPassword());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initAirBoxData() {
        JSONObject json = new JSONObject();
        List<AirBox> list = new AirBoxDao(MainActivity.this).getAirBoxs(CommonUtil.getDefaultUser(MainActivity.this));
        try {
            json.put("width", 0);
            json.put("height", 0);
            json.put("airBoxData", new JSONArray(JSON.encode(list)));
            json.put("webServer", CommonUtil.getWebServer(mainActivity));
            user = commonDao.getUser(CommonUtil.getDefaultUser(MainActivity.this));
            json.put("userName", user.getUserName());
            json.put("userPass", user.getPassword());
            sendCmd("FA190400080000AF");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initMsgData() {
        new MessageDao(MainActivity.this).updateMessageAll(CommonUtil.getDefaultUser(MainActivity.this));
    }

    List<Timer> listTimers;

    List<Scene> listScenes;

    int settingType;

    public void refreshLoadData() {
        refreshLoadData(settingType);

    }

    public void refreshLoadData(int type) {
    }

    /**
     * Pauses the audio player, speaks a short greeting and starts the recogniser only when that
     * greeting completes, so the prompt is not captured as input.
     */
    public void speaking() {
        getInstance().IPause();
        speakingFirst("Hi!", new TtsListener() {
            @Override
            public void onCompleted(SpeechError error) {
                application.speaking();
            }
        });
        speakingStart();
    }

    public void speakingFirst(String txt,TtsListener ls) {
        application.speakingFirst(txt,ls);
    }

    public void finshSpeaking() {
        application.finshSpeaking();
    }

    public void speakingTxt(String txt) {
        application.speakingTxt(txt);
    }

    public void playCurrentLoc() {
        application.playCurrentLoc();
    }

    /**
     * Runs on a pool thread: resets the voice location, then builds the grammar from floors,
     * rooms, targets, actions and commands. Only the local engine's grammar also gets the fixed
     * wake-word list; other engines use buildANbf without it.
     */
    private void buildGrammar() {
        GPhoneApplication.getInstance().getThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                initSpeekLoc();
                String bnf = "";
                BnfUtil bnfu = new BnfUtil(application);
                if ("local".equals(application.iatUtil.getmEngine())) {
                    bnf = application.iatUtil.buildNbf(
                            bnfu.getAddF(),
                            bnfu.getAddR(),
                            bnfu.getTarget(),
                            bnfu.getAction(),
                            bnfu.getCmmand(),
                            "音乐|下一首|上一首|下一曲|上一曲","贾维斯|Jarvis|塔斯|佳伟斯");
                } else {
                    bnf = application.iatUtil.buildANbf(
                            bnfu.getAddF(),
                            bnfu.getAddR(),
                            bnfu.getTarget(),
                            bnfu.getAction(),
                            bnfu.getCmmand(),
                            "音乐|下一首|上一首|下一曲|上一曲");
                }
                application.iatUtil.buildGrammar(bnf, application.iatUtil.getmEngine());
            }
        });
    }

    public void IPlaying() {
        play("playing", null);
    }

    public void speakEnd() {
    }

    public void speakingStart() {
    }

    public void speakErrorCode(int code) {
    }

    public void IPause() {
        play("pause", null);
    }

    public void refreshLoadDevData() {
    }

    public void INext() {
        play("next", null);

    }

    public void IForward() {
        play("forward", null);

    }

    /**
     * Maps an option word to the player call; "play" and unknown words do nothing.
     */
    private void play(String opt, String ids) {
        if ("forward".equals(opt)) {
            XimalayaUtil.getInstance().playPre();
        } else if ("next".equals(opt)) {
            XimalayaUtil.getInstance().playNext();
        } else if ("play".equals(opt)) {
        } else if ("playing".equals(opt)) {
            XimalayaUtil.getInstance().playIng();
        } else if ("pause".equals(opt)) {
            XimalayaUtil.getInstance().pause();
        }
    }

    /**
     * The search result arrives in a callback; when it has tracks, all of them are handed to
     * loadTrackLisPlay.
     */
    public boolean IPlayByName(String name) {
        final boolean[] found = {false};
        XimalayaUtil.getInstance().loadTracksPlayByKey(name, new IDataCallBack<SearchTrackList>() {
            @Override
            public void onSuccess(SearchTrackList list) {
                found[0] = list.getTracks().size() > 0;
                if (found[0]) {
                    XimalayaUtil.getInstance().loadTrackLisPlay(list.getTracks());
                }
            }

            @Override
            public void onError(int code, String message) {
            }
        });
        return found[0];
    }

    /**
     * Same output as getHostList but without the 60-second expiry, so stale nodes are still
     * listed.
     */
    public JSONObject pushJsonHostList(String type) {
        JSONObject json = new JSONObject();
        updList.clear();
        try {
            JSONArray jaList = null;
            if ("node_main".equals(type)) {
                if (udpMap.size() > 0) {
                    updList = new ArrayList<Network>(udpMap.values());
                }
                if (updList.size() > 0) {
                    String str = JSON.encode(updList);
                    jaList = new JSONArray(str);
                } else {
                    jaList = new JSONArray("[]");
                }
            } else {
                if (alludpMap.size() > 0) {
                    updList = new ArrayList<Network>(alludpMap.values());
                }
                if (updList.size() > 0) {
                    String str = JSON.encode(updList);
                    jaList = new JSONArray(str);
                } else {
                    jaList = new JSONArray("[]");
                }
            }

            json.put("data", jaList);


        } catch (Exception e) {
        	StateService.onEvent(mainActivity, StatType.EXCEPTION, e.getMessage());
        }

        return json;
    }

    /**
     * Describes the update source to UpdateApk: the web server root plus a fixed path and APK
     * name, the version file from properties and the dialog strings; after an update the activity
     * finishes.
     */
    private void updateCheckInit() {
        updateApk = new UpdateApk(new UpdateApk.UpdateInfo() {

            @Override
            public String getServeRoot() {
                return CommonUtil.getWebServer(application);
            }

            @Override
            public String getApkPath() {
                return "/clientApk/";
            }

            @Override
            public String getApkName() {
                return "androidPad.apk";
            }

            @Override
            public String getApkVerFileName() {
                return PropertiesUtil.getInstance(application)
                        .getUpdateVer();
            }

            @Override
            public String getMsg() {
                return application
                        .getString(R.string.apk_update_txt_1);
            }

            @Override
            public String getTitle() {
                return application
                        .getString(R.string.apk_update_txt_2);
            }

            @Override
            public String getBtnOK() {
                return application
                        .getString(R.string.apk_update_txt_3);
            }

            @Override
            public String getBtnCancel() {
                return application
                        .getString(R.string.apk_update_txt_4);
            }

            @Override
            public String getBarTitle() {
                return application
                        .getString(R.string.apk_update_txt_5);
            }

            @Override
            public String getBarMsg() {
                return application
                        .getString(R.string.apk_update_txt_6);
            }

            @Override
            public void updateCallBack() {
                finish();
            }

			@Override
			public void logOut(String str) {
				
			}
        });
    }

    /**
     * Lets background threads run page script; the call is moved to the UI thread.
     */
    public void sendJSToPage(final String js) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                viewLoadUrl(js);
            }
        });

    }

    /**
     * Checks on its own thread; only a newer server version posts the update dialog on the main
     * thread, and both a current version and a failed check tell the page the version is current.
     */
    public void updateCheck() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (updateApk.getServerVerCode(mainActivity)) {
                    if (updateApk.newVerCode > updateApk.getVerCode(mainActivity)) {
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                updateApk.doNewVersionUpdate(); 
                            }
                        });
                    } else {
                         sendJSToPage("javascript:checkVersionIsNew()"); 
                    }
                } else {
                     sendJSToPage("javascript:checkVersionIsNew()"); 
                }
            }
        }).start();
    }

	/**
	 * Called on a pool thread from delayLoad. The multicast lock is needed for the device to pass
	 * multicast packets up while these listeners run; it is released when this loop ends.
	 */
	public void recvHostsUDP() {
		manager = (WifiManager) getSystemService(WIFI_SERVICE);
		multicastLock = manager.createMulticastLock("test wifi");
		multicastLock.acquire();
		initSpeekLoc();

		// Starts the config UDP listener, config multicast listener and hosts multicast listener
		// before its own host-announcement loop on UDP port 4999.
		recvConfigUDP();
		recvConfigMulticast();
		recvHostsMulticast();
		
		application.getThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				while (isRun) {
					try {
						// A null socket means first use or a previous error; reuse-address is set
						// before binding so the port can be bound again after a failed socket is
						// closed.
						if (ds == null) {
							ds = new DatagramSocket(null);
							ds.setReuseAddress(true);
							ds.bind(new InetSocketAddress(4999));
						}
						byte[] buf = new byte[1024];
						DatagramPacket dp = new DatagramPacket(buf, buf.length);
						ds.receive(dp);
						String strRecv = new String(dp.getData(), 0, dp.getLength(), "UTF-8");
						String ip = dp.getAddress().getHostAddress();
						// Packets are "$"-separated; host announcements are flag$name$uuid, and
						// the sender address from the packet is stored as the IP.
						String[] str = strRecv.split("[$]");
						if (str[0].startsWith("systemConfig_ok")) {
							// a config reply, not a host line: skip it and keep listening
							continue;
						}
						// Only three-part lines are handled; anything else is read and ignored.
						if (str.length == 3) {// 节点信息

							String ipKey = str[2];
							String nodeFlag = str[0];
							String name = str[1];
							// Hosts (flag "2") are also tracked in udpMap. A new host makes the
							// page refresh its host device data.
							if (nodeFlag.equals("2")) {// 贾维斯主机
								if (udpMap.containsKey(ipKey)) {
									// When this is the stored host and its address changed, the
									// stored address is updated and the socket reconnects, but
									// only in local mode with a default user set.
									if (CommonUtil.getHostName(mainActivity) != null && ipKey.equals(CommonUtil.getHostName(mainActivity))) {
										if (CommonUtil.getNetwork(mainActivity) != null && !ip.equals(CommonUtil.getNetwork(mainActivity))) {
											CommonUtil.setHostName(mainActivity, ipKey);
											CommonUtil.setNetwork(mainActivity, ip);
											int netType = CommonUtil.getNetworkType(GPhoneApplication.getInstance());// 主机切换，重新连接
											if (CommonUtil.NETWORK_TYPE_LOCAL_HOST == netType && !CommonUtil.getDefaultUser(GPhoneApplication.getInstance()).equals("")) {
												SocketClient.connect();
											}
										}
									}
									udpMap.get(ipKey).setIp(ip);
									udpMap.get(ipKey).setName(name);
									udpMap.get(ipKey).setUuId(ipKey);
									udpMap.get(ipKey).setNodeFlag(nodeFlag);
									// Last-seen time in epoch seconds, kept in the port field for
									// the expiry in getHostList.
									int lt = (int)(System.currentTimeMillis()/1000);
								    udpMap.get(ipKey).setPort(lt);
								} else {
									Network nnt = new Network();
									nnt.setIp(ip);
									nnt.setName(name);
									nnt.setUuId(ipKey);
									nnt.setNodeFlag(nodeFlag);
									int lt = (int)(System.currentTimeMillis()/1000);
								    nnt.setPort(lt);
									udpMap.put(ipKey, nnt);
									DataHanlderUtil.callJS(9,"getNethostDevData()");
								}
							}

							// Every node, host or not, is refreshed or added here; a new node also
							// triggers the page refresh, so a new host triggers it twice.
							if (alludpMap.containsKey(ipKey)) {
								Network nnt = alludpMap.get(ipKey);
								nnt.setIp(ip);
								nnt.setName(name);
								nnt.setUuId(ipKey);
								nnt.setNodeFlag(nodeFlag);
								int lt = (int)(System.currentTimeMillis()/1000);
								nnt.setPort(lt);
							} else {
								Network nnt = new Network();
								nnt.setIp(ip);
								nnt.setName(name);
								nnt.setUuId(ipKey);
								nnt.setNodeFlag(nodeFlag);
								int lt = (int)(System.currentTimeMillis()/1000);
								nnt.setPort(lt);
								alludpMap.put(ipKey, nnt);
								DataHanlderUtil.callJS(9,"getNethostDevData()");
							}

						}
					} catch (Exception e) {
						// Any error, including the close from onDestroy, drops the socket so the
						// next iteration rebinds or, with isRun false, the loop ends.
						if (ds != null) {
							ds.close();
						}
						ds = null;
						StateService.onEvent(mainActivity, StatType.EXCEPTION, e.getMessage());
						e.printStackTrace();
					}
				}
				if (ds != null) {
	    			ds.close();
	    			ds = null;
	    		}
				// Released only after isRun has turned false.
				multicastLock.release();
			}
		});
	}

	/**
	 * Listens on UDP port 4992 for configuration results and removal notices until isRun is
	 * cleared.
	 */
	public void recvConfigUDP() {
		// Setting isRun again here means a listener started after onDestroy would run until the
		// next destroy.
		isRun = true;
		application.getThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				while (isRun) {
					try {
						if (dscf == null) {
							dscf = new DatagramSocket(null);
							dscf.setReuseAddress(true);
							dscf.bind(new InetSocketAddress(4992));
						}
						byte[] buf = new byte[1024];
						DatagramPacket dp = new DatagramPacket(buf, buf.length);
						dscf.receive(dp);
						String strRecv = new String(dp.getData(), 0,dp.getLength(), "UTF-8");
						String ip = dp.getAddress().getHostAddress();
						String[] str = strRecv.split("[$]");
						// "system_remove$uuid" drops the node from both maps; fewer than two parts
						// throws and recreates the socket.
						if ("system_remove".equals(str[0])) {
							alludpMap.remove(str[1]);
							udpMap.remove(str[1]);
						}
						// "systemConfig_ok$flag$name$x$uuid": the third part is not read, the UUID
						// is the fifth, and the listener receives the message without its prefix.
						if ("systemConfig_ok".equals(str[0])) {
							if (application.getConfigListener() != null) {
								strRecv = strRecv.replace("systemConfig_ok$","");
								application.getConfigListener().configSuccess(strRecv);
							}
							Network nnt = new Network();
							nnt.setIp(ip);
							nnt.setName(str[2]);
							nnt.setNodeFlag(str[1]);
							nnt.setUuId(str[4]);
							nnt.setPort((int)(System.currentTimeMillis()/1000));
							alludpMap.put(str[4], nnt);
							if (str[1].equals("2")) {// 贾维斯主机
								udpMap.put(str[4], nnt);
							}
						}
					} catch (Exception e) {
						if (dscf != null) {
							dscf.close();
						}
						dscf = null;
						StateService.onEvent(mainActivity,
								StatType.EXCEPTION, e.getMessage());
						e.printStackTrace();
					}
				}
				if (dscf != null) {
					dscf.close();
					dscf = null;
				}
			}
		});

	}

    /**
     * Only the local mode opens the socket; in outer mode the XMPP link from the application is
     * used.
     */
    public void connect() {
        int netType = CommonUtil.getNetworkType(GPhoneApplication.getInstance());
        if (CommonUtil.NETWORK_TYPE_LOCAL_HOST == netType) {
            SocketClient.connect();
        }
    }

    public void showMusicList(final JSONArray json) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
            	viewLoadUrl("showMusicList(" + json + ")");
            }
        });
    }

    public void showMusicPlayData(final JSONObject json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	viewLoadUrl("showMusicPlayData(" + json + ")");
            }
        });
    }

    /**
     * Every page script goes to the two targets 1 and 0.
     */
    public void viewLoadUrl(String data) {
    	DataHanlderUtil.callJS(1,data);
    	DataHanlderUtil.callJS(0,data);
    }

    public void logOutLoad() {
        user = null;
        loadLogin();
    }

    /**
     * Updates the flag for the reporting link here and in the application; a link going down
     * re-arms the one-time command, and the first report with any link up sends it.
     */
    @Override
    public void netStateChange(int type, boolean state) {
        if (type == CommonUtil.NETWORK_TYPE_LOCAL_HOST) {
            isNetConnect = state;
            application.isNetConnect = isNetConnect;
        } else {
            isOutNetConnect = state;
            application.isOutNetConnect = isOutNetConnect;
        }
        if (!state) {
            isFirstConnected = false;
        }
        if ((isOutNetConnect || isNetConnect) && !isFirstConnected) {
            sendCmd("FA190400080000AF");
            isFirstConnected = true;
        }
        sendNetState();
    }
    /**
     * Prefers the local socket, falls back to XMPP, and silently drops the command when neither
     * flag is set; a network warning is also posted on the main thread each call.
     */
    public void sendCmd(String cmd) {
    	application.setFirstAlt(true);
    	handler.post(new Runnable() {
			
			@Override
			public void run() {
				CommonUtil.netInvalidAlt(MainActivity.getInstance());
			}
		});
        CommonUtil.getNetworkType(application);
        try {
            if (isNetConnect) {
                SocketClient.sendCommand(cmd);
            }else if(isOutNetConnect) {
            	application.xmppSendCmd(cmd);
			}
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Expects "prefix:key,value"; the value replaces any earlier one for the key, and other shapes
     * are ignored after the split.
     */
    @Override
    public void clZTReturn(String result) {
        String[] rts = result.split("[:]");
        if (rts != null) {
            rts = rts[1].split("[,]");
            if (rts.length == 2) {
                if (mapCLZT.containsKey(rts[0])) {
                    mapCLZT.remove(rts[0]);
                }
                mapCLZT.put(rts[0], rts[1]);
            }
        }
    }

    public void sendAllCLState() {
        JSONObject json = new JSONObject();
        List<String> key = new ArrayList<String>(mapCLZT.keySet());
        List<String> val = new ArrayList<String>(mapCLZT.values());

        try {
            json.put("key", new JSONArray(JSON.encode(key)));
            json.put("val", new JSONArray(JSON.encode(val)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void anfangReturn(String result) {
        String mac = result.substring(0, 12);
        final Anfang af = new AnfangDao(MainActivity.this).getAnfang(mac);
        if (af != null) {
            String s = "安防报警：" + af.getName() + "  出现异常情况！！！！！！！！";
        }
    }

    /**
     * Sends the message to the given IP on UDP port 4991 three times, about 1.2 s and 0.5 s apart,
     * from a pool thread; errors are printed, not thrown.
     */
    public void sendData(final String ip, final String msg) {
        GPhoneApplication.getInstance().getThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    DatagramSocket ds = new DatagramSocket();
                    byte[] data = msg.getBytes("UTF-8");
                    DatagramPacket dp = new DatagramPacket(data, data.length, InetAddress.getByName(ip), 4991);
                    try {
                        ds.send(dp);
                        Thread.sleep(1226);
                        ds.send(dp);
                        Thread.sleep(506);
                        ds.send(dp);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    ds.close();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * Rebuilds the node list after a configuration report and calls updateToServer; the JSON is
     * not passed on.
     */
    @Override
    public void configSuccess(String msg) {
        try {
            JSONObject json = new JSONObject();
            if (alludpMap.size() > 0) {
                updList = new ArrayList<Network>(alludpMap.values());
            }
            JSONArray jaList = null;
            if (updList.size() > 0) {
                String str = JSON.encode(updList);
                jaList = new JSONArray(str);
            } else {
                jaList = new JSONArray("[]");
            }
            json.put("data", jaList);
            updateToServer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateToServer() {
    }

    /**
     * Logs out, deletes the default user's stored record and finishes the activity.
     */
    public void initChangePwd() {
        CommonUtil.setLogin(false);
        new CommonDao(MainActivity.this).delUserByUserName(CommonUtil.getDefaultUser(MainActivity.this));
        finish();
    }

    /**
     * Builds one ALLCMD line from a scene: index 0 is skipped, each odd entry gives flag$command
     * and the next entry's commandId is its delay. With five entries, pairs (1,2) and (3,4) give
     * "ALLCMD:f$c1,d2$n1#f$c3,d4$n3#". Any failure is ignored.
     */
    private void voiceSceneExecute(String cmd, String sceneName) {
        try {
            SceneCommandDao dao = new SceneCommandDao(application);
            List<SceneCommand> list = dao.getSceneCommands(cmd, CommonUtil.getDefaultUser(application));
            String qjCmd = "ALLCMD:";
            // commands and delays are stored as alternating pairs
            for (int i = 1; i < list.size() - 1; i += 2) {
                String flag = list.get(i).getNodeFlag();
                // A missing node flag, or the string "null" from storage, defaults to "2".
                if (flag == null || flag.equals("null")) {
                    flag = "2";
                }
                qjCmd += flag + "$" + list.get(i).getCommand() + ",";
                qjCmd += list.get(i + 1).getCommandId() + "$" + list.get(i).getNodeName() + "#";
            }
            String msg = "执行 " + sceneName + " 情景命令！";
            application.createSysMsg(msg);
            // The delay walk and the send run together; showSceneExecute only sleeps on its pool
            // thread.
            showSceneExecute(list);
            sendCmd(qjCmd);
        } catch (Exception e) {
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * A Y-axis acceleration above 14 m/s², a strong shake, starts voice input; every such sample
     * starts it again.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        float[] values = event.values;
        if (sensorType == Sensor.TYPE_ACCELEROMETER && Math.abs(values[1]) > 14) {
            openAsyncTask();
        }
    }

    public void openAsyncTask() {
        new OpenAsyncTask<Integer>().execute(new Integer[] {0});
    }

    /**
     * Shrinks the view to 80 % around its centre for 100 ms as press feedback.
     */
    public void setAnimation(View view) {
        ScaleAnimation scaleanimation = new ScaleAnimation(1.0f, 0.8f, 1.0f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleanimation.setDuration(100);
        scaleanimation.setFillBefore(true);
        scaleanimation.setStartOffset(1);
        view.startAnimation(scaleanimation);
    }

    /**
     * Deferred voice action: type 0 sends cmd, 1 to 4 are play, pause, next and previous, 5 plays
     * tracks found by name; other types do nothing.
     */
    class SpeechDelay implements Runnable {

        String cmd = "";
        int type = 0;

        public SpeechDelay(String cmd, int type) {
            this.cmd = cmd;
            this.type = type;
        }

        @Override
        public void run() {
            if (type == 0) {
                application.sendCmd(cmd);
            } else if (type == 1) {
                IPlaying();
            } else if (type == 2) {
                IPause();
            } else if (type == 3) {
                INext();
            } else if (type == 4) {
                IForward();
            } else if (type == 5) {
                IPlayByName(cmd);
            }
        }

    }

    /**
     * dTime is passed straight to ExecutorUtil as the delay.
     */
    public void speechDelayedExe(String cmd, int type, int dTime) {
        ExecutorUtil.executeDelayed(new SpeechDelay(cmd, type), dTime);
    }

    /**
     * Waits 1.5 s per delay unit of each type-2 entry after the first, then 2.5 s more, and speaks
     * that the scene has finished.
     */
    public void showSceneExecute(List<SceneCommand> list, String name) {
        final List<SceneCommand> cmm = list;
        final String scName = name;
        application.getThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                try {

                    for (SceneCommand scCmd : cmm) {
                        if (scCmd.getSceneSeq() != 1) {
                            if (scCmd.getType() == 2) {
                                try {
                                    Thread.sleep(1500 * scCmd.getCommandId());
                                } catch (InterruptedException e) {
                                }
                            }
                        }
                    }
                    try {
                        Thread.sleep(2500);
                    } catch (InterruptedException e) {
                    }
                    speakingTxt(scName + "执行完毕");
                } catch (Exception e) {
                	StateService.onEvent(mainActivity,StatType.EXCEPTION, e.getMessage());
                }
            }
        });
    }

    public void speekChangLoc(int floorId, int locId) {
    }

    public void playUrl(String url) {
        Track track = new Track();
        track.setPlayUrl32(url);
        XimalayaUtil.getInstance().loadTrackPlay(track);
    }
    

    /**
     * Each array element needs songid and title; a missing key stops at that element, leaving
     * earlier tracks queued.
     */
    public void playJsonData(String json) {
        try {
            JSONArray songs = new JSONArray(json);
            for (int i = 0; i < songs.length(); i++) {
                Track track = new Track();
                track.setDataId(songs.getJSONObject(i).getLong("songid"));
                track.setTrackTitle(songs.getJSONObject(i).getString("title"));
                XimalayaUtil.getInstance().queueTrackPlay(track);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    

    /**
     * The platform returns the SSID quoted, so the quotes are stripped.
     */
    public String getWifiName() {

        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        String name = "";
        if (wifiManager.getConnectionInfo() != null) {
            name = wifiManager.getConnectionInfo().getSSID();
            name = name.replace("\"", "");
        }
        return name;
    }

    public void showToast(final String msg) {
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                Toast ts = Toast.makeText(mainActivity, msg, Toast.LENGTH_SHORT);
                ts.show();

            }
        });
    }

    /**
     * Callback for the outcome of a Wi-Fi provisioning run.
     */
    public interface SmartLinkLinter {
        public void confingOk(Network nt);
    }

    private String intToIp(int address) {
        return (address & 0xFF) + "." +
                ((address >> 8) & 0xFF) + "." +
                ((address >> 16) & 0xFF) + "." +
                ((address >> 24) & 0xFF);
    }

    SmartLinkLinter smartLinkLinter;
    /**
     * Keeps the smartLink send loop running; the config multicast listener clears it on the first
     * success report.
     */
    boolean smartLinkStart = false;

    /**
     * Without smart link the user is sent to Wi-Fi settings while credentials are pushed as UDP;
     * with it, CooeeUtil is used. Either loop stops on success or after 40 seconds.
     */
    public void smartLink(final String ssid, final String passwd, final boolean isSmartLink, SmartLinkLinter ls) {
        smartLinkLinter = ls;
        smartLinkStart = true;
        if (!isSmartLink) {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getInstance().startActivity(intent);
        } else {
            CooeeUtil.startSmartLink();
        }

        final WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // The phone's own IP is read once up front and reused for every CooeeUtil send.
        final int ipLoc = wifiManager.getConnectionInfo().getIpAddress();
        wifiManager.getConnectionInfo().getSSID();
        new Thread(new Runnable() {

            @Override
            public void run() {
                long sendTime = System.currentTimeMillis();
                while (smartLinkStart) {
                    if (isSmartLink) {
                        try {
                            CooeeUtil.smartLinkSend(ssid, passwd, ipLoc);
                            Thread.sleep(500);
                        } catch (Exception e) {
                            showToast(e.getMessage());

                            e.printStackTrace();
                        }

                    } else {
                        try {
                            // The credentials go to the DHCP gateway on port 4999, or to broadcast
                            // when no DHCP info exists, then to broadcast as well, about 600 ms
                            // per round.
                            String ips = "255.255.255.255";
                            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
                            if (dhcpInfo != null) {
                                int gateway = dhcpInfo.gateway;
                                ips = intToIp(gateway);
                            }
                            sendData("wifiConfig$" + ssid + "$" + passwd + "$2", ips, 4999);
                            System.out.println("发送数据" + ips);
                            Thread.sleep(300);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            sendData("wifiConfig$" + ssid + "$" + passwd + "$2", 4999);
                            System.out.println("发送数据255");
                            Thread.sleep(300);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (System.currentTimeMillis() - sendTime > 40 * 1000) {
                        break;
                    }

                }

            }
        }).start();

    }

    /**
     * One Esptouch instance is reused across calls; the provisioning runs on a new thread and
     * reports through the listener.
     */
    public void nodeSmartLink(final String ssid, final String passwd, final SmartLinkLinter ls) {
        if (esptouch == null) {
            esptouch = new Esptouch(this);
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                esptouch.startSmartConfig(ssid, passwd, new EsptouchResult() {

                    @Override
                    public void onResult(int type, String bssID, String ip) {
                        // Type 1 means a device answered: its BSSID becomes name and UUID. Any
                        // other result is reported as a Network with "0" in every field.
                        if (type == 1) {
                            Network nt = new Network();
                            nt.setName(bssID);
                            nt.setUuId(bssID);
                            nt.setIp(ip);
                            ls.confingOk(nt);
                        } else {
                            Network nt = new Network();
                            nt.setName("0");
                            nt.setUuId("0");
                            nt.setIp("0");
                            ls.confingOk(nt);
                        }
                    }
                });
            }
        }).start();

    }
    /**
     * Set by bindNodeServerOk from the XMPP side; volatile so the resend loop sees it.
     */
    volatile boolean bindmachineOk = false;
    
	@Override
	public void bindNodeServerOk(int type) {
		bindmachineOk = true;
	}
    /**
     * Resends the bind request over XMPP every 1.5 s until the server confirms or 40 seconds pass.
     */
    private void bindmachineXmpp(final String data) {
    	bindmachineOk = false;
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				long sendTime = System.currentTimeMillis();
				while (!bindmachineOk) {
					GPhoneApplication.getInstance().xmppPutData(data);
					try {
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (System.currentTimeMillis()-sendTime>40*1000) {
						break;
					}
				}
			}
		}).start();
    	
    }
    
    /**
     * Broadcasts a connection string on UDP port 4969 once a second for 30 seconds. true points
     * the node at the stored local host on port 4989; false clears the local host binding,
     * switches to the outer link, starts the XMPP bind and uses a fixed remote target.
     */
    public void regNodeSmartData(final boolean type,final String ip,final String uuId) {
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				String str = "";
				String s = "AT+CIPSTART=\"TCP\",\"" + CommonUtil.getNetwork(mainActivity) + "\",4989";
				if (type) {
					str = "\"1\",\"" + CommonUtil.getHostName(mainActivity) + "\",AT+CIPSTART=\"TCP\",\"" + CommonUtil.getNetwork(mainActivity) + "\",4989";
				} else {
					try {
						new CommonDao(GPhoneApplication.getInstance()).delHostDev(CommonUtil.getHostName(GPhoneApplication.getInstance()));
						CommonUtil.setHostName(GPhoneApplication.getInstance(), null);
						CommonUtil.setNetwork(GPhoneApplication.getInstance(), null);
						SocketClient.closeSocket();
						CommonUtil.setNetworkType(GPhoneApplication.getInstance(),CommonUtil.NETWORK_TYPE_OUTER_HOST);
					} catch (Exception e) {}
					bindmachineXmpp("bindmachine:"+CommonUtil.getProductserial(mainActivity)+":"+uuId);
					str = "\"1\",\"111111111111111111111111111111111111\",AT+CIPSTART=\"TCP\",\"203.0.113.84\",50650";
				}
				for(int i = 0;i<30;i++){
					sendData(str,4969);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
		
	}
    /**
     * Broadcasts once; the socket is always closed and errors are dropped.
     */
    public void sendData(final String str,final int port){
    	DatagramSocket ds = null;
    	try {
			ds = new DatagramSocket();
			byte[] data = str.getBytes("UTF-8");
    		DatagramPacket dp = new DatagramPacket(data, data.length, InetAddress.getByName("255.255.255.255"), port);
    		ds.send(dp);
    		 
		} catch (Exception e1) {
			e1.getMessage();
		}finally {
			if (ds!=null) {
				ds.close();
			}
		}
    }
    /**
     * Unicast counterpart of the broadcast overload, with the same error handling.
     */
    public void sendData(final String str,final String ip,final int port) {
        DatagramSocket ds = null;
    	try {
			ds = new DatagramSocket();
			byte[] data;
	            data = str.getBytes("UTF-8");
	            DatagramPacket dp = new DatagramPacket(data, data.length, InetAddress.getByName(ip), port);
	            ds.send(dp);
		} catch (Exception e1) {
			e1.getMessage();
		}finally {
			if (ds!=null) {
				ds.close();
			}
		}
        
    }

	/**
	 * Joins a fixed multicast group on port 6889 and waits for wifiConfig_ok reports until isRun
	 * is cleared.
	 */
	public void recvConfigMulticast() {
		isRun = true;
		application.getThreadPool().execute(new Runnable() {

			@Override
			public void run() {
				while (isRun) {
					try {
						if (multicastSocket == null) {
							multicastSocket = new MulticastSocket(6889);
							InetAddress group = InetAddress.getByName("239.88.88.19");
							multicastSocket.joinGroup(group);
						}
						byte[] buf = new byte[1024];
						DatagramPacket dp = new DatagramPacket(buf, buf.length);
						multicastSocket.receive(dp);
						String strRecv = new String(dp.getData(), 0, dp.getLength(), "UTF-8");
						String ip = dp.getAddress().getHostAddress();
						String[] str = strRecv.split("[$]");

						// Format "wifiConfig_ok$flag$name$uuid"; the node is added to the maps and
						// hosts (flag "2") also to udpMap.
						if ("wifiConfig_ok".equals(str[0])) {
							if (application.getConfigListener() != null) {
								application.getConfigListener().configSuccess(strRecv.replace("wifiConfig_ok$", ""));
							}
							Network nnt = new Network();
							nnt.setIp(ip);
							nnt.setName(str[2]);
							nnt.setNodeFlag(str[1]);
							nnt.setUuId(str[3]);
							alludpMap.put(str[3], nnt);
							if (str[1].equals("2")) {// 贾维斯主机
								udpMap.put(str[3], nnt);
							}
							// Only the first success during a smartLink run stops the loop and
							// calls the listener; the save acknowledgement is sent three times to
							// raise the chance one arrives.
							if (smartLinkStart) {
								smartLinkStart = false;
								smartLinkLinter.confingOk(nnt);
								sendMulticastData("wifiConfig_save_ok$android");
								sendMulticastData("wifiConfig_save_ok$android");
								sendMulticastData("wifiConfig_save_ok$android");
							}
						}
					} catch (Exception e) {
						// The failed socket is dropped so the next iteration creates and joins it
						// again.
						if (multicastSocket != null) {
							multicastSocket.close();
						}
						multicastSocket = null;
						StateService.onEvent(mainActivity,StatType.EXCEPTION, e.getMessage());
						e.printStackTrace();
					}
				}
				if (multicastSocket != null) {
					multicastSocket.close();
					multicastSocket = null;
				}
			}
		});

	}
	
	/**
	 * Same announcement handling as the UDP loop in recvHostsUDP, for a second multicast group on
	 * port 6966, on a dedicated thread. Because the socket is local, onDestroy cannot close it;
	 * the loop notices isRun only after receive returns.
	 */
	public void recvHostsMulticast(){
		isRun = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				MulticastSocket hostsMulticastSocket = null;
				while (isRun) {
					try {
						if (hostsMulticastSocket == null) {
							hostsMulticastSocket = new MulticastSocket(6966);
							InetAddress group = InetAddress.getByName("239.89.88.19");
							hostsMulticastSocket.joinGroup(group);
						}
						byte[] buf = new byte[1024];
						DatagramPacket dp = new DatagramPacket(buf, buf.length);
						hostsMulticastSocket.receive(dp);
						String strRecv = new String(dp.getData(), 0, dp.getLength(), "UTF-8");
						String ip = dp.getAddress().getHostAddress();
						String[] str = strRecv.split("[$]");
						if (str.length == 3) {// 节点信息

							String ipKey = str[2];
							String nodeFlag = str[0];
							String name = str[1];
							if (nodeFlag.equals("2")) {// 贾维斯主机
								if (udpMap.containsKey(ipKey)) {
									if (CommonUtil.getHostName(mainActivity) != null && ipKey.equals(CommonUtil.getHostName(mainActivity))) {
										if (CommonUtil.getNetwork(mainActivity) != null && !ip.equals(CommonUtil.getNetwork(mainActivity))) {
											CommonUtil.setHostName(mainActivity, ipKey);
											CommonUtil.setNetwork(mainActivity, ip);
											int netType = CommonUtil.getNetworkType(GPhoneApplication.getInstance());// 主机切换，重新连接
											if (CommonUtil.NETWORK_TYPE_LOCAL_HOST == netType && !CommonUtil.getDefaultUser(GPhoneApplication.getInstance()).equals("")) {
												SocketClient.connect();
											}
										}
									}
									udpMap.get(ipKey).setIp(ip);
									udpMap.get(ipKey).setName(name);
									udpMap.get(ipKey).setUuId(ipKey);
									udpMap.get(ipKey).setNodeFlag(nodeFlag);
									int lt = (int)(System.currentTimeMillis()/1000);
								    udpMap.get(ipKey).setPort(lt);
								} else {
									Network nnt = new Network();
									nnt.setIp(ip);
									nnt.setName(name);
									nnt.setUuId(ipKey);
									nnt.setNodeFlag(nodeFlag);
									int lt = (int)(System.currentTimeMillis()/1000);
								    nnt.setPort(lt);
									udpMap.put(ipKey, nnt);
									DataHanlderUtil.callJS(9,"getNethostDevData()");
								}
							}

							if (alludpMap.containsKey(ipKey)) {
								Network nnt = alludpMap.get(ipKey);
								nnt.setIp(ip);
								nnt.setName(name);
								nnt.setUuId(ipKey);
								nnt.setNodeFlag(nodeFlag);
								int lt = (int)(System.currentTimeMillis()/1000);
								nnt.setPort(lt);
							} else {
								Network nnt = new Network();
								nnt.setIp(ip);
								nnt.setName(name);
								nnt.setUuId(ipKey);
								nnt.setNodeFlag(nodeFlag);
								int lt = (int)(System.currentTimeMillis()/1000);
								nnt.setPort(lt);
								alludpMap.put(ipKey, nnt);
								DataHanlderUtil.callJS(9,"getNethostDevData()");
							}

						}
					} catch (Exception e) {
						if (hostsMulticastSocket != null) {
							hostsMulticastSocket.close();
						}
						hostsMulticastSocket = null;
						StateService.onEvent(mainActivity,StatType.EXCEPTION, e.getMessage());
						e.printStackTrace();
					}
				}
				if (hostsMulticastSocket != null) {
					hostsMulticastSocket.close();
				}
			}
		}).start();
	}
    
    
    public void setFullScreen() {
    	View decorView = getInstance().getWindow().getDecorView();
        int sdkVersion = Build.VERSION.SDK_INT;
    }
    
    
    /**
     * Sends one packet to the config multicast group on port 6888 with a fresh socket each time;
     * errors are dropped.
     */
    public void sendMulticastData(String str) {
        MulticastSocket multicastSocket = null;
        InetAddress group = null;
        try {
            multicastSocket = new MulticastSocket();
            group = InetAddress.getByName("239.88.88.19");
            multicastSocket.joinGroup(group);
            // Limits how many router hops the packet may cross.
            multicastSocket.setTimeToLive(4);
            byte[] data = str.getBytes("UTF-8");
            DatagramPacket dp = new DatagramPacket(data, data.length, group, 6888);
            multicastSocket.send(dp);

        } catch (Exception e1) {
            e1.getMessage();
        } finally {
            if (multicastSocket != null) {
                try {
                    multicastSocket.leaveGroup(group);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                multicastSocket.close();
            }
        }
    }
    
    
    
	/**
	 * Device discovery frames starting FBAA or FBB0 go to page targets 6, 11 and 4, others to 3;
	 * targets 13 and 14 always get them.
	 */
	@Override
	public void newDeviceReturn(String result) {
		JSONObject json = new JSONObject();
		try {
			json.put("data", result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (result.startsWith("FBAA")||result.startsWith("FBB0")) {
			DataHanlderUtil.callJS(6,"deviceFind", json);
			DataHanlderUtil.callJS(11,"deviceFind", json);
			DataHanlderUtil.callJS(4,"deviceFind", json);
		} else {
			DataHanlderUtil.callJS(3,"deviceFind", json);
		}
		DataHanlderUtil.callJS(13,"deviceFind", json);
		DataHanlderUtil.callJS(14,"deviceFind", json);
	}
	/**
	 * With a user set, a first host found is connected, configured and saved; once a host is
	 * saved, only the socket is reconnected if needed.
	 */
	private void fristConnect(Network nnt) {
		if(!CommonUtil.getDefaultUser(GPhoneApplication.getInstance()).equals("")){
			List<Network> list = new CommonDao(GPhoneApplication.getInstance()).getHostDevS();
			if(list.size()==0){
				DataHanlderUtil.connectServer(nnt.getUuId(), nnt.getIp(), nnt.getName());
				setHostConfig(nnt.getIp(), nnt.getNodeFlag(), nnt.getName());
				new CommonDao(GPhoneApplication.getInstance()).saveHostDev(nnt);
			}else{
				if (!SocketClient.isConnect()) {
					SocketClient.connect();
				}
			}
		}
	}

	/**
	 * The config line is system_config$flag$name$serial, with the stored host name appended for
	 * flag "1".
	 */
	public void setHostConfig(final String ip,final String flag,final String name){
		String str = "system_config$"+flag+"$"+name+"$"+CommonUtil.getProductserial(application);
		if (flag.equals("1")) {
			str+="$"+CommonUtil.getHostName(GPhoneApplication.getInstance());
		}
		// Sent through the three-packet unicast overload to port 4991.
		sendData(ip,str);
	}

	/**
	 * Shows a message dialog from any thread; with isClose the OK button finishes every activity
	 * of the application.
	 */
	public void alertMsg(final int id,final boolean isClose){
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				AlertDialog alert = new AlertDialog.Builder(MainActivity.mainActivity)     
				 .setTitle(R.string.xmpp_msg_txt_1)      
				 .setMessage(id)                            
				.setPositiveButton(R.string.xmpp_msg_txt_2,       
				   new DialogInterface.OnClickListener() {       
					     public void onClick(DialogInterface dialog, int which) {   
					    	 if (isClose) {
					    		 GPhoneApplication.getInstance().finishAll();
							 }
					 }        
				}).create();   
				alert.show();
			}
		});
	}
	/**
	 * Starts the launch activity as the root of a fresh task, clearing the current task.
	 */
	public void restartApplication() {
	    Intent sintent = Intent.makeRestartActivityTask(getPackageManager().getLaunchIntentForPackage(getPackageName()).getComponent());
        startActivity(sintent);
	}
	
	/**
	 * An open dialog is cancelled and replaced, so at most one loading dialog is shown.
	 */
	public void openLoadingDialog(final String msg) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (gh_LoadingDialog!=null) {//如果对话框不为空，那先让它执行取消操作，在从新new
					gh_LoadingDialog.cancel();
					gh_LoadingDialog = null;
		        }
				if (null == gh_LoadingDialog) {
					gh_LoadingDialog = new LoadingDialog(mainActivity, 200, 200, msg, false);
				}
				gh_LoadingDialog.show();
			}
		});		
	}
	
	public void closLoadingDialog() {
		if (gh_LoadingDialog!=null) {
			gh_LoadingDialog.cancel();
			gh_LoadingDialog = null;
        }
    }
	
	/**
	 * The type parameter is named Intger and is unrelated to Integer. doInBackground publishes at
	 * once so speaking runs on the UI thread.
	 */
	class OpenAsyncTask<Intger> extends AsyncTask<Intger, Intger, Void> {

		public void resetCount() {
			count = 0;
		}

		@Override
		protected void onProgressUpdate(Intger... values) {
			speaking();
		}

		@Override
		protected Void doInBackground(Intger... params) {
			publishProgress(params[0]);
			return null;
		}
	}
	
	int count = 0;
	
    private Integer currentLocationId = -1;

    public Integer getCurrentLocationId() {
        return currentLocationId;
    }

    public void setCurrentLocationId(Integer currentLocationId) {
        this.currentLocationId = currentLocationId;
    }

    /**
     * Requests all node states, makes the room current for both the page and voice, and returns
     * its templates; an encoding error returns null.
     */
    public JSONArray getContentTmpData(Integer roomId) {
        sendCmd("3$GETALLSTATEFORZX$name");
        currentLocationId = roomId;
        setSpeekLoc(currentLocationId);
        List<Template> list = new TemplateDao(MainActivity.this).getTemplates(roomId, CommonUtil.getDefaultUser(MainActivity.this));

        String json = JSON.encode(list);
        JSONArray ja = null;
        try {
            ja = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ja;
    }

    public void pointToLocation(int type) {
    }

    /**
     * Prepared in onCreate, started by openSound and released in onDestroy.
     */
    public void initSound() {
        mp = MediaPlayer.create(MainActivity.this, R.raw.voice_begin);
    }

    public void openSound() {
        mp.start();
    }

    /**
     * Reloads data and returns floors, rooms, login data and the first room's templates; a loaded
     * user also marks the session as logged in. The two fixed commands are sent only when a link
     * flag is set.
     */
    public JSONObject getAllData(int type) {
        queryAllData();
        JSONObject json = new JSONObject();
        sendCmd("FA190400080000AF");
        try {

            json.put("dateType", type);
            json.put("width", 0);
            json.put("height", 0);
            json.put("floorData", new JSONArray(JSON.encode(floorList)));
            json.put("roomData", new JSONArray(JSON.encode(roomList)));
            json.put("hostName", CommonUtil.getHostName(mainActivity));
            json.put("webServer", CommonUtil.getWebServer(mainActivity));
            json.put("version1", "");
            json.put("version2", "");
            String name = "";
            String pass = "";
            if (user != null) {
                name = user.getUserName();
                pass = user.getPassword();
            }
            if (user != null) {
                CommonUtil.setLogin(true);
            }
            json.put("userName", name);
            json.put("userPass", pass);
            
            sendCmd("FA500100080000AF");
            json.put("isLogin", CommonUtil.isLogin());
            // With no rooms the previous current room, initially -1, is used for the templates.
            if (roomList.size() > 0) {
                currentLocationId = roomList.get(0).getLocationId();
            }
            json.put("tmpData", getContentTmpData(currentLocationId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Starts the camera plug-in install when the plug-in app is missing or older than version 5.
     */
    public void chenkEzviz() {
        if (!ApkUtil.checkAppExist(this, "com.velrizo.smartplus.ezviz") || ApkUtil.getAppVer(this, "com.velrizo.smartplus.ezviz") < 5) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                	LoadingDialog lg = new LoadingDialog(mainActivity, 100, 100, "", false);
                        ApkUtil.startInstallPlug(mainActivity, "plug", PropertiesUtil.getInstance(application).getPlugCamerName(),lg);
                }
            });

        }
    }

    /**
     * Returns 1 when the camera app is launched, 2 when it is missing and its install is started,
     * 3 when loading the camera or starting the activity fails.
     */
    public int playJiankong(int id) {
        int result = 1;
        if (!ApkUtil.checkAppExist(this, "com.velrizo.smartplus.ezviz")) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                	LoadingDialog lg = new LoadingDialog(mainActivity, 100, 100, "", false);
                        ApkUtil.startInstallPlug(mainActivity, "plug", PropertiesUtil.getInstance(application).getPlugCamerName(),lg);
                }
            });
            result = 2;
        } else {
            try {
                Jiankong jk = new JiankongDao(MainActivity.this).getJiankong(id);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                ComponentName componentName = new ComponentName("com.velrizo.smartplus.ezviz", "com.velrizo.smartplus.ezviz.StartActivity");
                intent.setComponent(componentName);
                intent.putExtra("opt_type", "play");
                intent.putExtra("deviceSerial", jk.getPtpUid());
                intent.putExtra("code", jk.getUserPwd());
                intent.putExtra("token", CommonUtil.getEzvizToken(MainActivity.this));
                // A device type ending in "pad" marks the launch as not being from a phone.
                if (PropertiesUtil.getInstance(MainActivity.this).getDevType().endsWith("pad")) {
                    intent.putExtra("isPhone", false);
                } else {
                    intent.putExtra("isPhone", true);
                }
                startActivity(intent);
            } catch (Exception e) {
                result = 3;
            }

        }
        return result;
    }

    /**
     * Opens the camera app, or starts installing it when missing; launch errors are ignored. The
     * _en variant does the same for a different camera app.
     */
    public void playJiankongOpen_zh() {
        if (!ApkUtil.checkAppExist(this, "com.velrizo.smartplus.ezviz")) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                	LoadingDialog lg = new LoadingDialog(mainActivity, 100, 100, "", false);
                        ApkUtil.startInstallPlug(mainActivity, "plug", PropertiesUtil.getInstance(application).getPlugCamerName(),lg);
                }
            });
        } else {
            try {
                ApkUtil.startAppByPackage(mainActivity, "com.velrizo.smartplus.ezviz");
            } catch (Exception e) {

            }

        }

    }

    public void playJiankongOpen_en() {
        if (!ApkUtil.checkAppExist(this, "com.foscam.foscam")) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                	LoadingDialog lg = new LoadingDialog(mainActivity, 100, 100, "Downloading...", false);
                    ApkUtil.startInstallPlug(mainActivity, "plug", PropertiesUtil.getInstance(application).getPlugCamerName(),lg);
                }
            });
        } else {
            try {
                ApkUtil.startAppByPackage(mainActivity, "com.foscam.foscam");
            } catch (Exception e) {

            }

        }

    }

    /**
     * Asks the camera app to add a device; the call throws if that app is not installed, as no
     * presence check is made here.
     */
    public void gotoAddDevicePage(String deviceSerial, String code) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        ComponentName componentName = new ComponentName("com.velrizo.smartplus.ezviz", "com.velrizo.smartplus.ezviz.StartActivity");
        intent.setComponent(componentName);
        intent.putExtra("opt_type", "add");
        intent.putExtra("deviceSerial", deviceSerial);
        intent.putExtra("code", code);
        intent.putExtra("token", CommonUtil.getEzvizToken(MainActivity.this));
        intent.putExtra("isPhone", false);
        startActivity(intent);
    }

    public void gotoDelDevicePage(String deviceSerial) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        ComponentName componentName = new ComponentName("com.velrizo.smartplus.ezviz", "com.velrizo.smartplus.ezviz.StartActivity");
        intent.setComponent(componentName);
        intent.putExtra("opt_type", "del");
        intent.putExtra("deviceSerial", deviceSerial);
        intent.putExtra("token", CommonUtil.getEzvizToken(MainActivity.this));
        intent.putExtra("isPhone", false);
        startActivity(intent);
    }

	/**
	 * Chars 10 to 14 are converted to binary to get the device type and function, chars 4 to 10
	 * identify the device; a function of 0 sends nothing.
	 */
	@Override
	public void newAnfangReturn(String result) {
		String biny = AFUtil.hex2Binary(result.substring(10, 14));
		int type = AFUtil.getDevType(biny);
		String rt = result.substring(4, 10);
		int fun = AFUtil.getDevFunction(biny);
		if (fun!=0) {
			DataHanlderUtil.callJS(2,"anfanSetReturn(" + JSONObject.quote(rt) +","+type+","+fun+");");
		}
	}

	@Override
	public void wifiInfoPush(String result) {
		
	}

	// wifiMxchipDevice$data$ lines are shown by wifiMxchipDevice (show_air_box_data).
	@Override
	public void wifiSensorRetrun(String data) {
	}

	@Override
	public void luiyanShow() {
		
	}

	@Override
	public void danhuoReturn(String result) {
		
	}

	/**
	 * Empty without a loaded user; otherwise the settings URL carries the user name and password
	 * as path segments.
	 */
	public String getWebUrl(int type) {
		String url = "";
		if (user != null) {
			url = CommonUtil.getWebServer(this)+ "/getSetting/"+user.getUserName()+"/"+user.getPassword()+"/1/"+type;
		}
		return url;
	}

	public void openWebServerSetting(int type) {
		getWebUrl(type);
	}
	
	/**
	 * Touches are routed to the gesture detector, whose callbacks are this class.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * Returning false here, together with resetting the anchor, starts each gesture with no volume
	 * step taken.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		logger.debug("onDown " + e.getX());
		moveY = 0;
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		logger.debug("onShowPress " + e.getX());
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		logger.debug("onSingleTapUp " + e.getX());
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		logger.debug("onLongPress " + e.getX());
	}

	/**
	 * Only horizontal distance counts: a fling more than 120 px left or right is consumed and
	 * logged, nothing else happens.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		logger.debug("Fling Happened!");
		boolean res = false;
		float x1 = e1.getX();
		float x2 = e2.getX();
			if(x1 - x2 > 120){
				logger.debug("To LEFT("+x1 + "," + x2+")");
				res = true;
			} else if(x1 - x2 < -120) {
				logger.debug("To Right("+x1 + "," + x2+")");
				res = true;
			}
		return res;
	}
	
	public void changeVolShow(){
	}
	
	/**
	 * Steps volume while dragging near the left edge (x below 120 px): each further 60 px from the
	 * anchor calls setMusicVolume and moves the anchor. Dragging up by 60 calls it with -1;
	 * dragging down calls it with -1 on further downward movement and +1 on movement back up.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		boolean isShow = false;
		
		float y1 = e1.getY();
		float y2 = e2.getY();
		float x1 = e1.getX();
		
		// The first scroll event of a gesture anchors at the current position.
		if(moveY==0){
			moveY = y2;
		}
		
		// No step happens until the finger is 60 px from where the gesture began.
		if(y1 - y2 > 60){//往上滑动
				if(moveY-y2>=60&&x1 < 120){
					moveY = y2;
					setMusicVolume(-1);
					changeVolShow();
				}else if(moveY-y2<=(-60)&&x1 < 120){
					moveY = y2;
					setMusicVolume(-1);
					changeVolShow();
				}
				
			isShow = true;
		}else if(y1 - y2 < -60){
			
			if(moveY-y2<=(-60)&&x1 < 120){
				moveY = y2;
				setMusicVolume(-1);
				changeVolShow();
			}else if(moveY-y2>=(60)&&x1 < 120){
				moveY = y2;
				setMusicVolume(1);
				changeVolShow();
			}
			isShow = true;
		}
		
		
		// Any vertical drag of more than 60 px is reported as consumed.
		return isShow;
	}

	public void setMusicVolume(final int val){
	}
	
	/**
	 * Lets the window draw the system bar backgrounds.
	 */
	@Override
	public void onAttachedToWindow() {
		System.out.println("onAttachedToWindow  ............");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		super.onAttachedToWindow();
	}
	@Override
	public void cc101Return(String result) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				
			}
		});
	}
	@Override
	public void serialPortReturn(String result) {
		String key = result.substring(8, 10);
		int index = Integer.parseInt(result.substring(6, 8), 16);
		if (key.equals("7E")) {
			String s1 = result.substring(result.indexOf("7E"));
		}
		
	}
	/**
	 * Lines starting "wifiDevice$data$" are not shown; other lines are "$"-split, and sts[1]
	 * selects fail or info for the page.
	 */
	@Override
	public void wifiDevice(final String result) {
		if(result.startsWith("wifiDevice$data$")){
			String rt = result.replace("wifiDevice$data$", "");
		}else{
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					String[] sts = result.split("[$]");
					String type = sts[1];
					if (type.equals("fail")) {
						viewLoadUrl("javascript:switch_wifi_fail();");
					} else if (type.equals("info")) {
						viewLoadUrl("javascript:switch_wifi_init(" + JSONObject.quote(sts[2]) + ");");
					} else if (type.equals("data")) {
					}
				}
			});
		}
	}
	/**
	 * sts[1] picks the page call, fail, info, data or offline, and sts[2] is quoted as its
	 * argument; a line with fewer parts throws on the UI thread.
	 */
	@Override
	public void wifiMxchipDevice(final String result) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				String[] sts = result.split("[$]");
				String type = sts[1];
				if (type.equals("fail")) {
					viewLoadUrl("javascript:switch_wifiMxchip_fail();");
				} else if (type.equals("info")) {
					viewLoadUrl("javascript:switch_wifiMxchip_init("+ JSONObject.quote(sts[2])+ ");");
				} else if (type.equals("data")) {
					viewLoadUrl("javascript:show_air_box_data("+ JSONObject.quote(sts[2])+ ");");
				}else if (type.equals("offline")) {
					viewLoadUrl("javascript:show_air_box_offline("+ JSONObject.quote(sts[2])+ ");");
				}
			}
		});
	}
	@Override
	public void zxStateReturn(String result) {
		if (result.contains("zxState:")) {
			result = result.replace("zxState:", "");
		}
		if (result.contains("zxTemp:")) {
			result.replace("zxTemp:", "");
		}
	}
}
