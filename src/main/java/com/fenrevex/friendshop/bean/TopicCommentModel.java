/*
 * One topic comment with topic id, nick name, content, time, id and icon. It also holds a list of
 * nested comments in data, which starts empty rather than null.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.util.ArrayList;
import java.util.List;

public class TopicCommentModel  extends BaseModel{
	public String topicId;
	public String nickName;
	public String content;
	public String time;
	public String id;
	public String icon;
	public List<TopicCommentModel > data=new ArrayList<TopicCommentModel>();
	/**
	 * Set once per instance. ITEM_DEFAULT is 0 and ITEM_DATA is 1, and the no-argument constructor
	 * picks ITEM_DATA.
	 */
	public final int itemType;
	public static final int ITEM_DEFAULT=0;
	public static final int ITEM_DATA=1;
	public TopicCommentModel(int type){
		itemType=type;
	}
	public TopicCommentModel(){
		this(ITEM_DATA);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
