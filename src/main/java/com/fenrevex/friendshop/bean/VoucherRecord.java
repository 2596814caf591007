/*
 * Holds voucher records: accountAll as a total and an isMore flag. Its data lists entries, each
 * with a title, amount and time as strings.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;
import java.util.List;

public class VoucherRecord extends BaseModel{
	public String accountAll;//总共收益
	public List<VoucherModel> data;
	/**
	 * 是否需要更多
	 */
	public boolean isMore;

	public VoucherRecord(){
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Inner class, so instances need an enclosing VoucherRecord.
	 */
	public class VoucherModel implements Serializable{
		public String title;
		public String account;
		public String time;

		public VoucherModel(){
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
}
