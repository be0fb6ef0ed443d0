/*
 * Consumes text messages from a shared static WorkQueue on one background thread and routes each
 * one by its prefix to a handler. Each handler parses the JSON payload, updates the local DAOs,
 * and pushes the result to the web views through DataHanlderUtil.callJS or to MainActivity.
 * Producers call dataHandler to enqueue. init must have run so that a consumer thread exists;
 * without it, queued messages are never processed. The consumer handles one message at a time, and
 * the music handler keeps a static per-uuId map that accumulates across messages.
 */
package com.velrizo.godbox.android.util;

import com.velrizo.godbox.android.GPhoneApplication;
import com.velrizo.godbox.android.MainActivity;
import com.velrizo.smart6.phone.H5Plugin.DataHanlderUtil;
import com.velrizo.smartplus.dao.AnfangDao;
import com.velrizo.smartplus.dao.AnfangModeDao;
import com.velrizo.smartplus.dao.AnfangPassDao;
import com.velrizo.smartplus.domain.Anfang;
import com.velrizo.smartplus.domain.AnfangMode;
import com.velrizo.smartplus.domain.AnfangPass;
import com.velrizo.util.WorkQueue;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

import net.arnx.jsonic.JSON;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataThreadUtil extends AbstractRunnable{
	private final static  Logger logger = LoggerFactory.getLogger(DataThreadUtil.class);
	/**
	 * Set only by init; a non-null value marks that the consumer has already been started.
	 */
	static DataThreadUtil instance;
	/**
	 * Shared between every caller of dataHandler and the single consumer loop in run.
	 */
	static WorkQueue<String> workQueue = new WorkQueue<String>();
	/**
	 * Latest music payload per uuId; nothing in this class removes entries, so it grows with each
	 * new uuId.
	 */
	static Map<String,JSONObject> map = new HashMap<String,JSONObject>();
	AnfangModeDao anfangModeDao = new AnfangModeDao(GPhoneApplication.getInstance());
	AnfangDao anfangDao = new AnfangDao(GPhoneApplication.getInstance());
	AnfangPassDao anfangPassDao = new AnfangPassDao(GPhoneApplication.getInstance());
	/**
	 * Returns immediately; the message is handled later on the consumer thread.
	 */
	public static void dataHandler(String data){
		workQueue.addWork(data);
	}
	/**
	 * Later calls find instance already set and start nothing further.
	 */
	public static void init(){
		if(instance == null){
			instance = new DataThreadUtil();
			instance.start();
		}
	}

	 public void start() {
	        // Runs this object's run loop on a new thread rather than on the caller's.
	        new Thread(this).start();
	    }
	
	@Override
	public void run() {
		super.run();
		// Keeps consuming while isRun() reports true.
		while(isRun()){
			try {
				String data = workQueue.getWork();
				if(data != null){
					//按前缀分发到各处理函数
					if(data.startsWith("security:"))securityHandler(data);
					if(data.startsWith("music:"))musicHandler(data);
					if(data.startsWith("FAFA"))anfDevHandler(data);
					if(data.startsWith("backData:"))backDataHandler(data);
					
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	//安防信息   返回数据为安防的全部数据
	private void securityHandler(String data){
		// Sub-prefixes that match none of the three branches are ignored.
		if(data.startsWith("security:returnData:")){
			try {
				JSONObject json = new JSONObject(data.replace("security:returnData:", ""));
				int modeId = json.getInt("afMode");
				// The mode is sent to the page before the DAO lookup, so it is shown even when the
				// mode is unknown locally; only the activity refresh depends on the lookup.
				DataHanlderUtil.callJS(10,"changeCuttMode('"+modeId+"')");
				AnfangMode afMode = anfangModeDao.getAnfangModeById(modeId);
				if(afMode != null && MainActivity.getInstance() != null){
					MainActivity.getInstance().refreshLoadData(5);
				}
				// A missing afDev or afPass key throws and skips the remaining updates and the
				// final callJS, while rows already updated stay written.
				JSONArray arry = json.getJSONArray("afDev");
				for (int i = 0; i < arry.length(); i++) {
					Anfang af = JSON.decode(arry.getJSONObject(i).toString(), Anfang.class);
					anfangDao.updateAnfang(af);
				}
				JSONArray arrypas = json.getJSONArray("afPass");
				for (int i = 0; i < arrypas.length(); i++) {
					AnfangPass pas = JSON.decode(arrypas.getJSONObject(i).toString(), AnfangPass.class);
					anfangPassDao.updateAnfangPass(pas);
				}
				// The whole payload, not the decoded objects, is forwarded to the page.
				DataHanlderUtil.callJS(2,"anfangDevStateShow", json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(data.startsWith("security:updataed:")){
			String id = data.replace("security:updataed:", "");
			// A non-numeric id throws NumberFormatException, which the run loop catches; unlike
			// returnData, nothing is sent when the mode is unknown.
			AnfangMode afMode = anfangModeDao.getAnfangModeById(Integer.parseInt(id));
			if(afMode != null){
				DataHanlderUtil.callJS(10,"changeCuttMode('"+id+"')");
				if(MainActivity.getInstance() != null){
					MainActivity.getInstance().refreshLoadData(5);
				}
			}

		}else if(data.startsWith("security:devState:")){
			try {
				JSONObject json = new JSONObject(data.replace("security:devState:", ""));
				DataHanlderUtil.callJS(2,"changeOneDevState", json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	//音乐处理函数
	
	private void musicHandler(String data){
		if(data.startsWith("music:returnData:")){
			try {
				JSONObject json = new JSONObject(data.replace("music:returnData:", ""));
				String uuId = json.getString("uuId");
				// A repeated uuId replaces its earlier entry, so the list holds one payload per
				// uuId; HashMap iteration order decides the array order.
				map.put(uuId, json);
				JSONArray arry = new JSONArray();
				for(JSONObject obj:map.values()){
					arry.put(obj);
				}
				if(MainActivity.getInstance() != null){
					MainActivity.getInstance().showMusicList(arry);
					System.out.print(arry.toString());
					// Kept separate so a payload without playData still reaches the setMusicStr
					// call below.
					try {
						MainActivity.getInstance().showMusicPlayData(json.getJSONObject("playData"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// Persisted even when no MainActivity exists, so the stored list stays current.
				CommonUtil.setMusicStr(GPhoneApplication.getInstance(), arry.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if(data.startsWith("music:playData:")){
			try {
				JSONObject json = new JSONObject(data.replace("music:playData:", ""));
				if(MainActivity.getInstance() != null){
					MainActivity.getInstance().showMusicPlayData(json);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	
	//警度数据处理
	private void anfDevHandler(String data){
    	// Characters 4–9 become the device key and 10–13 the hex code, e.g. "FAFA" + "A1B2C3" +
    	// "0012" gives mac "A1B2C3" and hex "0012"; a message shorter than 14 characters throws
    	// here.
    	String mac = data.substring(4, 10);
    	String biny = AFUtil.hex2Binary(data.substring(10, 14));
    	int type =  AFUtil.getDevType(biny);
    	int fun = AFUtil.getDevFunction(biny);
    	int alarmType = AFUtil.getAlarmType(type, fun);
		
		// Messages for a mac without a stored Anfang are dropped.
		Anfang af = anfangDao.getAnfang(mac);
		if(af != null){
			//在线状态
			if(fun == 4){
				anfangDao.updateUsableState(mac, fun);
			}else{
				if(fun == 2||fun == 3){
					anfangDao.updateUsableState(mac, fun);
				}else{
					anfangDao.updateAlarmState(mac, alarmType);
					anfangDao.updateUsableState(mac, 4);
				}
				if(MainActivity.getInstance() != null){
					MainActivity.getInstance().refreshLoadDevData();
				}
			}
		}
	}

	
	private void backDataHandler(String data){
		if(data.startsWith("backData:systemVersion:")){
			// quote turns the payload into an escaped JS string literal so it can be embedded in
			// the call.
			DataHanlderUtil.callJS(12,"initVserionData("+JSONObject.quote(data.replace("backData:systemVersion:", ""))+")");
		}else if(data.startsWith("backData:suningDeviceList:")){
			String text = data.replace("backData:suningDeviceList:", "");
			try {
				JSONObject json = new JSONObject(text);
				DataHanlderUtil.callJS(8,"suningDevListShow", json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(data.startsWith("backData:yaokan:getBrandsByType:")){
			try {
				String text = data.replace("backData:yaokan:getBrandsByType:", "");
				JSONObject json = new JSONObject(text);
				DataHanlderUtil.callJS(6,"getBrandsByType", json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(data.startsWith("backData:yaokan:getRemoteMatched:")){
			String text = data.replace("backData:yaokan:getRemoteMatched:", "");
			try {
				JSONObject json = new JSONObject(text);
				DataHanlderUtil.callJS(6,"getRemoteMatched", json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(data.startsWith("backData:yaokan:getRemoteDetails:")){
			String text = data.replace("backData:yaokan:getRemoteDetails:", "");
			try {
				JSONObject json = new JSONObject(text);
				DataHanlderUtil.callJS(6,"getRemoteDetails", json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if(data.startsWith("backData:NodeRouteList:")){
			String text = data.replace("backData:NodeRouteList:", "");
			try {
				String arg = JSONObject.quote(text);
				// The same quoted list is sent to targets 0, 3 and 4.
				DataHanlderUtil.callJS(0,"nodeRouteListShow("+arg+")");
				DataHanlderUtil.callJS(3,"nodeRouteListShow("+arg+")");
				DataHanlderUtil.callJS(4,"nodeRouteListShow("+arg+")");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
