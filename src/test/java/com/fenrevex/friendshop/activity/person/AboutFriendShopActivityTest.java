/*
 * Opens the about screen from settings and checks its title and version line, the two web pages it
 * opens, and that the clear-cache row does nothing visible. The agreement address is both compared
 * with what the web view loaded and fetched over HTTP by the private get helper, so the backend's
 * page is checked as well as the address. The help page gets only the address check.
 */
package com.fenrevex.friendshop.activity.person;

import android.content.Intent;
import android.webkit.WebView;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.functionutil.AppInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import standin.Store;

import static com.fenrevex.friendshop.activity.login.AccountSteps.tap;
import static com.fenrevex.friendshop.activity.person.MyAccountActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** About: the version, the agreement page (served by the backend), the FAQ page (an outside address). */
@RunWith(RobolectricTestRunner.class)
public class AboutFriendShopActivityTest {

    @Test
    public void showsVersionAndPages() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = run.signedIn("13600000083", "abc123", "看关于的人");
            tap(PersonSteps.settings(run, user), R.id.rl_about_us);
            AboutFriendShopActivity about = run.follow(AboutFriendShopActivity.class, 2000);
            assertEquals("关于友店", text(about, R.id.title));
            // The expected version is read from AppInfoUtils at run time, so the check follows
            // whatever version name the build has.
            assertEquals("当前版本号为: " + AppInfoUtils.getVersionName(about), text(about, R.id.version));

            tap(about, R.id.rl_xieyi);
            WebViewActivity agreement = run.follow(WebViewActivity.class, 2000);
            assertEquals("用户协议", text(agreement, R.id.title));
            // The expected address is APIService.getUrl(4) followed by the agreement path; the
            // WebView shadow reports the last URL it was asked to load.
            String url = APIService.getUrl(4) + "/home/reg-agreement";
            assertEquals(url, shadowOf((WebView) agreement.findViewById(R.id.webView)).getLastLoadedUrl());
            // The fetched page has to carry the agreement's title, so a wrong path or an error
            // page fails here.
            assertTrue(get(url).contains("<title>用户协议</title>"));

            // the help page's outside address can't be reached from here; the web view is given it as the code says
            tap(about, R.id.rl_question);
            WebViewActivity faq = run.follow(WebViewActivity.class, 2000);
            assertEquals("常见问题", text(faq, R.id.title));
            assertEquals("https://m.mall.example/api/help/service", shadowOf((WebView) faq.findViewById(R.id.webView)).getLastLoadedUrl());

            // The clear-cache row must start no activity and show no toast.
            tap(about, R.id.rl_clear_cash);
            Intent none = shadowOf(AppRun.app()).getNextStartedActivity();
            assertNull(none);
            assertNull(ShadowToast.getTextOfLatestToast());
        } finally {
            run.close();
        }
    }

    /**
     * Fails the test unless the server answers 200. It then copies the whole body, closing the
     * stream in try-with-resources, and decodes it as UTF-8. InputStream.transferTo needs Java 9
     * or later.
     */
    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            in.transferTo(out);
        }
        return out.toString("UTF-8");
    }
}
