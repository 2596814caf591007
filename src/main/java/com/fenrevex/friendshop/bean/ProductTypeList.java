/*
 * Wraps a list of ProductType entries; unlike the response models that extend BaseModel, it
 * carries no code or msg.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;
import java.util.List;

public class ProductTypeList implements Serializable {

	public List<ProductType> data;

	public ProductTypeList() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
