/*
 * Wraps one GetClassifyWareModel in data, reached through getData and setData; it stays null until
 * set.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

public class GetClassifyWareRequstModel extends BaseModel{
	private GetClassifyWareModel data;

	public GetClassifyWareRequstModel() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public GetClassifyWareModel getData() {
		return data;
	}

	public void setData(GetClassifyWareModel data) {
		this.data = data;
	}
	
}
