/*
 * Carries one row of the location table, a room, as a mutable bean. Each column has a private
 * field with a plain setter and getter. The setters neither check nor copy values, and nothing is
 * defaulted. A room points to its floor through floorId and to its owner through the userId
 * string.
 */
package com.velrizo.smartplus.domain;

import java.io.Serializable;

/**
 * 房间 (表 location)。
 *
 * Serializable because Floor, which is Serializable, holds a List<Location>.
 */
public class Location implements Serializable {

	/**
	 * Fixed so that serialized rooms, for example inside a serialized Floor list, still read back
	 * after fields change. Changing this value makes older streams fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 7653507098585928485L;

	/**
	 * Leaves every field null. Unboxing getType, getIshandy or getOrders into an int throws
	 * NullPointerException when that column was never filled.
	 */
	public Location() {
	}

	/**
	 * 房间id
	 */
	private Integer locationId;
	public void setLocationId(Integer value) {
		this.locationId = value;
	}
	public Integer getLocationId() {
		return this.locationId;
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
	 * 房间名称
	 */
	private String locationName;
	public void setLocationName(String value) {
		this.locationName = value;
	}
	public String getLocationName() {
		return this.locationName;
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
	 * 从机号
	 */
	private String slaveNo;
	public void setSlaveNo(String value) {
		this.slaveNo = value;
	}
	public String getSlaveNo() {
		return this.slaveNo;
	}

	/**
	 * 是否首页显示 (列名 Ishandy)
	 */
	private Integer ishandy;
	public void setIshandy(Integer value) {
		this.ishandy = value;
	}
	public Integer getIshandy() {
		return this.ishandy;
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

	/**
	 * 数据命令
	 */
	private String datacommand;
	public void setDatacommand(String value) {
		this.datacommand = value;
	}
	public String getDatacommand() {
		return this.datacommand;
	}

	/**
	 * 用户名 (列名 userID)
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

}
