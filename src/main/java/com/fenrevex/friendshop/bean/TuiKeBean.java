/*
 * Describes one item with mome, prices, icon, name, id, count, stock id, selected type and order
 * type, all as strings. It also has arrId, and arrDetail, which temporarily holds attribute data.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

public class TuiKeBean implements Serializable{
	public String mome;
	public String price;
	public String icon;
	public String name;
	public String marketPrice;
	public String id;
	public String count;
	public String stockId;
	public String selectedType;
	public String order_type;
    /**
     * 舞台id
     */
    public String arrId;
	/**
	 * 配置属性 用来临时保存属性数据
	 */
	public String arrDetail;

	public TuiKeBean(){
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

}
