package com.fenrevex.friendshop.functionutil.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dodola.rocoo.Hack;

/**
 * 支付宝支付 —— 这里只是支付宝支付服务的一个简单替身(plain stand-in):
 * 支付宝无法接入, 所以不发起支付, 在主线程回报"用户取消"(支付宝结果码6001), 即未支付,
 * 调用方按支付未完成处理。
 */
public class AliPayHelper {

    /**
     * 支付宝结果码: 用户中途取消
     */
    private static final String ALI_RESULT_CANCEL = "6001";
    /**
     * 回调给调用方的状态: 1 支付成功, 3 确认中, 这里为2 未支付(取消)
     */
    private static final int STATUS_CANCEL = 2;

    private static AliPayHelper instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private AliPayHelper() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static synchronized AliPayHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AliPayHelper();
        }
        return instance;
    }

    /**
     * 支付宝支付
     *
     * @param userId     用户id
     * @param orderTitle 订单标题
     * @param introduce  订单描述
     * @param moneyCount 金额
     * @param callback   结果回调(主线程)
     * @param orderId    订单id
     */
    public void pay2(String userId, String orderTitle, String introduce, String moneyCount,
                     final PayResultInterface callback, String orderId) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                PayResult payResult = new PayResult(ALI_RESULT_CANCEL, "", "用户取消");
                callback.onPayResult(payResult, payResult.getResult(), STATUS_CANCEL);
            }
        });
    }
}
