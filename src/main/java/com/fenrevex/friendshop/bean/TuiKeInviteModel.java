/*
 * Read-only invite model on BaseModel that carries a user level, a fromUniqueId, an icon, a
 * nickname and a time. All are Strings, reachable only through getters.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

public class TuiKeInviteModel extends BaseModel {
	String userLevel;
	String fromUniqueId;
	String icon;
	String nickname;
	String time;

	public TuiKeInviteModel() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public String getUserLevel() {
		return userLevel;
	}

	public String getFromUniqueId() {
		return fromUniqueId;
	}

	public String getIcon() {
		return icon;
	}

	public String getNickname() {
		return nickname;
	}

	public String getTime() {
		return time;
	}
}
