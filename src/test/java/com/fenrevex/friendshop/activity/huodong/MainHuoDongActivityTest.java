/*
 * Tests MainHuoDongActivity, the list of a promotion's goods, as it is reached from the start-up
 * pop-up and as it is opened directly with a promotion id. The first test follows the pop-up into
 * the promotion, then buys a ware through the specs dialog, opens its detail, follows a ware that
 * is not on sale yet and opens the rules page, checking each started intent and the backend's
 * stored follow. The second test checks that buying and following without a login lead to
 * LoginActivity, and how an unknown promotion fails. Each MainHuoDongActivity is built through
 * open, which records its controller in a list that close later destroys in finally, before the
 * run itself is closed.
 */
package com.fenrevex.friendshop.activity.huodong;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.MainActivity;
import com.fenrevex.friendshop.activity.login.LoginActivity;
import com.fenrevex.friendshop.activity.order.NewConfirmOrderActivity;
import com.fenrevex.friendshop.activity.order.OrderSteps;
import com.fenrevex.friendshop.activity.person.WebViewActivity;
import com.fenrevex.friendshop.activity.shop.ChangeNormsDialog;
import com.fenrevex.friendshop.activity.shop.CommodityDetailActivity;
import com.fenrevex.friendshop.bean.ConfirmCommodityDetailModel;
import com.fenrevex.friendshop.dialog.MainHuoDongDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import standin.Backend;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A promotion's goods, opened from the start-up pop-up. */
@RunWith(RobolectricTestRunner.class)
// the goods list counts its rows down on a thread that sleeps a second a turn
public class MainHuoDongActivityTest {

    /**
     * Covers the whole path from MainActivity's pop-up to buying, the ware detail, following and
     * the promotion's rules.
     */
    @Test
    public void showsThePromotionsGoods() throws Exception {
        AppRun run = new AppRun();
        List<ActivityController<MainHuoDongActivity>> opened = new ArrayList<>();
        try {
            // The user is kept to query its follows from the backend after the follow tap.
            Store.User user = run.signedIn("13800000077", "abc123", "小明");
            // the backend's start-up pop-up promotes its promotion 3001
            run.backend.store.popup = Backend.obj("type", 2, "promotionId", 3001, "name", "夏日焕新季",
                    "pic", "/pic/promotion/3001.png");
            // Starting MainActivity with the pop-up stored in the backend is what shows
            // MainHuoDongDialog.
            run.start(MainActivity.class, new Intent(AppRun.app(), MainActivity.class));
            assertTrue(run.runUntil(() -> ShadowDialog.getLatestDialog() instanceof MainHuoDongDialog, 5000));
            // The tap only records an intent on the application; the activity is then built from
            // that intent through open, so its controller can be destroyed afterwards.
            ShadowDialog.getLatestDialog().findViewById(R.id.iv_huodong).performClick();
            Intent asked = shadowOf(AppRun.app()).getNextStartedActivity();
            assertEquals(MainHuoDongActivity.class.getName(), asked.getComponent().getClassName());
            MainHuoDongActivity promotion = open(asked, opened);
            assertEquals("夏日焕新季", ((TextView) promotion.findViewById(R.id.title)).getText().toString());

            ListView list = (ListView) promotion.findViewById(R.id.listView);
            // Five rows are expected; row 1 is the ware on sale and row 4 the one not on sale yet.
            assertTrue(run.runUntil(() -> list.getAdapter().getCount() == 5, 5000));
            // getView with a null convertView builds a new row view from the adapter, independent
            // of what the ListView has laid out.
            View row = list.getAdapter().getView(1, null, list);
            // Both yuan signs are stripped, so the prices read 89 and 129 whichever sign the row
            // uses.
            assertEquals("便携电热水壶\n\n | 89 | 129 | 销量: 0/10 | 立即抢购 |", AppRun.texts(row).replaceAll("[￥¥]", ""));

            // buying: the specs dialog with the first of each spec chosen, then the order to confirm
            row.findViewById(R.id.shop_commodity_hot_shelves_cart_linearlayout).performClick();
            assertTrue(run.runUntil(() -> ShadowDialog.getLatestDialog() instanceof ChangeNormsDialog
                    && ShadowDialog.getLatestDialog().isShowing(), 5000));
            // The specs dialog's confirm button must read 立即预订 and, once clicked, lead straight to
            // NewConfirmOrderActivity.
            Dialog norms = ShadowDialog.getLatestDialog();
            TextView book = (TextView) norms.findViewById(R.id.change_norms_confirm_button);
            assertEquals("立即预订", book.getText().toString());
            book.performClick();
            Intent order = shadowOf(AppRun.app()).getNextStartedActivity();
            assertEquals(NewConfirmOrderActivity.class.getName(), order.getComponent().getClassName());
            // The order arrives as a serialized list of ConfirmCommodityDetailModel; its first
            // entry must be ware 2002 with count 1 at the shown price 89.0.
            ConfirmCommodityDetailModel ware = (ConfirmCommodityDetailModel) ((List<?>) order.getSerializableExtra("confirmOrders")).get(0);
            assertEquals("2002 便携电热水壶 1 89.0", ware.ware_id + " " + ware.title + " " + ware.type.get(0).join_count + " " + ware.type.get(0).price);

            // Clicking the row outside its button opens the ware's detail, identified by the id
            // extra 2002.
            row.performClick();
            Intent detail = shadowOf(AppRun.app()).getNextStartedActivity();
            assertEquals(CommodityDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals("2002", detail.getStringExtra("id"));

            // following the coming ware (2009, not on sale yet): the notice, "已关注", and the follow held
            View coming = list.getAdapter().getView(4, null, list);
            // For the coming ware, the same button follows it instead of buying it.
            View follow = coming.findViewById(R.id.shop_commodity_hot_shelves_cart_linearlayout);
            TextView followText = (TextView) coming.findViewById(R.id.shop_commodity_hot_shelves_cart_textview);
            assertEquals("关注", followText.getText().toString());
            // The button is selected while the ware is not followed and unselected once it is; the
            // text changes from 关注 to 已关注.
            assertTrue(follow.isSelected());
            follow.performClick();
            assertTrue(run.runUntil(() -> "已关注".equals(followText.getText().toString()), 5000));
            assertFalse(follow.isSelected());
            assertEquals("宝贝已加入关注\n上架后会在系统消息内提示您哦~", OrderSteps.alertText());
            // The backend's first collected entry must be ware 2009 with isAlert 1, so the follow
            // is stored and not just shown.
            JsonObject follows = OrderSteps.post(run, user, "api2/getCollectInfo", "time", "")
                    .getAsJsonArray("data").get(0).getAsJsonObject();
            assertEquals("2009 1", follows.get("id").getAsString() + " " + follows.get("isAlert").getAsString());
            // A second tap on a followed ware opens its detail with id 2009 rather than following
            // it again.
            follow.performClick();
            assertEquals("2009", shadowOf(AppRun.app()).getNextStartedActivity().getStringExtra("id"));

            promotion.findViewById(R.id.iv_head_pic).performClick();
            Intent rule = shadowOf(AppRun.app()).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), rule.getComponent().getClassName());
            assertEquals("活动规则", rule.getStringExtra("title"));
            // The rules page must be served with HTTP 200, checked by opening the url itself.
            HttpURLConnection page = (HttpURLConnection) new URL(rule.getStringExtra("url")).openConnection();
            assertEquals(200, page.getResponseCode());
        } finally {
            // Every controller recorded by open is destroyed before the run is closed.
            close(opened);
            run.close();
        }
    }

    /** Buying and following need a login; an unknown promotion shows the error. */
    @Test
    public void signedOutAndUnknownPromotion() throws Exception {
        // Nobody signs in here, so every tap that needs an account must go to LoginActivity.
        AppRun run = new AppRun();
        List<ActivityController<MainHuoDongActivity>> opened = new ArrayList<>();
        try {
            // The intent matches the one the router builds, for the same promotion 3001 as the
            // pop-up.
            MainHuoDongActivity promotion = open(intent("3001"), opened);
            ListView list = (ListView) promotion.findViewById(R.id.listView);
            assertTrue(run.runUntil(() -> list.getAdapter().getCount() == 5, 5000));
            View row = list.getAdapter().getView(1, null, list);
            row.findViewById(R.id.shop_commodity_hot_shelves_cart_linearlayout).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(AppRun.app()).getNextStartedActivity().getComponent().getClassName());
            // following a coming ware, too
            list.getAdapter().getView(4, null, list).findViewById(R.id.shop_commodity_hot_shelves_cart_linearlayout).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(AppRun.app()).getNextStartedActivity().getComponent().getClassName());

            // Promotion 999 is unknown to the backend: the activity shows the 网络异常 toast and its
            // list keeps a single row.
            MainHuoDongActivity unknown = open(intent("999"), opened);
            assertTrue(run.runUntil(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()), 5000));
            assertEquals(1, ((ListView) unknown.findViewById(R.id.listView)).getAdapter().getCount());
        } finally {
            close(opened);
            run.close();
        }
    }

    /** Started with its own controller, to be closed after the test: its countdown thread ends with it. */
    private static MainHuoDongActivity open(Intent intent, List<ActivityController<MainHuoDongActivity>> opened) {
        // setup takes the activity through create, start and resume, so its list loads as on a
        // device.
        ActivityController<MainHuoDongActivity> controller = Robolectric.buildActivity(MainHuoDongActivity.class, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private static void close(List<ActivityController<MainHuoDongActivity>> opened) {
        for (ActivityController<MainHuoDongActivity> controller : opened) {
            // Each activity is paused, stopped and destroyed in lifecycle order, including the one
            // for the unknown promotion.
            controller.pause().stop().destroy();
        }
    }

    /** As ActivityRouter opens a promotion (home page cell of activity style 2). */
    private static Intent intent(String promotionId) {
        // The extras mirror the router's: promotionId picks the goods, with the fixed title 活动 and
        // an empty pic.
        Intent intent = new Intent(AppRun.app(), MainHuoDongActivity.class);
        intent.putExtra("promotionId", promotionId);
        intent.putExtra("title", "活动");
        intent.putExtra("pic", "");
        return intent;
    }
}
