/*
 * Holds the cart as a list of ShopCartBean in data. toString also prints the code and msg fields
 * inherited from BaseModel.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.util.List;

public class ShopCartModel extends BaseModel{
	public List<ShopCartBean> data;

	public ShopCartModel(){
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	@Override
	public String toString(){
		return ShopCartModel.class.getSimpleName() + " [code=" + code + ", msg=" + msg + ", data=" + data + "]";
	}
}
