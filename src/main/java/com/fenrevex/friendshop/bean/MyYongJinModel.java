/*
 * Holds six public strings, param0 to param5, on top of BaseModel, with no logic beyond the
 * constructor.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

public class MyYongJinModel  extends BaseModel{
	public String param0;
	public String param1;
	public String param2;
	public String param3;
	public String param4;
	public String param5;

	public MyYongJinModel() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
