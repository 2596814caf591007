package com.fenrevex.friendshop.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.bean.ConfirmCommodityDetailModel;
import com.fenrevex.friendshop.bean.NormsBean;
import com.fenrevex.friendshop.bean.OrderTypeBean;
import com.fenrevex.friendshop.dao.UserDao;
import com.fenrevex.friendshop.functionutil.Md5Utils2;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.Backend;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the order and payment tests share: buying now, the confirm screen, what the backend holds. */
public final class OrderSteps {

    private OrderSteps() {
    }

    /** One combination of a commodity, as the spec dialog's 立即购买 hands it to the confirm screen. */
    public static Intent buyNow(AppRun run, String wareId, String title, String stockId, int count, double price,
                                double marketPrice, String norm, String value) {
        String icon = run.backend.url() + "pic/ware/" + wareId + ".png";
        List<NormsBean> norms = Collections.singletonList(new NormsBean(null, norm, value, icon));
        ArrayList<ConfirmCommodityDetailModel> wares = new ArrayList<>();
        wares.add(new ConfirmCommodityDetailModel(wareId, title, icon,
                Collections.singletonList(new OrderTypeBean(price, marketPrice, count, new ArrayList<>(norms), icon, stockId))));
        return new Intent(AppRun.app(), NewConfirmOrderActivity.class).putExtra("confirmOrders", wares);
    }

    /** Two shirts (灰色 M, ¥59 each). */
    public static Intent twoShirts(AppRun run) {
        return buyNow(run, "2003", "纯棉圆领T恤", "2003-3", 2, 59, 99, "颜色", "灰色");
    }

    /** The confirm screen, once it shows the backend's figures. */
    public static NewConfirmOrderActivity confirm(AppRun run, Intent intent) {
        NewConfirmOrderActivity confirm = run.start(NewConfirmOrderActivity.class, intent);
        assertTrue(run.runUntil(() -> confirm.adapter.getCount() > 0, 5000));
        return confirm;
    }

    /** The user has a pay password, and the device knows it (as a login leaves it). */
    public static void payPassword(Store.User user, String password) {
        user.payPassword = Md5Utils2.md5Hex(password.getBytes());
        UserDao.getInstance().updatePayPassword(user.uniqueId, "true");
    }

    /** Presses the digit keys of the pay-password keypad. */
    public static void keys(View window, String digits) {
        for (char digit : digits.toCharArray()) {
            window.findViewWithTag(String.valueOf(digit)).performClick();
        }
    }

    /** Submits the order, typing the pay password when a deduction asks for it (null: none asked). */
    public static void submit(AppRun run, NewConfirmOrderActivity confirm, String password) {
        confirm.findViewById(R.id.confirm_order_confirm_order_button).performClick();
        if (password != null) {
            assertTrue(run.runUntil(() -> confirm.dialog != null && confirm.dialog.isShowing(), 2000));
            keys(confirm.dialog.getWindow().getDecorView(), password);
        }
    }

    /** Taps the view, then waits until a new toast shows; returns its text. */
    public static String toastAfter(AppRun run, View view) {
        org.robolectric.shadows.ShadowToast.reset();
        view.performClick();
        run.runUntil(() -> org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null, 10000);
        return String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** The alert dialog (MyAlertDialog) now showing, or null. */
    public static com.fenrevex.friendshop.dialog.MyAlertDialog alert() {
        List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof com.fenrevex.friendshop.dialog.MyAlertDialog && shown.get(i).isShowing()) {
                return (com.fenrevex.friendshop.dialog.MyAlertDialog) shown.get(i);
            }
        }
        return null;
    }

    /** The title of the alert dialog now showing, or null. */
    public static String alertText() {
        return alert() == null ? null : ((android.widget.TextView) alert().findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * Turns on the shop group's voucher: during the lottery campaign (the backend's runs now) the
     * screen first warns that it costs the lottery chance, and the person closes the notice.
     */
    public static void voucher(AppRun run, NewConfirmOrderActivity confirm, int index) {
        group(confirm, index).findViewById(R.id.iv_checked).performClick();
        android.app.Dialog notice = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof com.fenrevex.friendshop.dialog.OneImageDialog && notice.isShowing());
        assertEquals("活动期间使用此优惠将无法获得抽奖机会",
                ((android.widget.TextView) notice.findViewById(R.id.content)).getText().toString());
        notice.dismiss();
        run.run(100);
    }

    /** The shop-group row of the confirm screen (after the address header). */
    public static View group(NewConfirmOrderActivity confirm, int index) {
        ListView list = (ListView) confirm.findViewById(R.id.listView);
        return list.getChildAt(list.getHeaderViewsCount() + index);
    }

    /** Runs until the screen asks for a result of the given type; starts that screen. */
    public static <T extends Activity> T forResult(AppRun run, Activity caller, Class<T> type) {
        final Intent[] found = new Intent[1];
        assertTrue(type.getName(), run.runUntil(() -> {
            org.robolectric.shadows.ShadowActivity.IntentForResult next;
            while (found[0] == null && (next = shadowOf(caller).getNextStartedActivityForResult()) != null) {
                found[0] = next.requestCode >= 0 && type.getName().equals(next.intent.getComponent().getClassName()) ? next.intent : null;
            }
            return found[0] != null;
        }, 5000));
        return run.start(type, found[0]);
    }

    /** Adds an address for the user on the backend (as from another device); returns its id. */
    public static String address(AppRun run, Store.User user, String name, String city, String detail) throws IOException {
        return post(run, user, "api/settings/setShippingAddress", "addressId", "", "receiverName", name,
                "cellphone", "13811112222", "country", "中国", "province", "广东省", "city", city, "district", "南山区",
                "address", detail, "isDefault", "1").get("addressId").getAsString();
    }

    /** A POST to the backend with the user's token (as another device of the user would send it). */
    public static JsonObject post(AppRun run, Store.User user, String path, String... form) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < form.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(run.backend.url() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("token", user.token);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int len; (len = in.read(buffer)) != -1; ) {
                answer.write(buffer, 0, len);
            }
        }
        return new JsonParser().parse(answer.toString("UTF-8")).getAsJsonObject();
    }

    /** The user's orders the backend holds, oldest first. */
    public static List<?> orders(AppRun run, Store.User user) {
        try {
            Method orders = Class.forName("standin.Orders").getDeclaredMethod("orders", Backend.class, Store.User.class);
            orders.setAccessible(true);
            return (List<?>) orders.invoke(null, run.backend, user);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The stock of a commodity's combination the backend holds. */
    public static int stock(String wareId, String stockId) {
        return (Integer) field(sku(wareId, stockId), "stock");
    }

    /** A commodity's combination the backend holds. */
    public static Object sku(String wareId, String stockId) {
        Object ware = ((java.util.Map<?, ?>) held("standin.Catalogue", "commodities")).get(wareId);
        for (Object sku : ((java.util.Map<?, ?>) field(ware, "skus")).values()) {
            if (stockId.equals(field(sku, "stockId"))) {
                return sku;
            }
        }
        throw new IllegalArgumentException(stockId);
    }

    /** Sets a field of an object the backend holds, as the shop's staff would change it. */
    public static void set(Object held, String name, Object value) {
        try {
            Field f = held.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(held, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A static field of a backend class. */
    public static Object held(String type, String name) {
        try {
            Field f = Class.forName(type).getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A field of an object the backend holds. */
    public static Object field(Object held, String name) {
        try {
            Field f = held.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(held);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
