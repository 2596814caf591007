/*
 * Holds a list of orders. Each order is an OrderModel with status, ids, amounts, times, an address
 * and a list of product details, all in public fields. Several facts appear twice under different
 * names and types, such as orderStatus as an int and order_status as a String, and setting one
 * never fills the other.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;
import com.fenrevex.friendshop.framework.api.bean.AddressRequest;

import java.io.Serializable;
import java.util.List;

public class GetOrderListModel extends BaseModel{

	public List<OrderModel> data;

	public GetOrderListModel() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * This is a non-static inner class, so it needs an enclosing GetOrderListModel; its own two
	 * inner classes in turn need an enclosing OrderModel.
	 */
	public class OrderModel implements Serializable {
		/**
		 * The status is an int and reads 0 when absent, while order_status below is a String and
		 * reads null.
		 */
		public int orderStatus;
		public String serverId;
		public String orderId;
		public String orderNumber; // 订单号
		public String totalAmount; // 总价格
		public String freight; // 运费
		public String createOrderTime; // 订单创建时间
		public String totalCount; // 产品数量
		public String sale_type;
		public String memo;
		public List<OrderProducetDetailModel> commodityInfo;
		public String latestDeliveryTime;
		public String order_status;
		public String refund_status;
		public String server_id;
		public String order_num;
		public String create_time;
		public String postage;
		public String payAmount;
		public String costMoney;
		public String costVoucher;
		public String costCoin;
		public String commodityCount;
		public String refundMoney;
		public AddressRequest addressInfo;

		public OrderModel() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		public class OrderCommentModel implements Serializable {
			/**
			 * 评论商品编号
			 */
			public String ware_id;
			/**
			 * 评论商品属性
			 */
			public List<WAREATTR> type;
			public String ware_title;

			public OrderCommentModel() {
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}
		}

		/**
		 * Prices and the ware count are Strings, so any arithmetic on them needs parsing first.
		 */
		public class OrderProducetDetailModel implements Serializable {
			public String id;
			public String title;
			public String price;
			public String market_price;
			public String cover_image;
			public String ware_count;
			/**
			 * JSON array text of {name, size} objects.
			 */
			public String type;
			public String time_delivery;

			public OrderProducetDetailModel() {
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}
		}
	}
}
