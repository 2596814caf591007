/*
 * Product list entry extending BaseModel. Prices and sale fields are strings, while stock and
 * stock_count are ints that stay 0 when unset. Every field has a getter, and only isCollect has a
 * setter, so a list can change the collected state in place.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

public class ListWareModel extends BaseModel {
	String id;
	String ware_name;
	String cover_thumb_image;
	String price;
	String market_price;
	String sale_type;
	String status;
	int stock;
	int stock_count;
	String sort;
	String isCollect;
	String activityName;

	public ListWareModel() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public String getId() {
		return id;
	}

	public String getWare_name() {
		return ware_name;
	}

	public String getCover_thumb_image() {
		return cover_thumb_image;
	}

	public String getPrice() {
		return price;
	}

	public String getMarket_price() {
		return market_price;
	}

	public String getSale_type() {
		return sale_type;
	}

	public String getStatus() {
		return status;
	}

	public int getStock() {
		return stock;
	}

	public int getStock_count() {
		return stock_count;
	}

	public String getSort() {
		return sort;
	}

	public String getIsCollect() {
		return isCollect;
	}

	/**
	 * The collected state is stored as a string, not a boolean, so callers must compare it against
	 * the same string values the model was filled with.
	 */
	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}

	public String getActivityName() {
		return activityName;
	}
}
