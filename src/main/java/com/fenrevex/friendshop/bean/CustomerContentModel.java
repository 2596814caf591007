/*
 * Response model adding one package-private customize string, with a getter and setter, to
 * BaseModel's code and msg.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

public class CustomerContentModel extends BaseModel {
	String customize;

	public CustomerContentModel() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public String getCustomize() {
		return customize;
	}

	public void setCustomize(String customize) {
		this.customize = customize;
	}
}
