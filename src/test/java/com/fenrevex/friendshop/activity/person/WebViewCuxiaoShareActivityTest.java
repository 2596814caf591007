/*
 * Tests of the activity page's invite entry. When signed in, its invite button opens the web
 * screen, which loads the backend's invite page with a customerId header. The test fetches that
 * page and its icon over HTTP, fires onPageFinished, and calls the injected AndroidBridge's call
 * method the way the page's button would. It then checks the share popup, the share image and
 * link, and that choosing WeChat closes the popup without a toast. A second test checks that both
 * buttons lead to login when signed out.
 */
package com.fenrevex.friendshop.activity.person;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.huodong.HuoDongNameActivity;
import com.fenrevex.friendshop.activity.login.LoginActivity;
import com.fenrevex.friendshop.fragment.ShopNewFragment;
import com.fenrevex.friendshop.framework.APIService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Pattern;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Inviting friends from the activity page: the invite page asks the app to share it. */
@RunWith(RobolectricTestRunner.class)
public class WebViewCuxiaoShareActivityTest {

    @Test
    public void invitePageOpensTheShareSheet() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = run.signedIn("13800000078", "abc123", "小明");
            // the static default is made when the class loads: again for this test's backend
            ShopNewFragment.mPromotionUrl = APIService.getUrl(4) + "/my/inviteFriends";
            HuoDongNameActivity page = run.start(HuoDongNameActivity.class, new Intent(AppRun.app(), HuoDongNameActivity.class));
            page.findViewById(R.id.btn_yao_qing).performClick();
            WebViewCuxiaoShareActivity invite = run.follow(WebViewCuxiaoShareActivity.class, 1000);
            assertEquals("邀请好友", ((TextView) invite.findViewById(R.id.title)).getText().toString());

            WebView webView = (WebView) invite.findViewById(R.id.webView);
            ShadowWebView shadow = shadowOf(webView);
            // run.backend.url() ends with a slash, hence the path with no leading slash here and
            // icon.substring(1) below.
            assertEquals(run.backend.url() + "my/inviteFriends", shadow.getLastLoadedUrl());
            String customerId = shadow.getLastAdditionalHttpHeaders().get("customerId");
            // The header must be three digits followed by the user's uniqueId; the share link
            // checked below ends the same way.
            assertTrue(customerId, customerId.matches("\\d{3}" + user.uniqueId));
            String html = get(shadow.getLastLoadedUrl());
            String icon = "/pic/promotion/invite.png";
            // The served page must contain the bridge-ready event, the handler name the test calls
            // below, and the icon path.
            assertTrue(html, html.contains("WebViewJavascriptBridgeReady") && html.contains("testObjcCallback") && html.contains(icon));
            assertTrue(get(run.backend.url() + icon.substring(1)).length() > 0);

            // the page loads; the bridge is put into it; the page's invite button calls the handler
            shadow.getWebViewClient().onPageFinished(webView, shadow.getLastLoadedUrl());
            assertTrue(shadow.getLastEvaluatedJavascript().contains("WebViewJavascriptBridgeReady"));
            Object bridge = shadow.getJavascriptInterface("AndroidBridge");
            // The method is looked up on the bridge's runtime class. setAccessible lets invoke
            // succeed even when that class is not public.
            Method call = bridge.getClass().getMethod("call", String.class, String.class, String.class);
            call.setAccessible(true);
            // The arguments are the handler name, JSON holding the icon's full URL, and an empty
            // third string.
            call.invoke(bridge, "testObjcCallback", "{\"icon\":\"" + run.backend.url() + icon.substring(1) + "\"}", "");
            // Running the looper for 100 ms lets the work the handler posts finish before the
            // popup is looked up.
            run.run(100);

            PopupWindow share = shadowOf(AppRun.app()).getLatestPopupWindow();
            assertNotNull(share);
            assertTrue(share.isShowing());
            assertEquals(run.backend.url() + icon.substring(1), invite.shareImage);
            assertTrue(invite.shareWeb, invite.shareWeb.matches(Pattern.quote(APIService.getUrl(4) + "/my/linkFriends/") + "\\d{3}" + user.uniqueId));
            assertTrue(get(invite.shareWeb).contains("小明 邀请你来友店"));
            share.getContentView().findViewById(R.id.shop_car_shared_wechat_textview).performClick();
            run.run(100);
            assertFalse(share.isShowing());
            assertNull(ShadowToast.getTextOfLatestToast());     // WeChat can't be reached here: cancelled, nothing said
        } finally {
            run.close();
        }
    }

    /** Both entries of the activity page need a login. */
    @Test
    public void signedOutGoesToLogin() throws Exception {
        AppRun run = new AppRun();
        try {
            HuoDongNameActivity page = run.start(HuoDongNameActivity.class, new Intent(AppRun.app(), HuoDongNameActivity.class));
            // Each click's requested intent is consumed by getNextStartedActivity, so the second
            // check sees only the second button's intent.
            for (int button : new int[]{R.id.btn_yao_qing, R.id.btn_yao_jiang}) {
                page.findViewById(button).performClick();
                Intent next = shadowOf(AppRun.app()).getNextStartedActivity();
                assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            }
        } finally {
            run.close();
        }
    }

    /**
     * A plain HTTP GET that fails unless the status is 200. It reads the whole body in 4096-byte
     * chunks and decodes it as UTF-8, so the Chinese text compares correctly.
     */
    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int len; (len = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, len);
            }
        }
        return out.toString("UTF-8");
    }
}
