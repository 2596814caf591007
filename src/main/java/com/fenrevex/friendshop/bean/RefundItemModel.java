/*
 * Holds the items of one order for a refund: the order number, count, time, amount and freight as
 * Strings at the top level, plus a commodityInfo list of CommodityInfo entries.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.util.List;

public class RefundItemModel extends BaseModel {

    public List<CommodityInfo> commodityInfo;

    public String orderId;
    public String orderNumber;
    public String totalCount;
    public String createOrderTime;
    public String totalAmount;
    public String freight;

    public RefundItemModel() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    /**
     * Adds ware id, title and type to what WAREATTR declares; as a non-static inner class, each
     * entry belongs to an enclosing RefundItemModel.
     */
    public class CommodityInfo extends WAREATTR{
        public String ware_id;
        public String ware_title;
        public String ware_type;

        public CommodityInfo() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
}
