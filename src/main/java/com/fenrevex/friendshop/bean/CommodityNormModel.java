/*
 * Spec table for one item: name, price, icon, per-person limit, total stock, a list of
 * CommodityStyle spec types and a map from a string key to a CommodityPriceModel holding that
 * spec's price and stock.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 功能: 确认订单界面 商品规格Model<br>
 * 类 名: CommodityNormModel <br>
 */
public class CommodityNormModel implements Serializable {

	public String name;
    
    public String price;
    
    public String icon;

    /** 每人限购 */
    public int limit;

    /** 商品库存 */
    public int count;

    /** 规格类型列表 */
    public List<CommodityStyle> style;

    /** 商品价格及库存信息 */
    public Map<String, CommodityPriceModel> stock;

    public CommodityNormModel() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        // Prints stock before style although style is declared first; the map and list print
        // through their own toString, so null ones show as null and empty ones as {} and [].
        return new StringBuilder().append(CommodityNormModel.class.getSimpleName()).append(" [")
                .append("name=").append(name)
                .append(", price=").append(price)
                .append(", icon=").append(icon)
                .append(", limit=").append(limit)
                .append(", count=").append(count)
                .append(", stock=").append(stock)
                .append(", style=").append(style)
                .append("]").toString();
    }
    
}
