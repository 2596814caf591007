/*
 * Opens the page that matches a home-page item's activity style. Style "1" opens a web view of the
 * item's publicity URL. Style "2" opens MainHuoDongActivity with the item's id. Style "4" opens
 * HuoDongNameActivity with no extras.
 */
package com.fenrevex.friendshop.activity.huodong;

import android.content.Context;
import android.content.Intent;

import com.fenrevex.friendshop.activity.person.WebViewActivity;
import com.fenrevex.friendshop.bean.GetHomePageTypeModel;

public class ActivityRouter {
    /**
     * 根据活动类型打开对应页面
     */
    public static void launch(Context context, GetHomePageTypeModel classify) {
        Intent intent = null;
        // The style is compared as a string, so a numeric value must arrive as "1", "2" or "4".
        // Any other string falls through to default and leaves the intent null.
        switch (classify.getActivity_style()) {
            case "1"://网页
                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("title", "活动");
                intent.putExtra("url", classify.getPublicity_url());
                break;
            case "2":
                intent = new Intent(context, MainHuoDongActivity.class);
                intent.putExtra("promotionId", classify.getId());
                intent.putExtra("title", "活动");
                intent.putExtra("pic", "");
                break;
            case "4":
                intent = new Intent(context, HuoDongNameActivity.class);
                break;
            default:
                break;
        }
        // The null check makes unmatched styles a silent no-op instead of a failed start.
        if (intent != null) context.startActivity(intent);

    }
}
