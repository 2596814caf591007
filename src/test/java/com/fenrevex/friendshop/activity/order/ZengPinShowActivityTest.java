/*
 * Opens a commodity's screen by id, taps its gift activity row and checks the gift screen that tap
 * leads to. For commodity 2001 the list shows two gifts, and tapping one opens a web view whose
 * address must answer 200. For 2005 all gifts are given away, so the screen shows a toast and
 * finishes. fromCommodity does the shared navigation for both tests.
 */
package com.fenrevex.friendshop.activity.order;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.person.WebViewActivity;
import com.fenrevex.friendshop.activity.shop.CommodityDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A commodity's free gifts, opened from its gift activity on the commodity's screen. */
@RunWith(RobolectricTestRunner.class)
public class ZengPinShowActivityTest {

    @Test
    public void showsTheGifts() throws Exception {
        AppRun run = new AppRun();
        try {
            ZengPinShowActivity gifts = fromCommodity(run, "2001");
            assertEquals("赠品", ((TextView) gifts.findViewById(R.id.title)).getText().toString());
            ListView list = (ListView) gifts.findViewById(R.id.listView);
            // The gifts arrive after a request, so the list is polled for exactly two items.
            assertTrue(run.runUntil(() -> list.getAdapter().getCount() == 2, 5000));
            // The trailing " |" is cut off so only the item's own texts are compared.
            assertEquals("耳机收纳包 | 赠品含多种规格", AppRun.texts(list.getAdapter().getView(0, null, list)).replaceAll(" \\|$", ""));
            assertEquals("Type-C 数据线", AppRun.texts(list.getAdapter().getView(1, null, list)).replaceAll(" \\|$", ""));

            // Tapping a gift starts a web view titled 赠品详情 rather than a native gift screen.
            shadowOf(list).performItemClick(0);
            Intent page = shadowOf(AppRun.app()).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals("赠品详情", page.getStringExtra("title"));
            // The url is opened over HTTP to show the page exists; only the status code is
            // checked.
            HttpURLConnection connection = (HttpURLConnection) new URL(page.getStringExtra("url")).openConnection();
            assertEquals(200, connection.getResponseCode());
        } finally {
            run.close();
        }
    }

    /** The nuts' gift activity has given all its gifts away: the screen says so and closes. */
    @Test
    public void allGiven() throws Exception {
        AppRun run = new AppRun();
        try {
            ZengPinShowActivity gifts = fromCommodity(run, "2005");
            // The toast follows the gift request, so it is polled; the screen must finish as well.
            assertTrue(run.runUntil(() -> "当前商品的赠品已送完.".equals(ShadowToast.getTextOfLatestToast()), 5000));
            assertTrue(gifts.isFinishing());
        } finally {
            run.close();
        }
    }

    /** The commodity's screen, its gift activity tapped: the gifts' screen it opens. */
    private static ZengPinShowActivity fromCommodity(AppRun run, String id) {
        Intent intent = new Intent(AppRun.app(), CommodityDetailActivity.class);
        intent.putExtra("id", id);
        CommodityDetailActivity detail = run.start(CommodityDetailActivity.class, intent);
        // The gift row is shown only after the commodity loads, so it is waited for before the
        // tap.
        assertTrue(run.runUntil(() -> detail.findViewById(R.id.commodity_detail_activity_gift_layout).isShown(), 5000));
        detail.findViewById(R.id.commodity_detail_activity_gift_layout).performClick();
        // The gifts' screen started by the tap, waited for up to 1000 ms.
        return run.follow(ZengPinShowActivity.class, 1000);
    }
}
