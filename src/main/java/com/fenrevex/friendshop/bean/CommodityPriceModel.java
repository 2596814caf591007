/*
 * Price and stock for one spec: stock id, icon, original and current price as strings, and an int
 * stock count; CommodityNormModel's stock map holds these as values.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

/**
 * 功能: 商品价格 库存信息Model<br>
 * 类 名: CommodityPriceModel <br>
 */
public class CommodityPriceModel implements Serializable {

	/**商品规格id*/
	public String stockId;
	
	/**响应的图片流*/
	public String icon;
	
	/**原价格*/
	public String marketPrice;
	
    /** 商品规格id所对应的商品价格 */
    public String price;

    /** 库存 */
    public int stock;

    public CommodityPriceModel() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        // Labels stockId as id and leaves icon out of the text.
        return new StringBuilder().append(CommodityPriceModel.class.getSimpleName()).append(" [")
                .append("id=").append(stockId)
                .append(", price=").append(price)
                .append(", marketPrice=").append(marketPrice)
                .append(", stock=").append(stock)
                .append("]").toString();
    }

}
