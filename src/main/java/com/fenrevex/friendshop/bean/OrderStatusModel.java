/*
 * Holds one order's detail response: data is an OrderStatus with totals, deductions, timestamps,
 * the receiving address, logistics info and a tree of activity gifts. The gift data nests four
 * levels deep (OrderStatus, OrderDetailActInfo, DetailItemGift, DetailItemGiftType), and each of
 * these is a non-static inner class, so every nested instance belongs to an instance of its
 * enclosing class. Money values and times are Strings that callers must parse.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;
import com.fenrevex.friendshop.framework.api.bean.AddressRequest;

import java.io.Serializable;
import java.util.List;

public class OrderStatusModel extends BaseModel {

    public OrderStatus data;

    public OrderStatusModel() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public class OrderStatus implements Serializable {
        public String orderId;

        public String orderNumber;

        public String serverId;

        public String totalAmount;

        public String totalCount;

        public String createOrderTime;

        public String freight;

        public String memo;

        /**
         * A String here, unlike the int orderStatus in NewGetOrderListModel.OrderModel.
         */
        public String orderStatus;

        /**
         * Nothing in this class fills this list, so readers check for both null and empty before
         * iterating over the activities and their giftList.
         */
        public List<OrderDetailActInfo> activityInfo;

        public AddressRequest receiveAddress;

        /**
         * The three deductions and payAmount are Strings; any sum over them has to parse each one
         * first.
         */
        public String voucherDeduct;
        public String balanceDeduct;
        public String shopcardDeduct;
        public String payAmount;
        public String latestDeliveryTime;
        /**
         * 剩余付款时间(秒), 到时交易自动关闭
         */
        public String orderCountDownDate;

        /**
         * These four times are Strings kept in whatever format the response used; convert them
         * before comparing or formatting.
         */
        public  String tradeCloseTime;
        public String orderPaymentTime;
        public String orderDeliveryTime;
        public String orderSucceedTime;
        /**
         * Holds logisticCompany and logisticNumber as Strings; it stays null until something fills
         * it.
         */
        public LOGISTICINFO logisticInfo;

        public OrderStatus() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public class LOGISTICINFO implements Serializable{
            public String logisticCompany;
            public String logisticNumber;

            public LOGISTICINFO() {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }
        }

        public class OrderDetailActInfo implements Serializable{

            public String activityId;

            public String activityName;

            public List<DetailItemGift> giftList;

            public OrderDetailActInfo() {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            /**
             * One gift of an activity; giftType lists its variants, each with its own stockId and
             * giftCount.
             */
            public class DetailItemGift implements Serializable{
                public String giftId;
                public String giftName;

                public List<DetailItemGiftType> giftType;

                public DetailItemGift() {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                public class DetailItemGiftType implements Serializable{
                    /**
                     * giftCount is a String, so a total across variants needs each count parsed
                     * first.
                     */
                    public String giftAttrJson;
                    public String giftCount;
                    public String giftUrl;
                    public  String stockId;

                    public DetailItemGiftType() {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }
                }
            }

        }

    }
}
