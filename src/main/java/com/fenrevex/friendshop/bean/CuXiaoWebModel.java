/*
 * Serializable model exposing a single icon string. There is no setter, so the value can only be
 * assigned from within the package or through reflection.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

public class CuXiaoWebModel implements Serializable {
	String icon;

	public CuXiaoWebModel() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public String getIcon() {
		return icon;
	}
}
