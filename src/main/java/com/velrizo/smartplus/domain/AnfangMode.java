/*
 * Holds one alarm mode template as a mutable bean, pairing each column field with a getter, a
 * setter and a string constant naming its property. The optional schedule is split across separate
 * week, hour and minute strings plus an on/off flag, and linked devices are packed into one
 * string. This class parses none of them and checks no ranges, so callers must keep those values
 * consistent.
 */
package com.velrizo.smartplus.domain;

/*
 * 安防模板实体
 */
public class AnfangMode {
	/**
	 * 数据表中对应的表名
	 */
	public static final String TABLE_ALIAS = "BoxAnfangMode";
	/**
	 * devTotal and devCount have no alias constants and lie outside the columns START/END block;
	 * the class sets no relation between them, so a caller must not assume devCount is at most
	 * devTotal.
	 */
	private Integer devTotal;
	public Integer getDevTotal() {
		return devTotal;
	}
	public void setDevTotal(Integer devTotal) {
		this.devTotal = devTotal;
	}
	private Integer devCount;
	public Integer getDevCount() {
		return devCount;
	}
	public void setDevCount(Integer devCount) {
		this.devCount = devCount;
	}
	/**
	 * 安防模板id
	 */
	public static final String ALIAS_ANFANG_MODE_ID = "anfangModeId";

	//columns START
	/**
	 * 安防模板id
	 */
	private Integer anfangModeId;
	public void setAnfangModeId(Integer value) {
		this.anfangModeId = value;
	}
	public Integer getAnfangModeId() {
		return this.anfangModeId;
	}
	/**
	 * 产品id
	 */
	public static final String ALIAS_PRODUCT_ID = "productId";
	private String productId;
	public void setProductId(String value) {
		this.productId = value;
	}
	public String getProductId() {
		return this.productId;
	}
	/**
	 * 1:自设模板 2：系统模板
	 */
	public static final String ALIAS_MODE_TYPE = "modeType";
	private Integer modeType;
	public void setModeType(Integer value) {
		this.modeType = value;
	}
	public Integer getModeType() {
		return this.modeType;
	}
	/**
	 * 用户id
	 */
	public static final String ALIAS_USER_ID = "userId";
	private String userId;
	public void setUserId(String value) {
		this.userId = value;
	}
	public String getUserId() {
		return this.userId;
	}
	/**
	 * 1 接收短信  2 接收推送  3 短信  推送
	 */
	public static final String ALIAS_MSG_TYPE = "msgType";
	/**
	 * Stored as a String even though its documented codes are 1, 2 and 3, so callers compare text
	 * such as "3", not an Integer.
	 */
	private String msgType;
	public void setMsgType(String value) {
		this.msgType = value;
	}
	public String getMsgType() {
		return this.msgType;
	}
	/**
	 * 联动设备
	 */
	public static final String ALIAS_ANFANG_IDS = "anfangIds";
	/**
	 * Linked devices are held as one string with no separator defined here; splitting it into ids
	 * is left to the caller.
	 */
	private String anfangIds;
	public void setAnfangIds(String value) {
		this.anfangIds = value;
	}
	public String getAnfangIds() {
		return this.anfangIds;
	}
	/**
	 * 模式名称
	 */
	public static final String ALIAS_MODE_NAME = "modeName";
	private String modeName;
	public void setModeName(String value) {
		this.modeName = value;
	}
	public String getModeName() {
		return this.modeName;
	}
	/**
	 * 是否自动生成
	 */
	public static final String ALIAS_IS_NOW = "isNow";
	private Integer isNow;
	public void setIsNow(Integer value) {
		this.isNow = value;
	}
	public Integer getIsNow() {
		return this.isNow;
	}
	/**
	 * 定时时间 星期
	 */
	public static final String ALIAS_WEEK = "week";
	/**
	 * week, hour and minute are separate strings with no range check, so a value such as hour "25"
	 * is stored as given.
	 */
	private String week;
	public void setWeek(String value) {
		this.week = value;
	}
	public String getWeek() {
		return this.week;
	}
	/**
	 * 定时时间 小时
	 */
	public static final String ALIAS_HOUR = "hour";
	private String hour;
	public void setHour(String value) {
		this.hour = value;
	}
	public String getHour() {
		return this.hour;
	}
	/**
	 * 定时时间 分钟
	 */
	public static final String ALIAS_MINUTE = "minute";
	private String minute;
	public void setMinute(String value) {
		this.minute = value;
	}
	public String getMinute() {
		return this.minute;
	}
	/**
	 * 是否启用 0 1
	 */
	public static final String ALIAS_ENABLE = "enable";
	private Integer enable;
	public void setEnable(Integer value) {
		this.enable = value;
	}
	public Integer getEnable() {
		return this.enable;
	}
	/**
	 * 是否启用定时
	 */
	public static final String ALIAS_ENABLE_TIME = "enableTime";
	private Integer enableTime;
	public void setEnableTime(Integer value) {
		this.enableTime = value;
	}
	public Integer getEnableTime() {
		return this.enableTime;
	}
	/**
	 * 0:未删除 1已删除
	 */
	public static final String ALIAS_DEL_FLAG = "delFlag";
	/**
	 * An Integer with no default, so a freshly built mode has null here rather than 0 until
	 * delFlag is set.
	 */
	private Integer delFlag;
	public void setDelFlag(Integer value) {
		this.delFlag = value;
	}
	public Integer getDelFlag() {
		return this.delFlag;
	}
	/**
	 * 添加日期
	 */
	public static final String ALIAS_CREATE_DATE = "createDate";
	private String createDate;
	public void setCreateDate(String value) {
		this.createDate = value;
	}
	public String getCreateDate() {
		return this.createDate;
	}
	//columns END

}
