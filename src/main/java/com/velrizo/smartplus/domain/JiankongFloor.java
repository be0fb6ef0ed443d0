/*
 * A mutable record for one monitoring area row, shaped like AnfangFloor but without the enable
 * flag, message list or count. Every field starts null, and the setters store values without
 * checks.
 */
package com.velrizo.smartplus.domain;

/**
 * 监控区域 (表 jiankong_floor)
 */
public class JiankongFloor {

	public JiankongFloor() {
	}

	/**
	 * 区域id
	 */
	private Integer floorId;
	public void setFloorId(Integer value) {
		this.floorId = value;
	}
	public Integer getFloorId() {
		return this.floorId;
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
	 * 模板内容
	 */
	private String tmpContent;
	/**
	 * Template text is kept as given; nothing here parses it.
	 */
	public void setTmpContent(String value) {
		this.tmpContent = value;
	}
	public String getTmpContent() {
		return this.tmpContent;
	}

	/**
	 * 创建日期 (列名 creatDate)
	 */
	private String createDate;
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
	 * 图片地址
	 */
	private String imgUrl;
	/**
	 * The image address is stored as text; nothing here checks or loads it.
	 */
	public void setImgUrl(String value) {
		this.imgUrl = value;
	}
	public String getImgUrl() {
		return this.imgUrl;
	}

}
