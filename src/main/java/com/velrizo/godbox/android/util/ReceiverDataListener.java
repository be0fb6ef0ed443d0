/*
 * Callback contract for incoming data. Each method is handed one raw string of a given kind,
 * except bindNodeServerOk (a net id), newDeviceReturn (a key), netStateChange (a state and flag)
 * and luiyanShow (no argument).
 */
package com.velrizo.godbox.android.util;

public interface ReceiverDataListener {
	
	public void serialPortReturn(String data);
	
	public void zxStateReturn(String data);
	
	public void sensorRetrun(String data);
	
	public void generalReturn(String data);
	
	public void statusReturn(String data);
	
	public void cc101Return(String data);
	
	public void clZTReturn(String data);
	
	public void danhuoReturn(String data);
	
	public void anfangReturn(String data);
	
	public void newAnfangReturn(String data);
	
	public void wifiInfoPush(String data);
	
	public void wifiDevice(String data);
	
	public void wifiMxchipDevice(String data);
	
	public void bindNodeServerOk(int netid);
	
	public void newDeviceReturn(String key);
	
	public void netStateChange(int state,boolean isOkHttp);
	
	public void luiyanShow();
}
