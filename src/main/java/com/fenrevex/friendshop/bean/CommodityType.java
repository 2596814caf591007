/*
 * Serializable item category for publishing: id, name, a resource id for the icon and a selected
 * flag.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

/**
 * 功能：发布商品类型bean<br>
 * 类 名：CommodityType <br>
 */
public class CommodityType implements Serializable {

    /**
     * 商品类型id
     */
    public String id;

    /**
     * 商品类型名字
     */
    public String name;

    /**
     * 类型图标
     */
    public int resId = -1;

    /**
     * 是否选中
     */
    public boolean selected;

    public CommodityType() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        // The icon entry always prints empty, and resId shows -1 until it is assigned.
        return new StringBuilder().append(CommodityType.class.getSimpleName()).append(" [")
                .append("id=").append(id)
                .append(", name=").append(name)
                .append(", icon=").append("")
                .append(", resId=").append(resId)
                .append(", selected=").append(selected)
                .append("]").toString();
    }

}
