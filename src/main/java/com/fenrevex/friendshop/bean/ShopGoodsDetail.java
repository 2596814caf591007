/*
 * Describes one chosen product: ware and sku ids, quantity, price, market price, title,
 * description, icon and attribute JSON. It also carries a not-buyable flag and an attribute code.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

/**
 * 商品的详情对应的bean
 */
public class ShopGoodsDetail implements Serializable{

	public ShopGoodsDetail(){}
	/**
	 * Sets all nine given fields, then sets isNoBuy to false, meaning buyable. It sets code to an
	 * empty string, whereas the no-argument constructor leaves it null.
	 */
	public ShopGoodsDetail(String ware_id, String sku_id, int count, double price, double markPrice, String ware_title, String des, String icon, String attrJson){
		this.ware_id = ware_id;
		this.sku_id = sku_id;
		this.count = count;
		this.price = price;
		this.markPrice = markPrice;
		this.ware_title = ware_title;
		this.des = des;
		this.icon = icon;
		this.attrJson = attrJson;
		this.isNoBuy = false;
		this.code = "";
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public String ware_id;
	public String sku_id;
	public int count;
	public double price;
	public double markPrice;
	public String ware_title;
	public String des;
	public String icon;
	public String attrJson;
	/**
	 * true不可购买
	 */
	public boolean isNoBuy;
	/**
	 * 商品的属性编码
	 */
	public String code;


}
