/*
 * Holds one set of sensor readings that no table stores, as five primitive int fields with plain
 * setters and getters. Every reading is 0 until it is set.
 */
package com.velrizo.smartplus.domain;

/**
 * 传感器数据, 不对应数据表。
 *
 * Primitive int fields: MainActivity reads the getters even when nothing was set.
 */
public class SensorGH {

	/**
	 * A reading left at its default of 0 cannot be told apart from a real reading of zero.
	 */
	public SensorGH() {
	}

	/**
	 * 亮度
	 */
	private int brightness;
	public void setBrightness(int value) {
		this.brightness = value;
	}
	public int getBrightness() {
		return this.brightness;
	}

	/**
	 * 湿度
	 */
	private int humidity;
	public void setHumidity(int value) {
		this.humidity = value;
	}
	public int getHumidity() {
		return this.humidity;
	}

	/**
	 * 温度, 单位 0.1 ℃
	 */
	private int temperature;
	/**
	 * Tenths of a degree: a stored 235 means 23.5 ℃, so divide by 10 before showing it.
	 */
	public void setTemperature(int value) {
		this.temperature = value;
	}
	public int getTemperature() {
		return this.temperature;
	}

	/**
	 * 空气质量
	 */
	private int airQuality;
	public void setAirQuality(int value) {
		this.airQuality = value;
	}
	public int getAirQuality() {
		return this.airQuality;
	}

	/**
	 * 二氧化碳
	 */
	private int carbonDioxide;
	public void setCarbonDioxide(int value) {
		this.carbonDioxide = value;
	}
	public int getCarbonDioxide() {
		return this.carbonDioxide;
	}

}
