/*
 * A mutable record for one security area that carries the area's messages and a message count
 * beside the row columns.
 */
package com.velrizo.smartplus.domain;

import java.util.List;

/**
 * 安防区域 (表 anfang_floor)
 */
public class AnfangFloor {

	/**
	 * Leaves every field null, list included, so getList returns null until setList is called.
	 */
	public AnfangFloor() {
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
	public void setTmpContent(String value) {
		// Template text is stored as given; nothing here parses it.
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
	public void setImgUrl(String value) {
		this.imgUrl = value;
	}
	public String getImgUrl() {
		return this.imgUrl;
	}

	/**
	 * 是否启用; read by AnfangFloorDao, never set by any caller, so it stays null
	 */
	private Integer enable;
	public Integer getEnable() {
		return this.enable;
	}

	/**
	 * 该区域的消息
	 */
	private List<Message> list;
	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list show up here.
	 */
	public void setList(List<Message> value) {
		this.list = value;
	}
	public List<Message> getList() {
		return this.list;
	}

	/**
	 * 该区域的消息数
	 */
	private Integer msgCount;
	public void setMsgCount(Integer value) {
		// Set independently of list; nothing keeps it equal to list.size(), so the two can differ.
		this.msgCount = value;
	}
	public Integer getMsgCount() {
		return this.msgCount;
	}

}
