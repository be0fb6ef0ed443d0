/*
 * Holds a template record and a user's placed copy of it: template id and type, position, content,
 * image path, location, product and enable state. Fields are declared among the accessors rather
 * than at the top, and every setter stores its argument unchanged.
 */
package com.velrizo.smartplus.domain;

import java.io.Serializable;

public class Template implements Serializable {

	private static final long serialVersionUID = -8032736954376548825L;
	
	/**
	 * 模版类型
	 */
	private Integer tempType;
	
	private Integer locationId;
	
	private String titleContent;
	
	private Integer isICO;
	
	private String productId;
	
	public Integer getTempType() {
		return tempType;
	}

	public void setTempType(Integer tempType) {
		this.tempType = tempType;
	}

	public Integer getLocationId() {
		return locationId;
	}

	public void setLocationId(Integer locationId) {
		this.locationId = locationId;
	}

	public String getTitleContent() {
		return titleContent;
	}

	public void setTitleContent(String titleContent) {
		this.titleContent = titleContent;
	}

	/**
	 * isICO is an Integer rather than a boolean, so it can be null and any int value is accepted.
	 */
	public Integer getIsICO() {
		return isICO;
	}

	public void setIsICO(Integer isICO) {
		this.isICO = isICO;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}
	
	private String locationName;

	private String userId;

	public String getLocationName() {
		return locationName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	/**
	 * 创建时间
	 */
	private String creatDate;

	public String getCreatDate() {
		return creatDate;
	}

	public void setCreatDate(String creatDate) {
		this.creatDate = creatDate;
	}

	/**
	 * This getter reads a field declared further down; Java allows that, so moving declarations
	 * has no effect on behaviour.
	 */
	public Integer getUserTempId() {
		return userTempId;
	}

	public void setUserTempId(Integer userTempId) {
		this.userTempId = userTempId;
	}

	/**
	 * 用户模版Id
	 */
	private Integer userTempId;

	public Integer getTempId() {
		return tempId;
	}

	public void setTempId(Integer tempId) {
		this.tempId = tempId;
	}

	/**
	 * Coordinates are kept as strings, so callers must parse them; nothing here checks that they
	 * are numeric.
	 */
	public String getTempX() {
		return tempX;
	}

	public void setTempX(String tempX) {
		this.tempX = tempX;
	}

	public String getTempY() {
		return tempY;
	}

	public void setTempY(String tempY) {
		this.tempY = tempY;
	}

	public String[] getTempContents() {
		return tempContents;
	}

	/**
	 * The array reference is stored directly, so later changes to the caller's array show through
	 * getTempContents; tempContent and tempContents are separate fields, and setting one leaves
	 * the other untouched.
	 */
	public void setTempContents(String[] tempContents) {
		this.tempContents = tempContents;
	}

	public String getTempPath() {
		return tempPath;
	}

	public void setTempPath(String tempPath) {
		this.tempPath = tempPath;
	}

	public String getTempContent() {
		return tempContent;
	}

	public void setTempContent(String tempContent) {
		this.tempContent = tempContent;
	}

	/**
	 * 模版编号
	 */
	private Integer tempId;

	/**
	 * 模版位置坐标X
	 */
	private String tempX;

	/**
	 * 模版位置坐标Y
	 */
	private String tempY;

	/**
	 * 模版内容
	 */
	private String tempContent;

	/**
	 * 模版内容
	 */
	private String[] tempContents;

	/**
	 * 模板图片
	 */
	private String tempPath;
	
	private Integer enable;

	public Integer getEnable() {
		return enable;
	}

	public void setEnable(Integer enable) {
		this.enable = enable;
	}
}
