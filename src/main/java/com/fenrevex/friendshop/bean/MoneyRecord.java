/*
 * Holds a red packet record reply: a more flag, the total usable amount and a list of MoneyModel
 * entries.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;
import java.util.List;

public class MoneyRecord extends BaseModel {
	/**
	 * A boolean, so it reads false when never set.
	 */
	public boolean isMore;
	public String moneyAll; // 红包可用金额
	public List<MoneyModel> data;

	public MoneyRecord() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * This is a non-static inner class; status and type are code strings, so checks compare text
	 * such as "1" rather than numbers.
	 */
	public class MoneyModel implements Serializable {
		public String title;
		public String moneyLeft; // 单笔可用剩余
		public String time;
		public String status; // 1：已使用 2：未使用 3：使用中
		public String number; // 红包编号
		public String money; // 单笔红包金额
		public String type; // 1：可用红包 2：过期红包

		public MoneyModel() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}

}
