/*
 * Starts MainActivity after AppRun.newProcess, switches to the category tab through rl_collect and
 * waits for the backend's entries to show. It then taps each kind of entry and checks the Intent
 * the tap produced. tap and tapText return that Intent, and opened is compared against strings of
 * the form class name, colon, extra value. The AppRun is closed in finally, so it is closed even
 * when an assertion fails.
 */
package com.fenrevex.friendshop.fragment;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.MainActivity;
import com.fenrevex.friendshop.activity.MainPagerActivity.SearchCommodityActivity;
import com.fenrevex.friendshop.activity.huodong.HuoDongNameActivity;
import com.fenrevex.friendshop.activity.person.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.fenrevex.friendshop.AppRun.find;
import static com.fenrevex.friendshop.AppRun.opened;
import static com.fenrevex.friendshop.AppRun.tap;
import static com.fenrevex.friendshop.AppRun.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Activity entries (ActivityRouter) on the category tab: style 1 opens the promotion's web
 * page, 4 the red-packet campaign screen, 2 (the group's picture) the promotion's goods.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class ActivityEntryTest {

    @Test
    public void entries() throws Exception {
        AppRun run = new AppRun();
        try {
            AppRun.newProcess();
            // Gives the looper 300 ms before the tab button is clicked.
            MainActivity main = run.start(MainActivity.class, new Intent(AppRun.app(), MainActivity.class));
            run.run(300);
            main.findViewById(R.id.rl_collect).performClick();
            View root = main.getWindow().getDecorView();
            // The assertions below need the entry list filled, so this waits up to 5000 ms for the
            // invite entry's text.
            assertTrue(run.runUntil(() -> AppRun.texts(root).contains("邀请有礼"), 5000));
            // (the tab's search box opens the search)
            assertEquals(SearchCommodityActivity.class.getName(),
                    tap(run, main.currentFragment.getView().findViewById(R.id.rl_search)).getComponent().getClassName());

            Intent web = tapText(run, root, "夏日焕新季");
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals("活动", web.getStringExtra("title"));
            // The expected url is the backend's base url plus "promotion/publicity/3001", so the
            // style-1 entry's page is built from promotion 3001.
            assertEquals(run.backend.url() + "promotion/publicity/3001", web.getStringExtra("url"));
            // Starting WebViewActivity from that same Intent checks that the page really loads the
            // url passed in the "url" extra.
            WebViewActivity page = run.start(WebViewActivity.class, web);
            WebView view = (WebView) page.findViewById(R.id.webView);
            assertEquals(web.getStringExtra("url"), shadowOf(view).getLastLoadedUrl());

            assertEquals(HuoDongNameActivity.class.getName(), tapText(run, root, "邀请有礼").getComponent().getClassName());

            // Climbs from the text up to the direct child of the ExpandableListView, so the
            // findViewById below looks only inside that group's row.
            View row = find(root, "邀请有礼");
            while (!(row.getParent() instanceof ExpandableListView)) {
                row = (View) row.getParent();
            }
            // The group's picture opens promotion 3001, read through the "promotionId" extra.
            assertEquals("MainHuoDongActivity:3001", opened(tap(run, row.findViewById(R.id.imageView)), "promotionId"));
        } finally {
            run.close();
        }
    }
}
