/*
 * Wraps a list of ProductDetailModel entries; toString prints the class name, the inherited code
 * and msg, and the list.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.util.List;

public class LastProductModel extends BaseModel {

	public List<ProductDetailModel> data;

	public LastProductModel() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public String toString() {
		return LastProductModel.class.getSimpleName() + " [code=" + code + ", msg=" + msg + ", data=" + data + "]";
	}
}
