package com.fenrevex.friendshop.functionutil.gtapp;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dodola.rocoo.Hack;

/**
 * 极验(Geetest)行为验证对话框 —— 这里只是验证服务的一个简单替身(plain stand-in):
 * 验证服务无法接入, 所以对话框从不显示, 设置监听后在主线程回报"验证未就绪"(gtCallReady(false))
 * 和"验证加载失败"(gtError()), 调用方按验证失败处理。
 */
public class GtDialog extends Dialog {

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * @param gt        极验id
     * @param challenge 极验流水号
     * @param success   极验服务是否可用(1可用)
     */
    public GtDialog(Context context, String gt, String challenge, int success) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setGtListener(final GtListener listener) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.gtCallReady(false);
                listener.gtError();
            }
        });
    }

    public interface GtListener {
        /**
         * 验证结果
         *
         * @param status 是否验证成功
         * @param result 成功时为包含geetest_challenge, geetest_validate, geetest_seccode的json
         */
        void gtResult(boolean status, String result);

        /**
         * 验证界面是否加载成功
         */
        void gtCallReady(Boolean status);

        /**
         * 验证界面被关闭
         */
        void gtCallClose();

        /**
         * 验证加载失败
         */
        void gtError();
    }
}
