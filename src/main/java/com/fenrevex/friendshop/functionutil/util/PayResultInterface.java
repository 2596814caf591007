package com.fenrevex.friendshop.functionutil.util;

/**
 * 支付宝支付结果回调
 */
public interface PayResultInterface {

    /**
     * @param payResult    支付宝返回的结果
     * @param resultInfo   支付宝返回的result内容
     * @param resultStatus 1 支付成功, 3 支付结果确认中(调用方均按已支付处理), 其他为未支付
     */
    void onPayResult(PayResult payResult, String resultInfo, int resultStatus);
}
