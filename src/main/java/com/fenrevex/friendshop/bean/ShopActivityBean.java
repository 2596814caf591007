package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

/**
 * Describes one shop promotion by id, picture, type, url and name. The constructors chain so that
 * each one fills in more fields than the one it calls. toString prints all five fields.
 */
public class ShopActivityBean extends BaseModel{
	public int promotionId;
	public String pic;
	public int type;
	public String url;
	public String name;
	
	public ShopActivityBean(){
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public ShopActivityBean(int promotionId, String name){
		this();
		this.promotionId = promotionId;
		this.name = name;
	}

	public ShopActivityBean(int promotionId, String pic, String name){
		this(promotionId, name);
		this.pic = pic;
	}

	/**
	 * Calls the three-argument form, which calls the two-argument one, which calls the no-argument
	 * one. For example, (3, p, 1, u, n) sets promotionId 3 and name n first, then pic p, then type
	 * 1 and url u.
	 */
	public ShopActivityBean(int promotionId, String pic, int type, String url, String name){
		this(promotionId, pic, name);
		this.type = type;
		this.url = url;
	}
	
	@Override
	public String toString(){
		return ShopActivityBean.class.getSimpleName()
				+ " [promotionId=" + promotionId
				+ ", pic=" + pic
				+ ", type=" + type
				+ ", url=" + url
				+ ", name=" + name + "]";
	}
}
