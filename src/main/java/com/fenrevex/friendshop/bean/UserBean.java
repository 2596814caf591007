/*
 * Holds a user's profile and account data on top of BaseModel. This covers identity and contact
 * details, the login token, balances as strings and third-party union ids. It also holds the auth
 * status, counts of orders in each stage and the cart item count.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

public class UserBean extends BaseModel{
	public String paymentUserId;
	public String balance;
	public String realName;
	public String bankCard;
	public String uniqueId;
	public String certificateType;
	public String cellphone;
	public String token;
	public String password;
	public String nickName;
	public boolean isHavePayPassword;
	public String snfCoin;//现金币
	public String voucher;// 代金券
	public String idNum;
	public String birthday;
	public String icon;
	public int sex;
	public int userType;
	public String qqUnionId;
	public String countryCode;
	public int authStatus;
	public String sinaUnionId;
	public String wxUnionId;
	/**
	 * Kept as a string, unlike the boolean isHavePayPassword.
	 */
	public String isHavePayOrder;//是否存在已支付订单
	/**
	 * 用户待付款个数
	 */
	public int toPay;

	/**
	 * 用户待发货个数
	 */
	public int toDeliver;
	/**
	 * 用户待收货个数
	 */
	public int toReceive;
	/**
	 * 用户带评价个数
	 */
	public int toAssess;


	/**
	 * 购物车商品数量
	 */
	public int shoppingCarCount;

	public UserBean(){
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

}
