/*
 * BaseModel subclass for one notification entry: type, content, icon, time and url, all strings
 * readable only through getters.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

public class NotyfyModel extends BaseModel {
	String type;
	String content;
	String notifyIcon;
	String notifyTime;
	String url;

	public NotyfyModel() {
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

	public String getNotifyIcon() {
		return notifyIcon;
	}

	public String getNotifyTime() {
		return notifyTime;
	}

	public String getUrl() {
		return url;
	}
}
