/*
 * Holds one earlier review of a ware: reviewer, time, star count, text, image urls and reply, with
 * a toString that lists every field.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

/**
 * 前世评价数据
 */

public class PastWareCommentBean implements Serializable {

    public String id;

    public String icon;

    public String nick_name;

    /**
     * Kept as a String, so sorting by time as text only works when the format has a fixed width.
     */
    public String operate_time;

    /**
     * 星星的数目
     */
    public int star_count;

    public String content;

    /**
     * 评论图片
     */
    public String urls;

    /**
     * 评论回复
     */
    public String reply_content;

    /**
     * An int flag, so checks compare it against a number rather than against true.
     */
    public int is_anonymous;

    public PastWareCommentBean() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        // star_count prints as a number, and urls prints as the single String it was stored as.
        return PastWareCommentBean.class.getSimpleName() + " [id=" + id
               + ", icon=" + icon + ", nick_name=" + nick_name
               + ", operate_time=" + operate_time + ", star_count=" + star_count
               + ", content=" + content + ", urls=" + urls + ", reply_content="
               + reply_content + ", is_anonymous=" + is_anonymous + "]";
    }

}
