/*
 * Wraps the home page payload as one GetHomePageModel held in data, which is null until setData is
 * called.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

public class GetHomePageRequestMode extends BaseModel {

	private GetHomePageModel data;

	public GetHomePageRequestMode() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public GetHomePageModel getData() {
		return data;
	}

	public void setData(GetHomePageModel data) {
		this.data = data;
	}
	
	
}
