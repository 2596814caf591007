/*
 * BaseModel subclass that adds no fields of its own.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

public class GetPromotionModel extends BaseModel {
	public GetPromotionModel() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
