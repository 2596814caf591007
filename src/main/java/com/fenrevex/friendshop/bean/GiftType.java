/*
 * Describes one gift option: an image address, an attribute list of GiftTypeDes, a stock id and
 * two int counts that read 0 when unset.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;
import java.util.List;

public class GiftType implements Serializable{
	public String giftUrl;
	public List<GiftTypeDes> giftAttrJson;
	public String giftStockId;
	public int giftCount;
	public int join_count;

	public GiftType() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
