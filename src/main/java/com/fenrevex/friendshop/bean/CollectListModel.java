/*
 * Response model for the favorites list, where data holds one CollectModel per favorited item.
 * Item fields are strings kept as delivered and read through getters. countDownDate is a public
 * field that the list decrements each second, and isSelect carries the selection through
 * setSelect.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;
import java.util.List;

/**
 * 收藏列表
 */
public class CollectListModel extends BaseModel {

	/**
	 * Public and without a getter, so callers read and replace the list directly.
	 */
	public List<CollectModel> data;

	public CollectListModel() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * CollectModel is an inner, non-static class, so each instance is tied to an enclosing
	 * CollectListModel.
	 */
	public class CollectModel implements Serializable {
		String id;
		String title;
		String cover_image;
		String price;
		String market_price;
		String sale_type;
		String status;
		String stock;
		String total;
		String time_delivery;
		String isAlert;
		/* 收藏时间，分页时回传 */
		String store_time;
		/* 倒计时秒数，列表每秒减一 */
		public long countDownDate;
		/* true:选中状态，false:未选中状态 */
		boolean isSelect;

		public CollectModel() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getCover_image() {
			return cover_image;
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

		public String getStock() {
			return stock;
		}

		public String getTotal() {
			return total;
		}

		public String getTime_delivery() {
			return time_delivery;
		}

		public String getIsAlert() {
			return isAlert;
		}

		public String getStore_time() {
			return store_time;
		}

		/**
		 * Returns the stored seconds as they are; nothing recomputes the value from a timestamp.
		 */
		public long getCountDownDate() {
			return countDownDate;
		}

		public boolean isSelect() {
			return isSelect;
		}

		/**
		 * Selection is local state that starts as false for each item.
		 */
		public void setSelect(boolean isSelect) {
			this.isSelect = isSelect;
		}
	}
}
