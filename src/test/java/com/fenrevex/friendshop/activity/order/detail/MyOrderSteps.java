package com.fenrevex.friendshop.activity.order.detail;

import android.view.View;
import android.widget.ExpandableListView;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.MainActivity;
import com.fenrevex.friendshop.activity.order.LookYueActivity;
import com.fenrevex.friendshop.activity.order.NewConfirmOrderActivity;
import com.fenrevex.friendshop.activity.order.OrderSteps;
import com.fenrevex.friendshop.functionutil.PrefsUtils;

import org.robolectric.Robolectric;

import java.lang.reflect.Method;
import java.math.BigDecimal;

import standin.Backend;
import standin.Person;
import standin.Store;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Steps the my-orders tests share: a paid order, the seller shipping it, the list from the person tab. */
public final class MyOrderSteps {

    private MyOrderSteps() {
    }

    /** A signed-in buyer who paid two shirts from the wallet; returns the order the backend holds. */
    public static Object paidOrder(AppRun run, Store.User user) throws Exception {
        OrderSteps.address(run, user, "张三", "深圳市", "科技园1号");
        Person.credit(user, Person.Kind.BALANCE, new BigDecimal("200"), "充值");
        OrderSteps.payPassword(user, "135790");
        NewConfirmOrderActivity confirm = OrderSteps.confirm(run, OrderSteps.twoShirts(run));
        confirm.findViewById(R.id.rl_select_yu_e).performClick();
        LookYueActivity purse = OrderSteps.forResult(run, confirm, LookYueActivity.class);
        purse.findViewById(R.id.tv_useall).performClick();
        purse.findViewById(R.id.tv_confirm).performClick();
        AppRun.deliver(confirm, purse);
        OrderSteps.submit(run, confirm, "135790");
        assertNotNull(run.follow(PaySuccessActivity.class, 5000));
        return OrderSteps.orders(run, user).get(0);
    }

    /** The seller ships the order (outside the app). */
    public static void ship(AppRun run, Object order, String company, String number) throws Exception {
        Class<?> orders = Class.forName("standin.Orders");
        Method ship = orders.getDeclaredMethod("ship", Backend.class, Class.forName("standin.Orders$Order"), String.class, String.class);
        ship.setAccessible(true);
        ship.invoke(null, run.backend, order, company, number);
    }

    /** MyOrderActivity opened from the person tab's entry (row id), once its tab shows the list. */
    public static MyOrderActivity myOrders(AppRun run, int row) {
        PrefsUtils.getInstance().putBoolean2(PrefsUtils.isChangeSetFragment, true);
        PrefsUtils.getInstance().putInt2(PrefsUtils.mainCurrentIndex, 4);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        run.reached.add(main);
        run.run(500);
        main.findViewById(row).performClick();
        MyOrderActivity orders = run.follow(MyOrderActivity.class, 3000);
        run.run(1000);
        return orders;
    }

    /** The order list of the tab now showing. */
    public static ExpandableListView list(MyOrderActivity orders) {
        View page = orders.list_fragment.get(((android.support.v4.view.ViewPager) orders.findViewById(R.id.viewPager))
                .getCurrentItem()).getView();
        return (ExpandableListView) page.findViewById(R.id.lv_all_order);
    }

    /** The first order's last line (totals and buttons), as the list draws it. */
    public static View lastLine(ExpandableListView list) {
        int lines = list.getExpandableListAdapter().getChildrenCount(0);
        return list.getExpandableListAdapter().getChildView(0, lines - 1, true, null, list);
    }

    /** Waits until the list holds that many orders. */
    public static void waitFor(AppRun run, ExpandableListView list, int orders) {
        assertTrue(run.runUntil(() -> list.getExpandableListAdapter().getGroupCount() == orders, 5000));
    }
}
