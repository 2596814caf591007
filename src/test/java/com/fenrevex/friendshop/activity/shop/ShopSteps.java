package com.fenrevex.friendshop.activity.shop;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;

import java.lang.reflect.Field;

import static com.fenrevex.friendshop.AppRun.find;
import static org.junit.Assert.assertTrue;

/** Steps the commodity tests share: opening a commodity, and what the backend holds about it. */
final class ShopSteps {

    private ShopSteps() {
    }

    /** The commodity's screen as the home page and the lists open it (extra id), once loaded. */
    static CommodityDetailActivity detail(AppRun run, String id) {
        Intent intent = new Intent(AppRun.app(), CommodityDetailActivity.class);
        intent.putExtra("id", id);
        CommodityDetailActivity detail = run.start(CommodityDetailActivity.class, intent);
        View root = detail.findViewById(R.id.commodity_detail_root_linearlayout);
        assertTrue(run.runUntil(() -> root.getVisibility() == View.VISIBLE, 5000));
        return detail;
    }

    /** Taps the shown text as a person does: the nearest clickable view around it. */
    static void tapText(View root, String text) {
        View view = find(root, text);
        assertTrue(text, view != null);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }


    /** The orange's only combination sold out, as the shop's staff would set it. */
    static void orangeSoldOut() {
        Object orange = ((java.util.Map<?, ?>) held("Catalogue", "commodities")).get("2006");
        Object sku = ((java.util.Map<?, ?>) field(orange, "skus")).values().iterator().next();
        try {
            Field stock = sku.getClass().getDeclaredField("stock");
            stock.setAccessible(true);
            stock.setInt(sku, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A field of an object the backend holds. */
    static Object field(Object held, String name) {
        try {
            Field f = held.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(held);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A static field of an area of the backend (standin.&lt;area&gt;). */
    static Object held(String area, String name) {
        try {
            Field f = Class.forName("standin." + area).getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
