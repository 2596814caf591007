/*
 * One prefilled value together with whether the user may edit it.
 */
package com.dorrafen.superpayment.model;

/**
 * 预填的用户信息项.
 */
public class ExtraParam {

    /** 预填值 */
    private String value;
    /** 是否允许用户修改 */
    private boolean editable;

    public ExtraParam(String value, boolean editable) {
        this.value = value;
        this.editable = editable;
    }
}
