/*
 * BaseModel subclass where icon and title are public fields and time and url are read through
 * getters; title has no getter.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

public class HuoDongZhuanQuModel extends BaseModel {
	public String icon;
	public String title;
	String time;
	String url;

	public HuoDongZhuanQuModel() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public String getIcon() {
		return icon;
	}

	public String getTime() {
		return time;
	}

	public String getUrl() {
		return url;
	}
}
