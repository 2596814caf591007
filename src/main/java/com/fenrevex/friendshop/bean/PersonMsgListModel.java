/*
 * Serializable holder for one row of a personal message list: a message id, its text, a time
 * string, an int unread value and a boolean flag. Each field is set and read through plain
 * accessors, with no checks.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

public class PersonMsgListModel implements Serializable {
	String msgid;
	String msg;
	int haveUnread;
	boolean have;
	String time;

	public PersonMsgListModel() {
		// The branch never runs, because Boolean.FALSE unboxes to false; its only effect is that
		// the constructor refers to Hack.
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/**
	 * Returns the int exactly as setHaveUnread stored it. Despite the "is" prefix, the result is
	 * not a boolean.
	 */
	public int isHaveUnread() {
		return haveUnread;
	}

	public void setHaveUnread(int haveUnread) {
		this.haveUnread = haveUnread;
	}

	public void setHave(boolean have) {
		this.have = have;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
