/*
 * Carries one command of a scene for a user: which scene it belongs to, the command text and data
 * to send, its delay and its position in the sequence, and two pairs of node name and flag. It is
 * a serializable bean whose setters store values unchanged, so every field may be null until set,
 * and no ordering or range rule is enforced here.
 */
package com.velrizo.smartplus.domain;

import java.io.Serializable;

public class SceneCommand implements Serializable {

	/**
	 * Changing this value breaks deserialization of instances serialized with the old one.
	 */
	private static final long serialVersionUID = 6302470133441023667L;

	/**
	 * 用户ID
	 */
	private String userId;
	
	/**
	 * 场景序号
	 */
	private Integer sceneSeq;
	
	/**
	 * 情景模式ID 
	 */
	private Integer sceneId;
	
	/**
	 * 情景模式命令ID
	 */
	private Integer commandId;
	
	/**
	 * 情景模式名称
	 */
	private String sceneName;
	
	/**
	 * 情景模式命令名称
	 */
	private String commandName;
	
	/**
	 * 类型
	 */
	private Integer type;
	
	/**
	 * 情景模式命令
	 */
	private String command;

	/**
	 * 情景模式命令数据
	 */
	private String cmdData;
	
	/**
	 * 情景模式命令数据类型
	 */
	private Integer cmdType;
	
	/**
	 * 命令延时
	 */
	private Integer delay;
	
	/**
	 * 命令顺序
	 */
	private Integer orders;
	
	/**
	 * 服务器名称
	 */
	private String nodeName;
	
	/**
	 * 服务器flag
	 */
	private String nodeFlag;
	
	/**
	 * nodeName1 and nodeFlag1 form a second pair kept apart from nodeName and nodeFlag; no
	 * accessor copies one pair into the other.
	 */
	private String nodeName1;
	
	private String nodeFlag1;

	public String getCmdData() {
		return cmdData;
	}

	public void setCmdData(String cmdData) {
		this.cmdData = cmdData;
	}

	public Integer getCmdType() {
		return cmdType;
	}

	public void setCmdType(Integer cmdType) {
		this.cmdType = cmdType;
	}

	public String getNodeName1() {
		return nodeName1;
	}

	public void setNodeName1(String nodeName1) {
		this.nodeName1 = nodeName1;
	}

	public String getNodeFlag1() {
		return nodeFlag1;
	}

	public void setNodeFlag1(String nodeFlag1) {
		this.nodeFlag1 = nodeFlag1;
	}

	public String getNodeFlag() {
		return nodeFlag;
	}

	public void setNodeFlag(String nodeFlag) {
		this.nodeFlag = nodeFlag;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Integer getSceneSeq() {
		return sceneSeq;
	}

	public void setSceneSeq(Integer sceneSeq) {
		this.sceneSeq = sceneSeq;
	}

	public Integer getSceneId() {
		return sceneId;
	}

	public void setSceneId(Integer sceneId) {
		this.sceneId = sceneId;
	}

	public Integer getCommandId() {
		return commandId;
	}

	public void setCommandId(Integer commandId) {
		this.commandId = commandId;
	}

	public String getSceneName() {
		return sceneName;
	}

	public void setSceneName(String sceneName) {
		this.sceneName = sceneName;
	}

	public String getCommandName() {
		return commandName;
	}

	public void setCommandName(String commandName) {
		this.commandName = commandName;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	/**
	 * delay and orders are boxed, so a command read without them holds null, and unboxing that
	 * into an int throws a NullPointerException.
	 */
	public Integer getDelay() {
		return delay;
	}

	public void setDelay(Integer delay) {
		this.delay = delay;
	}

	public Integer getOrders() {
		return orders;
	}

	public void setOrders(Integer orders) {
		this.orders = orders;
	}
}
