/*
 * Tests of ChangeNormsDialog, the spec sheet a commodity's screen opens, against the test
 * backend's catalogue and cart. Adding to the cart checks the stock per combination, the quantity
 * limits, the badge and the backend's cart. Buying now checks the serialized order handed to
 * NewConfirmOrderActivity. The refusals cover being signed out, not yet on sale, off the shelf,
 * sold out, and going over the stock. The open helper waits for a new showing dialog instance, so
 * an earlier dialog is not taken for the new one. The last test exercises AutoLayout alone.
 */
package com.fenrevex.friendshop.activity.shop;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.login.LoginActivity;
import com.fenrevex.friendshop.activity.order.NewConfirmOrderActivity;
import com.fenrevex.friendshop.bean.CommodityType;
import com.fenrevex.friendshop.bean.ConfirmCommodityDetailModel;
import com.fenrevex.friendshop.bean.OrderTypeBean;
import com.fenrevex.friendshop.view.norms.AutoLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The spec dialog of a commodity's screen, adding to the cart and buying now. */
@RunWith(RobolectricTestRunner.class)
public class ChangeNormsDialogTest {

    /** Choosing specs and quantity within the stock, then into the cart; the badge counts it. */
    @Test
    public void addsToTheCart() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = run.signedIn("13800000030", "abc123", "小明");
            CommodityDetailActivity detail = ShopSteps.detail(run, "2003");
            TextView badge = (TextView) detail.findViewById(R.id.commodity_detail_title_right_textview);
            // A freshly signed-in user's cart is empty, so the badge starts hidden.
            assertEquals(View.INVISIBLE, badge.getVisibility());
            View sheet = open(run, detail, R.id.commodity_detail_add_cart_button);
            String texts = AppRun.texts(sheet);
            // The texts in order are title, price, prompt, the colour group with its values, stock
            // 8 for the default choice, quantity 1, and the button label.
            assertTrue(texts, texts.contains("纯棉圆领T恤 | ￥59 | 已选颜色,尺码 | 颜色 | 白色 | 灰色 | 库存8件 | 1 | 加入购物车"));

            // 灰色 L is sold out; 灰色 M has 3 left, so no more than 3 can be chosen
            ShopSteps.tapText(sheet, "灰色");
            ListView norms = (ListView) sheet.findViewById(R.id.change_norms_style_listview);
            // The spec list is scrolled to its second row, where the sizes are. run.run then lets
            // it lay out so tapText can find "L" and "M".
            norms.setSelection(1);     // the sizes, further down
            run.run(100);
            ShopSteps.tapText(sheet, "L");
            assertTrue(AppRun.texts(sheet).contains("库存0件"));
            // A combination with no stock disables the confirm button.
            assertFalse(sheet.findViewById(R.id.change_norms_confirm_button).isEnabled());
            ShopSteps.tapText(sheet, "M");
            assertTrue(AppRun.texts(sheet).contains("库存3件"));
            TextView count = (TextView) sheet.findViewById(R.id.change_norms_middle_textview);
            TextView tip = (TextView) sheet.findViewById(R.id.change_norms_limit_tips_textview);
            // Three taps from 1 would make 4, but the count stops at 3, the stock of 灰色 M, and the
            // limit tip appears.
            for (int i = 0; i < 3; i++) {
                sheet.findViewById(R.id.change_norms_right_imageview).performClick();
            }
            assertEquals("3", count.getText().toString());
            assertEquals(View.VISIBLE, tip.getVisibility());
            assertEquals("仅限购3件", tip.getText().toString());
            // Three taps down from 3 stop at 1, and the tip switches to the minimum message.
            for (int i = 0; i < 3; i++) {
                sheet.findViewById(R.id.change_norms_left_imageview).performClick();
            }
            assertEquals("1", count.getText().toString());
            assertEquals("至少选1件", tip.getText().toString());
            // Two taps up from 1 bring the count back to 3 before confirming.
            sheet.findViewById(R.id.change_norms_right_imageview).performClick();
            sheet.findViewById(R.id.change_norms_right_imageview).performClick();

            sheet.findViewById(R.id.change_norms_confirm_button).performClick();
            // The badge shows 3 only once the add has gone through, and the dialog is dismissed
            // afterwards.
            assertTrue(run.runUntil(() -> "3".equals(badge.getText().toString()) && badge.getVisibility() == View.VISIBLE, 5000));
            assertTrue(run.runUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 2000));
            // ShopSteps.held reads the backend Cart's carts map, keyed by the user's uniqueId. It
            // must hold one line of count 3 with stock id 2003-3, the 灰色 M combination chosen
            // above.
            List<?> cart = (List<?>) ((Map<?, ?>) ShopSteps.held("Cart", "carts")).get(user.uniqueId);
            assertEquals(1, cart.size());
            assertEquals(3, ShopSteps.field(cart.get(0), "count"));
            assertEquals("2003-3", ShopSteps.field(ShopSteps.field(cart.get(0), "sku"), "stockId"));
            // any commodity's screen shows the cart's count from then on
            TextView other = (TextView) ShopSteps.detail(run, "2001").findViewById(R.id.commodity_detail_title_right_textview);
            assertEquals("3", other.getText().toString());
            assertEquals(View.VISIBLE, other.getVisibility());
        } finally {
            run.close();
        }
    }

    /** The reserve button's dialog hands the chosen combination to the confirm-order screen. */
    @Test
    public void buysNow() throws Exception {
        AppRun run = new AppRun();
        try {
            run.signedIn("13800000031", "abc123", "小明");
            CommodityDetailActivity detail = ShopSteps.detail(run, "2003");
            View sheet = open(run, detail, R.id.commodity_detail_reserve_button);
            assertTrue(AppRun.texts(sheet).contains("立即预订"));
            // Only the colour is tapped and the size is left as it is; the order below shows 尺码:M,
            // stock 2003-3.
            ShopSteps.tapText(sheet, "灰色");
            sheet.findViewById(R.id.change_norms_right_imageview).performClick();
            sheet.findViewById(R.id.change_norms_confirm_button).performClick();

            Intent confirm = shadowOf(AppRun.app()).getNextStartedActivity();
            assertEquals(NewConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
            ConfirmCommodityDetailModel ware = (ConfirmCommodityDetailModel) ((List<?>) confirm.getSerializableExtra("confirmOrders")).get(0);
            assertEquals("2003 纯棉圆领T恤 " + run.backend.url() + "pic/ware/2003.png", ware.ware_id + " " + ware.title + " " + ware.defaultIcon);
            OrderTypeBean type = ware.type.get(0);
            // The fields are joined into one string so that a mismatch shows them all at once.
            // Count 2 is 1 plus one tap, followed by price 59.0, market price 99.0 and each norm
            // as name:size.
            assertEquals("2003-3 2 59.0 99.0 颜色:灰色 尺码:M", type.stock_id + " " + type.join_count + " " + type.price + " " + type.market_price
                    + " " + type.norms.get(0).name + ":" + type.norms.get(0).size + " " + type.norms.get(1).name + ":" + type.norms.get(1).size);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            run.close();
        }
    }

    /**
     * What can't be added or reserved: signed out (log in first), not on sale yet, off the shelf,
     * sold out; and more than the stock once the cart holds some (the backend refuses).
     */
    @Test
    public void refusesWhatCannotBeAdded() throws Exception {
        AppRun run = new AppRun();
        try {
            // This runs before signing in, so the add button asks for LoginActivity instead of
            // opening the sheet.
            CommodityDetailActivity shirt = ShopSteps.detail(run, "2003");
            shirt.findViewById(R.id.commodity_detail_add_cart_button).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(AppRun.app()).getNextStartedActivity().getComponent().getClassName());
            run.signedIn("13800000032", "abc123", "小明");

            ShopSteps.orangeSoldOut();
            // Each row holds the commodity id, the toast for add-to-cart, and the toast for
            // reserve. A null reserve toast means the reserve button is not tapped for that row.
            String[][] refusals = {
                    {"2008", "商品未上线,不能加入购物车", null},
                    {"2010", "商品已下架,不能加入购物车", "商品已下架,不能立即预订"},
                    {"2006", "商品已售罄,不能加入购物车", "商品已售罄,不能立即预订"}};
            for (String[] refusal : refusals) {
                CommodityDetailActivity detail = ShopSteps.detail(run, refusal[0]);
                detail.findViewById(R.id.commodity_detail_add_cart_button).performClick();
                assertEquals(refusal[1], ShadowToast.getTextOfLatestToast());
                if (refusal[2] != null) {
                    detail.findViewById(R.id.commodity_detail_reserve_button).performClick();
                    assertEquals(refusal[2], ShadowToast.getTextOfLatestToast());
                }
            }

            View sheet = open(run, shirt, R.id.commodity_detail_add_cart_button);
            ShopSteps.tapText(sheet, "灰色");
            // Two taps from 1 put 3 of 灰色 M in the cart, the whole stock of that combination.
            for (int i = 0; i < 2; i++) {
                sheet.findViewById(R.id.change_norms_right_imageview).performClick();
            }
            sheet.findViewById(R.id.change_norms_confirm_button).performClick();
            TextView badge = (TextView) shirt.findViewById(R.id.commodity_detail_title_right_textview);
            assertTrue(run.runUntil(() -> "3".equals(badge.getText().toString()), 5000));
            // Running the looper for 1500 ms gives the first sheet time to close before the sheet
            // is opened again.
            run.run(1500);
            sheet = open(run, shirt, R.id.commodity_detail_add_cart_button);
            ShopSteps.tapText(sheet, "灰色");
            // Adding one more with 3 already in the cart goes over the stock. The backend refuses,
            // a toast reports it, and the badge stays at 3.
            sheet.findViewById(R.id.change_norms_confirm_button).performClick();
            assertTrue(run.runUntil(() -> "商品加入购物车失败!".equals(ShadowToast.getTextOfLatestToast()), 5000));
            assertEquals("3", badge.getText().toString());
        } finally {
            run.close();
        }
    }

    /** Taps the button and waits for the spec dialog; its sheet. */
    private static View open(AppRun run, CommodityDetailActivity detail, int button) {
        // The dialog that was latest before the tap is remembered, so the wait below accepts only
        // a different, showing ChangeNormsDialog.
        Dialog before = ShadowDialog.getLatestDialog();
        detail.findViewById(button).performClick();
        assertTrue(run.runUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof ChangeNormsDialog
                && ShadowDialog.getLatestDialog().isShowing(), 5000));
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** A spec type taken out of the chips' list leaves the screen with it. */
    @Test
    public void removedTypeLeavesTheChips() {
        // The chips are tested without any activity, using plain CommodityType objects with only a
        // name.
        List<CommodityType> types = new ArrayList<>();
        for (String name : new String[]{"黑色", "白色"}) {
            CommodityType type = new CommodityType();
            type.name = name;
            types.add(type);
        }
        AutoLayout chips = new AutoLayout(AppRun.app());
        chips.setCommodityTypes(types);
        // Removing the first of two types must drop its chip, leaving only 白色.
        chips.removeCommodityType(types.get(0));
        assertEquals(1, chips.getChildCount());
        assertEquals("白色 |", AppRun.texts(chips.getChildAt(0)));
    }
}
