/*
 * Captcha-challenge response: gt and challenge strings and an int success flag, beside BaseModel's
 * code and msg.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

public class AuthGeetest extends BaseModel {

	/**
	 * success : 1 gt : "这里填入gt" challenge : "这里填入challenge"
	 */
	
	public String gt;
	public String challenge;
	public int success;

	public AuthGeetest() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
