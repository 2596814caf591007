/*
 * Setter-only holder of four ExtraParam entries; fields left unset stay null, and passing null
 * clears one.
 */
package com.dorrafen.superpayment.model;

/**
 * 调用方预填的用户信息(姓名、银行卡号、身份证号、手机号).
 */
public class ExtraParams {

    private ExtraParam realName;
    private ExtraParam cardNo;
    private ExtraParam certNo;
    private ExtraParam mobileNo;

    public void setRealName(ExtraParam realName) {
        this.realName = realName;
    }

    public void setCardNo(ExtraParam cardNo) {
        this.cardNo = cardNo;
    }

    public void setCertNo(ExtraParam certNo) {
        this.certNo = certNo;
    }

    public void setMobileNo(ExtraParam mobileNo) {
        this.mobileNo = mobileNo;
    }
}
