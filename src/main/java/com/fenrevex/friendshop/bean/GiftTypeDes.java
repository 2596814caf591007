/*
 * Holds one gift attribute as three public strings, id, size and name.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

public class GiftTypeDes implements Serializable{
	public String id;
	public String size;
	public String name;

	public GiftTypeDes() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
