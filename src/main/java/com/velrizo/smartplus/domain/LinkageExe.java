/*
 * Holds one action of a linkage rule as a serializable bean, tied to its rule by linkageId. Per
 * the field notes, cmdType picks whether exeCmdId refers to a scene, group or product, while
 * exeCmd and exeCmdName carry the command text and its label. The bean links none of these, so a
 * caller must keep them consistent.
 */
package com.velrizo.smartplus.domain;

import java.io.Serializable;

/*
 * 联动控制 执行项
 */
public class LinkageExe implements Serializable{
	/**
	 * 数据表中对应的表名
	 */
	public static final String TABLE_ALIAS = "BoxLinkageExe";

	/**
	 * 执行id
	 */
	public static final String ALIAS_EXE_ID = "exeId";

	/**
	 * 联动id
	 */
	public static final String ALIAS_LINKAGE_ID = "linkageId";

	private static final long serialVersionUID = 5454155825314635342L;
	
	//columns START
	/**
	 * 执行id
	 */
	private Integer exeId;
	public void setExeId(Integer value) {
		this.exeId = value;
	}
	public Integer getExeId() {
		return this.exeId;
	}
	/**
	 * 联动id
	 */
	private Integer linkageId;
	/**
	 * Holds the parent rule's id; nothing here checks that it matches a Linkage, and it stays null
	 * until a caller sets it.
	 */
	public void setLinkageId(Integer value) {
		this.linkageId = value;
	}
	public Integer getLinkageId() {
		return this.linkageId;
	}
	/**
	 * 执行类型
	 */
	public static final String ALIAS_EXE_TYPE = "exeType";
	private Integer exeType;
	public void setExeType(Integer value) {
		this.exeType = value;
	}
	public Integer getExeType() {
		return this.exeType;
	}
	/**
	 * 执行操作 场景 分组 产品
	 */
	public static final String ALIAS_EXE_CMD_ID = "exeCmdId";
	private Integer exeCmdId;
	public void setExeCmdId(Integer value) {
		this.exeCmdId = value;
	}
	public Integer getExeCmdId() {
		return this.exeCmdId;
	}
	/**
	 * 操作代码 1 场景执行，2：分组执行 3：产品执行
	 */
	public static final String ALIAS_CMD_TYPE = "cmdType";
	/**
	 * cmdType is an Integer, so a null value matches none of the codes 1 to 3, and values outside
	 * them are stored as given.
	 */
	private Integer cmdType;
	public void setCmdType(Integer value) {
		this.cmdType = value;
	}
	public Integer getCmdType() {
		return this.cmdType;
	}
	/**
	 * 执行指令
	 */
	public static final String ALIAS_EXE_CMD = "exeCmd";
	private String exeCmd;
	public void setExeCmd(String value) {
		this.exeCmd = value;
	}
	public String getExeCmd() {
		return this.exeCmd;
	}
	/**
	 * 执行名字
	 */
	public static final String ALIAS_EXE_CMD_NAME = "exeCmdName";
	private String exeCmdName;
	public void setExeCmdName(String value) {
		this.exeCmdName = value;
	}
	public String getExeCmdName() {
		return this.exeCmdName;
	}
	/**
	 * 用户id
	 */
	private String userId;
	
	/**
	 * The user id has no alias constant, unlike the other columns, and its getter and setter pass
	 * the String through unchanged.
	 */
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	/**
	 * 添加时间
	 */
	public static final String ALIAS_CREATE_TIME = "createTime";
	private String createTime;
	public void setCreateTime(String value) {
		this.createTime = value;
	}
	public String getCreateTime() {
		return this.createTime;
	}
	/**
	 * 是否联动删除 0 1
	 */
	public static final String ALIAS_IS_LINKAGE = "isLinkage";
	/**
	 * isLinkage and enable are separate 0/1 flags; the bean keeps no relation between them.
	 */
	private Integer isLinkage;
	public void setIsLinkage(Integer value) {
		this.isLinkage = value;
	}
	public Integer getIsLinkage() {
		return this.isLinkage;
	}
	/**
	 * 是否启用 0 1
	 */
	public static final String ALIAS_ENABLE = "enable";
	private Integer enable;
	public void setEnable(Integer value) {
		this.enable = value;
	}
	public Integer getEnable() {
		return this.enable;
	}
	//columns END

}
