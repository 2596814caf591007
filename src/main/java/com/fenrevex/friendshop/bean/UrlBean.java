/*
 * Carries three URLs on top of BaseModel: customer service, after-sale orders and the commodity
 * privilege page. Each stays null until set.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

/**
 * 地址管理的对象
 */
public class UrlBean extends BaseModel{
    /**
     * 客服的URL
     */
    public String customerUrl;
    /**
     * 售后订单的URL
     */
    public String orderUrl;
    /**
     * 推客特权的URL
     */
    public String commodityUrl;

    public UrlBean(){
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
