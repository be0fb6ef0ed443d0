/*
 * Carries one row of the user table as a mutable bean. It holds the login name and password, a
 * remember flag, a data-version string, and the account fields productId and enable. Two numeric
 * identifiers coexist: id from the _id column and userId. Both are boxed and null until set.
 */
package com.velrizo.smartplus.domain;

/**
 * 用户 (表 user)
 */
public class User {

	public User() {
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
	 * 用户名 (列名 username)
	 */
	private String userName;
	public void setUserName(String value) {
		this.userName = value;
	}
	public String getUserName() {
		return this.userName;
	}

	/**
	 * 密码
	 */
	private String password;
	/**
	 * Stores the password exactly as given; the bean does no hashing or clearing.
	 */
	public void setPassword(String value) {
		this.password = value;
	}
	public String getPassword() {
		return this.password;
	}

	/**
	 * 是否记住密码
	 */
	private Integer remember;
	/**
	 * remember is a boxed flag, so unboxing it when it was never set throws NullPointerException.
	 */
	public void setRemember(Integer value) {
		this.remember = value;
	}
	public Integer getRemember() {
		return this.remember;
	}

	/**
	 * 数据版本
	 */
	private String dataVersion;
	public void setDataVersion(String value) {
		this.dataVersion = value;
	}
	public String getDataVersion() {
		return this.dataVersion;
	}

	/**
	 * 服务器端的数字用户id; other tables' userId columns hold the user name instead
	 */
	private Integer userId;
	public void setUserId(Integer value) {
		this.userId = value;
	}
	public Integer getUserId() {
		return this.userId;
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
	 * 是否启用
	 */
	private Integer enable;
	public void setEnable(Integer value) {
		this.enable = value;
	}
	public Integer getEnable() {
		return this.enable;
	}

}
