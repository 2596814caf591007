/*
 * Per-item data for the order-confirm screen: ids, title, icon, spec types, an activity list,
 * voucher strings and flags, plus yunfei, memo and DiKouJinE.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.util.List;

public class ConfirmCommodityDetailModel extends BaseModel {

	/**
	 * Chains to the no-arg constructor, then sets only ware_id, title, defaultIcon and type; id
	 * stays null and both booleans stay false.
	 */
	public ConfirmCommodityDetailModel(String ware_id, String title,
			String defaultIcon, List<OrderTypeBean> type) {
		this();
		this.ware_id = ware_id;
		this.title = title;
		this.defaultIcon = defaultIcon;
		this.type = type;
	
	}

	public ConfirmCommodityDetailModel() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**活动信息列表*/
	public List<ActivityInfo> activityInfo;
	
	public List<OrderTypeBean> type;
	
	/**商品ID*/
	public String id;
	
	public String ware_id;
	
	
	public String title;/*通用*/
	public String defaultIcon;/*通用*/
	
	public String yunfei;
	
	public String memo;
	
	public String DiKouJinE;
	
	
	
	public String itemAllVoucher;
	public String canPayVoucher;
	public boolean isCanCostVoucher;
	
	public boolean itemCanCost;
	
    
}
