/*
 * Immutable group of commodities with a section type and name, where the type is one of the
 * constants below.
 */
package com.fenrevex.friendshop.fragment;

import java.io.Serializable;
import java.util.List;

public class CommodityInfoBean implements Serializable {

    /**
     * Type values run from -2 for the header up to 2; the commented constants name the other
     * sections.
     */
    public static final int TYPE_HEADER = -2;
    /* 分类 */
    public static final int TYPE_CLASS = -1;
    /* 热门 */
    public static final int TYPE_HOT = 0;
    /* 即将抢购 */
    public static final int TYPE_SOON = 1;
    /* 过往商品 */
    public static final int TYPE_PAST = 2;

    public final int type;

    public final String name;

    public final List<CommodityBean> commoditys;

    public CommodityInfoBean(int type, String name, List<CommodityBean> commoditys) {
        this.type = type;
        this.name = name;
        this.commoditys = commoditys;
    }


    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(CommodityInfoBean.class.getSimpleName()).append(" [");
        builder.append("type=").append(type);
        builder.append(", name=").append(name);
        // Prints the element count before the elements, e.g. three items give "commoditys=3 -->
        // [...]".
        builder.append(", commoditys=").append(commoditys.size()).append(" --> ").append(commoditys);
        builder.append("]");
        return builder.toString();
    }
}
