/*
 * Pairs a gift id with a gift name in two public Serializable string fields and adds no behavior.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

public class GiftList implements Serializable {
	/**
	 * 赠品id
	 */
	public String giftId;
	/**
	 * 赠品名称
	 */
	public String giftName;

	public GiftList() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
