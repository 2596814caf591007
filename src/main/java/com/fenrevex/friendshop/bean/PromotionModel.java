/*
 * Carries switches and settings from the backend: which login and payment options to hide, how the
 * promotion icon is shown, the verification version and the country code strings. Each *_hiden
 * value and promotion_show is an int flag whose meaning comes from the response, and times and
 * sizes are Strings for the caller to parse.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

/**
 * 后台开关
 *
 */
public class PromotionModel extends BaseModel {
	/** 微信登录隐藏 **/
	public int wechat_login_hiden;
	/** 活动公告开关 **/
	public int promotion_show;
	
	/** 活动图标大小(长-宽) **/
	public String promotion_icon_size;
	/** 活动公告位置 **/
	public String promotion_icon_position;
	/** 活动图标图片地址 **/
	public String promotion_icon_image;
	/** 活动图标跳转地址 **/
	public String promotion_icon_redirect_url;
	/** 开始时间 **/
	public String startTime;
	/** 结束时间 **/
	public String endTime;
	/** items_config **/
	public String items_config;
	
	/** qq登录隐藏 **/
	public int qq_login_hiden;
	
	/** 新浪微博登录隐藏 **/
	public int sina_login_hiden;
	
	/** 微信支付隐藏 **/
	public int wechat_pay_hiden;
	/** 支付宝支付隐藏 **/
	public int ali_pay_hiden;
	/** metalk支付隐藏 **/
	public int metalk_pay_hiden;
	/** 银联支付隐藏 **/
	public int union_pay_hiden;
	/** 银行卡支付隐藏 **/
	public int bank_card_pay_hiden;
	
	/** 二次验证隐藏 **/
	public int gt_auth_code_hiden;
	
	/** 当前验证版本 **/
	public String current_verify_version;
	
	/** 国家码 **/
	public String country_code_more;
	
	/**
	 * Read separately from country_code_more; nothing here relates the two values.
	 */
	public String country_code_more_1;

	public PromotionModel() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
