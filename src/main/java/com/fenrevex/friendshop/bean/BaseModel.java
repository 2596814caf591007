/*
 * Base of the response models here: an int status code and a message string, with CODE_OK naming
 * the value 200; subclasses inherit both fields and several print them in their own toString.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

/**
 * <p>
 * 基类
 */
public class BaseModel implements Serializable {
    /* 成功状态码 */
    public static final int CODE_OK = 200;
    
    private static final long serialVersionUID = 5268625605268545266L;
    
    /* 状态码： */
    public int code;
    
    /* 响应消息 */
    public String msg;
    
    /**
     * Boolean.FALSE unboxes to false, so the print never runs; the block only holds a reference to
     * Hack, and the other models repeat the same pattern.
     */
    public BaseModel() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    
    @Override
    public String toString() {
        return new StringBuilder().append(BaseModel.class.getSimpleName()).append(" [")
                .append("code=").append(code)
                .append(", msg=").append(msg)
                .append("]").toString();
    }
    
    
}
