package com.dorrafen.superpayment;

/*
 * 网关是计费服务：这里到不了它。支付页(PaymentActivity)打开时先把结果设为"交易取消"
 * (RESULT_OK + "resultCode" 0)，网关页面加载失败或用户返回时就带着这个结果关闭，
 * 调用方收到的只会是未支付/取消。
 */

import android.app.Activity;
import android.app.Application;

import com.dorrafen.superpayment.model.ExtraParams;
import com.dorrafen.superpayment.ui.activities.PaymentActivity;

/**
 * 支付插件入口.
 * 支付结果回到调用方的onActivityResult(requestCode, RESULT_OK, data)，
 * data的int extra "resultCode"：10成功，11处理中，0取消，其他为失败.
 */
public final class SuperPaymentPlugin {

    private SuperPaymentPlugin() {
    }

    /**
     * 初始化插件.
     *
     * @param application 宿主应用(网关配置不需要它)
     * @param environment 环境，目前只有"release"
     * @param partnerId   商户号
     * @param secretKey   商户密钥(请求签名用)
     * @throws IllegalArgumentException 未知环境
     */
    public static void init(Application application, String environment, String partnerId,
                            String secretKey) {
        AppConfig.getInstance().init(environment, partnerId, secretKey);
    }

    /**
     * 发起支付.
     *
     * @param channel       1银行卡(快捷支付)，2微信，4银联，Integer.MAX_VALUE收银台
     * @param tradeNo       交易号
     * @param memberType    会员类型
     * @param paymentUserId 支付用户id，可为null
     * @param wechatAppId   微信AppId，可为null
     * @param requestCode   onActivityResult的请求码
     */
    public static void startPayment(Activity activity, int channel, String tradeNo, int memberType,
                                    String paymentUserId, String wechatAppId, int requestCode) {
        startPayment(activity, channel, tradeNo, memberType, paymentUserId, wechatAppId, null,
                requestCode);
    }

    /**
     * 发起支付，可带预填的用户信息.
     * 网关H5收银台凭交易号确定付款方和可用方式，会员类型、用户id、微信AppId和预填信息不随请求发送.
     */
    public static void startPayment(Activity activity, int channel, String tradeNo, int memberType,
                                    String paymentUserId, String wechatAppId,
                                    ExtraParams extraParams, int requestCode) {
        activity.startActivityForResult(PaymentActivity.newPaymentIntent(activity, channel, tradeNo),
                requestCode);
    }

    /**
     * 支付设置：在网关开通的账户里进行(开户实名认证页).
     */
    public static void startPaymentSetting(Activity activity, String userId, int memberType,
                                           ExtraParams extraParams) {
        activity.startActivity(PaymentActivity.newAccountIntent(activity, userId, memberType));
    }

    /**
     * 绑定的银行卡：在网关开通的账户里管理(开户实名认证页).
     */
    public static void startBindCardList(Activity activity, String userId, int memberType,
                                         ExtraParams extraParams) {
        activity.startActivity(PaymentActivity.newAccountIntent(activity, userId, memberType));
    }
}
