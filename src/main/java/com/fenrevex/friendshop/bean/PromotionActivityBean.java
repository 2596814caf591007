/*
 * Holds one promotion's publicity image and rule page link as Strings; toString prints both and
 * shows "null" for any field that is not set.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

/**
 * 活动 类型
 */
public class PromotionActivityBean implements Serializable {

	public String imagePublicity;
	public String ruleUrl;

	public PromotionActivityBean() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public String toString() {
		return PromotionActivityBean.class.getSimpleName() + " [imagePublicity="
				+ imagePublicity + ", ruleUrl=" + ruleUrl + "]";
	}
}
