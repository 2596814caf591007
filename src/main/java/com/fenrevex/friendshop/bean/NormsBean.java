/*
 * Carries one specification option of a product (id, name, size, icon); it is built either empty
 * or from all four values and prints them through toString.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

/**
 * 商品详情中，分类 类型
 */

public class NormsBean implements Serializable {

    public String id;

    public String name;

    public String size;

    public String icon;

    public NormsBean() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Calls the no-argument constructor first, then sets all four fields; null arguments are
     * stored as given.
     */
    public NormsBean(String id, String name, String size, String icon) {
        this();
        this.id = id;
        this.name = name;
        this.size = size;
        this.icon = icon;
    }

    @Override
    public String toString() {
        // Null fields print as the text "null", e.g. new NormsBean("1", null, "M", null) gives
        // NormsBean [id=1, name=null, size=M, icon=null].
        return NormsBean.class.getSimpleName() + " [id=" + id + ", name=" + name
               + ", size=" + size + ", icon=" + icon + "]";
    }

}
