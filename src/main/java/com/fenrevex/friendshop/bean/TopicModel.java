/*
 * Holds a topic's id and time on top of BaseModel, with a fixed serialVersionUID for its
 * serialized form.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

public class TopicModel  extends BaseModel{
	private static final long serialVersionUID = -1353063578734715779L;
	public String id;
	public String time;

	public TopicModel(){
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
