/*
 * Carries a patch check reply: a hasPatch flag that reads false when unset, plus md5, url and
 * patchVersion strings.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

public class HfCheckModel extends BaseModel {

	public boolean hasPatch;
	public String md5;
	public String url;
	public String patchVersion;

	public HfCheckModel() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

}
