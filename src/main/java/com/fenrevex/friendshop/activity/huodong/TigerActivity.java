/*
 * Runs a three-wheel slot-machine draw. On open it loads the user's remaining chances, which of
 * eight icons are lit, and any record waiting to be opened. Each press of the start button asks
 * the server for a draw result; its type picks where each wheel lands, and the three wheels spin
 * with staggered durations. When slot_3 stops, its scroll listener shows the dialog for that
 * result. The wheelScrolled flag is shared by the button, the server callbacks and that listener
 * so that only one draw runs at a time, and the shared Handler schedules the flag's reset and
 * delayed icon highlights.
 */
package com.fenrevex.friendshop.activity.huodong;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.huodong.adapter.TigerWheelAdapter;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.GetResPacketModel;
import com.fenrevex.friendshop.dialog.GetZiDialog;
import com.fenrevex.friendshop.dialog.HongBaoDialog;
import com.fenrevex.friendshop.dialog.MyAlertDialog;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.view.TopView;
import com.fenrevex.friendshop.view.widget.OnWheelChangedListener;
import com.fenrevex.friendshop.view.widget.OnWheelScrollListener;
import com.fenrevex.friendshop.view.widget.WheelView;

import java.util.Random;

import rx.Observer;

/**
 * 拉老虎机
 */
public class TigerActivity extends BaseBusinessActivity {
    /**
     * Both dialogs are built fresh for each result instead of being reused; these fields only hold
     * the latest instance.
     */
    HongBaoDialog dialog;
    GetZiDialog dialog_zi;


    /**
     * 可用机会 暂定为0
     */
    int canCount = 0;

    TopView topView;
    /**
     * Apart from iv_deng, which only plays an animation, the icons map in listed order to result
     * types 5–12 and wheel items 0–7. For example, iv_yi is type 8 and item 3.
     */
    ImageView iv_deng, iv_ji, iv_xiang, iv_ru, iv_yi, iv_xing, iv_fu, iv_mei, iv_man;
    TextView tv_count;
    Button btn_start;

    /**
     * Scrolling flag
     */
    private boolean wheelScrolled = false;
    /**
     * Holds the last successful draw result, assigned only on code 200, so the scroll listener can
     * read it seconds later when the wheels stop.
     */
    GetResPacketModel packetModel;

    /**
     * Wheel scrolled listener
     */
    OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
        public void onScrollingStarted(WheelView wheel) {
        }

        // Only slot_3 has this listener and it spins longest, so this runs when the last wheel
        // stops. Types 2–4 open a HongBaoDialog with that type. Types 5–13 open a GetZiDialog, and
        // on its dismissal a HongBaoDialog of type 1 if the result carries a nonzero record id.
        // Other types open nothing.
        public void onScrollingFinished(WheelView wheel) {
            if (packetModel.getType() == 2 || packetModel.getType() == 3 || packetModel.getType() == 4) {
                dialog = new HongBaoDialog(TigerActivity.this, R.style.my_dialog);
                dialog.updateHongDialog(packetModel.getType(), packetModel.getRecordId(), userId);
            } else if (packetModel.getType() > 4 && packetModel.getType() < 14) {
                dialog_zi = new GetZiDialog(TigerActivity.this, R.style.my_dialog);
                dialog_zi.updateHongDialog(packetModel.getType());
                dialog_zi.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        LogUtil.log("========dismiss----------->");
                        if(packetModel.getRecordId() != 0){
                            dialog = new HongBaoDialog(TigerActivity.this, R.style.my_dialog);
                            dialog.updateHongDialog(1, packetModel.getRecordId(), userId);
                        }
                    }
                });
                // Type 13 passes the range check above but has no case here, so no icon is lit for
                // it.
                switch (packetModel.getType()) {
                    case 5:
                        iv_ji.setSelected(true);
                        break;
                    case 6:
                        iv_xiang.setSelected(true);
                        break;
                    case 7:
                        iv_ru.setSelected(true);
                        break;
                    case 8:
                        iv_yi.setSelected(true);
                        break;
                    case 9:
                        iv_xing.setSelected(true);
                        break;
                    case 10:
                        iv_fu.setSelected(true);
                        break;
                    case 11:
                        iv_mei.setSelected(true);
                        break;
                    case 12:
                        iv_man.setSelected(true);
                        break;
                }
            }
            // Clearing the flag only after 500 ms keeps the start button ignored for half a second
            // after the wheels stop.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    wheelScrolled = false;
                }
            }, 500);
        }
    };

    /**
     * Built when the activity is constructed on the main thread, so its posted runnables run there
     * and may change views.
     */
    Handler handler = new Handler();

    /**
     * Wheel changed listener
     */
    private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
        // Fires as slot_3 changes items; updateStatus is reached only while no draw is in
        // progress.
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (!wheelScrolled) {
                updateStatus();
            }
        }
    };

    @Override
    protected void initView() {
        super.initView();
        // The layout is set inside initView, so every findViewById below must stay after this call
        // or it returns null.
        setContentView(R.layout.activity_tiger);
        topView = (TopView) findViewById(R.id.topView);
        topView.setLeftImage(1);
        topView.setTitle("活动详情");
        topView.setRightOneText("红包纪录");
        iv_deng = (ImageView) findViewById(R.id.iv_deng);
        iv_ji = (ImageView) findViewById(R.id.iv_ji);
        iv_xiang = (ImageView) findViewById(R.id.iv_xiang);
        iv_ru = (ImageView) findViewById(R.id.iv_ru);
        iv_yi = (ImageView) findViewById(R.id.iv_yi);
        iv_xing = (ImageView) findViewById(R.id.iv_xing);
        iv_fu = (ImageView) findViewById(R.id.iv_fu);
        // These two fields are bound to ids whose names differ from the field names; both switches
        // refer to the fields.
        iv_mei = (ImageView) findViewById(R.id.iv_tuan);
        iv_man = (ImageView) findViewById(R.id.iv_yuan);
        tv_count = (TextView) findViewById(R.id.tv_count);

        iv_deng.setImageResource(R.drawable.tiger_deng_anim_bg);
        // The cast needs the drawable resource to be an animation list, or it throws
        // ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) iv_deng.getDrawable();
        animationDrawable.start();

        btn_start = (Button) findViewById(R.id.btn_start);
        // 设置滑动返回
        setSwip(true);
        // 初始化转盘
        initWheel(R.id.slot_1, false);
        initWheel(R.id.slot_2, false);
        initWheel(R.id.slot_3, true);
        // Runs once per initView call; a draw does not reload the icon states.
        getUnopenedRedPacket();
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        topView.setTopBarTitleViewListener(new TopView.TopBarTitleViewListener() {
            @Override
            public void onClickRight(View view) {
                startActivity(new Intent(TigerActivity.this, MyRedPacketsRecordActivity.class));
            }
        });
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the request, so taps while waiting for the server or
                // while spinning are ignored. Error and non-spinning responses in getRedPacket set
                // it false again.
                if (!wheelScrolled) {
                    wheelScrolled = true;
                    getRedPacket();
                }
            }
        });
    }

    /**
     * Initializes wheel
     *
     * @param id       the wheel widget Id
     * @param listener 是否添加监听
     */
    private void initWheel(int id, boolean listener) {
        WheelView wheel = getWheel(id);
        wheel.setViewAdapter(new TigerWheelAdapter(this));
        wheel.setCurrentItem(0);
        wheel.setCyclic(true);
        // Disabled so the user cannot drag the wheels; they move only through mixWheel.
        wheel.setEnabled(false);
        if (listener) {
            wheel.addChangingListener(changedListener);
            wheel.addScrollingListener(scrolledListener);
        }
    }

    /**
     * Returns wheel by Id
     *
     * @param id the wheel Id
     * @return the wheel with passed Id
     */
    private WheelView getWheel(int id) {
        return (WheelView) findViewById(id);
    }

    private void updateStatus() {
        if (test()) {
        }
    }

    private boolean test() {
        return true;
    }

    /**
     * Tests wheel value
     *
     * @param id    the wheel Id
     * @param value the value to test
     * @return true if wheel is set to passed value, otherwise - false
     */
    private boolean testWheelValue(int id, int value) {
        return getWheel(id).getCurrentItem() == value;
    }

    /**
     * Scrolls the wheel
     *
     * @param id    the wheel Id
     * @param itemsToSkip items to scroll
     */
    private void mixWheel(int id, int itemsToSkip, int time) {
        // getRedPacket passes negative item counts here, and time is the scroll duration in
        // milliseconds.
        getWheel(id).scroll(itemsToSkip, time);
    }

    public void getUnopenedRedPacket() {
        showDialog();
        // The loading dialog shown above is dismissed both in onError and in handlePacketResult;
        // onCompleted does nothing.
        APIService.getUnopenedRedPacket(new Observer() {
            @Override
            public void onNext(Object o) {
                // The response is cast directly; any other object type would throw
                // ClassCastException here.
                handlePacketResult((GetResPacketModel) o);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                Toast.makeText(TigerActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            public void handlePacketResult(GetResPacketModel model) {
                dismissDialog();
                if (model != null) {
                    if (model.code == 200) {
                        // Each isTypeN flag sets the selected state of its icon, so the lit icons
                        // mirror the server's flags for types 5–12.
                        iv_ji.setSelected(model.isType5());
                        iv_xiang.setSelected(model.isType6());
                        iv_ru.setSelected(model.isType7());
                        iv_yi.setSelected(model.isType8());
                        iv_xing.setSelected(model.isType9());
                        iv_fu.setSelected(model.isType10());
                        iv_mei.setSelected(model.isType11());
                        iv_man.setSelected(model.isType12());
                        tv_count.setText("您还有" + model.getCount() + "次机会");
                        canCount = model.getCount();
                        // A nonzero record id opens a HongBaoDialog right away with the model's
                        // own type and that id.
                        if(model.getRecordId() != 0){
                            dialog = new HongBaoDialog(TigerActivity.this, R.style.my_dialog);
                            dialog.updateHongDialog(model.getType(), model.getRecordId(), userId);
                        }
                    } else {
                        Toast.makeText(TigerActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(TigerActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                }
            }
        }, userId);
    }

    /**
     * 随机获取0-7的数字
     */
    public int getRandom(int not) {
        // Returns a value from 0 to 7; each call builds a new Random.
        Random random = new Random();
        int r = -1;
        if (not == -1) {
            r = random.nextInt(8);
        } else {
            // If the roll equals not, it recurses for a fresh roll. For example, with not=3, a
            // roll of 3 rolls again until it differs. With not=-1, or any value outside 0–7, every
            // roll is accepted.
            r = random.nextInt(8);
            if (r == not) {
                r = getRandom(not);
            }
        }
        return r;
    }

    public void getRedPacket() {
        showDialog();
        APIService.getRedPacket(new Observer() {
            @Override
            public void onNext(Object o) {
                handlePacketResult((GetResPacketModel) o);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                Toast.makeText(TigerActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                // Clearing the flag lets the button start another draw after a network failure.
                wheelScrolled = false;
            }

            public void handlePacketResult(GetResPacketModel packetModel) {
                // a, b and c are the target items for slot_1, slot_2 and slot_3; -1 means not yet
                // chosen. Types 2–4 use item 8, and types 5–12 use items 0–7, one per icon.
                int a = -1;
                int b = -1;
                int c = -1;

                dismissDialog();
                if (packetModel != null) {
                    if (packetModel.code == 200) {
                        // Qualified with TigerActivity.this because the parameter has the same
                        // name; storing it lets the scroll listener read this result when the
                        // wheels stop.
                        TigerActivity.this.packetModel = packetModel;
                        tv_count.setText("您还有" + packetModel.getCount() + "次机会");
                        switch (packetModel.getType()) {
                            case 2:
                                a = 8;
                                b = 8;
                                c = 8;
                                break;
                            case 3:
                                // 0-2
                                int d = new Random().nextInt(3);
                                if (d == 0) {
                                    b = 8;
                                    c = 8;
                                    a = getRandom(-1);
                                } else if (d == 1) {
                                    a = 8;
                                    c = 8;
                                    b = getRandom(-1);
                                } else {
                                    a = 8;
                                    b = 8;
                                    c = getRandom(-1);
                                }
                                break;
                            case 4:
                                // 0-2
                                int dd = new Random().nextInt(3);
                                if (dd == 0) {
                                    b = getRandom(-1);
                                    c = getRandom(-1);
                                    a = 8;
                                } else if (dd == 1) {
                                    a = getRandom(-1);
                                    c = getRandom(-1);
                                    b = 8;
                                } else {
                                    a = getRandom(-1);
                                    b = getRandom(-1);
                                    c = 8;
                                }
                                break;
                            case 5:
                                // setZi lights the icon after 5000 ms, the same as slot_3's spin
                                // time, so the icon turns on as the last wheel stops.
                                setZi(iv_ji);
                                a = 0;
                                b = 0;
                                c = 0;
                                break;
                            case 6:
                                setZi(iv_xiang);
                                a = 1;
                                b = 1;
                                c = 1;
                                break;
                            case 7:
                                setZi(iv_ru);
                                a = 2;
                                b = 2;
                                c = 2;
                                break;
                            case 8:
                                setZi(iv_yi);
                                a = 3;
                                b = 3;
                                c = 3;
                                break;
                            case 9:
                                setZi(iv_xing);
                                a = 4;
                                b = 4;
                                c = 4;
                                break;
                            case 10:
                                setZi(iv_fu);
                                a = 5;
                                b = 5;
                                c = 5;
                                break;
                            case 11:
                                setZi(iv_mei);
                                a = 6;
                                b = 6;
                                c = 6;
                                break;
                            case 12:
                                setZi(iv_man);
                                a = 7;
                                b = 7;
                                c = 7;
                                break;
                            default:
                                // Other types draw two random items; if they match, the third is
                                // drawn to differ, so three equal items never appear. For example,
                                // a=b=2 forces c≠2. Item 8 is never chosen here.
                                a = getRandom(-1);
                                b = getRandom(-1);
                                if (a == b) {
                                    c = getRandom(a);
                                } else {
                                    c = getRandom(-1);
                                }
                        }
                        // Every wheel is reset to item 0 first, so each scroll starts from the
                        // same item and its end depends only on the offset.
                        getWheel(R.id.slot_1).setCurrentItem(0);
                        getWheel(R.id.slot_2).setCurrentItem(0);
                        getWheel(R.id.slot_3).setCurrentItem(0);
                        // The fixed 46, 73 and 91 added to the targets make each wheel pass many
                        // items before stopping; for example, a=3 scrolls slot_1 by -49 items over
                        // 3000 ms. Durations rise through 3000, 4000 and 5000 ms, so the wheels
                        // stop left to right and slot_3 stops last.
                        mixWheel(R.id.slot_1, -(a + 46), 3000);
                        mixWheel(R.id.slot_2, -(b + 73), 4000);
                        mixWheel(R.id.slot_3, -(c + 91), 5000);
                    } else if (packetModel.code == 226) {
                        // Code 226 clears the flag and shows an alert whose only button closes it.
                        wheelScrolled = false;
                        final MyAlertDialog alertDialog = new MyAlertDialog(TigerActivity.this, R.style.my_dialog);
                        alertDialog.updateDialog("很抱歉,您还没有抽奖资格,邀请好友可以获得抽奖资格,快去邀请吧",
                                "知道了", "", true, true);
                        alertDialog.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {
                            @Override
                            public void onClick(int click) {
                                alertDialog.dismiss();
                            }
                        });

                    } else if (packetModel.code == 9500) {
                        // Code 9500 shows the text ErrorCode returns for that code, built with an
                        // empty extra argument.
                        toast(ErrorCode.getErrorString(9500, TigerActivity.this, ""));
                    } else {
                        // Any other code clears the flag and shows the server's msg text.
                        wheelScrolled = false;
                        Toast.makeText(TigerActivity.this, packetModel.msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    wheelScrolled = false;
                    Toast.makeText(TigerActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                }
            }

        }, userId);
    }

    public void setZi(final View view) {
        // Posted through the shared handler; the view parameter is final so the delayed runnable
        // can capture it and set it selected 5000 ms later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setSelected(true);
            }
        }, 5000);

    }

}
