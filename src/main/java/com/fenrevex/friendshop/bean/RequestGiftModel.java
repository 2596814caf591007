/*
 * Carries, in data, the list of gift items returned when a gift pack is claimed.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.util.List;

/**
 * 领取礼包
 */
public class RequestGiftModel  extends BaseModel{
	public List<ItemGiftModel> data;

	public RequestGiftModel(){
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
}
