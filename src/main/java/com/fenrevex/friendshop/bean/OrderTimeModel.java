/*
 * Wraps a response with one added String field, time, which callers parse before comparing local
 * time against it.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

public class OrderTimeModel extends BaseModel{
    public String time;         //请求时的服务器时间

    public OrderTimeModel() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
