/*
 * Serializable item attribute with id, name and optional size; the constructors chain so each one
 * runs the no-arg constructor first.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

/**
 * 功能：商品属性明细<br>
 * 类 名：AttributeBean <br>
 */
public class AttributeBean implements Serializable {

	public AttributeBean() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public AttributeBean(String id, String name) {
		this();
		this.id = id;
		this.name = name;
	}

	/**
	 * Reuses the two-argument constructor, so size is the only extra field set here.
	 */
	public AttributeBean(String id, String name, String size) {
		this(id, name);
		this.size = size;
	}

	/** 属性id */
	public String id;
	/** 属性名字 */
	public String name;
	/** 属性大小 */
	public String size;
}
