/*
 * Wraps, in data, one seller address record: receiver, phone, address, a description and a long
 * time value.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

public class SellerAddressModel extends BaseModel{
	public SellerModel data;

	public SellerAddressModel(){
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

     /**
      * Inner class, so instances need an enclosing SellerAddressModel.
      */
     public class SellerModel implements Serializable{
		public String receiveAddress;
		public String receiverCellphone;
		public String receiver;
		public String description;
		public long time;

		public SellerModel(){
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}
}
