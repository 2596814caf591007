/*
 * Holds the result of a receive-address update as a string-to-string map in data.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.util.Map;

public class UpdateReceiveAddressModel extends BaseModel{
	public Map<String, String> data;

	public UpdateReceiveAddressModel(){
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
