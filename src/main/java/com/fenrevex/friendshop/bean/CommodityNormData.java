/*
 * Spec response for one item on the order-confirm screen: id, count, market price, delivery mode
 * and selected spec, with the full spec table in data.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

/**
 * 功能: 确认订单界面 商品规格Model<br>
 * 类 名: CommodityNormData <br>
 */
public class CommodityNormData extends BaseModel {

    /**
     * 商品id
     */
    public String id;

    /**
     * Defaults to 0 until set.
     */
    public int count;

    public CommodityNormModel data;

    /** 商品价格 */
    public String marketPrice;

    /**配送方式*/
    public String timeDelivery;
    
    /**当前选中的规格*/
    public String selectedType;
    
    public CommodityNormData() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    
    /**
     * Appends data through CommodityNormModel's toString, so the output nests that model's fields,
     * including its stock map.
     */
    @Override
    public String toString() {
        return new StringBuilder().append(CommodityNormData.class.getSimpleName()).append(" [").append("code=") .append(code)
                .append(", msg=") .append(msg) .append(", data=") .append(data) .append(", id=") .append(id)
                .append(", count=") .append(count) .append(", marketPrice=").append(marketPrice) 
                .append(", timeDelivery=").append(timeDelivery).append(", selectedType=").append(selectedType).append("]").toString();
    }

}
