/*
 * Serializable model of one expression entry: an id and two string forms, str and str_ch, each
 * read through a getter.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

public class ExpressionModel implements Serializable {
	String id;
	String str;
	String str_ch;

	public ExpressionModel() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public String getId() {
		return id;
	}

	public String getStr() {
		return str;
	}

	public String getStr_ch() {
		return str_ch;
	}
}
