/*
 * Drives the order-confirm screen under Robolectric against the in-process backend. Each test
 * signs a user in and seeds addresses, wallet balance, vouchers or a pay password through
 * OrderSteps and Person. It opens the screen with an intent built the way buy-now builds one, then
 * acts only through the UI. Results are checked in three places: the screen's text, the intents
 * handed to the next screen (cashier, address picker, remark editor, pay-password setup), and the
 * backend state that OrderSteps reads by reflection (orders, stock, held amounts). Each test owns
 * its AppRun and closes it in finally, so no state carries between tests.
 */
package com.fenrevex.friendshop.activity.order;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.EditBeiZhuActivity;
import com.fenrevex.friendshop.activity.MainActivity;
import com.fenrevex.friendshop.activity.address.EditShouHuoAddressActivity;
import com.fenrevex.friendshop.activity.address.MyAddressManagerActivity;
import com.fenrevex.friendshop.activity.order.detail.ShouYinTaiActivity;
import com.fenrevex.friendshop.activity.person.SetPayPassWordActivity;
import com.fenrevex.friendshop.functionutil.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.Person;
import standin.Store;

import static com.fenrevex.friendshop.activity.order.OrderSteps.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Confirming an order: its figures, the address, the remark, the wallet, placing it. */
@RunWith(RobolectricTestRunner.class)
public class NewConfirmOrderActivityTest {

    /** Two shirts: the voucher ticked, another address picked (which drops the voucher), a remark written, placed; the cashier asks for the whole amount. */
    @Test
    public void confirmsAnOrder() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = run.signedIn("13800000041", "abc123", "小明");
            // Both addresses are posted with isDefault "1"; the screen still opens on the first
            // one, 张三.
            OrderSteps.address(run, user, "张三", "深圳市", "科技园1号");
            OrderSteps.address(run, user, "李四", "广州市", "天河路2号");
            Person.credit(user, Person.Kind.BALANCE, new BigDecimal("50"), "充值");
            Person.credit(user, Person.Kind.VOUCHER, new BigDecimal("20"), "活动赠送");
            NewConfirmOrderActivity confirm = OrderSteps.confirm(run, OrderSteps.twoShirts(run));
            // The whole visible text of the screen, in view order, as one string. With nothing
            // deducted yet, 实付款 shows the full ￥126.
            assertEquals("确定订单 | 收货人: 张三 | 13811112222 | 收货地址: 广东省深圳市南山区科技园1号 | 纯棉圆领T恤 | 颜色:灰色   | ￥59    ￥99 | x 2 "
                    + "| 使用11.80元抵扣(拥有20元) | 备注 | 可填写对本次交易的说明 | 实付款: ￥126 | 提交订单 |", AppRun.texts(confirm.getWindow().getDecorView()));
            // Goods are 2 × ￥59 = ￥118 and freight is ￥8, so 118 + 8 = 126 matches 实付款; the whole
            // balance of 50 is usable.
            assertEquals("￥118 ￥8 可用50元", confirm.tv_all_goods_money.getText() + " " + confirm.tv_yun_fei_money.getText()
                    + " " + confirm.tv_can_pay_yu_e.getText());

            // OrderSteps.voucher also confirms and dismisses the lottery notice that ticking the
            // voucher brings up.
            OrderSteps.voucher(run, confirm, 0);
            // The voucher deduction of 11.80 shown above is taken off: 126 − 11.8 = 114.2.
            assertEquals("实付款: ￥114.2", text(confirm, R.id.confirm_order_payment_money_button));
            confirm.findViewById(R.id.ll_select_address).performClick();
            MyAddressManagerActivity picker = OrderSteps.forResult(run, confirm, MyAddressManagerActivity.class);
            // The confirm screen opens the address manager with type 1 for picking rather than
            // plain managing.
            assertEquals(1, picker.getIntent().getIntExtra("type", 0));
            ListView addresses = (ListView) picker.findViewById(R.id.listView);
            // The list fills only after the backend answers, so the test waits until both posted
            // addresses are rows.
            assertTrue(run.runUntil(() -> addresses.getChildCount() == 2, 5000));
            // Row 1 is the second address, 李四.
            addresses.getChildAt(1).findViewById(R.id.rl_address).performClick();
            AppRun.deliver(confirm, picker);
            TextView receiver = (TextView) confirm.findViewById(R.id.tv_shou_huo_ren);
            assertTrue(run.runUntil(() -> "收货人: 李四".equals(receiver.getText().toString()), 5000));
            // Changing the address drops the voucher, so the 11.8 is no longer subtracted and the
            // total returns to 126.
            assertEquals("实付款: ￥126", text(confirm, R.id.confirm_order_payment_money_button));

            // Tapping the remark text of shop group 0 opens the remark editor for a result.
            OrderSteps.group(confirm, 0).findViewById(R.id.tv_content).performClick();
            EditBeiZhuActivity remark = OrderSteps.forResult(run, confirm, EditBeiZhuActivity.class);
            ((EditText) remark.findViewById(R.id.edit_bei_zhu)).setText("请用纸箱包装");
            remark.findViewById(R.id.tv_save).performClick();
            AppRun.deliver(confirm, remark);
            // Gives the returned remark 100 ms to be applied to the list row before it is read.
            run.run(100);
            assertEquals("请用纸箱包装", text(OrderSteps.group(confirm, 0), R.id.tv_content));

            // A null password means no deduction is chosen, so no keypad is expected.
            OrderSteps.submit(run, confirm, null);
            ShouYinTaiActivity cashier = run.follow(ShouYinTaiActivity.class, 5000);
            assertEquals("1800", cashier.getIntent().getStringExtra("moreTime"));
            // No voucher and no balance are used, so the cashier is asked for the whole 126.
            assertEquals(126.0, cashier.getIntent().getDoubleExtra("shiFuKuan", 0), 0);

            List<?> orders = OrderSteps.orders(run, user);
            assertEquals(1, orders.size());
            Object order = orders.get(0);
            assertEquals(100, field(order, "status"));
            assertEquals("请用纸箱包装", field(order, "memo"));
            assertEquals("李四", ((Map<?, ?>) field(order, "address")).get("receiverName"));
            // The cashier's snfId must be the same one stored on the order's payment, which ties
            // the two together.
            assertEquals(cashier.getIntent().getStringExtra("snfId"), field(field(order, "payment"), "snfId"));
            // The combination's stock held by the backend after the two shirts were ordered.
            assertEquals(1, OrderSteps.stock("2003", "2003-3"));
            // The balance is untouched at 50, written with scale 2 because BigDecimal.equals
            // compares scale.
            assertEquals(new BigDecimal("50.00"), Person.held(user, Person.Kind.BALANCE));
        } finally {
            run.close();
        }
    }

    /**
     * The wallet and the vouchers: nothing typed or too much is refused; a deduction asks for the pay
     * password, or leads to setting one; a wrong one is refused; the order takes what was chosen.
     */
    @Test
    public void walletDeductionsAndPayPassword() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = run.signedIn("13800000042", "abc123", "小明");
            OrderSteps.address(run, user, "张三", "深圳市", "科技园1号");
            Person.credit(user, Person.Kind.BALANCE, new BigDecimal("50"), "充值");
            Person.credit(user, Person.Kind.VOUCHER, new BigDecimal("20"), "活动赠送");
            NewConfirmOrderActivity first = OrderSteps.confirm(run, OrderSteps.twoShirts(run));
            // Ticking the voucher before any pay password is set makes the place-order tap ask for
            // one to be set first.
            OrderSteps.voucher(run, first, 0);
            first.findViewById(R.id.confirm_order_confirm_order_button).performClick();
            assertTrue(run.runUntil(() -> "您还没有设置支付密码,请先去设置支付密码".equals(OrderSteps.alertText()), 2000));
            // Confirming the alert starts the pay-password setup screen with type 2.
            // getNextStartedActivity takes the intent off the queue.
            OrderSteps.alert().findViewById(R.id.btn_text2).performClick();
            Intent set = shadowOf(AppRun.app()).getNextStartedActivity();
            assertEquals(SetPayPassWordActivity.class.getName(), set.getComponent().getClassName());
            assertEquals(2, set.getIntExtra("type", 0));

            // Stores the password's MD5 on the backend and marks the device as having one, so
            // placing an order now opens the keypad.
            OrderSteps.payPassword(user, "135790");
            // A fresh confirm screen is opened so it reads the pay-password state that was just
            // set.
            NewConfirmOrderActivity confirm = OrderSteps.confirm(run, OrderSteps.twoShirts(run));
            confirm.findViewById(R.id.rl_select_yu_e).performClick();
            LookYueActivity wallet = OrderSteps.forResult(run, confirm, LookYueActivity.class);
            assertEquals("钱包余额50元,可用余额50元", text(wallet, R.id.tv_miaoshu));
            // Empty input, then 60 (more than the 50 available), are each refused with a toast; 30
            // is then accepted.
            assertEquals("请输入您要是使用金额", OrderSteps.toastAfter(run, wallet.findViewById(R.id.tv_confirm)));
            ((EditText) wallet.findViewById(R.id.edittext)).setText("60");
            assertEquals("超出可使用数量", OrderSteps.toastAfter(run, wallet.findViewById(R.id.tv_confirm)));
            ((EditText) wallet.findViewById(R.id.edittext)).setText("30");
            wallet.findViewById(R.id.tv_confirm).performClick();
            AppRun.deliver(confirm, wallet);
            OrderSteps.voucher(run, confirm, 0);
            // 126 − 30 from the balance − 11.8 from the voucher = 84.2.
            assertEquals("￥30 ￥11.8 实付款: ￥84.2", confirm.tv_yu_e_money.getText() + " " + confirm.tv_dai_jin_quan_money.getText()
                    + " " + text(confirm, R.id.confirm_order_payment_money_button));

            // The toast queue is cleared so an earlier toast cannot be read as the answer to this
            // submit.
            ShadowToast.reset();
            OrderSteps.submit(run, confirm, "111111");
            assertTrue(run.runUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
            // The same confirm screen is submitted again, this time with the right password.
            OrderSteps.submit(run, confirm, "135790");
            ShouYinTaiActivity cashier = run.follow(ShouYinTaiActivity.class, 5000);
            assertEquals(84.2, cashier.getIntent().getDoubleExtra("shiFuKuan", 0), 0);
            // Afterwards 50 − 30 = 20.00 is left in the balance and 20 − 11.8 = 8.20 in the
            // voucher, both with scale 2.
            assertEquals(new BigDecimal("20.00"), Person.held(user, Person.Kind.BALANCE));
            assertEquals(new BigDecimal("8.20"), Person.held(user, Person.Kind.VOUCHER));
        } finally {
            run.close();
        }
    }

    /** The shop changed the price after the screen showed it: the voucher no longer fits (435), then the amount (436). */
    @Test
    public void pricesChangedBeforePlacing() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = run.signedIn("13800000043", "abc123", "小明");
            OrderSteps.address(run, user, "张三", "深圳市", "科技园1号");
            Person.credit(user, Person.Kind.VOUCHER, new BigDecimal("20"), "活动赠送");
            OrderSteps.payPassword(user, "135790");
            NewConfirmOrderActivity confirm = OrderSteps.confirm(run, OrderSteps.twoShirts(run));
            // The voucher is ticked while the screen still holds the ￥59 price.
            OrderSteps.voucher(run, confirm, 0);
            // OrderSteps.sku returns the backend's live object, so changing its fields changes
            // what the next submit is checked against.
            Object shirt = OrderSteps.sku("2003", "2003-3");

            // At 49 the voucher deduction the screen computed no longer fits, and the backend
            // refuses with a toast.
            OrderSteps.set(shirt, "price", "49.00");
            ShadowToast.reset();
            OrderSteps.submit(run, confirm, "135790");
            assertTrue(run.runUntil(() -> "代金券抵扣异常，请重新设置".equals(ShadowToast.getTextOfLatestToast()), 5000));

            // At 64 the total the screen sent no longer matches, and the refusal comes as an alert
            // instead.
            OrderSteps.set(shirt, "price", "64.00");
            OrderSteps.submit(run, confirm, "135790");
            assertTrue(run.runUntil(() -> "订单金额有变化，请重新确认订单".equals(OrderSteps.alertText()), 5000));
            // Neither refused attempt created an order or spent the voucher, which still holds
            // 20.00.
            assertTrue(OrderSteps.orders(run, user).isEmpty());
            assertEquals(new BigDecimal("20.00"), Person.held(user, Person.Kind.VOUCHER));
        } finally {
            run.close();
        }
    }

    /**
     * Goods sold out meanwhile (303): with others left, a new order of the rest goes to the cashier;
     * with none left, 继续逛逛 goes to the main screen's first tab.
     */
    @Test
    public void unbuyableGoods() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = run.signedIn("13800000044", "abc123", "小明");
            OrderSteps.address(run, user, "张三", "深圳市", "科技园1号");
            Intent both = OrderSteps.twoShirts(run);
            // The shirts' and the oranges' confirmOrders lists are merged into one intent, so the
            // order holds two commodities.
            ArrayList<Object> wares = new ArrayList<>((List<?>) both.getSerializableExtra("confirmOrders"));
            wares.addAll((List<?>) OrderSteps.buyNow(run, "2006", "赣南脐橙 5斤装", "2006-1", 1, 39.9, 59.9, "规格", "5斤")
                    .getSerializableExtra("confirmOrders"));
            both.putExtra("confirmOrders", wares);
            NewConfirmOrderActivity confirm = OrderSteps.confirm(run, both);
            // Stock 1 is below the 2 shirts ordered, so only the shirts become unbuyable.
            OrderSteps.set(OrderSteps.sku("2003", "2003-3"), "stock", 1);    // another buyer took the shirts

            OrderSteps.submit(run, confirm, null);
            // With some goods unbuyable, submitting opens the new-order prompt for a result
            // instead of the cashier.
            NewOrderActivity some = OrderSteps.forResult(run, confirm, NewOrderActivity.class);
            String shown = AppRun.texts(some.getWindow().getDecorView());
            assertTrue(shown, shown.startsWith("提示 | 部分宝贝已经无法购买，是否继续生成新订单？"));
            assertTrue(shown, shown.endsWith("生成新订单 |"));
            some.tv_btn.performClick();
            some.tv_btn.performClick();    // a second tap before the result returns
            AppRun.deliver(confirm, some);
            // Only the oranges remain: 47.9 − 39.9 = 8 on top of the oranges' price.
            assertEquals("实付款: ￥47.9", text(confirm, R.id.confirm_order_payment_money_button));
            OrderSteps.submit(run, confirm, null);
            ShouYinTaiActivity cashier = run.follow(ShouYinTaiActivity.class, 5000);
            assertEquals(47.9, cashier.getIntent().getDoubleExtra("shiFuKuan", 0), 0);

            // The shirts' stock is still 1, so an order of two shirts alone has nothing buyable.
            NewConfirmOrderActivity again = OrderSteps.confirm(run, OrderSteps.twoShirts(run));
            OrderSteps.submit(run, again, null);
            NewOrderActivity none = OrderSteps.forResult(run, again, NewOrderActivity.class);
            assertTrue(AppRun.texts(none.getWindow().getDecorView()).startsWith("提示 | 抱歉,此订单内商品均无法购买"));
            assertEquals("继续逛逛", none.tv_btn.getText().toString());
            // With nothing buyable, the button starts the main screen and stores the tab index in
            // preferences.
            none.tv_btn.performClick();
            Intent main = shadowOf(AppRun.app()).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
            assertEquals(1, PrefsUtils.getInstance().getInt(PrefsUtils.mainCurrentIndex, 0));
        } finally {
            run.close();
        }
    }

    /** No address yet: the screen offers to add one; placing without one is refused. */
    @Test
    public void noAddress() throws Exception {
        AppRun run = new AppRun();
        try {
            run.signedIn("13800000045", "abc123", "小明");
            NewConfirmOrderActivity confirm = OrderSteps.confirm(run, OrderSteps.twoShirts(run));
            // The prompt appears as soon as the screen opens, before any tap.
            assertEquals("您还没有设置收货地址，是否去设置？", OrderSteps.alertText());
            OrderSteps.alert().findViewById(R.id.btn_text2).performClick();
            // The add-address screen is started for a result with type 1.
            Intent add = shadowOf(confirm).getNextStartedActivityForResult().intent;
            assertEquals(EditShouHuoAddressActivity.class.getName(), add.getComponent().getClassName());
            assertEquals(1, add.getIntExtra("type", 0));
            // With no address set, placing the order is refused with a toast.
            assertEquals("请先设置地址", OrderSteps.toastAfter(run, confirm.findViewById(R.id.confirm_order_confirm_order_button)));
        } finally {
            run.close();
        }
    }

    /**
     * Reads a TextView's text by id on a whole screen.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Reads a TextView's text by id inside one view, such as a shop-group row from
     * OrderSteps.group.
     */
    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
