/*
 * Entry activity for both the payment and the account flow: the static intent builders set a mode
 * extra plus its data, and onCreate picks the first fragment from them. Before anything else
 * onCreate records the cancel result, so every way out, a failed setup included, reports
 * resultCode 0 unless a page later sets another. Payment mode stores the trade number in
 * SessionStore under tradeNO and opens the H5 checkout fragment titled by channel; account mode
 * opens the real-name fragment.
 */
package com.dorrafen.superpayment.ui.activities;

/*
 * 网关是计费服务：这里到不了它。支付页打开时先把结果设为"交易取消"
 * (RESULT_OK + "resultCode" 0)，网关页面加载失败或用户返回时支付页就带着这个结果关闭，
 * 调用方收到的只会是未支付/取消。
 */

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.dorrafen.log.Logger;
import com.dorrafen.session.SessionStore;
import com.dorrafen.superpayment.AppConfig;
import com.dorrafen.superpayment.R;
import com.dorrafen.superpayment.utils.LoadingHelper;

/**
 * 支付插件的Activity：按调用方要求的渠道显示支付页面，或显示账户(开户实名认证)页面.
 * 结果经调用方的onActivityResult返回，int extra "resultCode"：10成功，11处理中，0取消.
 */
public class PaymentActivity extends BaseActivity {

    /** 渠道：快捷支付(银行卡) */
    private static final int CHANNEL_BANK_CARD = 1;
    /** 渠道：微信 */
    private static final int CHANNEL_WECHAT = 2;
    /** 渠道：银联 */
    private static final int CHANNEL_UNIONPAY = 4;
    /** 渠道：收银台(全部方式) */
    private static final int CHANNEL_ALL = Integer.MAX_VALUE;

    /** 结果码：交易取消 */
    private static final int RESULT_CODE_CANCEL = 0;

    /**
     * Extra keys shared by the two intent builders and createFirstFragment; a rename has to be
     * made on both sides.
     */
    private static final String EXTRA_MODE = "mode";
    private static final String EXTRA_CHANNEL = "channel";
    private static final String EXTRA_TRADE_NO = "tradeNo";
    private static final String EXTRA_USER_ID = "userId";
    private static final String EXTRA_MEMBER_TYPE = "memberType";

    /**
     * A missing mode extra reads as MODE_PAYMENT in createFirstFragment.
     */
    private static final int MODE_PAYMENT = 0;
    private static final int MODE_ACCOUNT = 1;

    /**
     * 支付：按渠道打开网关支付页.
     */
    public static Intent newPaymentIntent(Context context, int channel, String tradeNo) {
        return new Intent(context, PaymentActivity.class)
                .putExtra(EXTRA_MODE, MODE_PAYMENT)
                .putExtra(EXTRA_CHANNEL, channel)
                .putExtra(EXTRA_TRADE_NO, tradeNo);
    }

    /**
     * 账户：打开网关的开户实名认证页(绑卡、支付设置都在开通的账户里进行).
     */
    public static Intent newAccountIntent(Context context, String userId, int memberType) {
        return new Intent(context, PaymentActivity.class)
                .putExtra(EXTRA_MODE, MODE_ACCOUNT)
                .putExtra(EXTRA_USER_ID, userId)
                .putExtra(EXTRA_MEMBER_TYPE, memberType);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sp_pmt_payment_activity);

        // 预设结果：交易取消；页面返回其他结果时会覆盖
        setResult(Activity.RESULT_OK, new Intent().putExtra("resultCode", RESULT_CODE_CANCEL));

        if (null != savedInstanceState) {
            // 页面由FragmentManager恢复
            return;
        }

        final Fragment first = createFirstFragment(getIntent());
        // A null first fragment (no init, unknown channel or empty trade number) ends the activity
        // at once with the preset cancel result.
        if (null == first) {
            finish();
            return;
        }
        pushFragment(first);
    }

    @Nullable
    private Fragment createFirstFragment(Intent intent) {
        // gatewayUrl stays null until AppConfig.init succeeds, so it tells whether the plugin was
        // initialised.
        if (null == AppConfig.getInstance().getGatewayUrl()) {
            Logger.log(TAG, "SuperPaymentPlugin.init was not called");
            return null;
        }
        if (MODE_ACCOUNT == intent.getIntExtra(EXTRA_MODE, MODE_PAYMENT)) {
            // Member type travels as a String, and a missing extra becomes the text -1; the second
            // argument is always passed as null.
            return EnterpriseRealNameActivityFragment.newInstance(intent.getStringExtra(EXTRA_USER_ID),
                    null, String.valueOf(intent.getIntExtra(EXTRA_MEMBER_TYPE, -1)));
        }

        final String tradeNo = intent.getStringExtra(EXTRA_TRADE_NO);
        final String title = channelTitle(intent.getIntExtra(EXTRA_CHANNEL, -1));
        // E.g. channel 3 has no title, so no page is made; channel 4 with trade number T stores T
        // and opens the checkout under that channel's title.
        if (TextUtils.isEmpty(tradeNo) || null == title) {
            Logger.log(TAG, "no page for channel %s, tradeNo %s",
                    String.valueOf(intent.getIntExtra(EXTRA_CHANNEL, -1)), tradeNo);
            return null;
        }
        // 支付页从会话中取交易号
        SessionStore.getInstance().put("tradeNO", tradeNo);
        // 插件里的支付页只有网关H5收银台，各渠道都经它支付
        return UnionH5PayActivityFragment.newInstance(title);
    }

    @Nullable
    private static String channelTitle(int channel) {
        // Only the four channel constants have a title; null marks every other value as
        // unsupported.
        switch (channel) {
            case CHANNEL_BANK_CARD:
                return "快捷支付";
            case CHANNEL_WECHAT:
                return "微信支付";
            case CHANNEL_UNIONPAY:
                return "银联支付";
            case CHANNEL_ALL:
                return "收银台";
            default:
                return null;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses this activity's loading dialog and removes its LoadingHelper entry before the
        // activity goes away.
        LoadingHelper.hide(this);
        super.onDestroy();
    }
}
