/*
 * Serializable holder for the list of commodity groups, each a CommodityInfoBean.
 */
package com.fenrevex.friendshop.fragment;

import java.io.Serializable;
import java.util.List;

public class CommodityShowBean implements Serializable {

    public final List<CommodityInfoBean> commodityInfos;

    public CommodityShowBean(List<CommodityInfoBean> commodityInfos) {
        this.commodityInfos = commodityInfos;
    }

}
