/*
 * Robolectric tests drive the commodity detail screen against the local backend held by AppRun.
 * Each test builds its own AppRun and closes it in a finally block. Screens open through
 * ShopSteps.detail, which returns once the root layout is visible. Assertions match the flattened
 * view text from AppRun.texts, with expected segments separated by " | ". Started activities,
 * broadcasts, toasts and popups are read from Robolectric shadows instead of running the other
 * screens. Web tab pages are fetched over HTTP with get, and backend state is read reflectively
 * through ShopSteps and OrderSteps.
 */
package com.fenrevex.friendshop.activity.shop;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.MainActivity;
import com.fenrevex.friendshop.activity.login.LoginActivity;
import com.fenrevex.friendshop.activity.order.OrderSteps;
import com.fenrevex.friendshop.functionutil.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A commodity's screen: details, carousel, presale countdown, tabs and their pages, the cart icon; follows; shares. */
@RunWith(RobolectricTestRunner.class)
public class CommodityDetailActivityTest {

    /** As the home page and the lists open it (extra id). */
    @Test
    public void showsTheCommodity() throws Exception {
        // Each test owns its AppRun, and the finally block closes it even when an assertion fails.
        AppRun run = new AppRun();
        // This controller is declared outside the try so the finally block can end the second,
        // directly built activity. It stays null if the test fails before that point.
        ActivityController<CommodityDetailActivity> presale = null;
        try {
            // ShopSteps.detail starts the screen with extra "id" and waits up to 5000 for the root
            // layout to show, so every view read below is already filled.
            CommodityDetailActivity detail = ShopSteps.detail(run, "2001");
            View root = detail.findViewById(R.id.commodity_detail_root_linearlayout);
            String texts = AppRun.texts(root);
            for (String shown : new String[]{"无线蓝牙耳机 | 入耳式设计，单次续航6小时，附充电仓。 | ￥199 ￥299 | 【活动】买耳机送好礼 | 查看详情 | 耳机收纳包",
                    "往期热门评论 | 小鹿", "音质清楚，戴着不累，充电仓很小巧。 | 共3条，点击查看全部 >",
                    "商品详情 | 进展 | 话题 | 规则 | 关注 | 分享 | 加入购物车 | 立即预定"}) {
                // Each segment only has to appear somewhere in the text, so other texts may sit
                // between segments. The message carries the whole text, so a failure shows what
                // was rendered.
                assertTrue(shown + " in " + texts, texts.contains(shown));
            }

            // the carousel: the cover, a video and two more pictures; a tap shows them full screen
            ViewPager carousel = (ViewPager) detail.findViewById(R.id.commodity_detail_viewpager);
            assertEquals(4, carousel.getAdapter().getCount());
            // shownImage taps the first attached carousel page whose picture is visible. The
            // viewer must open at index 0, the cover.
            shownImage(carousel).performClick();
            // getNextStartedActivity takes the intent off the shadow's queue, so a later call sees
            // only activities started after this one.
            Intent full = shadowOf(AppRun.app()).getNextStartedActivity();
            assertEquals(MediaDisplayActivity.class.getName(), full.getComponent().getClassName());
            assertEquals(0, full.getIntExtra("currentItem", -1));
            ArrayList<?> medias = (ArrayList<?>) full.getSerializableExtra("medias");
            // Index 1 is the video, which matches the cover, video, pictures order of the
            // carousel.
            assertEquals(run.backend.url() + "video/ware/2001.mp4", medias.get(1));

            // the first tab is the detail page; its pictures open the viewer through the bridge
            WebView web = (WebView) detail.findViewById(R.id.commodity_detail_hybrid_webview);
            ShadowWebView shadow = shadowOf(web);
            assertEquals(run.backend.url() + "ware/detail/2001", shadow.getLastLoadedUrl());
            // The page request must carry a customerId header of exactly three digits.
            assertTrue(shadow.getLastAdditionalHttpHeaders().get("customerId").matches("\\d{3}"));
            // The served page is fetched so the test can reuse the exact media list the page would
            // pass through the bridge.
            String page = get(shadow.getLastLoadedUrl());
            // The group captures the array literal assigned to list, up to its first closing
            // bracket.
            Matcher list = Pattern.compile("var list = (\\[[^\\]]*\\]);").matcher(page);
            assertTrue(page, list.find() && page.contains("WebViewJavascriptBridgeReady") && page.contains("testObjcCallback"));
            // Robolectric does not finish page loads on its own, so the test calls onPageFinished.
            // The client then evaluates the bridge-ready script checked next.
            shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
            assertTrue(shadow.getLastEvaluatedJavascript().contains("WebViewJavascriptBridgeReady"));
            Object bridge = shadow.getJavascriptInterface("AndroidBridge");
            // The bridge method is found and called reflectively, since the interface object's
            // class is only reached at run time. setAccessible covers a class that is not public.
            Method call = bridge.getClass().getMethod("call", String.class, String.class, String.class);
            call.setAccessible(true);
            // This is the call the page makes for a tapped picture: index 2 with the page's own
            // list, and an empty third argument.
            call.invoke(bridge, "testObjcCallback", "{\"index\":2,\"list\":" + list.group(1) + "}", "");
            // Gives the work triggered by the bridge call time to start the viewer before the
            // started intent is read.
            run.run(100);
            Intent fromPage = shadowOf(AppRun.app()).getNextStartedActivity();
            assertEquals(MediaDisplayActivity.class.getName(), fromPage.getComponent().getClassName());
            assertEquals(2, fromPage.getIntExtra("currentItem", -1));
            // Both entry points hand the viewer an equal media list.
            assertEquals(medias, fromPage.getSerializableExtra("medias"));

            // the other tabs: the sale's progress, the rules, and the topics as a list of the app's own
            TabLayout tabs = (TabLayout) detail.findViewById(R.id.commodity_detail_header_detail_tablayout);
            // Tab indices follow the labels shown earlier: 0 detail, 1 progress, 2 topics, 3
            // rules.
            tabs.getTabAt(1).select();
            assertEquals(run.backend.url() + "ware/evolve/2001", shadow.getLastLoadedUrl());
            assertTrue(get(shadow.getLastLoadedUrl()).contains("已售 12 件，剩余 25 件"));
            tabs.getTabAt(3).select();
            assertEquals(run.backend.url() + "ware/rule/2001", shadow.getLastLoadedUrl());
            assertTrue(get(shadow.getLastLoadedUrl()).contains("每人限购 5 件"));
            tabs.getTabAt(2).select();
            // The topics tab hides the web view and shows the native expandable list instead of
            // loading a URL.
            assertEquals(View.GONE, web.getVisibility());
            assertEquals(View.VISIBLE, detail.findViewById(R.id.topic_detail_expandablelistview).getVisibility());

            // a presale on sale: what is left, the time axis, and the countdown to its end, second by second
            Intent intent = new Intent(AppRun.app(), CommodityDetailActivity.class);
            intent.putExtra("id", "2007");
            // This activity is built directly with Robolectric rather than through run.start, so
            // the finally block drives it through pause, stop and destroy.
            presale = Robolectric.buildActivity(CommodityDetailActivity.class, intent).setup();
            View presaleRoot = presale.get().findViewById(R.id.commodity_detail_root_linearlayout);
            // The test waits for the presale screen's root to show, as ShopSteps.detail does for
            // the other screens.
            assertTrue(run.runUntil(() -> presaleRoot.getVisibility() == View.VISIBLE, 5000));
            texts = AppRun.texts(presaleRoot);
            assertTrue(texts, texts.contains("降噪头戴耳机 | 主动降噪，40小时续航，首发预售价。 | 预售: ￥899 ￥1,299 | 仅剩30份 | 距预售结束"));
            // The dates are matched as patterns because they shift with the day the test runs.
            assertTrue(texts, texts.matches(".*\\d\\d月\\d\\d日 \\| 预售开始 \\| \\d\\d月\\d\\d日 \\| 预售结束 \\| \\d\\d月\\d\\d日 \\| 预计发货.*"));
            TextView countdown = (TextView) presale.get().findViewById(R.id.commodity_detail_limited_time_textview);
            long first = seconds(countdown.getText().toString());
            // The remaining time must lie in (4 days, 5 days]. For example, 431948 seconds
            // (04天23时59分08秒) passes, and exactly 345600 fails.
            assertTrue(countdown.getText().toString(), first > 4 * 24 * 3600 && first <= 5 * 24 * 3600);
            // The test waits up to 30000 for the first change of the countdown.
            assertTrue(run.runUntil(() -> seconds(countdown.getText().toString()) < first, 30000));
            // The first change must be exactly one second, so the countdown ticks by seconds
            // without skipping.
            assertEquals(first - 1, seconds(countdown.getText().toString()));
        } finally {
            if (presale != null) {
                presale.pause().stop().destroy();
            }
            run.close();
        }
    }

    /** The cart icon opens the user's cart on a screen of its own: lines, totals, a quantity changed; back returns, the badge and the selected tab's page reload; a lost session signs out. */
    @Test
    public void cartIconOpensTheCart() throws Exception {
        AppRun run = new AppRun();
        try {
            // A fresh signed-in user gives the cart a known starting content.
            Store.User user = run.signedIn("13800000026", "abc123", "小明");
            // Two units of stock 2003-3 of commodity 2003 go into the cart through the API before
            // the screen opens. Code 200 confirms the add.
            assertEquals(200, OrderSteps.post(run, user, "api2/addToShopCart", "id", "2003", "stock_id", "2003-3",
                    "join_count", "2").get("code").getAsInt());
            CommodityDetailActivity detail = ShopSteps.detail(run, "2001");
            ((TabLayout) detail.findViewById(R.id.commodity_detail_header_detail_tablayout)).getTabAt(3).select();   // 规则
            // The title bar's right icon is the cart icon.
            detail.findViewById(R.id.commodity_detail_title_right_imageview).performClick();
            ShopCartActivity cart = run.follow(ShopCartActivity.class, 2000);
            View root = cart.getWindow().getDecorView();
            assertTrue(run.runUntil(() -> AppRun.texts(root).contains("纯棉圆领T恤 | 颜色:灰色 尺码:M | ￥59 ￥99 | x2"), 5000));
            root.findViewById(R.id.shop_new_cart_settlement_select_textview).performClick();
            // Select all gives a total of 118 = 59 × 2 for the one line of two units.
            assertTrue(AppRun.texts(root), AppRun.texts(root).endsWith("全选 | 总价:￥118 | 共 2 件商品 | 结算 |"));

            View bar = root.findViewById(R.id.shop_new_cart_topView);
            bar.findViewById(R.id.rl_right1).performClick();    // 编辑
            run.run(100);
            ExpandableListView list = (ExpandableListView) root.findViewById(R.id.shop_new_cart_expandablelistview);
            // Row 1 of the list is the cart line. Its right button raises the quantity from 2 to
            // 3, as checked below.
            list.getChildAt(1).findViewById(R.id.shop_new_cart_item_right_imageview).performClick();
            bar.findViewById(R.id.rl_right1).performClick();    // 完成
            // The user's cart list is fetched once from the backend. The condition re-reads the
            // count field of its first line on each check.
            List<?> lines = (List<?>) ((Map<?, ?>) OrderSteps.held("standin.Cart", "carts")).get(user.uniqueId);
            // saved, and the answer has taken the cart out of edit mode
            assertTrue(run.runUntil(() -> Integer.valueOf(3).equals(OrderSteps.field(lines.get(0), "count"))
                    && AppRun.texts(bar).contains("编辑"), 5000));

            // rl_left is the cart bar's back button.
            bar.findViewById(R.id.rl_left).performClick();
            assertTrue(cart.isFinishing());
            // Robolectric does not deliver activity results itself, so the test hands the cart's
            // result code and intent to the detail screen.
            shadowOf(detail).receiveResult(cart.getIntent(), shadowOf(cart).getResultCode(), shadowOf(cart).getResultIntent());
            TextView badge = (TextView) detail.findViewById(R.id.commodity_detail_title_right_textview);
            // The badge must show the new quantity of 3 once the commodity reloads.
            assertTrue(run.runUntil(() -> "3".equals(badge.getText().toString()), 5000));
            // the reloaded commodity keeps the page of the tab still selected
            WebView web = (WebView) detail.findViewById(R.id.commodity_detail_hybrid_webview);
            // Tab 3 was selected before the cart opened, so the reload must load the rules page
            // again.
            assertEquals(run.backend.url() + "ware/rule/2001", shadowOf(web).getLastLoadedUrl());

            // A new backend sign-in for the same user leaves the app's stored session stale.
            run.backend.store.signIn(user);     // signed in elsewhere: the cart opened again signs the user out
            detail.findViewById(R.id.commodity_detail_title_right_imageview).performClick();
            run.follow(ShopCartActivity.class, 2000);
            // The default of true means this passes only once the stored login flag is explicitly
            // false.
            assertTrue(run.runUntil(() -> !PrefsUtils.getInstance().getBoolean(PrefsUtils.isLogin, true), 5000));
            assertEquals("账号信息异常", ShadowToast.getTextOfLatestToast());
            // After the forced sign-out, the app starts the main screen.
            assertEquals(MainActivity.class.getName(), shadowOf(AppRun.app()).getNextStartedActivity().getComponent().getClassName());
        } finally {
            run.close();
        }
    }

    /** An id the backend doesn't know: the screen offers to load again. */
    @Test
    public void unknownCommodity() throws Exception {
        AppRun run = new AppRun();
        try {
            Intent intent = new Intent(AppRun.app(), CommodityDetailActivity.class);
            intent.putExtra("id", "9999");
            // run.start is used instead of ShopSteps.detail because the root never becomes visible
            // for an unknown id.
            CommodityDetailActivity detail = run.start(CommodityDetailActivity.class, intent);
            View tips = detail.findViewById(R.id.standard_tips_layout);
            assertTrue(run.runUntil(() -> tips.getVisibility() == View.VISIBLE, 5000));
            assertEquals("当前网络不给力，请重试 | 重新加载 |", AppRun.texts(tips));
            // The commodity content stays hidden while the retry tips show.
            assertEquals(View.GONE, detail.findViewById(R.id.commodity_detail_root_linearlayout).getVisibility());
        } finally {
            run.close();
        }
    }

    /** Following and unfollowing (broadcast 104), and the reminder of a sale not yet started. */
    @Test
    public void followsAndReminds() throws Exception {
        AppRun run = new AppRun();
        try {
            CommodityDetailActivity earphone = ShopSteps.detail(run, "2001");
            // Tapping follow while signed out must open the login screen and follow nothing.
            earphone.findViewById(R.id.commodity_detail_collection_linearlayout).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(AppRun.app()).getNextStartedActivity().getComponent().getClassName());
            run.signedIn("13800000028", "abc123", "小明");

            TextView follow = (TextView) earphone.findViewById(R.id.commodity_detail_collection_textview);
            // The same screen, now signed in, follows on the second tap without being reopened.
            earphone.findViewById(R.id.commodity_detail_collection_linearlayout).performClick();
            assertTrue(run.runUntil(() -> "宝贝已加入关注!".equals(ShadowToast.getTextOfLatestToast()), 5000));
            assertEquals("已关注", follow.getText().toString());
            // lastBroadcast reports "type isCollect id". Here isCollect "1" marks a follow.
            assertEquals("104 1 2001", lastBroadcast());
            // A newly opened screen also shows the followed state, so the state comes from the
            // backend, not from the first screen's views.
            assertEquals("已关注", ((TextView) ShopSteps.detail(run, "2001").findViewById(R.id.commodity_detail_collection_textview)).getText().toString());
            earphone.findViewById(R.id.commodity_detail_collection_linearlayout).performClick();
            assertTrue(run.runUntil(() -> "删除关注成功!".equals(ShadowToast.getTextOfLatestToast()), 5000));
            assertEquals("关注", follow.getText().toString());
            // isCollect "0" marks the unfollow.
            assertEquals("104 0 2001", lastBroadcast());

            // not on sale yet: "提醒我" follows it and sets the reminder
            CommodityDetailActivity watch = ShopSteps.detail(run, "2008");
            // Commodity 2008's sale has not started, so the reserve button offers a reminder.
            TextView reserve = (TextView) watch.findViewById(R.id.commodity_detail_reserve_button);
            assertEquals("提醒我", reserve.getText().toString());
            assertTrue(AppRun.texts(watch.getWindow().getDecorView()).contains("距预售开始"));
            reserve.performClick();
            assertTrue(run.runUntil(() -> "宝贝已加入关注!".equals(ShadowToast.getTextOfLatestToast()), 5000));
            assertEquals("已提醒", reserve.getText().toString());
            // Once the reminder is set, the button is disabled so it cannot be set twice.
            assertFalse(reserve.isEnabled());
            // Reopening the screen must keep the reminder state and the disabled button.
            TextView again = (TextView) ShopSteps.detail(run, "2008").findViewById(R.id.commodity_detail_reserve_button);
            assertEquals("已提醒", again.getText().toString());
            assertFalse(again.isEnabled());

            // off the shelf: not followed
            ShopSteps.detail(run, "2010").findViewById(R.id.commodity_detail_collection_linearlayout).performClick();
            // An off-shelf commodity is refused with this toast.
            assertEquals("商品已下架,不能加入关注", ShadowToast.getTextOfLatestToast());
        } finally {
            run.close();
        }
    }

    /**
     * Sharing to WeChat (the SDK here answers cancelled: nothing said) and by SMS, both
     * reported to the backend with the link; copying the link.
     */
    @Test
    public void sharesTheCommodity() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = run.signedIn("13800000029", "abc123", "小明");
            CommodityDetailActivity detail = ShopSteps.detail(run, "2001");
            // The share link is the quoted backend prefix, then three digits, then the user's
            // uniqueId. Quoting keeps the URL's dots and slashes literal.
            String link = Pattern.quote(run.backend.url() + "ware/product/2001/") + "\\d{3}" + user.uniqueId;

            // The backend's recorded shares list is fetched once. The later size checks watch that
            // same list grow.
            List<?> shares = (List<?>) ShopSteps.held("Commodity", "shares");
            share(run, detail, R.id.shop_car_shared_wechat_textview);
            assertTrue(run.runUntil(() -> shares.size() == 1, 5000));
            // A null latest toast means no toast has been shown at all in this test.
            assertEquals(null, ShadowToast.getTextOfLatestToast());
            share(run, detail, R.id.shop_car_shared_message_textview);
            Intent sms = shadowOf(AppRun.app()).getNextStartedActivity();
            // Action and data are compared in one string, so a failure shows both.
            assertEquals(Intent.ACTION_SENDTO + " smsto:", sms.getAction() + " " + sms.getData());
            // The SMS body is the name, the price with two decimals, two spaces, then the link
            // followed by "/" and digits.
            assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").matches("无线蓝牙耳机 ￥199.00  " + link + "/\\d+"));
            assertTrue(run.runUntil(() -> shares.size() == 2, 5000));
            assertEquals("weixin", ShopSteps.field(shares.get(0), "channel"));
            assertEquals("message", ShopSteps.field(shares.get(1), "channel"));
            // The recorded URL has the same form as the link in the SMS body.
            assertTrue(((String) ShopSteps.field(shares.get(1), "url")).matches(link + "/\\d+"));
            assertEquals(user, ShopSteps.field(shares.get(1), "user"));

            share(run, detail, R.id.shop_car_shared_copy_textview);
            assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
            ClipboardManager clipboard = (ClipboardManager) AppRun.app().getSystemService(Context.CLIPBOARD_SERVICE);
            // The copied text is the bare link, with no trailing "/digits", since matches needs
            // the whole string to fit.
            assertTrue(clipboard.getText().toString().matches(link));
        } finally {
            run.close();
        }
    }

    /** Opens the share sheet and taps one of its channels; the sheet closes. */
    private static void share(AppRun run, CommodityDetailActivity detail, int channel) {
        // Tapping the share button opens the sheet as a popup window.
        detail.findViewById(R.id.commodity_detail_shared_linearlayout).performClick();
        // The share sheet is the most recent popup the shadow saw.
        PopupWindow sheet = shadowOf(AppRun.app()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        sheet.getContentView().findViewById(channel).performClick();
        // A channel tap must also close the sheet.
        assertFalse(sheet.isShowing());
    }

    /** The last type-104 broadcast: type, isCollect, id. */
    private static String lastBroadcast() {
        // The shadow keeps every broadcast the app has sent during the test.
        List<Intent> sent = shadowOf(AppRun.app()).getBroadcastIntents();
        // The loop scans from the newest broadcast back, so the latest type-104 broadcast wins.
        for (int i = sent.size() - 1; i >= 0; i--) {
            Intent intent = sent.get(i);
            // A -1 default skips broadcasts without the type key. The method returns null when no
            // type-104 broadcast exists.
            if (intent.getIntExtra("mqtt_broadcast_friendpsh_push_type_key", -1) == 104) {
                return "104 " + intent.getStringExtra("isCollect") + " " + intent.getStringExtra("id");
            }
        }
        return null;
    }

    /** "0 4 天 2 3 时 5 9 分 0 8 秒" in seconds. */
    private static long seconds(String duration) {
        // Spaces are removed before the split on the unit characters. "0 4 天 2 3 时 5 9 分 0 8 秒"
        // gives ["04","23","59","08"], because the trailing empty part is dropped.
        String[] parts = duration.replace(" ", "").split("[天时分秒]");
        // For that example the result is ((4×24+23)×60+59)×60+8 = 431948.
        return ((Long.parseLong(parts[0]) * 24 + Long.parseLong(parts[1])) * 60 + Long.parseLong(parts[2])) * 60 + Long.parseLong(parts[3]);
    }

    /** The picture of a carousel page that shows one. */
    private static View shownImage(ViewGroup carousel) {
        // Only pages the ViewPager currently has as children are searched.
        for (int i = 0; i < carousel.getChildCount(); i++) {
            View image = carousel.getChildAt(i).findViewById(R.id.exhibition_hybrid_imageview);
            if (image.getVisibility() == View.VISIBLE) {
                return image;
            }
        }
        // The test fails when no attached page shows a picture.
        throw new AssertionError("no picture in the carousel");
    }

    /**
     * Fetches a URL and returns its body as UTF-8 text. The topics tests in this package can also
     * use it.
     */
    static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Any status other than 200 fails the test before the body is read.
        assertEquals(200, connection.getResponseCode());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            // The body is copied in chunks of 4096 bytes until read returns -1.
            for (int len; (len = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, len);
            }
        }
        return out.toString("UTF-8");
    }
}
