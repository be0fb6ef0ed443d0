/*
 * Static entry point for the speech SDK: it initializes the utility, hands out one shared IatUtil
 * and one shared TtsUtil, builds a fresh UnderstanderUtil per call, and either opens the service
 * download link or checks local resources.
 */
package com.iflytek.speech.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechUtility;

public class Speech {
	
	//单例对象
	private static IatUtil iatUtil = null;
	private static TtsUtil ttsUtil = null;
	
	
	//初始化语音SDK的方法
	public static void initSpeech(Context context, boolean isMian){
		// When isMian is false, force_login and the PLUS engine mode are added to the appid
		// string.
		if(isMian){
			SpeechUtility.createUtility(context, "appid=YOUR_APP_ID");
		}else{
			SpeechUtility.createUtility(context, "appid=YOUR_APP_ID,force_login=true,engine_mode=PLUS");
		}
		Setting.setShowLog(false);
		
	}
	
	//语音识别对象
	public static IatUtil getIatInstance(Context context) {
		// Lazy creation: the context of the first call is kept, and later calls ignore their
		// context argument.
		if (iatUtil == null) {
			iatUtil = new IatUtil(context);
		}
		return iatUtil;
	}
	
	//获取合成对象
	public static TtsUtil getTtsInstance(Context context) {
		if (ttsUtil == null) {
			ttsUtil = new TtsUtil(context);
		}
		return ttsUtil;
	}
	
	//语义理解的对象
	public static UnderstanderUtil getUnderstanderInstance(Context context) {
		// Not cached, so each call creates a new understander with its own listener slot.
		return new UnderstanderUtil(context);
	}
	
	//检测服务是否安装，没有安装进行下载
	public static void checkServiceInstalled(Context context){
		// A missing service component opens its download URL in a viewer activity; otherwise the
		// local resources are checked.
		if(!SpeechUtility.getUtility().checkServiceInstalled()){			
			String url = SpeechUtility.getUtility().getComponentUrl();
			String assetsApk = "SpeechService.apk";
			processInstall(context, url, assetsApk);
		}else{
			FucUtil.checkLocalResource();
		}
	}
	
	private static boolean processInstall(Context context, String url, String assetsApk) {
		// 直接打开下载地址
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}
	
	//打开语音设置界面
	public static void speechSetting(){
		SpeechUtility.getUtility().openEngineSettings(null);

	}
	

}
