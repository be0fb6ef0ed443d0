/*
 * Holds one linkage rule as a serializable bean: its column fields, a trigger part and an action
 * part. Each part appears twice, once as a String and once as a list of LinkageFactor or
 * LinkageExe objects. The class does not convert between the two forms, so a caller that sets one
 * must fill or read the other itself. Setters store references unchanged, so lists passed in stay
 * shared with the caller.
 */
package com.velrizo.smartplus.domain;

import java.io.Serializable;
import java.util.List;

/*
 * 联动控制
 */
public class Linkage implements Serializable{
	/**
	 * 数据表中对应的表名
	 */
	public static final String TABLE_ALIAS = "BoxLinkage";
	/**
	 * These four fields sit outside the column block and have no alias constants; the string and
	 * list forms start null independently of each other.
	 */
	private String linkageFactor;//联动因素 
	private String linkageExe;//执行
	private List<LinkageFactor> factorList;
	private List<LinkageExe> exeList;
	

	/**
	 * Returns the stored list itself, not a copy, so adding to it changes this rule's factor list.
	 */
	public List<LinkageFactor> getFactorList() {
		return factorList;
	}
	public void setFactorList(List<LinkageFactor> factorList) {
		this.factorList = factorList;
	}
	/**
	 * Returns the stored list itself, so editing it edits this rule's actions; each LinkageExe
	 * carries its own linkageId, which this setter does not copy into the items.
	 */
	public List<LinkageExe> getExeList() {
		return exeList;
	}
	public void setExeList(List<LinkageExe> exeList) {
		this.exeList = exeList;
	}
	public String getLinkageFactor() {
		return linkageFactor;
	}
	public void setLinkageFactor(String linkageFactor) {
		this.linkageFactor = linkageFactor;
	}
	public String getLinkageExe() {
		return linkageExe;
	}
	public void setLinkageExe(String linkageExe) {
		this.linkageExe = linkageExe;
	}
	/**
	 * 联动id
	 */
	public static final String ALIAS_LINKAGE_ID = "linkageId";

	/**
	 * Same serialVersionUID value as Floor and LinkageExe; Java serialization checks it per class,
	 * so the shared number causes no clash.
	 */
	private static final long serialVersionUID = 5454155825314635342L;
	
	//columns START
	/**
	 * 联动id
	 */
	private Integer linkageId;
	public void setLinkageId(Integer value) {
		this.linkageId = value;
	}
	public Integer getLinkageId() {
		return this.linkageId;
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
	 * 联动类型
	 */
	public static final String ALIAS_LINKAGE_TYPE = "linkageType";
	/**
	 * linkageType is an Integer with no documented codes here; null means unset.
	 */
	private Integer linkageType;
	public void setLinkageType(Integer value) {
		this.linkageType = value;
	}
	public Integer getLinkageType() {
		return this.linkageType;
	}
	/**
	 * 联动名字
	 */
	public static final String ALIAS_LINKAGE_NAME = "linkageName";
	private String linkageName;
	public void setLinkageName(String value) {
		this.linkageName = value;
	}
	public String getLinkageName() {
		return this.linkageName;
	}
	/**
	 * 联动是否启用
	 */
	public static final String ALIAS_LINKAGE_ENABLE= "linkageEnable";
	private Integer linkageEnable;
	public void setLinkageEnable(Integer value) {
		this.linkageEnable = value;
	}
	public Integer getLinkageEnable() {
		return this.linkageEnable;
	}
	/**
	 * 安防
	 */
	public static final String ALIAS_LINKAGE_AFON= "linkageAfon";
	/**
	 * linkageAfon is an Integer flag; the bean sets no default or range.
	 */
	private Integer linkageAfon;
	public void setLinkageAfon(Integer value) {
		this.linkageAfon = value;
	}
	public Integer getLinkageAfon() {
		return this.linkageAfon;
	}
	/**
	 * 用于定时任务 开始
	 */
	public static final String ALIAS_START_TIME = "startTime";
	/**
	 * Start and end are Strings, so no time format is checked and nothing stops an end earlier
	 * than the start.
	 */
	private String startTime;
	public void setStartTime(String value) {
		this.startTime = value;
	}
	public String getStartTime() {
		return this.startTime;
	}
	/**
	 * 用于定时任务 结束
	 */
	public static final String ALIAS_END_TIME = "endTime";
	private String endTime;
	public void setEndTime(String value) {
		this.endTime = value;
	}
	public String getEndTime() {
		return this.endTime;
	}
	/**
	 * 是否启用联动标记isLinkage
	 */
	public static final String ALIAS_IS_LINKAGE = "isLinkage";
	/**
	 * isLinkage is separate from linkageEnable; the bean does not keep them in step.
	 */
	private Integer isLinkage;
	public void setIsLinkage(Integer value) {
		this.isLinkage = value;
	}
	public Integer getIsLinkage() {
		return this.isLinkage;
	}
	/**
	 * linkageFlag1
	 */
	public static final String ALIAS_LINKAGE_FLAG1 = "linkageFlag1";
	/**
	 * The numbered flag and string columns carry no meaning in this class; each is stored and
	 * returned as given.
	 */
	private Integer linkageFlag1;
	public void setLinkageFlag1(Integer value) {
		this.linkageFlag1 = value;
	}
	public Integer getLinkageFlag1() {
		return this.linkageFlag1;
	}
	/**
	 * linkageFlag2
	 */
	public static final String ALIAS_LINKAGE_FLAG2 = "linkageFlag2";
	private Integer linkageFlag2;
	public void setLinkageFlag2(Integer value) {
		this.linkageFlag2 = value;
	}
	public Integer getLinkageFlag2() {
		return this.linkageFlag2;
	}
	/**
	 * linkageFlag3
	 */
	public static final String ALIAS_LINKAGE_FLAG3 = "linkageFlag3";
	private Integer linkageFlag3;
	public void setLinkageFlag3(Integer value) {
		this.linkageFlag3 = value;
	}
	public Integer getLinkageFlag3() {
		return this.linkageFlag3;
	}
	/**
	 * 添加时间
	 */
	public static final String ALIAS_CREATE_TIME = "createTime";
	/**
	 * Also a String, with no format enforced.
	 */
	private String createTime;
	public void setCreateTime(String value) {
		this.createTime = value;
	}
	public String getCreateTime() {
		return this.createTime;
	}
	/**
	 * linkageStr1
	 */
	public static final String ALIAS_LINKAGE_STR1 = "linkageStr1";
	private String linkageStr1;
	public void setLinkageStr1(String value) {
		this.linkageStr1 = value;
	}
	public String getLinkageStr1() {
		return this.linkageStr1;
	}
	/**
	 * linkageStr2
	 */
	public static final String ALIAS_LINKAGE_STR2 = "linkageStr2";
	private String linkageStr2;
	public void setLinkageStr2(String value) {
		this.linkageStr2 = value;
	}
	public String getLinkageStr2() {
		return this.linkageStr2;
	}
	/**
	 * linkageStr3
	 */
	public static final String ALIAS_LINKAGE_STR3 = "linkageStr3";
	private String linkageStr3;
	public void setLinkageStr3(String value) {
		this.linkageStr3 = value;
	}
	public String getLinkageStr3() {
		return this.linkageStr3;
	}
	//columns END

}
