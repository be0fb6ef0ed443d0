/*
 * Holds one linkage factor row together with fields of its parent linkage and its linked command,
 * as a serializable bean of boxed numbers and strings. Every field starts null, and each setter
 * stores its argument as given with no check or conversion, so times, coordinates and trigger
 * values stay in whatever string form the caller supplies. The public ALIAS constants give key
 * names for most fields, and TABLE_ALIAS is a further name alongside them. userId, speakTxt,
 * startTime, endTime, linkageName and linkageEnable have no alias constant.
 */
package com.velrizo.smartplus.domain;

import java.io.Serializable;

public class LinkageFactor implements Serializable {
	
	/**
	 * Fixes the stream identity for Java serialization; changing it makes instances serialized
	 * with the old value fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 5454155825314635342L;
	
	public final static String TABLE_ALIAS = "BoxLinkageFactor";
	
	/**
	 * Each ALIAS value equals its field's name exactly, e.g. ALIAS_LINKAGE_ID is "linkageId" for
	 * field linkageId, so renaming a field without its constant leaves the two out of step.
	 */
	public final static String ALIAS_LINKAGE_ID = "linkageId";
	
	public final static String ALIAS_FACTOR_ID = "factorId";
	
	public final static String ALIAS_FACTOR_TYPE = "factorType";
	
	public final static String ALIAS_LINKAGE_CMD_ID = "linkageCmdId";
		
	public final static String ALIAS_CMD_TYPE = "cmdType";
	
	public final static String ALIAS_LINKAGE_CMD = "linkageCmd";

	public final static String ALIAS_LINKAGE_CMD_NAME = "linkageCmdName";
	
	public final static String ALIAS_LINKAGE_VALUE = "linkageValue";
	
	public final static String ALIAS_LINKAGE_GPS_LON = "linkageGpsLon";
	
	public final static String ALIAS_LINKAGE_GPS_LAT = "linkageGpsLat";
	
	public final static String ALIAS_LINKAGE_AFON = "linkageAfon";
	
	public final static String ALIAS_CREATE_TIME = "createTime";
	
	public final static String ALIAS_ENABLE = "enable";
	
	public final static String ALIAS_LINKAGE_FLAG1 = "linkageFlag1";
	
	public final static String ALIAS_LINKAGE_FLAG2 = "linkageFlag2";
	
	public final static String ALIAS_LINKAGE_FLAG3 = "linkageFlag3";
	
	/**
	 * 用户id
	 */
	private String userId;
	
	/**
	 * 关联表主键
	 */
	private Integer factorId;
	
	/**
	 * 因子类型
	 */
	private Integer factorType;
	
	/**
	 * 联动表主键
	 */
	private Integer linkageId;
	
	/**
	 * 联动链接服务表主键
	 */
	private Integer linkageCmdId;
	
	/**
	 * 联动命令类型
	 */
	private Integer cmdType;
	
	/**
	 * 联动链接内容
	 */
	private String linkageCmd;
	
	/**
	 * 联动链接命令名称
	 */
	private String linkageCmdName;	

	/**
	 * 联动触发值
	 */
	private String linkageValue;
	
	/**
	 * 经度
	 */
	private String linkageGpsLon;
	
	/**
	 * 纬度
	 */
	private String linkageGpsLat;
	
	/**
	 * 声音震动
	 */
	private Integer linkageAfon;
	
	/**
	 * 创建时间
	 */
	private String createTime;
	
	/**
	 * 状态
	 */
	private Integer enable;
	
	/**
	 * linkageFlag1 to linkageFlag3 are independent boxed values with no range check; null is a
	 * valid state for each.
	 */
	private Integer linkageFlag1;
	
	private Integer linkageFlag2;
	
	private Integer linkageFlag3;
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	/**
	 * speakTxt, startTime, endTime and linkageName are plain strings with no format check, so a
	 * start time later than the end time is stored as is.
	 */
	private String speakTxt;
	
	public String getSpeakTxt() {
		return speakTxt;
	}

	public void setSpeakTxt(String speakTxt) {
		this.speakTxt = speakTxt;
	}
	
	private String startTime;
	
	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	
	private String endTime;
	
	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	
	private String linkageName;
	
	public String getLinkageName() {
		return linkageName;
	}

	public void setLinkageName(String linkageName) {
		this.linkageName = linkageName;
	}
	
	/**
	 * linkageEnable is a separate field from enable; setting one never changes the other, so a
	 * caller that tracks both the linkage state and the factor state must set each.
	 */
	private Integer linkageEnable;
	
	public Integer getLinkageEnable() {
		return linkageEnable;
	}

	public void setLinkageEnable(Integer linkageEnable) {
		this.linkageEnable = linkageEnable;
	}
	
	public void setFactorId(Integer value) {
		this.factorId = value;
	}
	
	public Integer getFactorId() {
		return factorId;
	}
	
	public void setFactorType(Integer value) {
		this.factorType = value;
	}
	
	public Integer getFactorType() {
		return factorType;
	}	
	
	public void setLinkageId(Integer value) {
		this.linkageId = value;
	}
	
	public Integer getLinkageId() {
		return linkageId;
	}
	
	public void setLinkageCmdId(Integer value) {
		this.linkageCmdId = value;
	}
	
	public Integer getLinkageCmdId() {
		return linkageCmdId;
	}
	
	public void setCmdType(Integer value) {
		this.cmdType = value;
	}
	
	public Integer getCmdType() {
		return cmdType;
	}
	
	public void setLinkageCmd(String value) {
		this.linkageCmd = value;
	}
	
	public String getLinkageCmd() {
		return linkageCmd;
	}	
	
	public void setLinkageCmdName(String value) {
		this.linkageCmdName = value;
	}
	
	public String getLinkageCmdName() {
		return linkageCmdName;
	}
	
	public void setLinkageValue(String value) {
		this.linkageValue = value;
	}
	
	public String getLinkageValue() {
		return linkageValue;
	}
	
	/**
	 * Longitude and latitude are kept as strings, so no numeric parsing or range check happens
	 * here; a value such as "181" is accepted unchanged.
	 */
	public void setLinkageGpsLon(String value) {
		this.linkageGpsLon = value;
	}
	
	public String getLinkageGpsLon() {
		return linkageGpsLon;
	}
	
	public void setLinkageGpsLat(String value) {
		this.linkageGpsLat = value;
	}
	
	public String getLinkageGpsLat() {
		return linkageGpsLat;
	}
	
	public void setLinkageAfon(Integer value) {
		this.linkageAfon = value;
	}
	
	public Integer getLinkageAfon() {
		return linkageAfon;
	}
	
	public void setCreateTime(String value) {
		this.createTime = value;
	}
	
	public String getCreateTime() {
		return createTime;
	}
	
	public void setEnable(Integer value) {
		this.enable = value;
	}
	
	public Integer getEnable() {
		return enable;
	}
	
	public void setLinkageFlag1(Integer value) {
		this.linkageFlag1 = value;
	}
	
	public Integer getLinkageFlag1() {
		return linkageFlag1;
	}
	
	public void setLinkageFlag2(Integer value) {
		this.linkageFlag2 = value;
	}
	
	public Integer getLinkageFlag2() {
		return linkageFlag2;
	}
	
	public void setLinkageFlag3(Integer value) {
		this.linkageFlag3 = value;
	}
	
	public Integer getLinkageFlag3() {
		return linkageFlag3;
	}
}
