/*
 * Holds one floor as a serializable bean, with its column fields and a list of Location objects
 * attached for that floor. Setters store what they are given, so setList keeps the caller's list
 * reference rather than a copy, and later changes to that list show through getList.
 */
package com.velrizo.smartplus.domain;

import java.io.Serializable;
import java.util.List;

/*
 * 楼层区间
 */
public class Floor implements Serializable{
	/**
	 * 数据表中对应的表名
	 */
	public static final String TABLE_ALIAS = "BoxFloor";

	/**
	 * 楼层id
	 */
	public static final String ALIAS_FLOORID = "floorid";
	/**
	 * Package-private and outside the column block, so it has no alias constant; it starts null,
	 * so getList returns null until setList is called.
	 */
	List<Location> list;
		public List<Location> getList() {
			return list;
		}
		public void setList(List<Location> list) {
			this.list = list;
		}
	private static final long serialVersionUID = 5454155825314635342L;
	
	//columns START
	/**
	 * 楼层id
	 */
	private Integer floorid;
	public void setFloorid(Integer value) {
		this.floorid = value;
	}
	public Integer getFloorid() {
		return this.floorid;
	}
	/**
	 * 产品id
	 */
	public static final String ALIAS_PRODUCTID = "productid";
	private String productid;
	public void setProductid(String value) {
		this.productid = value;
	}
	public String getProductid() {
		return this.productid;
	}
	/**
	 * 楼层名称
	 */
	public static final String ALIAS_FLOORNAME = "floorname";
	private String floorname;
	public void setFloorname(String value) {
		this.floorname = value;
	}
	public String getFloorname() {
		return this.floorname;
	}
	/**
	 * 创建日期
	 */
	public static final String ALIAS_CREAT_DATE = "creatDate";
	private String creatDate;
	public void setCreatDate(String value) {
		this.creatDate = value;
	}
	public String getCreatDate() {
		return this.creatDate;
	}
	/**
	 * 用户id
	 */
	public static final String ALIAS_USERID = "userId";
	/**
	 * userid is an Integer here while the other domain beans hold the user id as a String, so
	 * values passed between them need conversion.
	 */
	private Integer userid;
	public void setUserid(Integer value) {
		this.userid = value;
	}
	public Integer getUserid() {
		return this.userid;
	}
	/**
	 * 是否启用
	 */
	public static final String ALIAS_ENABLE = "enable";
	private Integer enable;
	public void setEnable(Integer value) {
		this.enable = value;
	}
	public Integer getEnable() {
		return this.enable;
	}
	/**
	 * The three remark columns are free strings, stored and returned as given with no checks.
	 */
	public static final String ALIAS_REMARK1 = "remark1";
	private String remark1;
	public void setRemark1(String value) {
		this.remark1 = value;
	}
	public String getRemark1() {
		return this.remark1;
	}
	public static final String ALIAS_REMARK2 = "remark2";
	private String remark2;
	public void setRemark2(String value) {
		this.remark2 = value;
	}
	public String getRemark2() {
		return this.remark2;
	}
	public static final String ALIAS_REMARK3 = "remark3";
	private String remark3;
	public void setRemark3(String value) {
		this.remark3 = value;
	}
	public String getRemark3() {
		return this.remark3;
	}
	//columns END

}
