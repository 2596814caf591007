/*
 * Wraps the response to placing an order: data holds a TranModel whose only field is trade_num.
 * TranModel is a non-static inner class tied to an outer instance.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

public class PostOrderDataModel extends BaseModel {

    public TranModel data;

    public PostOrderDataModel() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public class  TranModel implements Serializable{

        public String trade_num;

        public TranModel() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

    }

}
