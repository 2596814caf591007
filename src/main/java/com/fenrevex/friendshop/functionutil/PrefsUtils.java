/*
 * Wraps one private SharedPreferences file, named from the package name plus "_SP", behind typed
 * getters and setters keyed by the public constant strings. Every getter returns the caller's
 * default when the key is missing or the read throws. Every setter commits synchronously and only
 * prints a stack trace on failure. The instance is created lazily, and both the file name and the
 * preferences object come from BaseApplication, so that application object must exist before the
 * class is first touched.
 */
package com.fenrevex.friendshop.functionutil;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrevex.friendshop.base.BaseApplication;

/**
 * 本地存储相关
 */
public class PrefsUtils {

    /**
     * These keys are public but not final, so reassigning one at runtime would change which entry
     * every caller reads and writes.
     */
    public static String token = "TOKEN";
    public static String firstTimeUse = "FIRST_TIME_USE";
    public static String isLogin = "ISLOGIN";
    public static String mainCurrentIndex = "MAINCURRENTINDEXL";       //当前显示的第几个Fragment哪一个Fragment
    public static String isChangeSetFragment = "ISCHANGESETFRAGMENT"; //切换SetFragment
    public static String keyboardHeight = "KEYBOARDHIGHT";            //键盘高度
    public static String shopCarCount = "SHOPCARCOUNT";               //购物车数量
    public static String imPassword = "IM_PASSWORD";
    public static String readPhoneState = "READ_PHONE_STATE";
    public static String shopFriendUserId = "SHOPFRIENDUSERID";
    public static String customerUrl = "CUSTOMERURL";
    public static String commodityUrl = "COMMODITYURL";
    public static String orderUrl = "ORDERURL";
    public static String showLogin = "SHOWLOGIN";
    public static String isCloseActivity = "ISCLOSEACTIVITY";
    // 隐藏信息,包括登陆和支付信息
    public static String wechatLoginHidden = "wechat_login_hiden";
    public static String qqLoginHidden = "qq_login_hiden";
    public static String sinaLoginHidden = "sina_login_hiden";
    //支付
    public static String wechatPayHidden = "wechat_pay_hiden";
    public static String aliPayHidden = "ali_pay_hiden";
    public static String bankCardPayHidden = "bank_card_pay_hiden";
    public static String unionPayHidden = "union_pay_hiden";
    public static String metalkPayHidden = "metalk_pay_hiden";
    public static String gtAuthCodeHidden = "gt_auth_code_hiden";
    public static String loadingAd = "LOADING_AD";
    public static String countryCode = "countryCode";
    public static String countryCodeMore = "country_code_more";
    public static String countryCodeMore1 = "country_code_more_1";
    public static String searchHistory = "SearchHistory";
    public static String receiverNameForPromotion = "RECEIVER_NAME_FOR_PROMOTION";
    public static String receiverPhoneForPromotion = "RECEIVER_PHONE_FOR_PROMOTION";
    public static String receiverAddressForPromotion = "RECEIVER_ADDRESS_FOR_PROMOTION";
    private static PrefsUtils instance;
    /**
     * This is evaluated when the class loads, so BaseApplication.getInstance() must already return
     * the running application at that point.
     */
    private static final String prefsName = BaseApplication.getInstance().getPackageName() + "_SP";
    private final SharedPreferences preferences;


    private PrefsUtils() {
        this.preferences = BaseApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * Creates the instance lazily on the first call, with no locking.
     */
    public static PrefsUtils getInstance() {
        if (instance == null) {
            instance = new PrefsUtils();
        }
        return instance;
    }

    public int getInt(String key, int defaultValue) {
        int result = defaultValue;

        try {
            // SharedPreferences throws ClassCastException when the stored value has another type.
            // Catching it here makes the method return defaultValue instead.
            result = this.preferences.getInt(key, defaultValue);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    public void putInt2(String key, int value) {
        try {
            // commit() writes to disk on the calling thread and reports success as a boolean,
            // which is ignored here.
            this.preferences.edit().putInt(key, value).commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String getString(String key, String defaultValue) {
        String result = defaultValue;

        try {
            result = this.preferences.getString(key, defaultValue);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

    public void putString2(String key, String value) {
        try {
            this.preferences.edit().putString(key, value).commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        boolean result = defaultValue;
        try {
            result = this.preferences.getBoolean(key, defaultValue);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public void putBoolean2(String key, boolean value) {
        try {
            this.preferences.edit().putBoolean(key, value).commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 服务器下发的开关是int(1 隐藏, 0 显示), 读取方用getInt, 所以按int保存
     */
    public void putBoolean(String key, int value) {
        // Because the flag is stored as an int (1 or 0), it must be read back with getInt.
        // getBoolean on the same key would hit a ClassCastException inside and return its default.
        putInt2(key, value);
    }

    /**
     * Overload resolution decides the stored type: putBoolean2(key, true) stores a boolean, while
     * putBoolean2(key, 1) stores an int.
     */
    public void putBoolean2(String key, int value) {
        putInt2(key, value);
    }
}
