/*
 * BaseModel subclass that carries one hot search keyword in content, read through getContent.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

public class GetHotSearchKeyModel extends BaseModel {
	String content;

	public GetHotSearchKeyModel() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public String getContent() {
		return content;
	}
}
