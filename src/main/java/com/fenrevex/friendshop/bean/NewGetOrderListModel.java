/*
 * Holds a parsed order-list response: data is a list of OrderModel entries, each with order-level
 * totals and times plus a commodityInfo list of NewOrderCommentModel line items. Both nested types
 * are non-static inner classes, so each instance belongs to an instance of the class that declares
 * it.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;
import java.util.List;

public class NewGetOrderListModel extends BaseModel {
    /**
     * One order in the list; amounts such as totalAmount and freight are kept as Strings, so
     * callers parse them before doing arithmetic.
     */
    public class OrderModel implements Serializable{
        public String serverId;

        public String orderId;

        /**
         * An int here, while OrderStatusModel.OrderStatus keeps orderStatus as a String, so
         * comparing the two needs a conversion.
         */
        public int orderStatus;

        public String totalAmount;

        public String freight;

        public String orderNumber;

        public String latestDeliveryTime;

        public String memo;



        public String totalCount;
        public String createOrderTime;

        public List<NewOrderCommentModel> commodityInfo;

        public OrderModel() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * One purchased ware inside an order; price, market_price and join_count are Strings, like
         * the order totals.
         */
        public  class NewOrderCommentModel implements Serializable{
            public String ware_id;

            public String ware_title;

            public String join_count;

            public String ware_type;
            public  String stock_id;

            public String price;

            public String market_price;

            public String sale_type;

            public String attrJson;

            public String url;

            public NewOrderCommentModel() {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

        }


    }

    public List<OrderModel> data;

    public NewGetOrderListModel() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
