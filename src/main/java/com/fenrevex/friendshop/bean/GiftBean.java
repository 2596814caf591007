/*
 * Holds one gift's id, title, image address, jump address and a many-attributes flag, and toString
 * gives a readable dump of them.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

//赠送商品详情
public class GiftBean implements Serializable {
	public String giftId;
	public String giftTitle;
	public String giftUrl;
	public String giftSkipUrl;
	public boolean isHaveManyAttr;

	public GiftBean() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public String toString() {
		// Concatenation prints an unset field as null; with only giftId "7" set, this gives
		// GiftBean [giftId=7, giftTitle=null, giftUrl=null, giftSkipUrl=null,
		// isHaveManyAttr=false].
		return GiftBean.class.getSimpleName() + " [giftId=" + giftId + ", giftTitle=" + giftTitle + ", giftUrl=" + giftUrl + ", giftSkipUrl=" + giftSkipUrl + ", isHaveManyAttr=" + isHaveManyAttr + "]";
	}
}
