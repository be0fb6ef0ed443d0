/*
 * Turns speech recognition results into smart-home actions and spoken replies. The shared TTS
 * instance delivers slot maps to onResult and semantic JSON to onResultText; both first check for
 * wake and call-mode commands on the shared dictation instance, then onResult hands the map to
 * findCmd while onResultText hands the JSON to UnderstanderListenerImp. findCmd resolves scenes,
 * floor and room switches, device commands, radio and music requests, optionally scheduled after a
 * spoken delay, and answers through speaking. The current floor, room and last target are kept in
 * fields so later short commands reuse them. In continuous mode, onCompleted restarts dictation
 * once continuListening has raised the continue flag.
 */
package com.velrizo.godbox.android.speech;

import android.content.Context;

import com.velrizo.godbox.android.GPhoneApplication;
import com.velrizo.godbox.android.MainActivity;
import com.velrizo.godbox.android.util.ChineseToArabicUtil;
import com.velrizo.godbox.android.util.CommonUtil;
import com.velrizo.godbox.android.util.SenceUtil;
import com.velrizo.smartplus.dao.CommandDao;
import com.velrizo.smartplus.dao.SceneCommandDao;
import com.velrizo.smartplus.domain.Command;
import com.velrizo.smartplus.domain.Scene;
import com.velrizo.smartplus.domain.SceneCommand;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;
import com.iflytek.cloud.SpeechError;
import com.iflytek.speech.util.ResultListener;
import com.iflytek.speech.util.Speech;
import com.iflytek.speech.util.TtsListener;
import com.iflytek.speech.util.TtsUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultListenerImp implements ResultListener {
	private static Logger logger = LoggerFactory.getLogger(ResultListenerImp.class);
	/**
	 * Current location, set by the goto branches of findCmd and used as the default when a command
	 * names no floor or room; -1 marks not found, matching the DAO lookups that are compared with
	 * >-1.
	 */
	private int floorId;
	private String floorName = "";
	private int roomId;
	private String roomName = "";
	public int getFloorId() {
		return floorId;
	}
	public void setFloorId(int floorId) {
		this.floorId = floorId;
	}
	public String getFloorName() {
		return floorName;
	}
	public void setFloorName(String floorName) {
		this.floorName = floorName;
	}
	public int getRoomId() {
		return roomId;
	}
	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}
	public String getRoomName() {
		return roomName;
	}
	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}
	
	
	Context context;
	TtsUtil tts;
	/**
	 * Slot tags as they appear as keys in the recognizer's result map; findCmd picks a branch by
	 * which of them are present.
	 */
	String G_KEY="<goto>";
	String F_KEY="<addressF>";
	String R_KEY="<addressR>";
	String T_KEY="<target>";
	String A_KEY="<action>";
	String E_KEY="<execute>";
	String C_KEY="<command>";
	
	String C_PLAY="<play>";
	String C_MUSIC="<music>";
	
	/**
	 * Delay slots: TSS_KEY and TTS_KEY hold number words that are joined in that order, and
	 * TTE_KEY holds the unit.
	 */
	String TSS_KEY="<timeSS>";
	String TTS_KEY="<timeStart>";
	String TTE_KEY="<timeEnd>";
	
	String CALL_KEY="<ghCallKey>";
	String RADIO_KEY="<radioName>";
	
	String WAKEUP="<wakeUPCmd>";
	String WAKEC="<wakeCancel>";

	String WK="w";
	CommandDao commandDao;
	/**
	 * Last device name from a device command; an action-only command is applied to it.
	 */
	String target="";
	/**
	 * Delay state for the current findCmd call only, reset at its start; dlTime is the count
	 * passed to speechDelayedExe and dlTimeStr the spoken prefix ending in 后.
	 */
	boolean isTime=false;
	
	String  dlTimeStr="";
	int dlTime=0;
	/**
	 * Notified from onCompleted; once set it stays registered until replaced.
	 */
	SpeakingFinished listener=null;
	/**
	 * Registers this object with the shared TTS instance so its callbacks arrive here, selects the
	 * local engine, and builds the understander with a back reference to this listener.
	 */
	public ResultListenerImp(Context context){
		this.context=context;
		tts=Speech.getTtsInstance(context);	
		tts.regResultListener(this);
		tts.setEngine("local");
		tts.setParam();
		
		commandDao=new CommandDao(context);
		understanderListenerImp=new UnderstanderListenerImp(context,this);
	}
	
	UnderstanderListenerImp understanderListenerImp;
	
	/**
	 * 打开连续听写，并启动录音
	 * */
	public void continuListening() {
			// Raising the flag is what lets onCompleted restart dictation; calling onCompleted
			// directly triggers that restart at once and also passes null to any registered
			// SpeakingFinished listener.
			Speech.getIatInstance(context).setContinuListening(true);
			ResultListenerImp.this.onCompleted(null);
	}
	
	@Override
	public void onResult(Map<String, String> map, String data) {
		// MainActivity may be absent, so every call to it is guarded by a null check.
		if(MainActivity.getInstance()!=null){
			MainActivity.getInstance().speakEnd();
		}
		// In continuous mode, call-up, call-cancel and call-name slots only change mode; the reply
		// uses speakingFirst and the wake flag is changed in the callback passed with it.
		if(Speech.getIatInstance(context).isContinuousIat()){
			if(map.containsKey("<callUp>")){
				Speech.getIatInstance(context).setParameterType(0);
				tts.speakingFirst("主人我很听话的，您可以直接告诉我命令", new TtsListener() {
					
					@Override
					public void onCompleted(SpeechError error) {
						Speech.getIatInstance(context).setWake(true);
					}
				});
				return;
			}
			if(map.containsKey("<callCancel>")){
				Speech.getIatInstance(context).setParameterType(0);
				tts.speakingFirst("好的，主人我休息去了", new TtsListener() {
					
					@Override
					public void onCompleted(SpeechError error) {
						Speech.getIatInstance(context).setWake(false);
					}
				});
				return;
			}
			if(map.containsKey(CALL_KEY)){
				String callKey=getData(map, CALL_KEY);
				Speech.getIatInstance(context).setParameterType(1);
				// Parameter type 1 is set for any call-name slot; one of the three listed names
				// turns setTuLing off, while 塔斯 in the raw text turns it on.
				if(callKey.contains("贾维斯")|callKey.contains("Jarvis")|callKey.contains("佳伟斯")){
					understanderListenerImp.setTuLing(false);
				}
				if(data.contains("塔斯")){
					understanderListenerImp.setTuLing(true);
				}
				// If already woken, the continue flag is raised now as well as in the reply
				// callback.
				if(Speech.getIatInstance(context).isWake()){
					Speech.getIatInstance(context).setContinuListening(true);
				}
				tts.speakingFirst("主人我很懂您的，可以和您聊天的", new TtsListener() {
					
					@Override
					public void onCompleted(SpeechError error) {
						Speech.getIatInstance(context).setContinuListening(true);
						Speech.getIatInstance(context).setWake(true);
					}
				});
				
				
				return;
			}
		}
		// Wake commands toggle continuous dictation; the thread sleeps 2.5 seconds after starting
		// the prompt, so the switch happens that long after the prompt begins.
		if(map.containsKey(WAKEUP)){
			tts.speaking("开始聆听");
			try {
				Thread.sleep(2500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Speech.getIatInstance(context).setContinuousIat(true);
			return;
		}else if(map.containsKey(WAKEC)){
			tts.speaking("结束聆听");
			try {
				Thread.sleep(2500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Speech.getIatInstance(context).setContinuousIat(false);
			return;
		}
		// While continuous but not woken, the recognized content is ignored and listening
		// restarts; a WFST key ends the call silently, and an empty map gets the not-heard prompt.
		if(Speech.getIatInstance(context).isContinuousIat()&&!Speech.getIatInstance(context).isWake()){
			continuListening();
		}else if(map.containsKey("WFST")){
			return;
		}else{
			if(map.size()>0){
				findCmd(map);
			}else{
				speaking("没有听清楚请在说一遍");
			}
		}
	}
	@Override
	public void onCompleted(String data) {
		if(listener!=null){
			listener.onCompleted(data);
		}
		if(Speech.getIatInstance(context).isContinuousIat()){
			if(Speech.getIatInstance(context).isContinuListening()){
				Speech.getIatInstance(context).setContinuListening(false);
				Speech.getIatInstance(context).startListeningOnResulted();
			}
		}
		
	}
	/**
	 * Cleans the slot text per key: actions lose 打 and 闭 and get ℃ for 摄氏度, so 打开 becomes 开 and 关闭
	 * becomes 关; targets lose 开 and 关; the time start turns 两 into 二 for the numeral converter.
	 * Callers pass only keys present in the map, since the clean-up calls methods on the value.
	 */
	public String getData(Map<String, String> map, String key){
		String val=null;
		try{
			val=map.get(key);
		}catch(Exception e){
			e.printStackTrace();
		}
		if(key.equals(A_KEY)){
			val=val.replace("闭", "").replace("打", "").replace("摄氏度", "℃");
			
		}
		if(key.equals(T_KEY)){
			val=val.replace("开", "").replace("关", "");
			
		}
		if(key.equals(TTS_KEY)){
			val=val.replace("两", "二");
			
		}
		return val;
	}
	/**
	 * 智能识别
	 * */
	public void findCmd(Map<String, String> map) {
		// Reply spoken at the end of the general path; immediate music actions set it to null and
		// restart listening instead.
		String askString="没有听清楚请在说一遍";
		isTime=false;
		dlTime=0;
		dlTimeStr="";
		// Branches are tried in a fixed order and the first match wins: call name, channel list,
		// named radio, then the general command path.
		if(map.containsKey(CALL_KEY)){
			String data=getData(map, CALL_KEY);
			if(data.contains("贾维斯")|data.contains("Jarvis")|data.contains("佳伟斯")){
				understanderListenerImp.setTuLing(false);
				Speech.getIatInstance(context).setParameterType(1);
			}
			if(data.contains("塔斯")){
				understanderListenerImp.setTuLing(true);
				Speech.getIatInstance(context).setParameterType(1);
			}
			askString="现在是"+data+"为您服务！";
			speaking(askString);
		}else if(map.containsKey("<radioKeySS>")&&map.containsKey("<radioKeyE>")||map.containsKey("<radioKeyEE>")&&map.containsKey("<radioKeyE>")){
			try {
				JSONObject json=new JSONObject();
				json.put("service", "musicRadio");
				json.put("text", "所有频道");
				JSONObject semantic=new JSONObject();
				JSONObject slots=new JSONObject();
				slots.put("radioKey", "频道");
				slots.put("allKey", "所有");
				semantic.put("slots", slots);
				json.put("semantic", semantic);
				understanderListenerImp.musicRadio(json);
			} catch (JSONException e) {
			}
		}else if(map.containsKey(RADIO_KEY)){
			try {
				JSONObject json=new JSONObject();
				json.put("service", "musicRadio");
				json.put("text", getData(map, RADIO_KEY)+"频道");
				JSONObject semantic=new JSONObject();
				JSONObject slots=new JSONObject();
				slots.put("radioKey", "频道");
				slots.put("content", getData(map, RADIO_KEY));
				semantic.put("slots", slots);
				json.put("semantic", semantic);
				understanderListenerImp.musicRadio(json);
			} catch (JSONException e) {
			}
		}else{
			
			// A delay is taken only when the unit slot is present with at least one number slot;
			// otherwise isTime stays false and commands run at once.
			if(!(map.containsKey(TSS_KEY)||map.containsKey(TTS_KEY))||!map.containsKey(TTE_KEY)){
			}else{
				isTime=true;
				String timeEnd=getData(map, TTE_KEY);
				String timeSS="";
				if(map.containsKey(TSS_KEY)){					
					 timeSS=getData(map, TSS_KEY);
				}
				String timeStart="";
				if(map.containsKey(TTS_KEY)){					
					timeStart=getData(map, TTS_KEY);
					// 半 is rewritten to 三拾 with unit 分钟, so 半小时 yields 三拾分钟后 and takes the
					// non-hour branch below.
					if(timeStart.equals("半")){
						timeStart="三拾";
						timeEnd="分钟";
					}
				}
				dlTimeStr=timeSS+timeStart+timeEnd+"后";
				// Hours are multiplied by 60: for 两小时 the text becomes 二, and if the converter
				// returns 2, dlTime is 120.
				if(timeEnd.equals("小时")){
					dlTime=ChineseToArabicUtil.cnNumericToArabic(timeSS+timeStart, true)*60;
				}else{
					dlTime=ChineseToArabicUtil.cnNumericToArabic(timeSS+timeStart, true);
				}
			}
			
			// A scene needs both the execute and command slots; it is found by name for the
			// default user and built by SenceUtil, then either scheduled with type 0 or sent at
			// once with its steps shown.
			if(map.containsKey(E_KEY)&&map.containsKey(C_KEY)){
				String sceneName=getData(map, C_KEY);
				Scene scene=commandDao.getSceneOne(sceneName,CommonUtil.getDefaultUser(context));
				if(scene!=null){
					String qjCmd=SenceUtil.buildSenceCmd(scene.getCommand(),GPhoneApplication.getInstance());
					if(isTime){
						if(MainActivity.getInstance()!=null){
							MainActivity.getInstance().speechDelayedExe(qjCmd,0, dlTime);
						}
						askString=dlTimeStr+"执行"+sceneName;
					}else{
						GPhoneApplication.getInstance().sendCmd(qjCmd);
						SceneCommandDao sceneCommandDao=new SceneCommandDao(GPhoneApplication.getInstance());
						List <SceneCommand> list=sceneCommandDao.getSceneCommands(scene.getCommand());
						if(MainActivity.getInstance()!=null){
							MainActivity.getInstance().showSceneExecute(list,sceneName);
						}
						askString = sceneName+"开始执行";
					}
				}else{
					askString  = "您说的是" + sceneName + "没有找到这样的情景哦";
				}
								
			}else if(map.containsKey(G_KEY)&&map.containsKey(F_KEY)&&map.containsKey(R_KEY)){
				String floorName=getData(map, F_KEY);
				String roomName=getData(map, R_KEY);
				// The ids and names are remembered together, and only when both lookups succeed.
				int floorId=commandDao.getFloorId(floorName,CommonUtil.getDefaultUser(context));
				int roomId=commandDao.getLocationId(floorId, roomName,CommonUtil.getDefaultUser(context));
				if(floorId>-1&&roomId>-1){
					this.floorId=floorId;
					this.roomId=roomId;
					this.floorName=floorName;
					this.roomName=roomName;
					 askString  = "已经切换到"+floorName+""+roomName;
					 if(MainActivity.getInstance()!=null){
						 MainActivity.getInstance().speekChangLoc(floorId,roomId);
					 }
				}else{
					askString = "没有找到"+floorName+roomName;
				}
				
			}else if(map.containsKey(G_KEY)&&map.containsKey(F_KEY)){
				String floorName=getData(map, F_KEY);
				int floorId=commandDao.getFloorId(floorName,CommonUtil.getDefaultUser(context));
				if(floorId>-1){
					// A room remembered on another floor is no longer the current one.
					if(floorId!=this.floorId){
						roomId=-1;
						roomName="";
					}
					this.floorId=floorId;
					this.floorName=floorName;
					askString  = "已经切换到"+floorName;
					if(MainActivity.getInstance()!=null){
						MainActivity.getInstance().speekChangLoc(floorId,roomId);
					}
				}else{
					askString = "没有找到"+floorName;
				}
			}else if(map.containsKey(G_KEY)&&map.containsKey(R_KEY)){
				String roomName=getData(map, R_KEY);
				// The room is looked up under the remembered floor, and the floor name in the
				// reply comes from the field.
				int roomId=commandDao.getLocationId(floorId, roomName,CommonUtil.getDefaultUser(context));
				if(roomId>-1){
					this.roomId=roomId;
					this.roomName=roomName;
					askString = "已经切换到"+this.floorName+""+roomName;
					if(MainActivity.getInstance()!=null){
						MainActivity.getInstance().speekChangLoc(floorId,roomId);
					}
				}else{
					askString = "没有找到"+this.floorName+roomName;
				}
			}else if(map.containsKey(F_KEY)&&map.containsKey(R_KEY)&&map.containsKey(T_KEY)&&map.containsKey(A_KEY)){
				String floorName=getData(map, F_KEY);
				String roomName=getData(map, R_KEY);
				
				int floorId=commandDao.getFloorId(floorName,CommonUtil.getDefaultUser(context));
				int roomId=commandDao.getLocationId(floorId, roomName,CommonUtil.getDefaultUser(context));
				if(floorId>-1&&roomId>-1){
					this.floorId=floorId;
					this.roomId=roomId;
					this.floorName=floorName;
					this.roomName=roomName;
				}
				String name=getData(map, T_KEY);
				String action=getData(map, A_KEY);
				target=name;
				
				// Commands are looked up by room id and cleaned name plus action, e.g. target 灯
				// with action 打开 gives 灯开; a hit is encoded as nodeFlag$command$nodeName for
				// sendCmd or speechDelayedExe.
				Command command=commandDao.getCommandByParentId(roomId, name+action,CommonUtil.getDefaultUser(context));
				if(command!=null){
					String cmdStr=command.getNodeFlag()+"$"+command.getCommand()+"$"+command.getNodeName();
					if(isTime){
						if(MainActivity.getInstance()!=null){
							MainActivity.getInstance().speechDelayedExe(cmdStr, 0,dlTime);
						}
						askString=dlTimeStr+"执行"+floorName+roomName+name+action;
					}else{
						GPhoneApplication.getInstance().sendCmd(cmdStr);
						askString  = floorName+roomName+name+action;
					}
				}else{
					askString  = "您说的是" +floorName+roomName+ name+action + "没有找到这样的命令哦";
				}
				
			}else if(map.containsKey(R_KEY)&&map.containsKey(T_KEY)&&map.containsKey(A_KEY)){
				String roomName=getData(map, R_KEY);
				// Only the room is spoken, so the lookup uses the remembered floorId; a found room
				// replaces the remembered one.
				int roomId=commandDao.getLocationId(floorId, roomName,CommonUtil.getDefaultUser(context));
				if(roomId>-1){
					this.roomId=roomId;
					this.roomName=roomName;
				}
				String name=getData(map, T_KEY);
				target=name;
				String action=getData(map, A_KEY);
				Command command=commandDao.getCommandByParentId(roomId, name+action,CommonUtil.getDefaultUser(context));
				if(command!=null){
					String cmdStr=command.getNodeFlag()+"$"+command.getCommand()+"$"+command.getNodeName();
					if(isTime){
						if(MainActivity.getInstance()!=null){
							MainActivity.getInstance().speechDelayedExe(cmdStr, 0, dlTime);
						}
						askString=dlTimeStr+"执行"+this.floorName+roomName+name+action;
					}else{
						GPhoneApplication.getInstance().sendCmd(cmdStr);
						askString  = this.floorName+roomName+name+action;
					}
				}else{
					askString  = "您说的是" +roomName+ name+action + "没有找到这样的命令哦";
				}
			}else if(map.containsKey(T_KEY)&&map.containsKey(A_KEY)){
				String name=getData(map, T_KEY);
				target=name;
				String action=getData(map, A_KEY);
				// Without a room slot, the remembered roomId is the parent for the lookup.
				Command command=commandDao.getCommandByParentId(roomId, name+action,CommonUtil.getDefaultUser(context));
				if(command!=null){
					String cmdStr=command.getNodeFlag()+"$"+command.getCommand()+"$"+command.getNodeName();
					if(isTime){
						if(MainActivity.getInstance()!=null){
							MainActivity.getInstance().speechDelayedExe(cmdStr, 0, dlTime);
						}
						askString=dlTimeStr+"执行"+this.floorName+this.roomName+name+action;
					}else{
						GPhoneApplication.getInstance().sendCmd(cmdStr);
						askString  = this.floorName+roomName+name+action;
					}
				}else{
					askString  = "您说的是" + name+action +  "没有找到这样的命令哦";
				}
			}else if(map.containsKey(A_KEY)){
				// An action alone reuses the target remembered from the last device command;
				// resultK ends up as target plus action.
				String action=getData(map, A_KEY);
				String resultK=floorName+roomName+target+action;
				resultK=target+action;
				Command command=commandDao.getCommandByParentId(roomId,resultK,CommonUtil.getDefaultUser(context));
				if(command!=null){
					String cmdStr=command.getNodeFlag()+"$"+command.getCommand()+"$"+command.getNodeName();
					if(isTime){
						if(MainActivity.getInstance()!=null){
							MainActivity.getInstance().speechDelayedExe(cmdStr, 0, dlTime);
						}
						askString=dlTimeStr+"执行"+this.floorName+this.roomName+target+action;
					}else{
						GPhoneApplication.getInstance().sendCmd(cmdStr);
						askString  = this.floorName+roomName+this.target+action;
					}
				}else{
					askString  = "您说的是" +action+  "没有找到这样的命令哦";
				}
			}else if(map.containsKey(C_PLAY)&&map.containsKey(C_MUSIC)){
				// Music requests are matched on keywords; delayed forms pass type codes 1 to 5 to
				// speechDelayedExe in the order play, pause, next, previous, by name, and
				// immediate forms call the player and restart listening.
				String exe=getData(map, C_PLAY);
				String name=getData(map, C_MUSIC);
				if(exe.contains("播放")&&name.contains("音乐")){
					if(isTime){
						if(MainActivity.getInstance()!=null){
							MainActivity.getInstance().speechDelayedExe("", 1,dlTime);
						}
						askString=dlTimeStr+"执行播放音乐";
					}else{
						if(MainActivity.getInstance()!=null){
							MainActivity.getInstance().IPlaying();
						}
						askString  = null;
						this.continuListening();
					}
				}else if(exe.contains("暂停")&&name.contains("音乐")){
					if(isTime){
						if(MainActivity.getInstance()!=null){
							MainActivity.getInstance().speechDelayedExe("", 2,dlTime);
						}
						askString=dlTimeStr+"执行暂停音乐";
					}else{
						if(MainActivity.getInstance()!=null){
							MainActivity.getInstance().IPause();
						}
						askString  = null;
						this.continuListening();
					}
				}else if(exe.contains("播放")&&(name.contains("下一首")||name.contains("下一曲"))){
					if(isTime){
						if(MainActivity.getInstance()!=null){
							MainActivity.getInstance().speechDelayedExe("", 3,dlTime);
						}
						askString=dlTimeStr+"执行播放下一首";
					}else{
						if(MainActivity.getInstance()!=null){
							MainActivity.getInstance().INext();
						}
						askString  = null;
						this.continuListening();
					}
				}else if(exe.contains("播放")&&(name.contains("上一首")||name.contains("上一曲"))){
					if(isTime){
						if(MainActivity.getInstance()!=null){
							MainActivity.getInstance().speechDelayedExe("", 4,dlTime);
						}
						askString=dlTimeStr+"执行播放上一首";
					}else{
						if(MainActivity.getInstance()!=null){
							MainActivity.getInstance().IForward();
						}
						this.continuListening();
						askString  = null;
					}
				}else if(exe.contains("播放")){
					if(isTime){
						if(MainActivity.getInstance()!=null){
							MainActivity.getInstance().speechDelayedExe(name, 5,dlTime);
						}
						askString=dlTimeStr+"执行播放"+name;
					}else{
						if(MainActivity.getInstance()!=null){
							if(MainActivity.getInstance().IPlayByName(name)){
								askString  = null;
								this.continuListening();
							}else{
								askString  = "没有找到"+name+"这首歌哦";
							}
						}
					}
				}
			}else{				
				 askString  = "没有听清楚请在说一遍";
			}
			// Every branch of the general path ends here, so each reply goes through the
			// setting-gated speaking.
			speaking(askString);
		}
		
	}

	@Override
	public void onError(SpeechError error) {
		if(MainActivity.getInstance()!=null){
			MainActivity.getInstance().speakEnd();
		}
		String txt="没有听清楚请在说一遍";
		if(23108 == error.getErrorCode()){
			txt="识别出现错误哦确定是否下载离线资源或是否设置家居设备";
		}else{
			error.getErrorCode();
		}
		speaking(txt);
	}

	@Override
	public void onErrorCode(int errorCode) {
	}
	/**
	 * 播报当前位置
	 * */
	public void playCurrentLoc(){
		// Concatenation never yields null, so only an empty floor and room name give the
		// no-location reply.
		String txt=this.floorName+roomName;
		if(txt!=null&&txt.length()>0){
			txt="当前位置是"+txt;
		}else{
			txt="当前没有默认位置";
		}
		speaking(txt);
	}
	public void speaking(String txt){
		//仅在开启语音播报时播放
		if(CommonUtil.getMLbbState(GPhoneApplication.getInstance())){
			tts.speaking(txt);
		}
	}
	/**
	 * Unlike speaking, speaks regardless of the broadcast setting.
	 */
	public void speakingTxt(String txt){
		tts.speaking(txt);
	}
	public void speakingFirst(String txt,TtsListener ls){
		tts.speakingFirst(txt, ls);
	}
	
	/**
	 * Stores the listener before speaking so onCompleted can notify it; it stays registered
	 * afterwards.
	 */
	public void speakingTxt(String txt,SpeakingFinished listener){
		this.listener=listener;
		tts.speaking(txt);
	}
	public void setSpeakingTxtlistener(SpeakingFinished listener){
		this.listener=listener;
	}
	@Override
	public void onResultText(JSONObject json, String data) {
		if(MainActivity.getInstance()!=null){
			MainActivity.getInstance().speakEnd();
		}
		try {
			
			// Only modeChange results are handled here; a missing semantic or slots object throws
			// JSONException, which is swallowed so the result falls through to the checks below.
			if(json.has("service")&&json.getString("service").equals("modeChange")){
				JSONObject semante=json.getJSONObject("semantic");
				JSONObject slots=semante.getJSONObject("slots");
				
				   if(Speech.getIatInstance(context).isContinuousIat()){
						if(slots.has("callUp")){
							Speech.getIatInstance(context).setParameterType(0);
							tts.speakingFirst("主人我很听话的，您可以直接告诉我命令", new TtsListener() {
								
								@Override
								public void onCompleted(SpeechError error) {
									Speech.getIatInstance(context).setWake(true);
								}
							});
							return;
						}
						if(slots.has("callCancel")){
							Speech.getIatInstance(context).setParameterType(0);
							tts.speakingFirst("主人我休息去了哦", new TtsListener() {
								
								@Override
								public void onCompleted(SpeechError error) {
									Speech.getIatInstance(context).setWake(false);
								}
							});
							return;
						}
					}
				   // Unlike the map-based wake in onResult, this also raises the wake and continue
				   // flags before enabling continuous dictation.
				   if(slots.has("wakeUPCmd")){
					   tts.speaking("开始聆听");
						try {
							Thread.sleep(2500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Speech.getIatInstance(context).setWake(true);
						Speech.getIatInstance(context).setContinuListening(true);
						Speech.getIatInstance(context).setContinuousIat(true);
						logger.info("开启监听完毕");
						return;
					}else if(slots.has("wakeCancel")){
						tts.speaking("结束聆听");
						try {
							Thread.sleep(2500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Speech.getIatInstance(context).setContinuousIat(false);
						return;
					}
				   // Any other modeChange sets parameter type 0 and announces the hand-over.
				   Speech.getIatInstance(context).setParameterType(0);
				   tts.speaking("主人我休息去了，接下来神府助手为您服务");
					return;
			}
		} catch (JSONException e1) {
		}
		
		// Outside modeChange, the continuous-but-not-woken case again only restarts listening;
		// otherwise the JSON goes to the understander.
		if(Speech.getIatInstance(context).isContinuousIat()&&!Speech.getIatInstance(context).isWake()){
			continuListening();
		}else{
			understanderListenerImp.understandText(json,data);
		}
	}
	
	/**
	 * Converts a flat JSON object to the slot map findCmd expects by wrapping each key in angle
	 * brackets, e.g. {"target":"灯","action":"开"} gives <target> and <action>; a JSONException
	 * aborts before findCmd and speaks an analysis error.
	 */
	public void smartControl(JSONObject json){
		Map<String, String> map = new HashMap<String, String>();
		Iterator<String> keys = json.keys();
		try {
			while (keys.hasNext()) {
			    String key = keys.next();
		        map.put("<" + key + ">", json.getString(key));
			}
			findCmd(map);
		} catch (JSONException e) {
			tts.speaking("数据分析错误");
		}
	}

	/**
	 * Playback callbacks required by ResultListener are left empty.
	 */
	@Override
	public void onSpeakProgress(int percent, int beginPos, int endPos) {}

	@Override
	public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
	}

	@Override
	public void onSpeakBegin() {
	}

	@Override
	public void onSpeakPaused() {}

	@Override
	public void onSpeakResumed() {}
}
