/*
 * Describes one product attribute option with prices, stock id, url, unique id and attribute JSON
 * as strings, plus a refund flag.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

public class WAREATTR implements Serializable{
    public String price;
    public String market_price;
    public String join_count;
    public String url;
    public String stock_id;
    public String attrUniqueId;
    public String attrJson;
    String  isRefund;

	public WAREATTR(){
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * True only when isRefund is exactly "0". A null or any other value gives false.
	 */
	public boolean isCanRefund(){
		return "0".equals(isRefund);
	}
}
