/*
 * Represents one cart entry: ware id, title, prices, quantity, purchase limit, stock, status,
 * activities and its ShopType variants. It also keeps separate selection flags for the settlement
 * and edit states.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;
import java.util.List;

public class ShopCartBean implements Serializable{
	/**
	 * Current quantity, held apart from originalCount, which is the last recorded quantity.
	 */
	public int count;
	/**
	 * 最后一次记录的数量
	 */
	public int originalCount;
	public double price;
	public double market_price;
	public String ware_id;
	public String title;
	public String defaultIcon;
	public String status;
	/**
	 * 限购数量
	 */
	public int limit;
	public int join_count;
	public String time_delivery;
	public int stock;
	public List<ActivityInfo> activitys;
	public List<ShopType> type;

	public String id;
	public String url;
	public boolean settlementSelected;
	public boolean editSelected;

	public String sale_type; //类型

	public ShopCartBean(){
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * Prints identity, status, limit and the activitys and type lists, but leaves out count,
	 * prices, stock and the selection flags.
	 */
	@Override
	public String toString(){
		return ShopCartBean.class.getSimpleName() 
				+ " [ware_id=" + ware_id
				+ ", title=" + title
				+ ", defaultIcon=" + defaultIcon
				+ ", status=" + status
				+ ", limit=" + limit
				+ ", activitys=" + activitys
				+ ", type=" + type + "]";
	}
}
