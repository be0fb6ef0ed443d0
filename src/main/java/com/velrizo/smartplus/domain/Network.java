/*
 * Carries one row of the network table, a host device, as a mutable bean that is also decoded from
 * JSON. The device is identified by its uuId. Fields are plain storage with no checks, and what
 * port holds depends on who filled it.
 */
package com.velrizo.smartplus.domain;

/**
 * 网络/主机设备 (表 network)。
 *
 * Also built by JSON.decode, so the setter names are the JSON keys.
 */
public class Network {

	/**
	 * All fields start null, including productId unless a caller sets it.
	 */
	public Network() {
	}

	/**
	 * IP 地址
	 */
	private String ip;
	public void setIp(String value) {
		this.ip = value;
	}
	public String getIp() {
		return this.ip;
	}

	/**
	 * 端口; the UDP discovery code stores a time in seconds here instead
	 */
	private Integer port;
	/**
	 * Accepts any Integer with no port-range check, which matters because the field may hold
	 * seconds.
	 */
	public void setPort(Integer value) {
		this.port = value;
	}
	public Integer getPort() {
		return this.port;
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
	 * 设备唯一标识 (uuId 列)
	 */
	private String uuId;
	public void setUuId(String value) {
		this.uuId = value;
	}
	public String getUuId() {
		return this.uuId;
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
	 * 产品id; no network column, CommonDao sets ""
	 */
	private String productId;
	public void setProductId(String value) {
		this.productId = value;
	}
	public String getProductId() {
		return this.productId;
	}

}
