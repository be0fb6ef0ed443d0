/*
 * Carries one row of the message table, a notification between users, as a mutable bean. The same
 * object is filled from JSON and sent as JSON, so renaming an accessor changes the keys on the
 * wire. The flags isBeep, isRead and enable are boxed Integers and msgType is a short string code.
 * The bean itself interprets none of them.
 */
package com.velrizo.smartplus.domain;

/**
 * 消息 (表 message)。
 *
 * Also built by JSON.decode and sent with JSON.encode, so the accessor names are the JSON keys.
 */
public class Message {

	/**
	 * Every field stays null until a setter fills it, so a key that never arrives reads back as
	 * null rather than a default.
	 */
	public Message() {
	}

	/**
	 * 消息id
	 */
	private Integer msgId;
	public void setMsgId(Integer value) {
		this.msgId = value;
	}
	public Integer getMsgId() {
		return this.msgId;
	}

	/**
	 * 消息内容
	 */
	private String msgContent;
	public void setMsgContent(String value) {
		this.msgContent = value;
	}
	public String getMsgContent() {
		return this.msgContent;
	}

	/**
	 * 消息类型, 如 mt1, mt2, mt4, mt5
	 */
	private String msgType;
	/**
	 * Stored as given; nothing here limits the value to the known codes, so an unexpected type
	 * passes through unchanged.
	 */
	public void setMsgType(String value) {
		this.msgType = value;
	}
	public String getMsgType() {
		return this.msgType;
	}

	/**
	 * 发送者
	 */
	private String fromUser;
	public void setFromUser(String value) {
		this.fromUser = value;
	}
	public String getFromUser() {
		return this.fromUser;
	}

	/**
	 * 接收者
	 */
	private String toUser;
	public void setToUser(String value) {
		this.toUser = value;
	}
	public String getToUser() {
		return this.toUser;
	}

	/**
	 * 创建日期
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
	 * 是否提示音
	 */
	private Integer isBeep;
	public void setIsBeep(Integer value) {
		this.isBeep = value;
	}
	public Integer getIsBeep() {
		return this.isBeep;
	}

	/**
	 * 1 未读, 0 已读
	 */
	private Integer isRead;
	/**
	 * Read the flag against its stated meaning, not its name: getIsRead() equal to 1 selects an
	 * unread message and 0 a read one. An unset value is null, and unboxing it throws.
	 */
	public void setIsRead(Integer value) {
		this.isRead = value;
	}
	public Integer getIsRead() {
		return this.isRead;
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

	/**
	 * 消息来源
	 */
	private String msgFrom;
	public void setMsgFrom(String value) {
		this.msgFrom = value;
	}
	public String getMsgFrom() {
		return this.msgFrom;
	}

	/**
	 * 自定义1
	 */
	private String custom1;
	/**
	 * The four custom fields hold free strings that the bean never reads or checks.
	 */
	public void setCustom1(String value) {
		this.custom1 = value;
	}
	public String getCustom1() {
		return this.custom1;
	}

	/**
	 * 自定义2
	 */
	private String custom2;
	public void setCustom2(String value) {
		this.custom2 = value;
	}
	public String getCustom2() {
		return this.custom2;
	}

	/**
	 * 自定义3
	 */
	private String custom3;
	public void setCustom3(String value) {
		this.custom3 = value;
	}
	public String getCustom3() {
		return this.custom3;
	}

	/**
	 * 自定义4
	 */
	private String custom4;
	public void setCustom4(String value) {
		this.custom4 = value;
	}
	public String getCustom4() {
		return this.custom4;
	}

}
