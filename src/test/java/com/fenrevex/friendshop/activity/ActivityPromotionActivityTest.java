/*
 * Exercises the lottery screen that follows a purchase, end to end. A customer is signed in
 * through AppRun and ActivityPromotionActivity is opened. The test presses Go, then advances time
 * until the wheels stop and the remaining-draws label changes. The helpers share that cycle: open
 * waits for the first data, spin lets the draw request answer and then idles the main looper
 * through the wheel animation, drawUntilWin repeats the cycle until an activity start is queued,
 * and oneImage returns the result dialog that is showing. Each test closes its AppRun in a finally
 * block.
 */
package com.fenrevex.friendshop.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.adapter.PromotionRecordWheelAdapter;
import com.fenrevex.friendshop.bean.ActivityPromotionModel;
import com.fenrevex.friendshop.dialog.OneImageDialog;
import com.fenrevex.friendshop.functionutil.PrefsUtils;
import com.fenrevex.friendshop.view.loopscrollwheelview.LoopView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lottery after a purchase, opened from the paid order's "go to the lottery" dialog. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPromotionActivityTest {

    /** The backend's customer 13900000080 paid three orders: three draws. */
    static final String BUYER = "13900000080";

    @Test
    public void drawsUntilAWinAndListsThePrize() throws Exception {
        AppRun run = new AppRun();
        try {
            run.signedIn(BUYER, "abc123", "小红");
            ActivityPromotionActivity lottery = open(run);
            RecyclerView prizes = (RecyclerView) lottery.findViewById(R.id.horizontal_images_container);
            // Once the first data has come, the campaign's prize strip must hold four items.
            assertEquals(4, prizes.getAdapter().getItemCount());

            WinningActivity winning = drawUntilWin(run, lottery);
            ActivityPromotionModel.PromotionPrizeItem prize = (ActivityPromotionModel.PromotionPrizeItem)
                    winning.getIntent().getSerializableExtra(WinningActivity.KEY_LOTTERY_MODEL_RESULT);
            assertFalse(winning.getIntent().getStringExtra(WinningActivity.KEY_LOTTERY_ID).isEmpty());
            assertEquals(prize.name, text(winning.findViewById(R.id.winning_prize_name)));
            // Every non-digit is stripped from the label and the digits that remain are parsed. A
            // label showing 2 draws gives left = 2, and that count drives the loop below that
            // spends the rest.
            int left = Integer.parseInt(text(lottery.findViewById(R.id.opportunity_left_count)).replaceAll("\\D", ""));
            // the campaign page names the winners, phone masked
            ListView winners = (ListView) lottery.findViewById(R.id.winners_list_less);
            // The winners list fills asynchronously after the win, so the test polls for its
            // single row instead of reading it at once.
            assertTrue(run.runUntil(() -> winners.getAdapter().getCount() == 1, 5000));
            View winner = winners.getAdapter().getView(0, null, winners);
            // The winner's phone number keeps its first three and last four digits with four
            // asterisks between them, followed by the prize name.
            assertEquals("139****0080 " + prize.name, text(winner.findViewById(R.id.phone)) + " " + text(winner.findViewById(R.id.content)));

            lottery.findViewById(R.id.rl_right1).performClick();
            // The right header button starts MyPrizeActivity, and follow is given one second to
            // pick it up.
            MyPrizeActivity mine = run.follow(MyPrizeActivity.class, 1000);
            ListView list = (ListView) mine.findViewById(R.id.listView);
            // One prize gives two adapter rows, and the prize itself is read at position 1. The
            // total-count view is found by searching inside the list.
            assertTrue(run.runUntil(() -> list.getAdapter().getCount() == 2, 5000));
            assertEquals("小红，您共获得1个奖品", text(list.findViewById(R.id.user_get_total_prizes_count)));
            View row = list.getAdapter().getView(1, null, list);
            assertEquals("下单抽好礼 " + prize.name, text(row.findViewById(R.id.name)) + " " + text(row.findViewById(R.id.prize_name)));

            // the draws left are used up; then the wheels don't turn
            for (; left > 0; left--) {
                lottery.findViewById(R.id.slot_machine_go).performClick();
                // With left = 2, the label expected after this draw reads 1.
                String after = "剩余抽奖次数：" + (left - 1) + "次";
                spin(run);
                assertTrue(run.runUntil(() -> text(lottery.findViewById(R.id.opportunity_left_count)).equals(after), 5000));
                if (shadowOf(AppRun.app()).getNextStartedActivity() == null) {
                    oneImage().dismiss();
                }
            }
            // With no draws left, Go shows the used-up dialog instead of spinning.
            lottery.findViewById(R.id.slot_machine_go).performClick();
            assertEquals("您的抽奖机会已用完", text(oneImage().findViewById(R.id.content)));
            oneImage().dismiss();

            lottery.findViewById(R.id.go_to_buy).performClick();
            assertNotNull(run.follow(MainActivity.class, 1000));
            // Go-to-buy opens MainActivity and leaves 1 stored as the main screen's current index.
            assertEquals(1, PrefsUtils.getInstance().getInt(PrefsUtils.mainCurrentIndex, 0));
        } finally {
            run.close();
        }
    }

    /** A customer without a paid order: no draw, and no prize in the list. */
    @Test
    public void noChanceWithoutAnOrder() throws Exception {
        AppRun run = new AppRun();
        try {
            run.signedIn("13900000081", "abc123", "小刚");
            ActivityPromotionActivity lottery = open(run);
            assertEquals("剩余抽奖次数：0次", text(lottery.findViewById(R.id.opportunity_left_count)));
            lottery.findViewById(R.id.slot_machine_go).performClick();
            assertEquals("您的抽奖机会已用完", text(oneImage().findViewById(R.id.content)));
            oneImage().dismiss();
            // When no draw is possible, pressing Go starts no activity.
            assertNull(shadowOf(AppRun.app()).getNextStartedActivity());

            lottery.findViewById(R.id.rl_right1).performClick();
            MyPrizeActivity mine = run.follow(MyPrizeActivity.class, 1000);
            ListView list = (ListView) mine.findViewById(R.id.listView);
            View empty = mine.findViewById(R.id.prizes_record_list_emptyview);
            // The empty view becomes visible once the empty prize list has loaded, so the test
            // polls for it.
            assertTrue(run.runUntil(() -> empty.getVisibility() == View.VISIBLE, 5000));
            assertEquals("小刚，您共获得0个奖品", text(list.findViewById(R.id.user_get_total_prizes_count)));
        } finally {
            run.close();
        }
    }

    /** A draw the backend refuses (the draws were used on a second lottery screen): Go and the back arrow work again. */
    @Test
    public void refusedDrawLeavesGoAndBackWorking() throws Exception {
        AppRun run = new AppRun();
        try {
            run.signedIn(BUYER, "abc123", "小红");
            // Two lottery screens are opened for the same customer. All three draws are spent on
            // the second, while the first still shows its original count of 3.
            ActivityPromotionActivity stale = open(run);
            ActivityPromotionActivity lottery = open(run);
            for (int left = 3; left > 0; left--) {
                lottery.findViewById(R.id.slot_machine_go).performClick();
                String after = "剩余抽奖次数：" + (left - 1) + "次";
                spin(run);
                assertTrue(run.runUntil(() -> text(lottery.findViewById(R.id.opportunity_left_count)).equals(after), 5000));
                if (shadowOf(AppRun.app()).getNextStartedActivity() == null) {
                    oneImage().dismiss();
                }
            }
            assertEquals("剩余抽奖次数：3次", text(stale.findViewById(R.id.opportunity_left_count)));
            View go = stale.findViewById(R.id.slot_machine_go);
            go.performClick();
            // The backend refuses the draw from the first screen. Go must be enabled again within
            // five seconds; the string is only the failure message.
            assertTrue("Go stays disabled after the refused draw", run.runUntil(go::isEnabled, 5000));
            stale.findViewById(R.id.rl_left).performClick();
            // After the refused draw, the back arrow must still finish the activity.
            assertTrue(stale.isFinishing());
        } finally {
            run.close();
        }
    }

    /** The lottery as PaySuccessActivity's dialog opens it, once its data has come. */
    static ActivityPromotionActivity open(AppRun run) {
        ActivityPromotionActivity lottery = run.start(ActivityPromotionActivity.class,
                new Intent(AppRun.app(), ActivityPromotionActivity.class));
        TextView left = (TextView) lottery.findViewById(R.id.opportunity_left_count);
        // The label gets this prefix when the lottery data is shown, and callers rely on that data
        // being in place.
        assertTrue(run.runUntil(() -> left.getText().toString().startsWith("剩余抽奖次数"), 5000));
        return lottery;
    }

    /** Draws until a prize is won (each miss shows "try again") and starts the winning screen the app asks for. */
    static WinningActivity drawUntilWin(AppRun run, ActivityPromotionActivity lottery) {
        TextView left = (TextView) lottery.findViewById(R.id.opportunity_left_count);
        while (true) {
            String before = left.getText().toString();
            // A count of zero before any win means every draw missed. Failing here also stops the
            // loop from pressing Go forever.
            assertFalse("no win", before.equals("剩余抽奖次数：0次"));
            lottery.findViewById(R.id.slot_machine_go).performClick();
            spin(run);
            // A change in the label is the sign that the draw's answer was applied.
            assertTrue(run.runUntil(() -> !left.getText().toString().equals(before), 5000));
            // peek, not get, leaves the started intent on the queue so that follow can take it.
            Intent next = shadowOf(AppRun.app()).peekNextStartedActivity();
            if (next != null) {
                // A queued activity start means a win. Any other outcome must be the try-again
                // dialog checked below.
                return run.follow(WinningActivity.class, 100);
            }
            assertEquals("抽奖失败，请稍后重试", text(oneImage().findViewById(R.id.content)));
            oneImage().dismiss();
        }
    }

    /** The draw's answer, then the wheels turning on animation frames for 5.2 s (nothing needs drawing). */
    private static void spin(AppRun run) {
        // 300 ms lets the draw request answer. The main looper is then idled for 5.3 s, just past
        // the 5.2 s wheel animation, so the handling that follows the spin runs.
        run.run(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5300));
    }

    private static OneImageDialog oneImage() {
        Dialog latest = ShadowDialog.getLatestDialog();
        // Returns null unless the latest dialog is a OneImageDialog that is showing. Callers that
        // dismiss or read the result therefore fail at once when no such dialog came.
        return latest instanceof OneImageDialog && latest.isShowing() ? (OneImageDialog) latest : null;
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** A wheel of three rows that doesn't loop brings its first and its last record to the middle. */
    @Test
    public void wheelWithoutLoopCentresBothEnds() {
        LoopView wheel = new LoopView(AppRun.app());
        wheel.setWheelAdapter(new PromotionRecordWheelAdapter(AppRun.app()));
        // Looping is turned off, so the first and last rows have no rows beyond them.
        wheel.setLoop(false, 0);
        wheel.setWheelData(Arrays.asList(new ActivityPromotionModel.RecordVirtualItem("138****0001", "耳机"),
                new ActivityPromotionModel.RecordVirtualItem("138****0002", "音箱"),
                new ActivityPromotionModel.RecordVirtualItem("138****0003", "手环")));
        for (int position : new int[]{0, 2}) {
            wheel.setSelection(position);
            // The wheel is measured and laid out twice at an exact 300 by 300 pixels before the
            // selection is read back.
            for (int pass = 0; pass < 2; pass++) {
                wheel.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
                wheel.layout(0, 0, 300, 300);
            }
            // Positions 0 and 2, the two ends of the three records, must both come back unchanged.
            assertEquals(position, wheel.getCurrentPosition());
        }
    }
}
