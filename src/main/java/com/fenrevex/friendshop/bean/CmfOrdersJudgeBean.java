/*
 * Serializable review of an ordered item: ids for the review, order, item and customer, the text,
 * time, image URLs, star count and an anonymity flag, all strings, with a toString listing every
 * field.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

/**
 * 功能：订单评论信息实体类<br>
 * 类 名：CmfOrdersJudgeBean <br>
 */
public class CmfOrdersJudgeBean implements Serializable {
    
    public String id;
    
    public String orders_id; //订单id
    
    public String ware_id;  //商品id
    
    public String customer_id;
    
    public String content;  //评价内容
    
    public String operate_time;  //评论时间
    
    public String urls;  //评论图片
    
    /**
     * Kept as a string, so star arithmetic needs parsing first.
     */
    public String star_count;  //评价星星
    
    /**
     * Compare as text: "1" and "2" are strings here, not ints.
     */
    public String is_anonymous; //是否匿名（1:是 2:不是）

    public CmfOrdersJudgeBean() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        return new StringBuilder().append(CmfOrdersJudgeBean.class.getSimpleName()).append(" [")
                .append("id=").append(id)
                .append(", orders_id=").append(orders_id)
                .append(", ware_id=").append(ware_id)
                .append(", customer_id=").append(customer_id)
                .append(", content=").append(content)
                .append(", operate_time=").append(operate_time)
                .append(", urls=").append(urls)
                .append(", star_count=").append(star_count)
                .append(", is_anonymous=").append(is_anonymous)
                .append("]").toString();
    }

    
}
