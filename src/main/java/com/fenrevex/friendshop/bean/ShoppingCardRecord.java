/*
 * Holds cash-coin detail records: moneyAll as an overall total kept as a string, and a boolean
 * isMore. Its data lists entries, each with a title, time, amount, remaining balance and number.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;
import java.util.List;

/**
 * 现金币明细的实例类
 */
public class ShoppingCardRecord extends BaseModel{
	public String moneyAll;//总共收益|| 总共使用
	public boolean isMore;

	public List<ShoppingCarModel> data;

	public ShoppingCardRecord(){
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public class ShoppingCarModel implements Serializable{
		public String title;
		public String time;
		public String moneyLeft;
		public String money;
		public String number;

		public ShoppingCarModel(){
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}

}
