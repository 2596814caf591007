/*
 * Runs a three-wheel slot-machine lottery screen on top of BaseBusinessActivity.
 * getActivityPromotion loads the promotion and fills the prize strip, the three wheels and the
 * winners list. Tapping GO checks the time window and remaining chances, then calls lotteryDraw.
 * The draw result sets target positions that ScrollHandler messages spin toward and stop at. A
 * delayed runnable then opens WinningActivity or a retry dialog and reloads the data. The
 * mWheelScrolled flag is shared by every button and back handler to block input during a spin, and
 * a Timer advances the winners list every 1.5 s while the screen is resumed.
 */
package com.fenrevex.friendshop.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.adapter.ActivityPrizeListAdapter;
import com.fenrevex.friendshop.adapter.ActivityPromotionAdapter;
import com.fenrevex.friendshop.adapter.PromotionRecordAdapter;
import com.fenrevex.friendshop.adapter.PromotionRecordWheelAdapter;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.ActivityPromotionModel;
import com.fenrevex.friendshop.bean.LotteryDrawModel;
import com.fenrevex.friendshop.dialog.OneImageDialog;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.functionutil.PrefsUtils;
import com.fenrevex.friendshop.functionutil.SpanUtils;
import com.fenrevex.friendshop.view.TopView;
import com.fenrevex.friendshop.view.loopscrollwheelview.LoopView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observer;

public class ActivityPromotionActivity extends BaseBusinessActivity {
    /**
     * Prizes from the last successful promotion response; indexes into this list are the wheel
     * positions used as stop targets, and its size bounds getRandom.
     */
    private List<ActivityPromotionModel.PromotionPrizeItem> mPrizes;
    private TextView mLeftCount;
    private PromotionRecordAdapter mWinnersLessAdapter;
    private PromotionRecordWheelAdapter mWinnersAdapter;
    private LoopView mWinnersRecordList;
    private ListView mWinnersRecordLessList;
    private LoopView mFirstWheel;
    private LoopView mSecondWheel;
    private LoopView mThirdWheel;
    /**
     * Pixel height of one wheel row, taken from the third wheel's first child after layout;
     * startSlotMachine does nothing while it is 0, and every scroll distance in ScrollHandler is a
     * multiple of it.
     */
    private int mPrizeWheelItemHeight;
    private ActivityPrizeListAdapter mPrizeListAdapter;
    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * True from the moment GO starts a draw until the draw fails or the spin's final runnable
     * runs; it gates GO, both top-bar buttons and back handling.
     */
    private boolean mWheelScrolled = false;
    private View mGoSlot;

    /**
     * Stop positions for the three wheels, written by startSlotMachine and read by ScrollHandler
     * messages 4 to 9.
     */
    private int mFirstPosition;
    private int mSecondPosition;
    private int mThirdPosition;
    private static final int MAX_RECORD_COUNT = 5;
    /**
     * Per-wheel step counters for the spin; each spin step raises one, which lengthens the next
     * step, and messages 7 to 9 reset them to 0 when the wheel snaps to its target.
     */
    private int mCount1;
    private int mCount2;
    private int mCount3;
    /**
     * Reaches the activity only through a weak reference and ignores messages once it has been
     * collected, so delayed spin messages can be queued safely past the activity's life.
     */
    private ScrollHandler mScrollHandler = new ScrollHandler(this);
    private ActivityPromotionModel mModel;
    private OneImageDialog mOneImageDialog;
    /**
     * Set only when a draw returns a non-empty prize id with loaded data; together with the
     * matched item it decides whether the end of the spin opens WinningActivity, and both are
     * cleared after use.
     */
    private LotteryDrawModel mLotteryDrawModel;
    private ActivityPromotionModel.PromotionPrizeItem mLotteryDrawPrizeMode;
    /**
     * Request code for WinningActivity; onActivityResult only forwards to super, so the result is
     * not acted on here.
     */
    private static final int CODE_TO_WINNING = 10001;

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_promotion_activity);
        TopView topView = (TopView) findViewById(R.id.top_view);
        topView.setTitle(R.string.lottery_activity);
        topView.setLeftImage(1);
        topView.setRightOneText(R.string.my_prize, R.color.winning_activity_top_bar_right_text);
        topView.setTopBarTitleViewListener(new TopView.TopBarTitleViewListener() {

            @Override
            public void onClickRight(View rightButton) {
                // Opens the prize screen only when no spin is running and promotion data has
                // loaded; otherwise the tap is ignored.
                if (!mWheelScrolled && mModel != null) {
                    rightButton.setEnabled(false);
                    Intent intent = new Intent(ActivityPromotionActivity.this, MyPrizeActivity.class);
                    ActivityPromotionActivity.this.startActivity(intent);
                    rightButton.setEnabled(true);
                }
            }
        });
        topView.setTopBarLeftListener(new TopView.TopBarLeftListener() {
            @Override
            public void onClickLeft() {
                // During a spin the left button never leaves the screen; it only dismisses an open
                // dialog.
                if (!mWheelScrolled) {
                    finish();
                } else {
                    if (mOneImageDialog != null && mOneImageDialog.isShowing()) {
                        mOneImageDialog.dismiss();
                    }
                }
            }
        });
        RecyclerView prizeList = (RecyclerView) findViewById(R.id.horizontal_images_container);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        prizeList.setLayoutManager(layoutManager);
        mPrizeListAdapter = new ActivityPrizeListAdapter(this);
        prizeList.setAdapter(mPrizeListAdapter);
        mFirstWheel = (LoopView) findViewById(R.id.slot_machine_item_1);
        mSecondWheel = (LoopView) findViewById(R.id.slot_machine_item_2);
        mThirdWheel = (LoopView) findViewById(R.id.slot_machine_item_3);
        initWheel(mFirstWheel, false);
        initWheel(mSecondWheel, false);
        initWheel(mThirdWheel, true);
        // Runs on every layout pass; only a positive height replaces the stored value, so
        // mPrizeWheelItemHeight keeps the last non-zero row height.
        mThirdWheel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int childCount = mThirdWheel.getChildCount();
                if (childCount > 0) {
                    View view = mThirdWheel.getChildAt(0);
                    int height = view.getHeight();
                    if (height > 0) {
                        mPrizeWheelItemHeight = height;
                    }
                }
            }
        });
        mLeftCount = (TextView) findViewById(R.id.opportunity_left_count);
        mWinnersRecordLessList = (ListView) findViewById(R.id.winners_list_less);
        mWinnersLessAdapter = new PromotionRecordAdapter(this);
        mWinnersRecordLessList.setAdapter(mWinnersLessAdapter);
        mWinnersRecordList = (LoopView) findViewById(R.id.winners_list);
        mWinnersAdapter = new PromotionRecordWheelAdapter(this);
        // The winners wheel shows five looping rows and ignores touch; it only moves when the
        // scroll task scrolls it.
        mWinnersRecordList.setWheelClickable(false);
        mWinnersRecordList.setEnabled(false);
        mWinnersRecordList.setLoop(true);
        mWinnersRecordList.setWheelSize(5);
        mWinnersRecordList.setSkin(LoopView.Skin.None);
        LoopView.LoopStyle style = new LoopView.LoopStyle();
        style.value = 0;
        mWinnersRecordList.setStyle(style);
        mWinnersRecordList.setWheelAdapter(mWinnersAdapter);
        mGoSlot = findViewById(R.id.slot_machine_go);
        mGoSlot.setEnabled(!mWheelScrolled);
        mGoSlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mWheelScrolled) {
                    if (mModel != null) {
                        // A model missing the start time, end time or remaining count makes the
                        // tap do nothing.
                        if (TextUtils.isEmpty(mModel.startTime) || TextUtils.isEmpty(mModel.endTime) || TextUtils.isEmpty(mModel.leftCount)) {
                            return;
                        }
                        // Times are compared in whole seconds, so startTime and endTime must be
                        // epoch seconds; for example a startTime of 1000 with a current value of
                        // 999 shows the not-started dialog.
                        long currentTimeMillis = System.currentTimeMillis();
                        currentTimeMillis = currentTimeMillis / 1000;
                        if (Long.parseLong(mModel.startTime) > currentTimeMillis) {
                            mOneImageDialog = OneImageDialog.showDialog(ActivityPromotionActivity.this, R.string.promotion_not_started_yet);
                        } else if (Long.parseLong(mModel.endTime) < currentTimeMillis) {
                            mOneImageDialog = OneImageDialog.showDialog(ActivityPromotionActivity.this, R.string.promotion_has_end);
                        } else if (Integer.parseInt(mModel.leftCount) > 0) {
                            // The winners ticker task is cancelled so it does not scroll during
                            // the spin; the list restarts when getActivityPromotion reloads after
                            // the spin.
                            if (!mWheelScrolled) {
                                if (mTimerTask != null) {
                                    mTimerTask.cancel();
                                }
                                goToSlot();
                            }
                        } else if (Integer.parseInt(mModel.leftCount) <= 0) {
                            mOneImageDialog = OneImageDialog.showDialog(ActivityPromotionActivity.this, R.string.promotion_no_chance);
                        } else {
                            mOneImageDialog = OneImageDialog.showDialog(ActivityPromotionActivity.this, R.string.no_net);
                        }
                    } else {
                        // No promotion loaded yet, such as before the first response or after a
                        // failed load, is reported as not started.
                        mOneImageDialog = OneImageDialog.showDialog(ActivityPromotionActivity.this, R.string.promotion_not_started_yet);
                    }
                }
            }
        });

        View goToBuy = findViewById(R.id.go_to_buy);
        goToBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mWheelScrolled) {
                    v.setEnabled(false);
                    Intent intent = new Intent(ActivityPromotionActivity.this, MainActivity.class);
                    // Writes two preference values, a flag set to true and index 1, before
                    // bringing MainActivity to the top with CLEAR_TOP; MainActivity is expected to
                    // read them.
                    PrefsUtils.getInstance().putBoolean2(PrefsUtils.isChangeSetFragment, true);
                    PrefsUtils.getInstance().putInt2(PrefsUtils.mainCurrentIndex, 1);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    v.setEnabled(true);
                }
            }
        });
        // First load passes reset true so the wheels get random starting selections once prize
        // data arrives.
        getActivityPromotion(true);
        ImageView light = (ImageView) findViewById(R.id.slot_machine_runner_light);
        // The runner light's drawable must be an AnimationDrawable or this cast throws.
        AnimationDrawable draw = (AnimationDrawable) light.getDrawable();
        draw.start();
    }

    /**
     * Produces a losing stop: three random positions that do not all match. The loop starts from
     * 0,0,0 so it always draws at least once, unless the prize list has exactly one item, where
     * matching cannot be avoided and 0,0,0 is used.
     */
    private void randomSlot(boolean init) {
        int random1 = 0;
        int random2 = 0;
        int random3 = 0;
        // pick positions until the three wheels do not all match
        while (random1 == random2 && random2 == random3 && (mPrizes == null || mPrizes.size() != 1)) {
            // For example, a draw of 3,3,3 is rejected and redrawn, while 3,3,5 ends the loop.
            random1 = getRandom();
            random2 = getRandom();
            random3 = getRandom();
        }
        startSlotMachine(random1, random2, random3, init);
    }

    /**
     * Sets mWheelScrolled and disables GO before the request, so repeated taps cannot start a
     * second draw.
     */
    private void goToSlot() {
        if (!mWheelScrolled) {
            mWheelScrolled = true;
            mGoSlot.setEnabled(!mWheelScrolled);
            APIService.lotteryDraw(new Observer() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // A failed request clears the flag and re-enables GO so the user can retry.
                    Toast.makeText(getApplicationContext(), R.string.no_net, Toast.LENGTH_SHORT).show();
                    mWheelScrolled = false;
                    mGoSlot.setEnabled(!mWheelScrolled);
                }

                @Override
                public void onNext(Object o) {
                    handleLotteryDraw((LotteryDrawModel) o);
                }

                public void handleLotteryDraw(LotteryDrawModel mode) {
                    if (mode != null) {
                        // Code 200 with an empty prizeId is a loss and gets a random non-matching
                        // stop. A non-empty id is looked up among the loaded prizes, and all three
                        // wheels stop on its index.
                        if (mode.code == 200) {
                            if (TextUtils.isEmpty(mode.prizeId)) {
                                randomSlot(true);
                            } else {
                                if (mModel != null && mPrizes != null && mPrizes.size() > 0) {
                                    mLotteryDrawModel = mode;
                                    int value = 0;
                                    for (int i = 0; i < mPrizes.size(); i++) {
                                        ActivityPromotionModel.PromotionPrizeItem item = mPrizes.get(i);
                                        // If no prize id matches, value stays 0 and
                                        // mLotteryDrawPrizeMode is not set by this loop, so the
                                        // wheels stop on 0,0,0 and the end runnable does not open
                                        // WinningActivity unless an earlier item is still held.
                                        if (mode.prizeId.equals(item.id)) {
                                            value = i;
                                            mLotteryDrawPrizeMode = item;
                                            break;
                                        }
                                    }
                                    startSlotMachine(value, value, value, true);
                                } else {
                                    // With a prize id but no loaded prizes there is no index to
                                    // show, so a random losing stop is used.
                                    randomSlot(true);
                                }
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), R.string.no_net, Toast.LENGTH_SHORT).show();
                            mWheelScrolled = false;
                            mGoSlot.setEnabled(!mWheelScrolled);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.no_net, Toast.LENGTH_SHORT).show();
                        mWheelScrolled = false;
                        mGoSlot.setEnabled(!mWheelScrolled);
                    }
                }
            });
        }
    }

    /**
     * Drives one full spin and its follow-up. It does nothing unless the row height has been
     * measured. The wheels spin, stop one at a time on value1 to value3, and after the last stop a
     * runnable decides the outcome and reloads the promotion.
     */
    private void startSlotMachine(int value1, int value2, int value3, boolean showOneImageDialog) {
        if (mPrizeWheelItemHeight > 0) {
            mWheelScrolled = true;
            mFirstPosition = value1;
            mSecondPosition = value2;
            mThirdPosition = value3;
            LogUtil.log("value1:" + value1 + ", " + "value2:" + value2 + ", " + "value3:"
                    + value3 + ", " + "mFirstPosition:" + mFirstPosition + ", " + "mSecondPosition:"
                    + mSecondPosition + ", " + "mThirdPosition:" + mThirdPosition + ", "
                    + "mPrizessize:" + mPrizes.size() + ", " + "mPrizeWheelItemHeight:" + mPrizeWheelItemHeight);
            // Messages 1 to 3 start all wheels spinning at once. Messages 4 to 6 stop them at 2.5
            // s, 3.5 s and 4.5 s, or all at 200 ms when the flag is false, and the final runnable
            // follows at 5.2 s or 400 ms. Every shown caller passes true.
            mScrollHandler.sendEmptyMessage(1);
            mScrollHandler.sendEmptyMessage(2);
            mScrollHandler.sendEmptyMessage(3);
            mScrollHandler.sendEmptyMessageDelayed(4, (showOneImageDialog ? 2500 : 200));
            mScrollHandler.sendEmptyMessageDelayed(5, (showOneImageDialog ? 3500 : 200));
            mScrollHandler.sendEmptyMessageDelayed(6, (showOneImageDialog ? 4500 : 200));
            mThirdWheel.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // postDelayed on the view already runs on the UI thread, so this inner
                    // runnable executes straight away there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.log("position1:" + mFirstWheel.getCurrentPosition() + ", " + "position2:"
                                    + mSecondWheel.getCurrentPosition() + ", " + "position3:" + mThirdWheel.getCurrentPosition());
                            mWheelScrolled = false;
                            // A win needs both the draw result with a prize id and the matched
                            // prize item; they are passed to WinningActivity and then cleared so
                            // the next spin cannot reuse them.
                            if (mLotteryDrawModel != null && !TextUtils.isEmpty(mLotteryDrawModel.prizeId) && mLotteryDrawPrizeMode != null) {
                                Intent intent = new Intent(ActivityPromotionActivity.this, WinningActivity.class);
                                intent.putExtra("id",mLotteryDrawModel.id);
                                intent.putExtra("url",mLotteryDrawModel.url);
                                intent.putExtra("KEY_LOTTERY_MODEL_RESULT", mLotteryDrawPrizeMode);
                                ActivityPromotionActivity.this.startActivityForResult(intent, CODE_TO_WINNING);
                                mLotteryDrawModel = null;
                                mLotteryDrawPrizeMode = null;
                            } else if(!isFinishing()){
                                mOneImageDialog = OneImageDialog.showDialog(ActivityPromotionActivity.this, R.string.try_again_after_slot_fail);
                            }
                            // Reloads with reset false so the wheels stay on the stop positions
                            // while the remaining count and winners list refresh.
                            getActivityPromotion(false);
                            mGoSlot.setEnabled(!mWheelScrolled);
                        }
                    });
                }
            }, showOneImageDialog ? 5200 : 400);
        }
    }

    /**
     * Shared setup for the three prize wheels: one visible row, looping from a random start, no
     * touch, and a fresh adapter each. The wheel data is filled later by getActivityPromotion.
     * Here mModel is still null, so the start is in 0 to 19.
     */
    private void initWheel(LoopView loopView, boolean isValues) {
        loopView.setWheelClickable(false);
        loopView.setEnabled(false);
        loopView.setLoop(true, getRandom());
        loopView.setWheelSize(1);
        loopView.setSkin(LoopView.Skin.None);
        LoopView.LoopStyle style = new LoopView.LoopStyle();
        style.value = 0;
        loopView.setStyle(style);
        ActivityPromotionAdapter adapter = new ActivityPromotionAdapter(this);
        loopView.setWheelAdapter(adapter);
    }

    /**
     * The bound is the prize count once data has loaded, otherwise 20. For example, 6 prizes give
     * 0 to 5, so a wheel position always indexes mPrizes when it is non-empty.
     */
    public int getRandom() {
        int count = 20;
        if (mModel != null && mPrizes != null && mPrizes.size() > 0) {
            count = mPrizes.size();
        }
        Random random = new Random();
        int i = random.nextInt(count);
        return i;
    }

    /**
     * Fetches the promotion; reset true also randomizes the wheel selections, used on the first
     * load only.
     */
    private void getActivityPromotion(final boolean reset) {
        APIService.getActivityPromotion(new Observer() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), R.string.no_net, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(Object o) {
                handlePromotionModel((ActivityPromotionModel) o);
            }

            public void handlePromotionModel(ActivityPromotionModel mode) {
                if (mode != null) {
                    if (mode.code == 200) {
                        // The same wareInfo list backs the prize strip and all three wheels, so a
                        // position means the same prize on every wheel.
                        mModel = mode;
                        mPrizes = mModel.wareInfo;
                        mPrizeListAdapter.refreshData(mModel.wareInfo);
                        mFirstWheel.setWheelData(mModel.wareInfo);
                        mSecondWheel.setWheelData(mModel.wareInfo);
                        mThirdWheel.setWheelData(mModel.wareInfo);
                        if (reset) {
                            mFirstWheel.setSelection(getRandom());
                            mSecondWheel.setSelection(getRandom());
                            mThirdWheel.setSelection(getRandom());
                        }
                        if (mModel.recordVirtual != null && mModel.recordVirtual.size() > 0) {
                            // Fewer than 5 records use the static ListView. Five or more use the
                            // looping wheel plus the scroll timer, since the ticker needs at least
                            // 5 visible children to move.
                            if (mModel.recordVirtual.size() < MAX_RECORD_COUNT) {
                                mWinnersLessAdapter.refreshData(mModel.recordVirtual);
                                mWinnersRecordLessList.setVisibility(View.VISIBLE);
                                mWinnersRecordList.setVisibility(View.GONE);
                                findViewById(R.id.winners_list_child).setVisibility(View.GONE);
                                findViewById(R.id.winners_list_less_child).setVisibility(View.VISIBLE);
                            } else {
                                mWinnersRecordList.setWheelData(mModel.recordVirtual);
                                mWinnersRecordList.setVisibility(View.VISIBLE);
                                mWinnersRecordLessList.setVisibility(View.GONE);
                                findViewById(R.id.winners_list_child).setVisibility(View.VISIBLE);
                                findViewById(R.id.winners_list_less_child).setVisibility(View.GONE);
                                startScrollTask();
                            }
                            findViewById(R.id.winners_list_title).setVisibility(View.VISIBLE);
                            findViewById(R.id.winners_list_container).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.winners_list_title).setVisibility(View.GONE);
                            findViewById(R.id.winners_list_container).setVisibility(View.GONE);
                            mWinnersRecordList.setVisibility(View.GONE);
                            mWinnersRecordLessList.setVisibility(View.GONE);
                        }
                        // leftCount is parsed as an int and shown highlighted in red at size 16
                        // within the remaining-count string.
                        mLeftCount.setText(SpanUtils.itemCountSpanFromResource(getApplicationContext(), Integer.parseInt(mModel.leftCount), R.string.slot_machine_left_count, Color.parseColor("#ff2f2f"), 16));
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.no_net, Toast.LENGTH_SHORT).show();
                    }
                    // GO is re-enabled from the flag even on a non-200 code, so a finished spin
                    // always unlocks after its reload returns.
                    mGoSlot.setEnabled(!mWheelScrolled);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.no_net, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the winners ticker and its timer thread while the screen is not visible.
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the ticker only after a model has loaded; on first launch the model is still
        // null and handlePromotionModel starts it instead. It may also run with under 5 records,
        // where the tick does nothing.
        if (mWinnersRecordList != null) {
            if (mModel != null) {
                startScrollTask();
            }
        }
    }

    /**
     * Cancels any earlier timer and task first so at most one ticker runs. The task fires
     * immediately and then every 1500 ms on the timer thread, and posts its work to the UI thread.
     */
    private void startScrollTask() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Scrolling pauses while a dialog is showing and needs the wheel visible
                        // with at least 5 children; each tick moves it by one row height over 500
                        // ms.
                        if (mOneImageDialog == null || !mOneImageDialog.isShowing()) {
                            if (mWinnersRecordList != null) {
                                int childCount = mWinnersRecordList.getChildCount();
                                if (childCount >= MAX_RECORD_COUNT && mWinnersRecordList.getVisibility() == View.VISIBLE) {
                                    View child = mWinnersRecordList.getChildAt(0);
                                    mWinnersRecordList.smoothScrollBy(child.getHeight(), 500);
                                }
                            }
                        }
                    }
                });
            }
        };
        mTimer.schedule(mTimerTask, 0, 1500);
    }

    @Override
    public void onBackPressed() {
        // During a spin, back first closes an open dialog; with no dialog it leaves normally even
        // mid-spin.
        if (!mWheelScrolled) {
            super.onBackPressed();
        } else {
            if (mOneImageDialog != null && mOneImageDialog.isShowing()) {
                mOneImageDialog.dismiss();
            }else{
                super.onBackPressed();
            }
        }
    }

    /**
     * Message codes: 1 to 3 spin wheels one to three, 4 to 6 stop them on their targets, and 7 to
     * 9 snap each to its exact position.
     */
    private static class ScrollHandler extends Handler {
        private final WeakReference<ActivityPromotionActivity> activityRef;

        ScrollHandler(ActivityPromotionActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ActivityPromotionActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 1:
                        // Each step scrolls four rows over max(count*5+30, 50) ms and re-posts
                        // itself 30 ms after that, so the wheel gradually slows: counts 0 to 4
                        // give 50 ms, 5 gives 55 ms and 10 gives 80 ms. The loop runs until
                        // message 4 removes the pending step.
                        if (activity.mPrizeWheelItemHeight > 0) {
                            activity.mFirstWheel.smoothScrollBy(activity.mPrizeWheelItemHeight * 4, Math.max(activity.mCount1 * 5 + 30, 50));
                            sendEmptyMessageDelayed(1, Math.max(activity.mCount1 * 5 + 30, 50) + 30);
                            activity.mCount1++;
                        }
                        break;
                    case 2:
                        if (activity.mPrizeWheelItemHeight > 0) {
                            activity.mSecondWheel.smoothScrollBy(activity.mPrizeWheelItemHeight * 4, Math.max(activity.mCount2 * 5 + 30, 50));
                            sendEmptyMessageDelayed(2, Math.max(activity.mCount2 * 5 + 30, 50) + 30);
                            activity.mCount2++;
                        }
                        break;
                    case 3:
                        if (activity.mPrizeWheelItemHeight > 0) {
                            activity.mThirdWheel.smoothScrollBy(activity.mPrizeWheelItemHeight * 4, Math.max(activity.mCount3 * 5 + 30, 50));
                            sendEmptyMessageDelayed(3, Math.max(activity.mCount3 * 5 + 30, 50) + 30);
                            activity.mCount3++;
                        }
                        break;
                    case 4:
                        removeMessages(1);
                        // The row offset from the current position to the target is converted by
                        // the wheel's getRealPosition, scrolled quickly in 50 ms, and message 7
                        // then sets the exact selection.
                        int scrollCount1 = activity.mFirstPosition - activity.mFirstWheel.getCurrentPosition();
                        int realCount1 = activity.mFirstWheel.getRealPosition(scrollCount1);
                        activity.mFirstWheel.smoothScrollBy(activity.mPrizeWheelItemHeight * realCount1, 50);
                        sendEmptyMessageDelayed(7, 50);
                        break;
                    case 5:
                        removeMessages(2);
                        int scrollCount2 = activity.mSecondPosition - activity.mSecondWheel.getCurrentPosition();
                        int realCount2 = activity.mSecondWheel.getRealPosition(scrollCount2);
                        activity.mSecondWheel.smoothScrollBy(activity.mPrizeWheelItemHeight * realCount2, 50);
                        sendEmptyMessageDelayed(8, 50);
                        break;
                    case 6:
                        removeMessages(3);
                        int scrollCount3 = activity.mThirdPosition - activity.mThirdWheel.getCurrentPosition();
                        int realCount3 = activity.mThirdWheel.getRealPosition(scrollCount3);
                        activity.mThirdWheel.smoothScrollBy(activity.mPrizeWheelItemHeight * realCount3, 50);
                        sendEmptyMessageDelayed(9, 50);
                        break;
                    case 7:
                        // setSelection places the wheel exactly on the target after the quick
                        // scroll, and resetting the counter makes the next spin start from the
                        // fastest step again.
                        activity.mFirstWheel.setSelection(activity.mFirstPosition);
                        activity.mCount1 = 0;
                        break;
                    case 8:
                        activity.mSecondWheel.setSelection(activity.mSecondPosition);
                        activity.mCount2 = 0;
                        break;
                    case 9:
                        activity.mThirdWheel.setSelection(activity.mThirdPosition);
                        activity.mCount3 = 0;
                        break;
                }
            }
        }
    }
}
