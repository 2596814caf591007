/*
 * Holds refund details in data: a return address, a description, a countdown and the refund
 * window. getRefundInfoAddress turns the address into one display line.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;
import com.fenrevex.friendshop.framework.api.bean.AddressRequest;

import java.io.Serializable;

public class RefundInfoModel extends BaseModel {

    public RefundInfo data;

    public RefundInfoModel() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /*退款截止时间，退货说明*/
    public class RefundInfo implements Serializable{
        public AddressRequest refundAddress; // 退货地址
        public String businessDescription; // 退货说明
        public String countDown; // 倒计时， 时间戳
        public String refundPrompt; // 可退的时间段

        public RefundInfo() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Returns null when data or its refundAddress is null; otherwise joins province, city,
     * district and address with single spaces, e.g. "P", "C", "D" and "A" give "P C D A". A null
     * part becomes the text "null" in the result.
     */
    public String getRefundInfoAddress( ){
        if( data  != null){
            AddressRequest request = data.refundAddress;
            if( request != null ){
                return request.province + " " + request.city
                        + " " + request.district + " " + request.address;
            }
            return null;
        }
        return null;
    }
}
