/*
 * Response model for a promotion: BaseModel's code and msg plus the latest start and end time, a
 * list of prize entries, a list of mobile-and-name records and a left count kept as a string.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;
import java.util.List;

public class ActivityPromotionModel extends BaseModel {

	public static class RecordVirtualItem {
		public String mobile;
		public String name;
		public RecordVirtualItem(){
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
		/**
		 * Sets both fields directly and does not chain to the no-arg constructor.
		 */
		public RecordVirtualItem(String mobile,String name) {
			this.mobile=mobile;
			this.name=name;
		}
		
		@Override
		public String toString() {
			// Returns Object's default class-and-hash text, not the mobile or name.
			return super.toString();
		}
	}
	public static class PromotionPrizeItem implements Serializable{

		public String id;
		public String name;
		public String image;

		public PromotionPrizeItem() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
	public String startTime;/* 最新一次的活动的开始时间 */
	public String endTime;/* 最新一次的活动的结束时间 */
	public List<PromotionPrizeItem> wareInfo;
	public List<RecordVirtualItem> recordVirtual;
	public String leftCount;

	public ActivityPromotionModel() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
