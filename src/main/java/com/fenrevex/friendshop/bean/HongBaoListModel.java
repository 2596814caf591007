/*
 * Serializable list row with title, money and time strings, each exposed through a getter and none
 * through a setter.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

public class HongBaoListModel implements Serializable {
	String title;
	String money;
	String time;

	public HongBaoListModel() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public String getTitle() {
		return title;
	}

	public String getMoney() {
		return money;
	}

	public String getTime() {
		return time;
	}
}
