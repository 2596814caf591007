/*
 * Describes a purchasable variant of an order item: prices, join count, chosen specs and stock id.
 * Its constructors chain from six arguments down to none, each setting only its own extra fields,
 * so anything not passed stays at the Java default (0.0, 0, null or false).
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;
import java.util.List;

/**
 * 订单类型详情
 */
public class OrderTypeBean implements Serializable {


    public OrderTypeBean() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public OrderTypeBean(int join_count, List<NormsBean> norms) {
        this();
        this.join_count = join_count;
        this.norms = norms;
    }

    public OrderTypeBean(double price, double market_price, int join_count,
                         List<NormsBean> norms, String icon) {
        // Hands join_count and norms to the two-argument constructor, then sets the two prices and
        // the icon.
        this(join_count, norms);
        this.price = price;
        this.market_price = market_price;
        this.icon = icon;

    }

    public OrderTypeBean(double price, double market_price, int join_count,
                         List<NormsBean> norms, String icon, String stock_id) {
        // Example: passing stock_id "s1" runs the five-, two- and no-argument constructors in
        // turn, so all six values are set, while errCode stays null and isCanBug stays false.
        this(price, market_price, join_count, norms, icon);
        this.stock_id = stock_id;
    }

    public String stock_id;

    public double market_price;
    public String icon;

    public double price;
    public String errCode;
    public int join_count;

    public boolean isCanBug;


    public List<NormsBean> norms;

}
