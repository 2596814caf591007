/*
 * BaseModel subclass for one order message: a type and content plus the order's number, title,
 * icon and time, all strings with getters and no setters.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

public class OrderAssistantModel extends BaseModel {
	String type;
	String content;
	String orderNum;
	String orderTitle;
	String orderIcon;
	String orderTime;

	public OrderAssistantModel() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public String getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public String getOrderNum() {
		return orderNum;
	}

	public String getOrderTitle() {
		return orderTitle;
	}

	public String getOrderIcon() {
		return orderIcon;
	}

	public String getOrderTime() {
		return orderTime;
	}
}
