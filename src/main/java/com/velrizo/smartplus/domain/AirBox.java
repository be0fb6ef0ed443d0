/*
 * A plain holder for one airBox row: a no-arg constructor plus a getter and a setter per column.
 * The fields use boxed types, so any column can be null.
 */
package com.velrizo.smartplus.domain;

/**
 * 空气盒子 (表 airBox)
 */
public class AirBox {

	/**
	 * Leaves every field null; callers fill in only what they have.
	 */
	public AirBox() {
	}

	/**
	 * 空气盒子id
	 */
	private Integer airBoxId;
	/**
	 * The id is not checked; any Integer, null included, is stored.
	 */
	public void setAirBoxId(Integer value) {
		this.airBoxId = value;
	}
	public Integer getAirBoxId() {
		return this.airBoxId;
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
	 * 名称
	 */
	private String airBoxName;
	public void setAirBoxName(String value) {
		this.airBoxName = value;
	}
	public String getAirBoxName() {
		return this.airBoxName;
	}

	/**
	 * MAC 地址
	 */
	private String mac;
	public void setMac(String value) {
		this.mac = value;
	}
	public String getMac() {
		return this.mac;
	}

	/**
	 * 模板
	 */
	private String airBoxTemplate;
	public void setAirBoxTemplate(String value) {
		// Stored as given; nothing here parses the template.
		this.airBoxTemplate = value;
	}
	public String getAirBoxTemplate() {
		return this.airBoxTemplate;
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
	 * 楼层id
	 */
	private Integer floorId;
	public void setFloorId(Integer value) {
		this.floorId = value;
	}
	public Integer getFloorId() {
		return this.floorId;
	}

	/**
	 * 是否启用
	 */
	private Integer enable;
	public void setEnable(Integer value) {
		// Integer rather than boolean, so values other than 0 and 1 pass through unchanged.
		this.enable = value;
	}
	public Integer getEnable() {
		return this.enable;
	}

	/**
	 * 创建日期 (列名 creatDate)
	 */
	private String createDate;
	public void setCreateDate(String value) {
		// Kept as text; no date parsing or format check happens here.
		this.createDate = value;
	}
	public String getCreateDate() {
		return this.createDate;
	}

}
