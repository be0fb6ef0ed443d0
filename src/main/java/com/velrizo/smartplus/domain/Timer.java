/*
 * Carries one row of the timer table, a scheduled action, as a mutable bean. Week, hour, minute
 * and state are kept as strings rather than numbers, so nothing here parses or range-checks a
 * schedule. showstr holds ready-made display text that is stored apart from those fields.
 */
package com.velrizo.smartplus.domain;

/**
 * 定时 (表 timer)
 */
public class Timer {

	/**
	 * All fields start null; a timer with only some of week, hour and minute set is not rejected.
	 */
	public Timer() {
	}

	/**
	 * id (_id 列)
	 */
	private Integer id;
	public void setId(Integer value) {
		this.id = value;
	}
	public Integer getId() {
		return this.id;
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
	 * 类型
	 */
	private Integer type;
	public void setType(Integer value) {
		this.type = value;
	}
	public Integer getType() {
		return this.type;
	}

	/**
	 * 循环方式
	 */
	private String cycleMode;
	public void setCycleMode(String value) {
		this.cycleMode = value;
	}
	public String getCycleMode() {
		return this.cycleMode;
	}

	/**
	 * 发送id
	 */
	private Integer sendId;
	public void setSendId(Integer value) {
		this.sendId = value;
	}
	public Integer getSendId() {
		return this.sendId;
	}

	/**
	 * 星期
	 */
	private String week;
	public void setWeek(String value) {
		this.week = value;
	}
	public String getWeek() {
		return this.week;
	}

	/**
	 * 小时
	 */
	private String hour;
	/**
	 * Because hour is a string, "7" and "07" are different values. Compare numerically after
	 * parsing if the stored form may vary.
	 */
	public void setHour(String value) {
		this.hour = value;
	}
	public String getHour() {
		return this.hour;
	}

	/**
	 * 分钟
	 */
	private String minute;
	public void setMinute(String value) {
		this.minute = value;
	}
	public String getMinute() {
		return this.minute;
	}

	/**
	 * 状态
	 */
	private String state;
	public void setState(String value) {
		this.state = value;
	}
	public String getState() {
		return this.state;
	}

	/**
	 * 创建日期
	 */
	private String createDate;
	public void setCreateDate(String value) {
		this.createDate = value;
	}
	public String getCreateDate() {
		return this.createDate;
	}

	/**
	 * 显示字符串
	 */
	private String showstr;
	public void setShowstr(String value) {
		this.showstr = value;
	}
	public String getShowstr() {
		return this.showstr;
	}

	/**
	 * 循环类型 (列名 cycleType)
	 */
	private String cycletype;
	/**
	 * cycletype and cycleMode are separate fields; setting one never changes the other.
	 */
	public void setCycletype(String value) {
		this.cycletype = value;
	}
	public String getCycletype() {
		return this.cycletype;
	}

}
