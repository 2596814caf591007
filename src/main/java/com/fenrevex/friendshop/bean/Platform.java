/*
 * Describes one other platform that offers the same ware, by name, logo and price. price is a
 * String, so prices are compared only after parsing; toString prints all three fields.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

/**
 * 同款商品平台数据模型
 */

public class Platform implements Serializable {
    public String name;
    public String logo;
    public String price;

    public Platform() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        return Platform.class.getSimpleName() + " [name=" + name + ", logo="
               + logo + ", price=" + price + "]";
    }
}
