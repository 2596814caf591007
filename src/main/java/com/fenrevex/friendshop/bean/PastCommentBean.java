/*
 * Carries one earlier comment shown for the current ware, with commenter, rating, time and count
 * fields, and prints them all through toString.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

/**
 * 当前商品被提及的前事
 */

public class PastCommentBean implements Serializable {

    public String icon;

    public String pastWareId;

    public String customer_id;

    public String nick_name;

    /**
     * A float, so fractional ratings such as 4.5 are kept.
     */
    public float startNum;

    /**
     * A long read as given; its unit depends on whatever fills it.
     */
    public long time;

    public String comment;

    public int commentCount;

    public boolean isPast;

    /**
     * An int flag rather than a boolean, unlike isPast.
     */
    public int is_anonymous;

    public PastCommentBean() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        // time prints as its raw number, not as a formatted date.
        return PastCommentBean.class.getSimpleName() + " [icon=" + icon
               + ", pastWareId=" + pastWareId + ", customer_id=" + customer_id
               + ", nick_name=" + nick_name + ", startNum=" + startNum
               + ", comment=" + comment + ", time=" + time + ", commentCount="
               + commentCount + ", isPast=" + isPast + ", is_anonymous=" + is_anonymous + "]";
    }

}
