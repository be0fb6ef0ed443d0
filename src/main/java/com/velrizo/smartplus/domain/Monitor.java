/*
 * Carries one row of the video table, a camera feed, as a mutable bean. It holds connection data
 * (address, port, userName, password), two numeric kinds (type and innerType) and a sort position
 * in orders. All fields are boxed, start null and are stored without checks.
 */
package com.velrizo.smartplus.domain;

/**
 * 视频监控 (表 video)
 */
public class Monitor {

	/**
	 * Every field stays null until set, so unboxing getPort or getOrders needs a null check.
	 */
	public Monitor() {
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
	 * 地址
	 */
	private String address;
	public void setAddress(String value) {
		this.address = value;
	}
	public String getAddress() {
		return this.address;
	}

	/**
	 * 端口
	 */
	private Integer port;
	/**
	 * No range check, so a value outside 0 to 65535 is kept as given.
	 */
	public void setPort(Integer value) {
		this.port = value;
	}
	public Integer getPort() {
		return this.port;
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
	public void setPassword(String value) {
		this.password = value;
	}
	public String getPassword() {
		return this.password;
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
	 * 内部类型 (列名 innertype)
	 */
	private Integer innerType;
	public void setInnerType(Integer value) {
		this.innerType = value;
	}
	public Integer getInnerType() {
		return this.innerType;
	}

	/**
	 * 排序
	 */
	private Integer orders;
	public void setOrders(Integer value) {
		this.orders = value;
	}
	public Integer getOrders() {
		return this.orders;
	}

}
