/*
 * Runs a refund with a goods return under Robolectric. An order is paid, a refund is applied for,
 * and the seller agrees with a return address and a note. The refund list then offers a reminder
 * row that opens the detail screen. That screen shows the address and leads to the waybill screen,
 * whose submit checks its fields one at a time. After the waybill is accepted, the backend is
 * queried for the refund's progress, the seller refunds, and the user's balance is checked. The
 * AppRun shared by all steps is closed in finally.
 */
package com.fenrevex.friendshop.activity.order;

import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.List;

import standin.Backend;
import standin.Person;
import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The seller agreed to take the goods back: 查看提示 shows where, the waybill goes in; the seller then refunds. */
@RunWith(RobolectricTestRunner.class)
public class LookAlertDetailActivityTest {

    @Test
    public void sendsTheWaybill() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = RefundSteps.paidOrder(run, "13800000059");
            String refundId = RefundSteps.apply(run, user, "2");
            // This address and the note "请勿到付" are what the detail screen's checks below expect to
            // see.
            RefundSteps.agree(run, refundId, Backend.obj("receiverName", "李四", "cellphone", "075588886666",
                    "province", "广东省", "city", "深圳市", "district", "南山区", "address", "仓库路8号"), "请勿到付");
            ExpandableListView list = RefundSteps.list(run, 1);
            assertEquals("查看提醒", ((TextView) RefundSteps.lastLine(list).findViewById(R.id.tv_1)).getText().toString());
            LookAlertDetailActivity look = (LookAlertDetailActivity) RefundSteps.open(run, list, R.id.tv_1);
            TextView receiver = (TextView) look.findViewById(R.id.look_alert_receiver);
            // The receiver is filled only after the backend answers, so the test polls, matching
            // the end of the text because a label comes before the name.
            assertTrue(run.runUntil(() -> receiver.getText().toString().endsWith("李四"), 5000));
            // The province, city, district and street are joined by single spaces after the label.
            assertEquals("退货地址 : 广东省 深圳市 南山区 仓库路8号", text(look, R.id.look_alert_refundAddress));
            assertEquals("电        话 : 075588886666", text(look, R.id.look_alert_telephone));
            assertEquals("商家说明\n请勿到付", text(look, R.id.look_alert_description));

            look.findViewById(R.id.tv_tijiao).performClick();
            ConfimYunDanInfoActivity waybill = OrderSteps.forResult(run, look, ConfimYunDanInfoActivity.class);
            // Each tap on submit with a field still empty gives its own toast. Filling one field
            // at a time shows the order of the checks: company, then waybill number, then contact.
            assertEquals("请输入物流公司名称", OrderSteps.toastAfter(run, waybill.findViewById(R.id.tv_tijiao)));
            ((EditText) waybill.findViewById(R.id.et_wuliu)).setText("顺丰速运");
            assertEquals("请输入运单编号", OrderSteps.toastAfter(run, waybill.findViewById(R.id.tv_tijiao)));
            ((EditText) waybill.findViewById(R.id.et_odernum)).setText("SF1234567890");
            assertEquals("请输入联系方式", OrderSteps.toastAfter(run, waybill.findViewById(R.id.tv_tijiao)));
            ((EditText) waybill.findViewById(R.id.et_connect)).setText("13800000059");
            // Two separate picker rounds; the check after submitting expects both photos on the
            // refund.
            RefundSteps.pickPhoto(waybill, "parcel.png");
            RefundSteps.pickPhoto(waybill, "receipt.png");
            assertEquals("提交运单信息成功", OrderSteps.toastAfter(run, waybill.findViewById(R.id.tv_tijiao)));
            // The waybill screen's result is handed back to the detail screen, which must finish
            // on receiving it.
            AppRun.deliver(look, waybill);
            assertTrue(look.isFinishing());
            // both picker rounds' photos reach the refund
            assertEquals(2, ((List<?>) OrderSteps.field(ReturnGoodsActivityTest.refunds(run, user).get(0), "logisticPictures")).size());

            // The refund list is read directly from the backend with the user's token, as another
            // device would send it, to see the progress text after the waybill was sent.
            assertEquals("商品已寄回，等待商家收货", OrderSteps.post(run, user, "api2/refund/getRefundList", "type", "1", "lastDate", "")
                    .getAsJsonArray("data").get(0).getAsJsonObject().get("progressTypeDescription").getAsString());
            RefundSteps.refund(run, refundId);
            // BigDecimal.equals compares scale as well as value, so the expected amount is written
            // as "200.00", not "200".
            assertEquals(new BigDecimal("200.00"), Person.held(user, Person.Kind.BALANCE));
        } finally {
            run.close();
        }
    }

    /**
     * Reads a TextView's text on the detail screen by view id.
     */
    private static String text(LookAlertDetailActivity look, int id) {
        return ((TextView) look.findViewById(id)).getText().toString();
    }
}
