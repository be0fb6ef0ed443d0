package com.velrizo.godbox.android.state;

import android.content.Context;

import com.baidu.mobstat.StatService;
import com.velrizo.godbox.android.util.CommonUtil;

public abstract class StateService {

	/**
	 * The class is abstract and the constructor private, so it is used only through the static
	 * onEvent.
	 */
	private StateService(){
	}
	
	/**
	 * 百度统计
	 * @param context	上下文
	 * @param stat	统计类型
	 * @param text	统计文本    如传空不统计
	 */
	public static void onEvent(Context context,StatType stat, String text){
		// A null text sends nothing. Failures are swallowed so statistics never interrupt the
		// caller. The label is "<name>,<text>".
		if (text!=null) {
			try {
				//名称 + 统计文本
				StringBuffer sb=new StringBuffer(CommonUtil.getName(context)) ;
				sb.append(",").append(text) ; //统计文本
				StatService.onEvent(context, stat.getState(), sb.toString());
			} catch (Exception e) {
			}
		}

	}
	
}
