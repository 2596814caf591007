/*
 * Drives the after-sales application screen inside a Robolectric run of the app, then reads the
 * refund the run's backend stored, by reflection, to check what the screen sent. Each test builds
 * a signed-in user with one paid order through RefundSteps, opens the 提交申请 tab, taps the last
 * line's first button and works the detail screen with the choose and selectLine helpers below.
 * The first test follows a full submission. The second checks the screen's three input refusals in
 * order, then a refusal from the backend after the same line was already applied for. Every test
 * closes its AppRun in finally.
 */
package com.fenrevex.friendshop.activity.order;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.view.pickerview.view.LoopView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;

import standin.Backend;
import standin.Store;

import static com.fenrevex.friendshop.activity.order.OrderSteps.field;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Applying for after-sales from the orders screen's 申请售后. */
@RunWith(RobolectricTestRunner.class)
public class ReturnGoodsActivityTest {

    /** 提交申请 on the paid order: 退货退款, a reason, the line, photos picked in two rounds (through OSS); the backend holds the application. */
    @Test
    public void appliesForAfterSales() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = RefundSteps.paidOrder(run, "13800000055");
            ExpandableListView list = RefundSteps.list(run, 0);
            // Before any application the line's first button reads 申请退款; the same view is tapped
            // next, so this label shows which screen the tap should open.
            assertEquals("申请退款", ((TextView) RefundSteps.lastLine(list).findViewById(R.id.tv_1)).getText().toString());
            ReturnGoodsDetailActivity detail = (ReturnGoodsDetailActivity) RefundSteps.open(run, list, R.id.tv_1);
            // Wheel items are picked by index, not by text: type index 1 and reason index 5 are
            // expected to come back from the backend as type 2 and reason 卖家发错货.
            choose(detail, R.id.return_goods_type, 1);
            choose(detail, R.id.ll_tuihuo, 5);
            // The second test shows that the screen refuses to submit without a ticked line, so
            // the line has to be ticked before submitting.
            selectLine(detail);
            // Two separate picker rounds each add one photo, so the stored refund should end with
            // two pictures, the first being wrong.png.
            RefundSteps.pickPhoto(detail, "wrong.png");
            RefundSteps.pickPhoto(detail, "label.png");
            ((EditText) detail.findViewById(R.id.et_shuoming)).setText("收到的是白色");
            // Submitting goes through the photo upload and the application request; the success
            // toast and the screen finishing are both required.
            assertEquals("提交售后申请成功", OrderSteps.toastAfter(run, detail.findViewById(R.id.tv_tijiao)));
            assertTrue(detail.isFinishing());

            // This is the backend's own record rather than the screen, so the assertions below
            // check what was actually sent.
            Object refund = refunds(run, user).get(0);
            assertEquals("2 卖家发错货 收到的是白色 0", field(refund, "type") + " " + field(refund, "reason") + " "
                    + field(refund, "description") + " " + field(refund, "progressType"));
            List<?> pictures = (List<?>) field(refund, "pictures");
            assertEquals(2, pictures.size());
            // The first stored picture's bytes must equal the first picked file, which shows the
            // file itself was uploaded and kept under the key the refund holds.
            assertArrayEquals(Files.readAllBytes(new File(AppRun.app().getExternalFilesDir(null), "wrong.png").toPath()),
                    run.backend.store.files.get(pictures.get(0)));
            // The list the app reads with type 1 should now carry the new application with its
            // progress text.
            JsonObject row = OrderSteps.post(run, user, "api2/refund/getRefundList", "type", "1", "lastDate", "")
                    .getAsJsonArray("data").get(0).getAsJsonObject();
            assertEquals("待商家处理", row.get("progressTypeDescription").getAsString());
        } finally {
            run.close();
        }
    }

    /** Empty type, reason and lines are refused by the screen; a line already in a refund by the backend (its msg shown). */
    @Test
    public void checksInputAndLinesInRefund() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = RefundSteps.paidOrder(run, "13800000056");
            ExpandableListView list = RefundSteps.list(run, 0);
            ReturnGoodsDetailActivity detail = (ReturnGoodsDetailActivity) RefundSteps.open(run, list, R.id.tv_1);
            // The screen checks type, then reason, then line, one refusal per tap; each choice
            // below moves the refusal on to the next field.
            assertEquals("请选择退货类型", OrderSteps.toastAfter(run, detail.findViewById(R.id.tv_tijiao)));
            choose(detail, R.id.return_goods_type, 0);
            assertEquals("请选择退货原因", OrderSteps.toastAfter(run, detail.findViewById(R.id.tv_tijiao)));
            choose(detail, R.id.ll_tuihuo, 0);
            assertEquals("请选择要退货的商品", OrderSteps.toastAfter(run, detail.findViewById(R.id.tv_tijiao)));
            selectLine(detail);

            // Applies for the same order's first line straight through the API, so the screen's
            // later submit hits a line that is already in a refund.
            RefundSteps.apply(run, user, "1");
            // The backend's msg is shown as the toast, and the screen stays open instead of
            // finishing.
            assertEquals("该商品不能申请售后", OrderSteps.toastAfter(run, detail.findViewById(R.id.tv_tijiao)));
            assertFalse(detail.isFinishing());
            // Only the application made through the API exists, and a freshly loaded list disables
            // that line's apply button.
            assertEquals(1, refunds(run, user).size());
            assertFalse(RefundSteps.lastLine(RefundSteps.list(run, 0)).findViewById(R.id.tv_1).isEnabled());
        } finally {
            run.close();
        }
    }

    /** Opens the wheel of the row, turns it to the item, confirms. */
    private static void choose(ReturnGoodsDetailActivity detail, int row, int item) {
        // The row tap opens the wheel dialog; the latest dialog is taken as that wheel, so no
        // other dialog may open in between.
        detail.findViewById(row).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((LoopView) wheel.findViewById(R.id.loopview)).setCurrentItem(item);
        // Setting the item alone does not reach the screen; confirm hands the choice over.
        wheel.findViewById(R.id.confirm).performClick();
    }

    /** Ticks the order's line. */
    private static void selectLine(ReturnGoodsDetailActivity detail) {
        ListView lines = (ListView) detail.findViewById(R.id.listview);
        // Position 0 is the order's only line; its row view is built from the adapter and its tick
        // is clicked.
        lines.getAdapter().getView(0, null, lines).findViewById(R.id.iv_item_selected).performClick();
    }

    /** The user's refunds the backend holds. */
    static List<?> refunds(AppRun run, Store.User user) throws Exception {
        // standin.Refunds is looked up by name; setAccessible lets the call through whatever
        // access the method declares, and the null receiver means a static method.
        Method refunds = Class.forName("standin.Refunds").getDeclaredMethod("refunds", Backend.class, Store.User.class);
        refunds.setAccessible(true);
        return (List<?>) refunds.invoke(null, run.backend, user);
    }
}
