/*
 * Holds the data for building an order in public fields of two inner classes. These cover the
 * commodity list, three balance strings, the delivery address and the activity details.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;
import com.fenrevex.friendshop.framework.api.bean.AddressRequest;

import java.util.List;

public class GetOrderDataModel extends BaseModel{
	public GetOrderDataData data;

	public GetOrderDataModel() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	public class GetOrderDataData extends BaseModel{
		/**商品集合**/
		public List<CommodityInfoConfrim>commodityInfo;
		/**金额 **/
		public String balance_snf_coin;
		public String balance_rmb;
		public String balance_voucher;
		/**收货信息**/
		public AddressRequest addressInfo;
		/**活动订单信息**/
		public ActivityInfo activityInfo;

		public GetOrderDataData() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
	
	/**
	 * Like GetOrderDataData, this is a non-static inner class, so each instance needs an enclosing
	 * GetOrderDataModel; unlike it, it extends nothing but Object.
	 */
	public class ActivityInfo
	{
		public String countAll;
		public String achievedCount;
		public String startTime;
		public String endTime;
		public String consume;

		public ActivityInfo() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
}
