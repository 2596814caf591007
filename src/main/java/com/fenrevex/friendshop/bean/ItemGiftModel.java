/*
 * Describes one gift item with image, id, name, jump address and title strings and two separate
 * GiftType lists, giftType and type, which nothing here keeps in step.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;
import java.util.List;

public class ItemGiftModel implements Serializable {
	public String giftUrl;
	public String giftId;
	public String giftName;
	public String giftSkipUrl;
	public String giftTitle;
	public List<GiftType> giftType;
	public List<GiftType> type;

	public ItemGiftModel() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
