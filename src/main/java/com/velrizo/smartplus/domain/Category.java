/*
 * An empty serializable base class with a fixed stream id.
 */
package com.velrizo.smartplus.domain;

import java.io.Serializable;

/**
 * 通用类别 (只有根类别); HandyShow extends it. No member is used.
 */
public class Category implements Serializable {

	private static final long serialVersionUID = 3318806429546118107L;

}
