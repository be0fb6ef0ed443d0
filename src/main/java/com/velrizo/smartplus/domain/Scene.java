/*
 * Carries one row of the scene table, a named mode with a stored command, as a serializable bean.
 * Besides its own columns it holds a list of SceneCommand entries. That list is kept by reference
 * and is neither copied nor checked for null.
 */
package com.velrizo.smartplus.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 情景模式 (表 scene)
 */
public class Scene implements Serializable {

	/**
	 * Fixed serialization id. The SceneCommand elements in list must be serializable too, or
	 * writing a Scene with a non-empty list throws NotSerializableException.
	 */
	private static final long serialVersionUID = 3213672806955107832L;

	public Scene() {
	}

	/**
	 * 情景id (列名 sceneId)
	 */
	private Integer id;
	public void setId(Integer value) {
		this.id = value;
	}
	public Integer getId() {
		return this.id;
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
	 * 场景命令 (列名 SendOrder)
	 */
	private String command;
	public void setCommand(String value) {
		this.command = value;
	}
	public String getCommand() {
		return this.command;
	}

	/**
	 * 语音关键字
	 */
	private String soundKey;
	public void setSoundKey(String value) {
		this.soundKey = value;
	}
	public String getSoundKey() {
		return this.soundKey;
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
	 * 场景包含的命令
	 */
	private List<SceneCommand> list;
	/**
	 * Stores the caller's list itself, so later changes to that list show through getList.
	 */
	public void setList(List<SceneCommand> value) {
		this.list = value;
	}
	public List<SceneCommand> getList() {
		return this.list;
	}

}
