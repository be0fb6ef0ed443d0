/*
 * A mutable record for one device command row. It holds ids linking the command to a user,
 * product, room and template, the code strings that make up the command, voice keys and node
 * fields. Every field starts null, and each setter stores its value without checks.
 */
package com.velrizo.smartplus.domain;

/**
 * 设备命令 (表 command)
 */
public class Command {

	public Command() {
	}

	/**
	 * 命令id (cmdId 列)
	 */
	private Integer cmdId;
	/**
	 * Accepts null; a Command with no cmdId also gives null from getId.
	 */
	public void setCmdId(Integer value) {
		this.cmdId = value;
	}
	public Integer getCmdId() {
		return this.cmdId;
	}

	/**
	 * Same value as getCmdId(); CommandDao.updateCommand uses it for WHERE cmdId=?.
	 */
	public Integer getId() {
		return this.cmdId;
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
	 * 模板id
	 */
	private Integer tempId;
	public void setTempId(Integer value) {
		this.tempId = value;
	}
	public Integer getTempId() {
		return this.tempId;
	}

	/**
	 * 名称关键字
	 */
	private String nameKey;
	public void setNameKey(String value) {
		this.nameKey = value;
	}
	public String getNameKey() {
		return this.nameKey;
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
	 * 命令
	 */
	private String command;
	/**
	 * The command text is stored as given; nothing here builds it from the address, data or order
	 * codes, so they can disagree.
	 */
	public void setCommand(String value) {
		this.command = value;
	}
	public String getCommand() {
		return this.command;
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
	 * 地址码
	 */
	private String addressCode;
	public void setAddressCode(String value) {
		// The address, data, order and output codes are kept as text, independent of one another.
		this.addressCode = value;
	}
	public String getAddressCode() {
		return this.addressCode;
	}

	/**
	 * 数据码
	 */
	private String dataCode;
	public void setDataCode(String value) {
		this.dataCode = value;
	}
	public String getDataCode() {
		return this.dataCode;
	}

	/**
	 * 指令码
	 */
	private String orderCode;
	public void setOrderCode(String value) {
		this.orderCode = value;
	}
	public String getOrderCode() {
		return this.orderCode;
	}

	/**
	 * resister 列 (拼写与列名一致)
	 */
	private String resister;
	public void setResister(String value) {
		this.resister = value;
	}
	public String getResister() {
		return this.resister;
	}

	/**
	 * 输出码
	 */
	private String outCode;
	public void setOutCode(String value) {
		this.outCode = value;
	}
	public String getOutCode() {
		return this.outCode;
	}

	/**
	 * 备注
	 */
	private String remark;
	public void setRemark(String value) {
		this.remark = value;
	}
	public String getRemark() {
		return this.remark;
	}

	/**
	 * 语音关键字
	 */
	private String soundKey;
	public void setSoundKey(String value) {
		// soundKey and soundString are set separately; either can be null while the other is set.
		this.soundKey = value;
	}
	public String getSoundKey() {
		return this.soundKey;
	}

	/**
	 * 语音内容
	 */
	private String soundString;
	public void setSoundString(String value) {
		this.soundString = value;
	}
	public String getSoundString() {
		return this.soundString;
	}

	/**
	 * 创建日期 (列名 creatDate)
	 */
	private String creatDate;
	/**
	 * Unlike AirBox and the others, the field and accessors here keep the column's spelling
	 * creatDate, so code that moves values between classes must use the right name.
	 */
	public void setCreatDate(String value) {
		this.creatDate = value;
	}
	public String getCreatDate() {
		return this.creatDate;
	}

	/**
	 * 节点标志
	 */
	private String nodeFlag;
	public void setNodeFlag(String value) {
		// nodeFlag and nodeName are independent text fields; nothing here ties a flag to its name.
		this.nodeFlag = value;
	}
	public String getNodeFlag() {
		return this.nodeFlag;
	}

	/**
	 * 节点名称
	 */
	private String nodeName;
	public void setNodeName(String value) {
		this.nodeName = value;
	}
	public String getNodeName() {
		return this.nodeName;
	}

}
