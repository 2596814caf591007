/*
 * Plain holder for one product row, with image, name, spec, shipping state, prices and quantity as
 * Strings. Its only constructor takes every field, so all values are supplied at creation, and the
 * class does not implement Serializable.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

public class Product {

	public String img;

	public String name;

	public String guige; // 商品规格
	public String fahuo; // 发货状态
	public String yuanjia; // 商品原价
	public String xianjia; // 商品现价

	public String shuliang; // 商品数量

	/**
	 * A flag supplied by the caller; nothing in this class reads it.
	 */
	public boolean isLast;

	public Product(String img, String name, String guige, String fahuo,
			String yuanjia, String xianjia, String shuliang, boolean isLast) {
		this.img = img;
		this.name = name;
		this.guige = guige;
		this.fahuo = fahuo;
		this.yuanjia = yuanjia;
		this.xianjia = xianjia;
		this.shuliang = shuliang;
		this.isLast = isLast;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

}
