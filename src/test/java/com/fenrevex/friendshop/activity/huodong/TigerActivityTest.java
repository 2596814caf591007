/*
 * Tests TigerActivity, the red-packet slot machine, with the device signed in as INVITER, whose
 * backend record grants five spins. The spin helper taps start, waits for the remaining count to
 * drop, then idles the main looper beyond the 5 s animation and returns the type the backend
 * chose. Types 2 to 4 show a red packet in tiger.dialog, and other types show dialog_zi; for types
 * 5 to 12 the matching character image is also selected, in the order characters lists them. The
 * first test spins every chance and compares the opened amounts with the record page, and the
 * second checks that an unopened packet comes back and that an unknown session signs the user out.
 */
package com.fenrevex.friendshop.activity.huodong;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.MainActivity;
import com.fenrevex.friendshop.dialog.HongBaoDialog;
import com.fenrevex.friendshop.dialog.MyAlertDialog;
import com.fenrevex.friendshop.functionutil.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The red-packet slot machine, opened from the activity page. */
@RunWith(RobolectricTestRunner.class)
public class TigerActivityTest {

    /** The backend's customer 13900000079 invited five friends: five spins. */
    private static final String INVITER = "13900000079";

    /**
     * Reaches the machine from HuoDongNameActivity's button, uses all five spins, then checks the
     * sixth is refused and the record's totals.
     */
    @Test
    public void spinsEveryChanceAndListsThePackets() throws Exception {
        AppRun run = new AppRun();
        try {
            run.signedIn(INVITER, "abc123", "小明");
            HuoDongNameActivity page = run.start(HuoDongNameActivity.class, new Intent(AppRun.app(), HuoDongNameActivity.class));
            page.findViewById(R.id.btn_yao_jiang).performClick();
            TigerActivity tiger = run.follow(TigerActivity.class, 1000);
            TextView count = (TextView) tiger.findViewById(R.id.tv_count);
            // The count text must read 5 chances before spinning, showing the backend's grant has
            // loaded.
            assertTrue(run.runUntil(() -> count.getText().toString().equals("您还有5次机会"), 5000));

            List<String> opened = new ArrayList<>();
            // left is the count shown after each spin: 4 after the first, down to 0 after the
            // fifth.
            for (int left = 4; left >= 0; left--) {
                int type = spin(run, tiger, left);
                // Types 2 to 4 give a red packet to open; every other type shows the character
                // dialog.
                if (type >= 2 && type <= 4) {
                    HongBaoDialog packet = tiger.dialog;
                    assertTrue(packet.isShowing());
                    packet.findViewById(R.id.iv_open).performClick();
                    TextView money = (TextView) packet.findViewById(R.id.tv_num);
                    assertTrue(run.runUntil(() -> money.getText().length() > 0, 5000));
                    // Inserting at index 0 keeps the amounts newest first: packets of 1.00, 2.00
                    // and 0.50 opened in that order give [0.50, 2.00, 1.00], which rows 1 to 3 of
                    // the record list must show.
                    opened.add(0, money.getText().toString());
                    packet.findViewById(R.id.im_x).performClick();
                } else {
                    assertTrue("type " + type, tiger.dialog_zi.isShowing());
                    if (type <= 12) {
                        // Types 5 to 12 map to the eight character images: type 5 selects iv_ji at
                        // index 0, type 12 iv_yuan at index 7.
                        assertTrue(characters(tiger).get(type - 5).isSelected());
                    }
                    tiger.dialog_zi.findViewById(R.id.im_x).performClick();
                }
            }
            // At least one of the five spins must have given a packet, or the record check below
            // would be empty.
            assertFalse(opened.isEmpty());

            // A sixth spin, after all five chances are used, must show the alert telling the user
            // to invite friends.
            tiger.findViewById(R.id.btn_start).performClick();
            assertTrue(run.runUntil(() -> alert() != null, 5000));
            assertEquals("很抱歉,您还没有抽奖资格,邀请好友可以获得抽奖资格,快去邀请吧",
                    ((TextView) alert().findViewById(R.id.tv_title)).getText().toString());
            alert().findViewById(R.id.btn_text1).performClick();

            tiger.findViewById(R.id.rl_right1).performClick();
            MyRedPacketsRecordActivity record = run.follow(MyRedPacketsRecordActivity.class, 1000);
            ListView list = (ListView) record.findViewById(R.id.listView);
            // The record list has one row more than the packets opened, and row i+1 holds the i-th
            // amount.
            assertTrue(run.runUntil(() -> list.getAdapter().getCount() == opened.size() + 1, 5000));
            assertEquals("收到红包 " + opened.size(), text(record.findViewById(R.id.tv_receiver_count)));
            double sum = 0;
            double best = 0;
            for (int i = 0; i < opened.size(); i++) {
                double money = Double.parseDouble(opened.get(i));
                sum += money;
                best = Math.max(best, money);
                View row = list.getAdapter().getView(i + 1, null, list);
                assertEquals(opened.get(i), text(row.findViewById(R.id.tv_red_price)));
            }
            // The total is compared as a double with a 0.001 tolerance, since summing parsed
            // decimals can be inexact.
            assertEquals(sum, Double.parseDouble(text(record.findViewById(R.id.tv_all_money))), 0.001);
            // The best amount is formatted with two decimals and followed by a space: a best of
            // 2.0 gives "手气最佳 2.00 ".
            assertEquals("手气最佳 " + String.format("%.2f", best) + " ", text(record.findViewById(R.id.tv_lucky_count)));
        } finally {
            run.close();
        }
    }

    /** A packet closed without opening comes back on the next visit; a lost session signs out on a spin. */
    @Test
    public void unopenedPacketAndLostSession() throws Exception {
        AppRun run = new AppRun();
        try {
            // The user is kept so the backend can later sign it in again, which makes the device's
            // token unknown.
            Store.User user = run.signedIn(INVITER, "abc123", "小明");
            TigerActivity tiger = run.start(TigerActivity.class, new Intent(AppRun.app(), TigerActivity.class));
            TextView count = (TextView) tiger.findViewById(R.id.tv_count);
            assertTrue(run.runUntil(() -> count.getText().toString().equals("您还有5次机会"), 5000));
            // type starts outside 2 to 4, so the loop runs; it stops at the first packet or after
            // five spins.
            int type = 13;
            for (int left = 4; left >= 0 && (type < 2 || type > 4); left--) {
                type = spin(run, tiger, left);
                if (type < 2 || type > 4) {
                    tiger.dialog_zi.findViewById(R.id.im_x).performClick();
                }
            }
            // The packet is closed through tv_continue without being opened.
            tiger.dialog.findViewById(R.id.tv_continue).performClick();
            assertFalse(tiger.dialog.isShowing());

            // A new TigerActivity shows the unopened packet again on its own; this time it is
            // opened, so it is no longer pending.
            TigerActivity again = run.start(TigerActivity.class, new Intent(AppRun.app(), TigerActivity.class));
            assertTrue(run.runUntil(() -> again.dialog != null && again.dialog.isShowing(), 5000));
            again.dialog.findViewById(R.id.iv_open).performClick();
            TextView money = (TextView) again.dialog.findViewById(R.id.tv_num);
            assertTrue(run.runUntil(() -> money.getText().length() > 0, 5000));
            again.dialog.findViewById(R.id.im_x).performClick();

            // A third visit, after the packet was opened, shows no packet dialog.
            TigerActivity third = run.start(TigerActivity.class, new Intent(AppRun.app(), TigerActivity.class));
            assertTrue(run.runUntil(() -> ((TextView) third.findViewById(R.id.tv_count)).getText().length() > 0, 5000));
            assertNull(third.dialog);

            run.backend.store.signIn(user);     // signed in elsewhere: the device's token is no longer known
            third.findViewById(R.id.btn_start).performClick();
            // The spin with the unknown token returns to MainActivity with the 账号信息异常 toast, and
            // isLogin is stored as false; the default true means the read only passes when false
            // is actually stored.
            assertNotNull(run.follow(MainActivity.class, 5000));
            assertEquals("账号信息异常", ShadowToast.getTextOfLatestToast());
            assertFalse(PrefsUtils.getInstance().getBoolean(PrefsUtils.isLogin, true));
        } finally {
            run.close();
        }
    }

    /** Spins once, waits for the wheels to stop and returns the type won; the count shows the spins left. */
    private static int spin(AppRun run, TigerActivity tiger, int left) {
        // The count view's text is how the helper sees the backend's answer: it must show left
        // chances before the wheels are waited for.
        TextView count = (TextView) tiger.findViewById(R.id.tv_count);
        tiger.findViewById(R.id.btn_start).performClick();
        assertTrue(run.runUntil(() -> count.getText().toString().equals("您还有" + left + "次机会"), 5000));
        // the wheels turn on animation frames for 5 s; nothing needs drawing meanwhile
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5600));
        return tiger.packetModel.getType();
    }

    private static List<ImageView> characters(TigerActivity tiger) {
        List<ImageView> out = new ArrayList<>();
        // The ids are listed in type order, so index type minus 5 picks the character for a type
        // from 5 to 12.
        for (int id : new int[]{R.id.iv_ji, R.id.iv_xiang, R.id.iv_ru, R.id.iv_yi, R.id.iv_xing, R.id.iv_fu, R.id.iv_tuan, R.id.iv_yuan}) {
            out.add((ImageView) tiger.findViewById(id));
        }
        return out;
    }

    private static MyAlertDialog alert() {
        Dialog latest = ShadowDialog.getLatestDialog();
        // Returns null unless the latest dialog is a MyAlertDialog that is showing, so runUntil
        // can poll it until the alert appears.
        return latest instanceof MyAlertDialog && latest.isShowing() ? (MyAlertDialog) latest : null;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
