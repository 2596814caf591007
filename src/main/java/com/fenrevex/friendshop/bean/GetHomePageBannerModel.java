/*
 * Describes one banner entry with six string fields: type, image address, zone or group id,
 * animation, activity id and jump address. Every field is a plain getter and setter pair, and any
 * field never set reads back as null.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

public class GetHomePageBannerModel extends BaseModel {
	/**
	 * 类型
	 */
	String type;
	/**
	 * 图片地址
	 */
	String banner;
	/**
	 * 专区id/分组id
	 */
	String ware_id;
	/**
	 * 动画
	 */
	String activity_style;
	/**
	 * 活动id
	 */
	String activityId;
	/**
	 * 跳转地址
	 */
	String publicity_url;

	public GetHomePageBannerModel() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	/**
	 * Accessor names keep the field's underscores, as in getWare_id and setPublicity_url, so
	 * renaming a field also means renaming its accessors.
	 */
	public String getWare_id() {
		return ware_id;
	}

	public void setWare_id(String ware_id) {
		this.ware_id = ware_id;
	}

	public String getActivity_style() {
		return activity_style;
	}

	public void setActivity_style(String activity_style) {
		this.activity_style = activity_style;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getPublicity_url() {
		return publicity_url;
	}

	public void setPublicity_url(String publicity_url) {
		this.publicity_url = publicity_url;
	}

	
}
