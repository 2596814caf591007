/*
 * Maps server response codes to Chinese user-facing messages through three overloads that all end
 * in the Context-and-message version. Known codes replace the passed message, and one reserved
 * code keeps it. Codes 9200 and 9500 also log the user out and restart MainActivity.
 */
package com.fenrevex.friendshop.framework.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenrevex.friendshop.activity.MainActivity;
import com.fenrevex.friendshop.base.BaseApplication;
import com.fenrevex.friendshop.functionutil.PrefsUtils;

/**
 * 错误编码
 */
public class ErrorCode {
    /**
     * Uses the application context, which is never an Activity, so the 9200/9500 branch starts
     * MainActivity without finishing anything.
     */
    public static String getErrorString(int responseCode, String msg) {
        return getErrorString(responseCode, BaseApplication.getInstance(),msg);
    }

    /**
     * 无服务器信息时使用, 等同于传入空的msg
     */
    public static String getErrorString(int responseCode, Context context) {
        return getErrorString(responseCode, context, "");
    }

    /**
     * Example: (909090, ctx, "库存不足") returns "库存不足", while (500, ctx, "库存不足") hits the default and
     * returns "网络异常".
     */
    public static String getErrorString(int responseCode, final Context context, String msg) {
        switch (responseCode) {
            case 205://手机号未注册
                msg = "手机号未注册";
                break;
            case 204://账号已经注册。
                msg = "账号已经注册";
                break;
            case 207://密码错误
                msg = "密码错误";
                break;
            case 220://正在获取验证码
                msg = "正在获取验证码";
                break;
            case 201://验证码错误
                msg = "验证码错误";
                break;
            case 202://验证码过期
                msg = "验证码过期";
                break;
            case 206://昵称已存在
                msg = "昵称已存在";
                break;
            case 301://该物品已关注
                msg = "该物品已关注";
                break;
            // Resets the stored tab index to 1 and clears the token and login flag. It also sets
            // flags telling the main screen to switch fragments and show login.
            case 9200:
            case 9500:
                //账号信息异常：清除登录信息并回到首页
                msg = "账号信息异常";
                PrefsUtils.getInstance().putInt2(PrefsUtils.mainCurrentIndex,1);
                PrefsUtils.getInstance().putBoolean2(PrefsUtils.isChangeSetFragment, true);
                PrefsUtils.getInstance().putBoolean2(PrefsUtils.isLogin, false);
                PrefsUtils.getInstance().putString2(PrefsUtils.token, "");
                PrefsUtils.getInstance().putBoolean2(PrefsUtils.showLogin, true);

                // FLAG_ACTIVITY_NEW_TASK is required when context is not an Activity; CLEAR_TOP
                // drops screens above an existing MainActivity.
                Intent intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                if (context instanceof Activity) {
                    ((Activity)context).finish();
                }

                break;
            case 228://认证信息错误
                msg = "认证信息错误";
                break;
            case 400://不支持该银行卡
                msg = "不支持该银行卡";
                break;
            case 225://该手机登录账号已超限额
                msg = "该手机登录账号已超限额";
                break;
            case 209://平台没绑定
                msg = "平台没绑定";
                break;
            case 306://当前无失效商品
                msg = "当前无失效商品";
                break;
            // The only code that returns msg unchanged; via the two-argument Context overload it
            // yields "".
            case 909090://保留传入的信息
                break;
            // Any unlisted code discards the server message.
            default:
                msg = "网络异常";
                break;
        }
        return msg;
    }
    }
