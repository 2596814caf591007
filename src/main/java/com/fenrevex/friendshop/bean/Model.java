/*
 * Adds nothing to BaseModel but a fixed serialVersionUID, so the serialization id stays the same
 * across rebuilds.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

public class Model extends BaseModel {

	private static final long serialVersionUID = -1353063578734715779L;

	public Model() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
