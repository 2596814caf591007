/*
 * Wraps a refund's progress steps: data is a list of RefundProgress entries, each holding a
 * description and its time as Strings. The list keeps the order the response gave, since nothing
 * here sorts it.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;
import java.util.List;

public class RefundProgressModel extends BaseModel {

    public List<RefundProgress> data;   // 退货进度信息

    public RefundProgressModel() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public class RefundProgress implements Serializable {
        public String progressDescription; // 描述
        public String progressTime;   // 时间

        public RefundProgress() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
}
