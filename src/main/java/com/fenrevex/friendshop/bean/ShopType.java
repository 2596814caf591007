/*
 * Describes one variant of a cart product: stock, prices, norms, icon and stock id. It also holds
 * UI state flags for edit selection, settlement selection and long-press delete mode, plus a
 * temporary size and name.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;
import java.util.List;

public class ShopType implements Serializable{
	public int stock;
	public double price;
	public double market_price;
	public int join_count;
	/**
	 * 实际购买数量 用于记录 增加 或 减少操作的实际购买数量
	 */
	public int originalCount;
	public List<NormsBean> norms;
	public String icon;
	public String stock_id;

	/**
	 * 编辑界面是否选中
	 */
	public boolean editSelected;
	/**
	 * 结算界面是否选中
	 */
	public boolean settlementSelected;
	/**
	 * true长按/删除模式
	 */
	public boolean longAndDelete;

	public String id;
	/**
	 * 尺寸 用户临时存储型号
	 */
	public String size;
	/**
	 * 商品的名字
	 */
	public String name;

	public ShopType(){
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * Prints stock, prices, join_count, norms, icon and stock_id only. The id, size, name and the
	 * UI flags are left out.
	 */
	@Override
	public String toString(){
		return ShopType.class.getSimpleName() 
				+ " [stock=" + stock
				+ ", price=" + price
				+ ", market_price=" + market_price
				+ ", join_count=" + join_count
				+ ", norms=" + norms
				+ ", icon=" + icon
				+ ", stock_id=" + stock_id + "]";
	}
}
