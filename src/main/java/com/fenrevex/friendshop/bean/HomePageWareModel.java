/*
 * Home page product entry with id, name, price, banner and sort, all kept as strings and readable
 * only through getters.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

public class HomePageWareModel extends BaseModel {
	String ware_id;
	String name;
	String price;
	String banner;
	String sort;

	public HomePageWareModel() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public String getWare_id() {
		return ware_id;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getBanner() {
		return banner;
	}

	public String getSort() {
		return sort;
	}
}
