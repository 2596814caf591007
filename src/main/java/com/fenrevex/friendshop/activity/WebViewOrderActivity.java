/*
 * Opens the same in-app page as WebViewActivity, but overrides getLoadUrl so the order id read
 * from the intent is added to the address.
 */
package com.fenrevex.friendshop.activity;

import android.net.Uri;
import android.text.TextUtils;

import com.fenrevex.friendshop.activity.person.WebViewActivity;

/**
 * 收银台打开的H5支付页：同WebViewActivity，另带extra "orderId"，作为参数orderId加在地址上。
 */
public class WebViewOrderActivity extends WebViewActivity {

    private String orderId;

    @Override
    protected void initData() {
        super.initData();
        orderId = getIntent().getStringExtra("orderId");
    }

    @Override
    protected String getLoadUrl() {
        // If either value is empty, the url is used unchanged, so a missing orderId still loads
        // the plain page.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(orderId)) {
            return url;
        }
        // Appending keeps any existing query: an address ending in "?a=1" with orderId "88"
        // becomes "?a=1&orderId=88", and Uri encodes the value.
        return Uri.parse(url).buildUpon().appendQueryParameter("orderId", orderId).build().toString();
    }
}
