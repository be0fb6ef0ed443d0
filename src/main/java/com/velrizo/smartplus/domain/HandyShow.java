/*
 * Adds a home-page display flag to Category and makes the subclass serializable.
 */
package com.velrizo.smartplus.domain;

import java.io.Serializable;

/**
 * 
* @ClassName: HandyShow
* @Description: 通用类别 (只有根类别) 
*
 */
public class HandyShow extends Category implements Serializable{
	
	private static final long serialVersionUID = 7249543790770578805L;

	/**
	 * Primitive int, so it defaults to 0, not null.
	 */
	private int ishandy;//是否首页显示

	public int getIshandy() {
		return ishandy;
	}

	public void setIshandy(int ishandy) {
		this.ishandy = ishandy;
	}
	
	

}
