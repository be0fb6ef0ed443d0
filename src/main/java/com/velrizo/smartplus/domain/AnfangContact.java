/*
 * Holds one alarm contact row as a mutable bean: each column has a private field, a getter and
 * setter that store and return the value unchanged, and a string constant naming that column's
 * property. Nothing here validates or converts values, so every field stays null until set and
 * callers own any checks.
 */
package com.velrizo.smartplus.domain;

/*
 * 安防联系人实体
 */
public class AnfangContact {
	/**
	 * 数据表中对应的表名
	 */
	public static final String TABLE_ALIAS = "BoxAnfangContact";

	/**
	 * 联系人id
	 */
	public static final String ALIAS_ANFANG_CONTACT_ID = "anfangContactId";
	/**
	 * Carries a raw JSON string next to the column fields; it has no alias constant and sits
	 * outside the columns START/END block, so it is not named as a column here.
	 */
	private String parmeJson;
	public String getParmeJson() {
		return parmeJson;
	}
	public void setParmeJson(String parmeJson) {
		this.parmeJson = parmeJson;
	}
	//columns START
	/**
	 * 联系人id
	 */
	private Integer anfangContactId;
	public void setAnfangContactId(Integer value) {
		this.anfangContactId = value;
	}
	public Integer getAnfangContactId() {
		return this.anfangContactId;
	}
	/**
	 * 联系人姓名
	 */
	public static final String ALIAS_CONTACT_NAME = "contactName";
	private String contactName;
	public void setContactName(String value) {
		this.contactName = value;
	}
	public String getContactName() {
		return this.contactName;
	}
	/**
	 * 联系人系统  或者 自定义
	 */
	public static final String ALIAS_CONTACT_TYPE = "contactType";
	/**
	 * Held as an Integer, so null means unset and any number is accepted; the system-or-custom
	 * choice is not checked here.
	 */
	private Integer contactType;
	public void setContactType(Integer value) {
		this.contactType = value;
	}
	public Integer getContactType() {
		return this.contactType;
	}
	/**
	 * 电话号码
	 */
	public static final String ALIAS_PHONE_CODE = "phoneCode";
	private String phoneCode;
	public void setPhoneCode(String value) {
		this.phoneCode = value;
	}
	public String getPhoneCode() {
		return this.phoneCode;
	}
	/**
	 * 当前联系人短信内容
	 */
	public static final String ALIAS_MSG_CONTENT = "msgContent";
	private String msgContent;
	public void setMsgContent(String value) {
		this.msgContent = value;
	}
	public String getMsgContent() {
		return this.msgContent;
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
	 * 添加时间
	 */
	public static final String ALIAS_CREATE_DATE = "createDate";
	/**
	 * Kept as a String, so this class enforces no date format.
	 */
	private String createDate;
	public void setCreateDate(String value) {
		this.createDate = value;
	}
	public String getCreateDate() {
		return this.createDate;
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
	//columns END

}
