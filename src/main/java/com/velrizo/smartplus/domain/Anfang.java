/*
 * A mutable record for one security device, filled by row readers or by JSON.decode through its
 * setters. All fields are boxed types or strings that start null. The class checks nothing, so any
 * combination of values can be stored.
 */
package com.velrizo.smartplus.domain;

/**
 * 安防设备 (表 anfang_sb)。
 *
 * Also built by JSON.decode, so the setter names are the JSON keys.
 */
public class Anfang {

	/**
	 * A public no-arg constructor, so a decoder can create the object and then call the setters.
	 */
	public Anfang() {
	}

	/**
	 * 安防设备id
	 */
	private Integer anfangId;
	/**
	 * The id setter accepts null; a device built by JSON.decode without an anfangId keeps null
	 * here.
	 */
	public void setAnfangId(Integer value) {
		this.anfangId = value;
	}
	public Integer getAnfangId() {
		return this.anfangId;
	}

	/**
	 * 名称
	 */
	private String name;
	public void setName(String value) {
		this.name = value;
	}
	public String getName() {
		return this.name;
	}

	/**
	 * 路数
	 */
	private String way;
	public void setWay(String value) {
		this.way = value;
	}
	public String getWay() {
		return this.way;
	}

	/**
	 * 地址 (拼写与列名 addres 一致)
	 */
	private String addres;
	public void setAddres(String value) {
		// The setter keeps the spelling addres, so a JSON key must be spelled the same way to
		// reach it.
		this.addres = value;
	}
	public String getAddres() {
		return this.addres;
	}

	/**
	 * 创建日期 (列名 creatDate)
	 */
	private String createDate;
	public void setCreateDate(String value) {
		this.createDate = value;
	}
	public String getCreateDate() {
		return this.createDate;
	}

	/**
	 * 安防区域id
	 */
	private Integer floorId;
	public void setFloorId(Integer value) {
		this.floorId = value;
	}
	public Integer getFloorId() {
		return this.floorId;
	}

	/**
	 * 设备类型
	 */
	private Integer anfangType;
	public void setAnfangType(Integer value) {
		// anfangType is an Integer stored as given; no range is checked here.
		this.anfangType = value;
	}
	public Integer getAnfangType() {
		return this.anfangType;
	}

	/**
	 * 是否延时
	 */
	private Integer isDelay;
	public void setIsDelay(Integer value) {
		// isDelay and delayValue are set separately, and nothing ties them together, so either can
		// be set without the other.
		this.isDelay = value;
	}
	public Integer getIsDelay() {
		return this.isDelay;
	}

	/**
	 * 延时值
	 */
	private Integer delayValue;
	public void setDelayValue(Integer value) {
		this.delayValue = value;
	}
	public Integer getDelayValue() {
		return this.delayValue;
	}

	/**
	 * 是否启用
	 */
	private Integer enable;
	public void setEnable(Integer value) {
		this.enable = value;
	}
	public Integer getEnable() {
		return this.enable;
	}

	/**
	 * 报警状态
	 */
	private Integer alarmState;
	public void setAlarmState(Integer value) {
		// alarmState and alarmTime are likewise independent; setting one leaves the other
		// unchanged.
		this.alarmState = value;
	}
	public Integer getAlarmState() {
		return this.alarmState;
	}

	/**
	 * 报警时间
	 */
	private String alarmTime;
	public void setAlarmTime(String value) {
		this.alarmTime = value;
	}
	public String getAlarmTime() {
		return this.alarmTime;
	}

	/**
	 * 可用状态
	 */
	private Integer usableState;
	public void setUsableState(Integer value) {
		// The same holds for usableState and usableTime.
		this.usableState = value;
	}
	public Integer getUsableState() {
		return this.usableState;
	}

	/**
	 * 可用状态时间
	 */
	private String usableTime;
	public void setUsableTime(String value) {
		this.usableTime = value;
	}
	public String getUsableTime() {
		return this.usableTime;
	}

	/**
	 * 区域名称, 来自 anfang_floor.name (联表查询)
	 */
	private String floorName;
	public void setFloorName(String value) {
		this.floorName = value;
	}
	public String getFloorName() {
		return this.floorName;
	}

	/**
	 * 用户名 (userId 列); no DAO builder sets it, the setter is for JSON.decode
	 */
	private String userId;
	public void setUserId(String value) {
		this.userId = value;
	}
	public String getUserId() {
		return this.userId;
	}

}
