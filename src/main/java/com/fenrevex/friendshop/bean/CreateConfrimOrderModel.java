/*
 * Order-creation response: result carries the payment id and remaining pay time, while data lists
 * ExcepItem entries, each with an id, a code and an attr.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;
import java.util.List;

public class CreateConfrimOrderModel extends BaseModel {

    /**
     * Non-static inner classes: each needs an outer CreateConfrimOrderModel to be created and
     * carries it along when serialized.
     */
    public class CreateOrderItem implements Serializable {

        /** 用户剩余支付商品的时间 */
        public String remainPayTime;

        /** 支付单ID */
        public String snfId;

        public CreateOrderItem() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public class ExcepItem implements Serializable {

        public String id;
        /**
         * The code is a string, so match it against the listed values as text, for example "7".
         */
        public String code;
        public String attr;
        /*1:无货 2:缺货 3:库存不足 4:总库存不足 5:活动礼品库存不足*/
        /*6:当前等级不能参加活动 7:超过每人限购*/
        /*8:库存不足不能参加活动 9:没有参加活动不能选择赠品*/
        /*10:赠品不足*/
        /*11:当前活动不能和你的拍卖价同时购买*/
        /*12:当前活动不能和其他活动同时参加*/

        public ExcepItem() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public CreateOrderItem result;

    public List<ExcepItem> data;

    public CreateConfrimOrderModel() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
