/*
 * Wraps a list response of PastWareCommentBean entries; toString prints code and msg from
 * BaseModel and lets the list print each bean through its own toString.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.util.List;

public class PastWareCommentModel extends BaseModel {
    public List<PastWareCommentBean> data;

    public PastWareCommentModel() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        return PastWareCommentModel.class.getSimpleName() + " [code=" + code
               + ", msg=" + msg + ", data=" + data
               + "]";
    }
}
