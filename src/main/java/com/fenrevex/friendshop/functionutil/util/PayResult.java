package com.fenrevex.friendshop.functionutil.util;

import com.dodola.rocoo.Hack;

/**
 * 支付宝支付结果: resultStatus为支付宝的结果码(9000 成功, 8000 处理中, 6001 用户取消 ...)
 */
public class PayResult {

    private final String resultStatus;
    private final String result;
    private final String memo;

    public PayResult(String resultStatus, String result, String memo) {
        this.resultStatus = resultStatus;
        this.result = result;
        this.memo = memo;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
