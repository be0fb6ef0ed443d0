/*
 * Carries one row of the menjin table, a door-access unit, as a mutable bean of columns with plain
 * setters and getters. Besides the ownership fields userId, productId and enable, it holds a login
 * name and password, a P2P uid and address, node fields and two free remark columns. Nothing is
 * validated or defaulted, and every field starts null.
 */
package com.velrizo.smartplus.domain;

/**
 * 门禁 (表 menjin)
 */
public class Menjin {

	/**
	 * Setters fill the fields one at a time, so a partly filled instance is normal and any getter
	 * may return null.
	 */
	public Menjin() {
	}

	/**
	 * 门禁id
	 */
	private Integer menjinId;
	public void setMenjinId(Integer value) {
		this.menjinId = value;
	}
	public Integer getMenjinId() {
		return this.menjinId;
	}

	/**
	 * 创建日期
	 */
	private String createDate;
	/**
	 * createDate is a String, not a date type, so its format is whatever the writer stored and
	 * nothing here parses it.
	 */
	public void setCreateDate(String value) {
		this.createDate = value;
	}
	public String getCreateDate() {
		return this.createDate;
	}

	/**
	 * 用户名 (userId 列)
	 */
	private String userId;
	public void setUserId(String value) {
		this.userId = value;
	}
	public String getUserId() {
		return this.userId;
	}

	/**
	 * 是否启用
	 */
	private Integer enable;
	/**
	 * enable is a boxed flag, so null (never set) is distinct from 0, and unboxing an unset value
	 * throws.
	 */
	public void setEnable(Integer value) {
		this.enable = value;
	}
	public Integer getEnable() {
		return this.enable;
	}

	/**
	 * 产品id
	 */
	private String productId;
	public void setProductId(String value) {
		this.productId = value;
	}
	public String getProductId() {
		return this.productId;
	}

	/**
	 * 登录用户名
	 */
	private String userName;
	public void setUserName(String value) {
		this.userName = value;
	}
	public String getUserName() {
		return this.userName;
	}

	/**
	 * 登录密码
	 */
	private String userPwd;
	public void setUserPwd(String value) {
		this.userPwd = value;
	}
	/**
	 * Returns the password exactly as it was set; the bean applies no transformation to it.
	 */
	public String getUserPwd() {
		return this.userPwd;
	}

	/**
	 * P2P uid
	 */
	private String ptpUid;
	public void setPtpUid(String value) {
		this.ptpUid = value;
	}
	public String getPtpUid() {
		return this.ptpUid;
	}

	/**
	 * P2P 地址
	 */
	private String ptpUrl;
	public void setPtpUrl(String value) {
		this.ptpUrl = value;
	}
	public String getPtpUrl() {
		return this.ptpUrl;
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
		this.addres = value;
	}
	public String getAddres() {
		return this.addres;
	}

	/**
	 * 显示时间
	 */
	private Integer showTime;
	/**
	 * showTime is boxed too, so callers that unbox it must check for null first.
	 */
	public void setShowTime(Integer value) {
		this.showTime = value;
	}
	public Integer getShowTime() {
		return this.showTime;
	}

	/**
	 * 节点标志
	 */
	private String nodeFlag;
	public void setNodeFlag(String value) {
		this.nodeFlag = value;
	}
	public String getNodeFlag() {
		return this.nodeFlag;
	}

	/**
	 * 节点名称
	 */
	private String nodeName;
	public void setNodeName(String value) {
		this.nodeName = value;
	}
	public String getNodeName() {
		return this.nodeName;
	}

	/**
	 * 备注1
	 */
	private String remark1;
	public void setRemark1(String value) {
		this.remark1 = value;
	}
	public String getRemark1() {
		return this.remark1;
	}

	/**
	 * 备注2
	 */
	private String remark2;
	public void setRemark2(String value) {
		this.remark2 = value;
	}
	public String getRemark2() {
		return this.remark2;
	}

}
