/*
 * Holds one product category's name and link, both as Strings, as an item of ProductTypeList.data.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

public class ProductType implements Serializable {

	public String type;				//类型名字
	
	public String url;				//类型URL

	public ProductType() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
