/*
 * Callback interface with two methods, each handed one sensor data string.
 */
package com.velrizo.godbox.android.util;

public interface SencsorDataListener {
	
	public void sensorRetrun(String data);
	
	public void wifiSensorRetrun(String data);
}
