/*
 * Groups a product listing into activity entries and four ProductDetailModel lists (recommended,
 * rush purchase, upcoming and expired), plus collect and cart counts as Strings. toString prints
 * every group through each element's own toString.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;
import java.util.List;

public class ProductModel implements Serializable {
    /**
     * Set separately from activitys, and nothing here keeps the two in step, so callers check the
     * list as well.
     */
    public boolean isHaveActivitys;
    public List<ShopActivityBean> activitys;
    public List<ProductDetailModel> recommendCommodity;
    public List<ProductDetailModel> rushToPurchase;
    public List<ProductDetailModel> willOnline;
    public List<ProductDetailModel> expireCommodity;
    public String collectCount;
    /**
     * A String here but an int in ProductInfoModel.
     */
    public String purchaseCartCount; // 购物车商品数量

    public ProductModel() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        return ProductModel.class.getSimpleName() + " [isHaveActivitys="
               + isHaveActivitys + ", activitys=" + activitys
               + ", recommendCommodity=" + recommendCommodity
               + ", rushToPurchase=" + rushToPurchase + ", willOnline="
               + willOnline + ", expireCommodity=" + expireCommodity + " [collectCount="
                + collectCount+", purchaseCartCount="+purchaseCartCount+ "]";
    }
}
