package com.fenrevex.friendshop.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ExpandableListView;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.activity.order.detail.MyOrderSteps;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.order.detail.MyOrderActivity;
import com.fenrevex.friendshop.bean.ShowPictureModel;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Map;

import javax.imageio.ImageIO;

import standin.Backend;
import standin.Person;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the after-sales tests share: a paid order, the after-sales lists, what the seller does. */
public final class RefundSteps {

    private RefundSteps() {
    }

    /** A signed-in user with one paid order: two shirts (¥118, freight ¥8) paid from the balance (¥200 before). */
    public static Store.User paidOrder(AppRun run, String phone) throws Exception {
        Store.User user = run.signedIn(phone, "abc123", "小明");
        MyOrderSteps.paidOrder(run, user);
        assertEquals(new BigDecimal("74.00"), Person.held(user, Person.Kind.BALANCE));
        return user;
    }

    /** 申请售后 from the orders screen's right button, on the tab (0 提交申请, 1 查看进度), once its list came. */
    public static ExpandableListView list(AppRun run, int tab) {
        MyOrderActivity orders = run.start(MyOrderActivity.class, null);
        orders.findViewById(R.id.rl_right1).performClick();
        ReturnGoodsActivity after = run.follow(ReturnGoodsActivity.class, 5000);
        ((TabLayout) after.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        ExpandableListView list = (ExpandableListView) (tab == 0 ? after.Fragment : after.Fragment2).getView()
                .findViewById(R.id.lv_all_order);
        assertTrue(run.runUntil(() -> list.getExpandableListAdapter().getGroupCount() > 0, 5000));
        return list;
    }

    /** The first group's last line, as the list draws it. */
    public static View lastLine(ExpandableListView list) {
        int lines = list.getExpandableListAdapter().getChildrenCount(0);
        return list.getExpandableListAdapter().getChildView(0, lines - 1, true, null, list);
    }

    /** Taps the view of the first group's last line; the screen it opens. */
    public static Activity open(AppRun run, ExpandableListView list, int id) {
        lastLine(list).findViewById(id).performClick();
        return run.next();
    }

    /** A photo on the phone, picked in the photo picker the add tile opens: the picker's result goes back to the screen. */
    public static void pickPhoto(Activity screen, String name) throws Exception {
        File file = new File(AppRun.app().getExternalFilesDir(null), name);
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", file);
        ShowPictureModel picture = new ShowPictureModel();
        picture.setPath(file.getPath());
        ArrayList<ShowPictureModel> photos = new ArrayList<>();
        photos.add(picture);
        android.view.ViewGroup tiles = (android.view.ViewGroup) screen.findViewById(R.id.threePicView);
        tiles.getChildAt(tiles.getChildCount() - 1).performClick();
        Intent asked = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(com.fenrevex.friendshop.activity.SelectPhotoActivity.class.getName(), asked.getComponent().getClassName());
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("photolist", photos));
    }

    /** The user's first paid order applied for as the after-sales screen sends it; returns the refund id. */
    public static String apply(AppRun run, Store.User user, String type) throws Exception {
        JsonObject order = OrderSteps.post(run, user, "api2/refund/getRefundList", "type", "0", "lastDate", "")
                .getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonObject("orderInfo");
        JsonObject line = order.getAsJsonArray("commodityInfo").get(0).getAsJsonObject();
        assertEquals(200, OrderSteps.post(run, user, "api2/refund/submitRefundApply", "orderId", order.get("orderId").getAsString(),
                "wareId", line.get("ware_id").getAsString(), "refundCommodityData", line.get("attrUniqueId").getAsString(),
                "refundReason", "卖家发错货", "refundDescription", "", "refundImage", "", "refundType", type).get("code").getAsInt());
        return OrderSteps.post(run, user, "api2/refund/getRefundList", "type", "1", "lastDate", "")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("refundId").getAsString();
    }

    /** The seller agrees to take the goods back at the address. */
    public static void agree(AppRun run, String refundId, Map<String, Object> address, String description) {
        seller(run, "agree", new Class<?>[]{String.class, Map.class, String.class}, refundId, address, description);
    }

    /** The seller refunds. */
    public static void refund(AppRun run, String refundId) {
        seller(run, "refund", new Class<?>[]{String.class}, refundId);
    }

    private static void seller(AppRun run, String action, Class<?>[] types, Object... args) {
        try {
            Class<?>[] all = new Class<?>[types.length + 1];
            all[0] = Backend.class;
            System.arraycopy(types, 0, all, 1, types.length);
            Object[] values = new Object[args.length + 1];
            values[0] = run.backend;
            System.arraycopy(args, 0, values, 1, args.length);
            Method method = Class.forName("standin.Refunds").getDeclaredMethod(action, all);
            method.setAccessible(true);
            method.invoke(null, values);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw (RuntimeException) e.getCause();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
