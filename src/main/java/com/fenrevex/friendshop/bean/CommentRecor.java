/*
 * Comment-list response: a total count, a list of CommentModel entries and an isMore flag, beside
 * BaseModel's code and msg.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;
import java.util.List;

/**
 * 功能：商品详情评论记录Model<br>
 * 类 名：CommentRecor <br>
 */
public class CommentRecor extends BaseModel {
	
    public int accountAll;
    
	public List<CommentModel> data;

    public boolean isMore;
	
	public CommentRecor() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * Non-static inner class, so creating one needs a CommentRecor instance, and serializing one
	 * also writes that outer record.
	 */
	public class CommentModel implements Serializable{
		
		/** 头像 */
		public String url;
		
		/** 标题 */
		public String title;
		
		/** 物品图片 */
		public String warePic;
		
		/** 金额 */
		public String money;
		
		/** 星级 */
		public int starNum;
		
		/** 评价的时间 */
		public String time;
		
		/**评论内容*/
		public String comment;

        public String commentPics;

		public CommentModel() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}
	}

}
