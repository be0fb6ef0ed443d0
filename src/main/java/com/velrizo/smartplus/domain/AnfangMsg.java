/*
 * Holds one alarm message template as a mutable bean: the message type, text, picture location and
 * enable flag per product and user, each with a getter, a setter and a string constant naming the
 * property.
 */
package com.velrizo.smartplus.domain;

/*
 * 安防消息模板实体
 */
public class AnfangMsg {
	/**
	 * 数据表中对应的表名
	 */
	public static final String TABLE_ALIAS = "BoxAnfangMsg";

	/**
	 * 安防消息id
	 */
	public static final String ALIAS_ANFANG_MSG_ID = "anfangMsgId";

	/**
	 * 消息类型 0 短信  1 消息推送  2 视频
	 */
	public static final String ALIAS_MSG_TYPE = "msgType";

	private static final long serialVersionUID = 5454155825314635342L;

	//columns START
	/**
	 * 安防消息id
	 */
	private Integer anfangMsgId;
	public void setAnfangMsgId(Integer value) {
		this.anfangMsgId = value;
	}
	public Integer getAnfangMsgId() {
		return this.anfangMsgId;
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
	 * 消息类型 0 短信  1 消息推送  2 视频
	 */
	private Integer msgType;
	public void setMsgType(Integer value) {
		this.msgType = value;
	}
	public Integer getMsgType() {
		return this.msgType;
	}
	/**
	 * 消息内容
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
	 * 消息图片地址
	 */
	public static final String ALIAS_MSG_FILE = "msgFile";
	/**
	 * Stores only a string reference to the picture; the file itself is not loaded or checked
	 * here.
	 */
	private String msgFile;
	public void setMsgFile(String value) {
		this.msgFile = value;
	}
	public String getMsgFile() {
		return this.msgFile;
	}
	/**
	 * 是否启用
	 */
	public static final String ALIAS_ENABLE = "enable";
	/**
	 * Any Integer, or null, is stored as given; the bean does not restrict it to 0 or 1.
	 */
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
