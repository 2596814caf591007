/*
 * Serializable model of one product specification: its name plus the list of CommodityType values
 * that the option grid shows and selects.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;
import java.util.List;

/**
 * 商品规格类型：规格名称及其可选值
 */
public class CommodityStyle implements Serializable {

    /** 规格名称 */
    public String name;

    /** 规格可选值列表 */
    public List<CommodityType> type;

    public CommodityStyle() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
