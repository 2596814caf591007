/*
 * Reaches WinningActivity as a real win does, by drawing on the lottery page through
 * ActivityPromotionActivityTest, then checks the receiver form. A complete form sends and shows
 * WinningDialog with RESULT_OK set; missing fields and a phone that is not a number are refused
 * both from the send button and from the back arrow. The share pop-up's copy button is checked
 * against the clipboard and a live fetch of the copied link. Each test signs in the BUYER account
 * before drawing.
 */
package com.fenrevex.friendshop.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.login.AccountSteps;
import com.fenrevex.friendshop.dialog.OneImageDialog;
import com.fenrevex.friendshop.dialog.WinningConfirmReceiverDialog;
import com.fenrevex.friendshop.dialog.WinningDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Claiming a prize won in the lottery: where to send it, and sharing the win. */
@RunWith(RobolectricTestRunner.class)
public class WinningActivityTest {

    @Test
    public void sendsTheReceiverAndShowsThePrize() throws Exception {
        AppRun run = new AppRun();
        try {
            run.signedIn(ActivityPromotionActivityTest.BUYER, "abc123", "小红");
            WinningActivity winning = win(run);
            fill(winning, "张三", "13900000080", "北京市朝阳区建国路1号");
            winning.findViewById(R.id.winner_receiver_ensure).performClick();
            assertTrue(run.runUntil(() -> ShadowDialog.getLatestDialog() instanceof WinningDialog, 5000));
            // RESULT_OK is already set while WinningDialog shows, and its known button then
            // finishes the screen.
            assertEquals(Activity.RESULT_OK, shadowOf(winning).getResultCode());
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_winning_known).performClick();
            assertTrue(winning.isFinishing());
        } finally {
            run.close();
        }
    }

    /**
     * Missing fields: the send button toasts, the back arrow says so in a dialog. Copying the link.
     * With all fields the back arrow asks to confirm and sends; a phone that is no number is refused.
     */
    @Test
    public void missingFieldsCopyLinkAndRefusedPhone() throws Exception {
        AppRun run = new AppRun();
        try {
            run.signedIn(ActivityPromotionActivityTest.BUYER, "abc123", "小红");
            WinningActivity winning = win(run);
            // Each row holds name, phone, address and the expected message; fields of only spaces
            // count as missing just as empty ones do.
            String[][] cases = {
                    {" ", "13900000080", "北京市", "请填写收货人姓名"},
                    {"张三", "", "北京市", "请填写联系电话"},
                    {"张三", "13900000080", "  ", "请填写收货地址"},
            };
            for (String[] each : cases) {
                fill(winning, each[0], each[1], each[2]);
                winning.findViewById(R.id.winner_receiver_ensure).performClick();
                assertEquals(each[3], ShadowToast.getTextOfLatestToast());
                // With a field missing, the back arrow shows the same message in a OneImageDialog
                // instead of leaving; it is dismissed before the next case.
                winning.findViewById(R.id.rl_left).performClick();
                Dialog shown = ShadowDialog.getLatestDialog();
                assertTrue(shown instanceof OneImageDialog);
                assertEquals(each[3], ActivityPromotionActivityTest.text(shown.findViewById(R.id.content)));
                shown.dismiss();
            }

            // The copy button puts the intent's KEY_LOTTERY_URL on the clipboard and closes the
            // pop-up; the copied link is then fetched to show it answers 200.
            winning.findViewById(R.id.winning_prize_share).performClick();
            PopupWindow share = shadowOf(AppRun.app()).getLatestPopupWindow();
            share.getContentView().findViewById(R.id.shop_car_shared_copy_textview).performClick();
            assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
            ClipboardManager clipboard = (ClipboardManager) AppRun.app().getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals(winning.getIntent().getStringExtra(WinningActivity.KEY_LOTTERY_URL), clipboard.getText().toString());
            HttpURLConnection link = (HttpURLConnection) new URL(clipboard.getText().toString()).openConnection();
            assertEquals(200, link.getResponseCode());
            assertFalse(share.isShowing());

            // A phone of non-digits passes the empty-field checks, so its refusal comes as the
            // 网络不给力 toast rather than a field message.
            fill(winning, "张三", "电话", "北京市");
            // refused from the send button: a toast, no prize dialog, the screen stays open
            assertEquals("网络不给力，请稍后再试", AccountSteps.toastAfter(run, winning, R.id.winner_receiver_ensure));
            assertFalse(ShadowDialog.getLatestDialog() instanceof WinningDialog);
            assertFalse(winning.isFinishing());
            // With every field filled, the back arrow asks for confirmation; confirming sends, and
            // on refusal the screen finishes with RESULT_CANCELED and the same toast.
            winning.findViewById(R.id.rl_left).performClick();
            Dialog confirm = ShadowDialog.getLatestDialog();
            assertTrue(confirm instanceof WinningConfirmReceiverDialog);
            confirm.findViewById(R.id.confirm_receiver_address_ok).performClick();
            WinningActivity refused = winning;
            assertTrue(run.runUntil(refused::isFinishing, 5000));
            assertEquals("网络不给力，请稍后再试", ShadowToast.getTextOfLatestToast());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(winning).getResultCode());
        } finally {
            run.close();
        }
    }

    /** A win as the lottery gives it: draws on the lottery page until the winning screen opens. */
    private static WinningActivity win(AppRun run) {
        return ActivityPromotionActivityTest.drawUntilWin(run, ActivityPromotionActivityTest.open(run));
    }

    /**
     * All three fields are set on every call, so each case fully overwrites the previous case's
     * values.
     */
    private static void fill(WinningActivity winning, String name, String phone, String address) {
        ((EditText) winning.findViewById(R.id.edit_winner_prize_receiver_name)).setText(name);
        ((EditText) winning.findViewById(R.id.edit_winner_prize_receiver_phone)).setText(phone);
        ((EditText) winning.findViewById(R.id.edit_winner_prize_receiver_address)).setText(address);
    }
}
