/*
 * Wraps a list of GiftBean entries; toString prints the inherited code and msg and the list, whose
 * element text comes from GiftBean.toString.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.util.List;

public class GiftListModel extends BaseModel {
	public List<GiftBean> data;

	public GiftListModel() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public String toString() {
		return GiftListModel.class.getSimpleName() + " [code=" + code + ", msg=" + msg + ", data=" + data + "]";
	}
}
