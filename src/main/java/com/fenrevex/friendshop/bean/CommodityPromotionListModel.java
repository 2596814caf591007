/*
 * Promotion listing response: one PromotionActivityBean and a list of ProductDetailModel items,
 * beside BaseModel's code and msg.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.util.List;

public class CommodityPromotionListModel extends BaseModel {

    public PromotionActivityBean activity;
    public List<ProductDetailModel> wareInfos;

    public CommodityPromotionListModel() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        // Prints activity and wareInfos through their own toString; a null list prints as null.
        return new StringBuilder().append(CommodityPromotionListModel.class.getSimpleName()).append(" [")
                .append("code=").append(code)
                .append(", msg=").append(msg)
                .append(", activity=").append(activity)
                .append(", wareInfos=").append(wareInfos)
                .append("]").toString();
    }

}
