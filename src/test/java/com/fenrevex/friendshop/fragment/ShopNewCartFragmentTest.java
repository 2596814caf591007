/*
 * Covers the cart tab. Each test signs a user in through AppRun, puts lines in that user's cart on
 * the backend with add, opens MainActivity and taps the cart tab. It then drives the cart's list,
 * edit bar and dialogs, checking both the rendered texts and the backend's stored lines. cartTab
 * waits until the list's row count equals the number of lines expected. child scrolls a line into
 * view before returning its row, edit presses the title bar's right button, and lines reads the
 * backend's cart for the user through OrderSteps.held. Every test adds its lines before opening
 * the screen, so the first cart load already holds them.
 */
package com.fenrevex.friendshop.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.MainActivity;
import com.fenrevex.friendshop.activity.login.LoginActivity;
import com.fenrevex.friendshop.activity.order.NewConfirmOrderActivity;
import com.fenrevex.friendshop.activity.order.OrderSteps;
import com.fenrevex.friendshop.activity.order.detail.ShouYinTaiActivity;
import com.fenrevex.friendshop.activity.shop.ChangeNormsDialog;
import com.fenrevex.friendshop.activity.shop.CommodityDetailActivity;
import com.fenrevex.friendshop.functionutil.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import standin.Store;

import static com.fenrevex.friendshop.activity.order.OrderSteps.field;
import static org.junit.Assert.assertEquals;
import static com.fenrevex.friendshop.AppRun.find;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart tab: checking out, editing, deleting, moving to follows, clearing what can't be bought. */
@RunWith(RobolectricTestRunner.class)
public class ShopNewCartFragmentTest {

    /** The cart and its badge; a row opens its commodity; all chosen, 结算 confirms an order of them. */
    @Test
    public void checksOut() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = run.signedIn("13800000035", "abc123", "小明");
            OrderSteps.address(run, user, "张三", "深圳市", "科技园1号");
            // One piece of 2006-1 and two of 2003-3, three pieces in all, which is the "3"
            // expected on the tab badge.
            add(run, user, "2006", "2006-1", 1);
            add(run, user, "2003", "2003-3", 2);
            MainActivity main = mainScreen(run);
            View cart = cartTab(run, main, 2);
            String shown = AppRun.texts(cart);
            // The shirt, added last, is listed first; the oranges' line also carries its
            // promotion's label.
            assertTrue(shown, shown.startsWith("购物车 | 编辑 | 纯棉圆领T恤 | 颜色:灰色 尺码:M | ￥59 ￥99 | x2 | 赣南脐橙 5斤装 | 【活动】夏日焕新季 "
                    + "| 规格:5斤 | ￥39.9 ￥59.9 | x1 |"));
            assertEquals("3", ((TextView) main.findViewById(R.id.tv_car_num)).getText().toString());

            ExpandableListView list = (ExpandableListView) cart.findViewById(R.id.shop_new_cart_expandablelistview);
            // performItemClick with the row's flat position goes through the list's item-click
            // path, which must open CommodityDetailActivity for commodity 2003.
            View shirt = child(run, cart, 0, 0);
            list.performItemClick(shirt, list.getPositionForView(shirt), 0);
            Intent detail = shadowOf(AppRun.app()).getNextStartedActivity();
            assertEquals(CommodityDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals("2003", detail.getStringExtra("id"));

            // Select-all ticks both lines: 2 × 59 + 39.9 = 157.9 over 3 pieces.
            cart.findViewById(R.id.shop_new_cart_settlement_select_textview).performClick();
            assertTrue(AppRun.texts(cart).endsWith("全选 | 总价:￥157.9 | 共 3 件商品 | 结算 |"));
            cart.findViewById(R.id.shop_new_cart_settlement_textview).performClick();
            NewConfirmOrderActivity confirm = OrderSteps.confirm(run, shadowOf(AppRun.app()).getNextStartedActivity());
            // The confirm screen asks ￥165.9, 8 more than the cart's ￥157.9.
            assertTrue(AppRun.texts(confirm.getWindow().getDecorView()).contains("实付款: ￥165.9"));
            OrderSteps.submit(run, confirm, null);
            run.follow(ShouYinTaiActivity.class, 5000);
            // Once the cashier screen is reached, the backend cart is empty, so submitting the
            // order removed the lines it bought.
            assertTrue(lines(user).isEmpty());
        } finally {
            run.close();
        }
    }

    /** An empty cart's 去逛逛 goes to the first tab; a lost session signs out. */
    @Test
    public void emptyCartAndLostSession() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = run.signedIn("13800000036", "abc123", "小明");
            MainActivity main = mainScreen(run);
            View cart = cartTab(run, main, 0);
            // With 0 lines cartTab has waited for the tips layout, so its text and button are
            // already shown.
            assertEquals("购物车空空如也~ | 去逛逛 |", AppRun.texts(cart.findViewById(R.id.standard_tips_layout)));
            cart.findViewById(R.id.standard_tips_operation_textview).performClick();
            assertTrue(main.currentFragment instanceof MainPageFragment);

            run.backend.store.signIn(user);     // signed in elsewhere: the device's token is no longer known
            main.findViewById(R.id.rl_car).performClick();
            // Tapping the tab again reloads with the now unknown token; the pref's default of true
            // means a missing key can't pass the wait.
            assertTrue(run.runUntil(() -> !PrefsUtils.getInstance().getBoolean(PrefsUtils.isLogin, true), 5000));
            // last drains every started intent, so LoginActivity need not be the most recent
            // start.
            assertEquals(LoginActivity.class.getName(), last(LoginActivity.class));
        } finally {
            run.close();
        }
    }

    /** 取消 leaves edit mode; in edit mode one more shirt and 完成; then the spec dialog moves the line to 白色. */
    @Test
    public void changesQuantityAndSpec() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = run.signedIn("13800000037", "abc123", "小明");
            add(run, user, "2003", "2003-3", 2);
            MainActivity main = mainScreen(run);
            View cart = cartTab(run, main, 1);
            edit(cart);
            cart.findViewById(R.id.shop_new_cart_topView).findViewById(R.id.rl_left).performClick();   // 取消: one tap leaves edit mode
            assertTrue(AppRun.texts(cart), AppRun.texts(cart).startsWith("购物车 | 编辑 | 纯棉圆领T恤"));
            edit(cart);
            // The right arrow adds one piece; child is called again so the count is read from the
            // row shown now.
            child(run, cart, 0, 0).findViewById(R.id.shop_new_cart_item_right_imageview).performClick();
            assertEquals("3", ((TextView) child(run, cart, 0, 0).findViewById(R.id.shop_new_cart_item_middle_textview)).getText().toString());
            edit(cart);     // 完成
            // After 完成 both the badge and the backend line read 3.
            assertTrue(run.runUntil(() -> "3".equals(((TextView) main.findViewById(R.id.tv_car_num)).getText().toString()), 5000));
            assertEquals(3, field(lines(user).get(0), "count"));

            edit(cart);
            child(run, cart, 0, 0).findViewById(R.id.shop_new_cart_item_edit_type_textview).performClick();
            // Waits until the latest dialog is a ChangeNormsDialog and is showing.
            assertTrue(run.runUntil(() -> ShadowDialog.getLatestDialog() instanceof ChangeNormsDialog
                    && ShadowDialog.getLatestDialog().isShowing(), 5000));
            View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            tapText(sheet, "白色");
            sheet.findViewById(R.id.change_norms_confirm_button).performClick();
            assertTrue(run.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000));
            // 白色 with size M moves the line from stock 2003-3 to 2003-1 and keeps its count of 3.
            assertEquals("2003-1", field(field(lines(user).get(0), "sku"), "stockId"));
            assertEquals(3, field(lines(user).get(0), "count"));
            assertTrue(run.runUntil(() -> AppRun.texts(cart).contains("纯棉圆领T恤 | 颜色:白色 尺码:M | 3 |"), 2000));
        } finally {
            run.close();
        }
    }

    /** A spec changed in edit mode leaves the other line's tick as it was. */
    @Test
    public void aSpecChangeKeepsTheOtherLinesTicks() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = run.signedIn("13800000040", "abc123", "小明");
            add(run, user, "2006", "2006-1", 1);
            add(run, user, "2003", "2003-3", 2);
            View cart = cartTab(run, mainScreen(run), 2);
            // Ticks group 1, the oranges, before edit mode; after the shirt's spec change and 取消,
            // the total must still be only the oranges' ￥39.9 for one piece.
            child(run, cart, 1, 0).findViewById(R.id.shop_new_cart_item_selected_imageview).performClick();   // only the oranges
            edit(cart);
            child(run, cart, 0, 0).findViewById(R.id.shop_new_cart_item_edit_type_textview).performClick();
            assertTrue(run.runUntil(() -> ShadowDialog.getLatestDialog() instanceof ChangeNormsDialog
                    && ShadowDialog.getLatestDialog().isShowing(), 5000));
            View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            tapText(sheet, "白色");
            sheet.findViewById(R.id.change_norms_confirm_button).performClick();
            // Waits for the shirt row to show 白色 with its count 2 before leaving edit mode.
            assertTrue(run.runUntil(() -> AppRun.texts(cart).contains("颜色:白色 尺码:M | 2 |"), 5000));
            cart.findViewById(R.id.shop_new_cart_topView).findViewById(R.id.rl_left).performClick();   // 取消
            assertTrue(AppRun.texts(cart), AppRun.texts(cart).endsWith("全选 | 总价:￥39.9 | 共 1 件商品 | 结算 |"));
        } finally {
            run.close();
        }
    }

    /** A long press deletes a line; in edit mode the chosen lines go to the follows, or are deleted. */
    @Test
    public void deletesAndMovesToFollows() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = run.signedIn("13800000038", "abc123", "小明");
            add(run, user, "2006", "2006-1", 1);
            add(run, user, "2005", "2005-1", 1);
            add(run, user, "2003", "2003-3", 2);
            add(run, user, "2003", "2003-1", 1);
            MainActivity main = mainScreen(run);
            View cart = cartTab(run, main, 4);

            ExpandableListView list = (ExpandableListView) cart.findViewById(R.id.shop_new_cart_expandablelistview);
            View row = child(run, cart, 0, 1);
            // Calls the long-click listener directly on group 0's second combination; after
            // btn_text2 confirms, three lines remain both on the backend and on screen.
            list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
            assertEquals("确定要删除这个宝贝吗?", OrderSteps.alertText());
            OrderSteps.alert().findViewById(R.id.btn_text2).performClick();
            assertTrue(run.runUntil(() -> lines(user).size() == 3 && rows(list) == 3, 5000));

            edit(cart);
            // Ticks group 0's remaining line and moves it to the follows; getCommodityInfo for
            // 2003 must then report isCollect "1".
            child(run, cart, 0, 0).findViewById(R.id.shop_new_cart_item_selected_imageview).performClick();
            cart.findViewById(R.id.shop_new_cart_edit_to_focus_textview).performClick();
            assertTrue(run.runUntil(() -> lines(user).size() == 2 && rows(list) == 2, 5000));
            assertEquals("1", OrderSteps.post(run, user, "api2/getCommodityInfo", "id", "2003")
                    .getAsJsonObject("data").get("isCollect").getAsString());

            // Select-all then delete: the prompt counts the 2 remaining lines.
            cart.findViewById(R.id.shop_new_cart_edit_select_textview).performClick();
            cart.findViewById(R.id.shop_new_cart_edit_delete_textview).performClick();
            assertEquals("确定要删除这个2宝贝吗?", OrderSteps.alertText());
            OrderSteps.alert().findViewById(R.id.btn_text2).performClick();
            assertTrue(run.runUntil(() -> lines(user).isEmpty(), 5000));
            // With nothing left, the empty tips layout becomes visible.
            assertTrue(run.runUntil(() -> cart.findViewById(R.id.standard_tips_layout).getVisibility() == View.VISIBLE, 5000));
        } finally {
            run.close();
        }
    }

    /** What can't be bought (sold out, off the shelf) is cleared; with none left, "当前无失效商品". */
    @Test
    public void clearsWhatCannotBeBought() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = run.signedIn("13800000039", "abc123", "小明");
            add(run, user, "2006", "2006-1", 1);
            add(run, user, "2005", "2005-1", 1);
            add(run, user, "2003", "2003-3", 2);
            // Before the screen loads, sku 2006-1's stock is set to 0 and commodity 2005's status
            // to "50", so two of the three lines can't be bought.
            OrderSteps.set(OrderSteps.sku("2006", "2006-1"), "stock", 0);
            OrderSteps.set(((Map<?, ?>) OrderSteps.held("standin.Catalogue", "commodities")).get("2005"), "status", "50");
            MainActivity main = mainScreen(run);
            View cart = cartTab(run, main, 3);

            edit(cart);
            cart.findViewById(R.id.shop_new_cart_edit_clear_textview).performClick();
            // Clearing leaves only the 2003-3 line. A second tap with nothing left to clear must
            // toast "当前无失效商品".
            assertTrue(run.runUntil(() -> lines(user).size() == 1, 5000));
            assertEquals("2003-3", field(field(lines(user).get(0), "sku"), "stockId"));
            assertEquals("当前无失效商品", OrderSteps.toastAfter(run, cart.findViewById(R.id.shop_new_cart_edit_clear_textview)));
        } finally {
            run.close();
        }
    }

    /** MainActivity as the launcher leaves it for a signed-in device. */
    private static MainActivity mainScreen(AppRun run) {
        // Built with Robolectric instead of run.start and added to run.reached by hand; 500 ms
        // lets its first loads run.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        run.reached.add(main);
        run.run(500);
        return main;
    }

    /** Taps the cart tab; the cart's view once it shows the backend's lines (that many rows in all). */
    private static View cartTab(AppRun run, MainActivity main, int lines) {
        main.findViewById(R.id.rl_car).performClick();
        assertTrue(main.currentFragment instanceof ShopNewCartFragment);
        assertTrue(run.runUntil(() -> main.currentFragment.getView() != null, 2000));
        View cart = main.currentFragment.getView();
        ExpandableListView list = (ExpandableListView) cart.findViewById(R.id.shop_new_cart_expandablelistview);
        // For a non-zero count the rows must match. For 0 the empty tips must also be shown,
        // because rows also gives 0 while the adapter is still null.
        assertTrue(run.runUntil(() -> rows(list) == lines && (lines > 0 || cart.findViewById(R.id.standard_tips_layout).isShown()), 5000));
        run.run(100);
        return cart;
    }

    private static int rows(ExpandableListView list) {
        int rows = 0;
        // A null adapter counts as 0 rows rather than throwing, so rows can be polled before the
        // cart has loaded.
        for (int group = 0; list.getExpandableListAdapter() != null && group < list.getExpandableListAdapter().getGroupCount(); group++) {
            rows += list.getExpandableListAdapter().getChildrenCount(group);
        }
        return rows;
    }

    /** The shown row of a line (group: commodity, child: its combination). */
    private static View child(AppRun run, View cart, int group, int child) {
        ExpandableListView list = (ExpandableListView) cart.findViewById(R.id.shop_new_cart_expandablelistview);
        // Converts the packed (group, child) position to a flat one and scrolls it into view.
        // After 100 ms it indexes the on-screen children relative to the first visible position;
        // for example, flat 4 with first visible 2 gives getChildAt(2).
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.setSelection(flat);
        run.run(100);
        return list.getChildAt(flat - list.getFirstVisiblePosition());
    }

    /** The title bar's right button: 编辑, or 完成 in edit mode. */
    private static void edit(View cart) {
        cart.findViewById(R.id.shop_new_cart_topView).findViewById(R.id.rl_right1).performClick();
    }

    private static List<?> lines(Store.User user) {
        // The backend keeps carts in a map from user id to that user's list of lines.
        return (List<?>) ((Map<?, ?>) OrderSteps.held("standin.Cart", "carts")).get(user.uniqueId);
    }

    /** Puts pieces in the user's cart on the backend (as from another device). */
    private static void add(AppRun run, Store.User user, String id, String stockId, int count) throws Exception {
        // Posts to addToShopCart with the user's session and requires code 200, so the line exists
        // before any screen asks for it.
        assertEquals(200, OrderSteps.post(run, user, "api2/addToShopCart", "id", id, "stock_id", stockId,
                "join_count", String.valueOf(count)).get("code").getAsInt());
    }

    /** The last activity of that type the app asked to start. */
    private static String last(Class<?> type) {
        String found = null;
        Intent intent;
        // Drains all started intents and keeps the last match, so later starts of other activities
        // don't hide it; it returns null if nothing matched.
        while ((intent = shadowOf(AppRun.app()).getNextStartedActivity()) != null) {
            found = type.getName().equals(intent.getComponent().getClassName()) ? type.getName() : found;
        }
        return found;
    }

    private static void tapText(View root, String text) {
        View view = find(root, text);
        assertTrue(text, view != null);
        // Climbs to the nearest clickable ancestor, because the text view itself may not take
        // clicks.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

}
