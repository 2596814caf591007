/*
 * Holds the result of a refund request as one RefundResultDetail in data: refund time, total and
 * refunded amounts, how the refund splits across cash coin, voucher and balance, and a difference
 * description, all as strings.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

/**
 * 申请退款返回model
 */
public class RefundResultDetailModel extends BaseModel{
	public RefundResultDetail data;

	public RefundResultDetailModel(){
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * Non-static inner class, so each instance must be created through an enclosing
	 * RefundResultDetailModel.
	 */
	public class RefundResultDetail implements Serializable{
		public String refundTime;
		public String totalMoney;
		public String refundMoney;
		/**
		 * 现金币
		 */
		public String snf_coin;
		/**
		 * 代金券
		 */
		public String voucher;
		/**
		 * 账户余额
		 */
		public String balance;
		public String differenceDescription;

		public RefundResultDetail(){
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
	
}
