/*
 * Carries a list of TopicCommentModel items in data, which stays null until assigned.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.util.List;

public class TopicListModel  extends BaseModel{	
	public List<TopicCommentModel> data;

	public TopicListModel(){
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
