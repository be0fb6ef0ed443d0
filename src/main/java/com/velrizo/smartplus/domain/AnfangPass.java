/*
 * Holds one alarm password record as a mutable bean, keyed by product and user, with a type code,
 * the password value, two question strings and an enable flag. Each column has a getter, a setter
 * and a property-name constant, and values pass through unchanged.
 */
package com.velrizo.smartplus.domain;

/**
 * 用户报警密码
 */
public class AnfangPass {
	/**
	 * 数据表中对应的表名
	 */
	public static final String TABLE_ALIAS = "BoxAnfangPass";

	/**
	 * 安防器材密码id
	 */
	public static final String ALIAS_ANFANG_PASS_ID = "anfangPassId";
	/**
	 * Like the contact bean, carries a raw JSON string with no alias constant, outside the column
	 * block.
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
	 * 安防器材密码id
	 */
	private Integer anfangPassId;
	public void setAnfangPassId(Integer value) {
		this.anfangPassId = value;
	}
	public Integer getAnfangPassId() {
		return this.anfangPassId;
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
	/**
	 * 密码类型 0 撤防密码  1报警器材密码
	 */
	public static final String ALIAS_PASS_TYPE = "passType";
	/**
	 * Any Integer is accepted; the bean neither limits the code to 0 and 1 nor prevents two
	 * records of the same type.
	 */
	private Integer passType;
	public void setPassType(Integer value) {
		this.passType = value;
	}
	public Integer getPassType() {
		return this.passType;
	}
	/**
	 * 密码内容
	 */
	public static final String ALIAS_PASS_VALUE = "passValue";
	/**
	 * The getter returns the String exactly as the setter stored it.
	 */
	private String passValue;
	public void setPassValue(String value) {
		this.passValue = value;
	}
	public String getPassValue() {
		return this.passValue;
	}
	/**
	 * 问题1
	 */
	public static final String ALIAS_QUESTION1 = "question1";
	/**
	 * Each question is a free String with no link to any answer field here.
	 */
	private String question1;
	public void setQuestion1(String value) {
		this.question1 = value;
	}
	public String getQuestion1() {
		return this.question1;
	}
	/**
	 * 问题2
	 */
	public static final String ALIAS_QUESTION2 = "question2";
	private String question2;
	public void setQuestion2(String value) {
		this.question2 = value;
	}
	public String getQuestion2() {
		return this.question2;
	}
	/**
	 * 是否启用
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
	private String createDate;
	public void setCreateDate(String value) {
		this.createDate = value;
	}
	public String getCreateDate() {
		return this.createDate;
	}
	//columns END

}
