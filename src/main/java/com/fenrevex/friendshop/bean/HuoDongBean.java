/*
 * Holds one activity entry as public title, picture, content, time and address strings.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

/**
 * 活动列表
 * 
 */
public class HuoDongBean extends BaseModel {
	public String title;
	public String pic;
	public String content;
	public String time;
	public String url;

	public HuoDongBean() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
