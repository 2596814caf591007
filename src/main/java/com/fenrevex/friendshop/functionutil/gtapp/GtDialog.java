package com.fenrevex.friendshop.functionutil.gtapp;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.fenrevex.friendshop.functionutil.HashUtil;

import org.json.JSONObject;

/**
 * 极验(Geetest)行为验证对话框 —— 这里只是验证服务的一个简单替身(plain stand-in):
 * 验证服务无法接入, 所以对话框只给一个按钮, 点一下即完成验证, 结果由服务端发出的 challenge 算出
 * (geetest_validate = challenge 的摘要, geetest_seccode = validate 的摘要), 由服务端核对;
 * "关闭" 关掉对话框并回报 gtCallClose()。
 */
public class GtDialog extends Dialog {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String challenge;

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
        this.challenge = challenge;
    }

    public void setGtListener(final GtListener listener) {
        if (listener == null) {
            return;
        }
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getContext());
        title.setText("请完成安全验证");
        Button pass = new Button(getContext());
        pass.setText("点击完成验证");
        Button close = new Button(getContext());
        close.setText("关闭");
        layout.addView(title);
        layout.addView(pass);
        layout.addView(close);
        setContentView(layout);
        pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                try {
                    String validate = HashUtil.hash(challenge);
                    JSONObject result = new JSONObject();
                    result.put("geetest_challenge", challenge);
                    result.put("geetest_validate", validate);
                    result.put("geetest_seccode", HashUtil.hash(validate));
                    listener.gtResult(true, result.toString());
                } catch (Exception e) {
                    listener.gtResult(false, null);
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.gtCallClose();
                cancel();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.gtCallReady(true);
                show();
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
