/*
 * Holds a list of win records, each a LotteryRecordItem with a time, activity name, prize name and
 * id.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.util.List;

public class LotteryRecordModel extends BaseModel{
	public List<LotteryRecordItem> record;

	public LotteryRecordModel() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * This is a non-static inner class, so each item needs an enclosing LotteryRecordModel to be
	 * created.
	 */
	public class LotteryRecordItem {
		/**
		 * 中奖时间
		 * 
		 */
		public String time;
		/**
		 * 活动名称
		 * 
		 */
		public String activityName;
		/**
		 * 奖品名称
		 * 
		 */
		public String name;

		public String id;

		public LotteryRecordItem() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
}
