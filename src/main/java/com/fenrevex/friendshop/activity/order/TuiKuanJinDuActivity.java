/*
 * Shows the progress of a negotiated refund or return using the acitivity_xie_shang_tui_kuan
 * layout. initData keeps the optional "type" string from the intent extras. initView inflates the
 * layout, sets the title bar, and binds every LinearLayout and TextView by id to fields. The
 * widget groups follow the stage names in their ids: request sent, merchant dealing, agreed,
 * refused, refunding, success and no action.
 */
package com.fenrevex.friendshop.activity.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.view.TopView;

/**
 *退款进度界面
 */
public class TuiKuanJinDuActivity extends BaseBusinessActivity {
    TopView topView;
    TextView tv_order_id;
    TextView tv_tuikuan_rmb;
    TextView tv_tuikuan_shuoming;
    /**
     * Each container holds the text views for one stage of the refund, paired by the matching
     * field names below.
     */
    LinearLayout ll_tuikuan_success, ll_shangjia_dealing, ll_sendrequest, ll_tuikuaning, ll_agree, ll_refuse, ll_nodeal;
    TextView tv_state;
    TextView tv_tuikuan_sendrequest;
    TextView tv_tuikuan_dealing;
    TextView tv_tuikuan_agree;
    TextView tv_tuikuan_message;
    TextView tv_tuikuan_adress;
    TextView tv_tuikuan_success;
    TextView tv_tuikuan_successdes, tv_tuikuan_successtime;
    TextView xie_shang_tui_kuan_sendtime, xie_shang_tui_kuan_dealtime, xie_shang_tui_kuan_agreetime;
    TextView tv_tuikuantime;
    TextView tv_tuikuaning;
    TextView tv_tuikuan_des, tv_shangjia_nodeal;
    TextView tv_shangjia_ifagree, tv_shangjia_ifrefuse, tv_shangjiatuikuan_nodeal;
    TextView tv_shangjia_message, tv_shangjia_adress, tv_shangjia_refuse, tv_shangjia_nodealtime;
    TextView tv_shangjia_refusetime, tv_shangjia_refusedes2;
    TextView tv_shangjia_shuoming, tv_shangjia_shuoming2;
    /**
     * Holds the "type" extra. It stays null when the intent has no extras or the bundle lacks that
     * key, since Bundle.getString returns null for a missing key.
     */
    String type;
    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * activity, which is the main thread. In handleMessage, values of what other than 1 and 2 are
     * ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:

                    break;
                case 2:

                    break;
            }
        }
    };


    @Override
    protected void initData() {
        super.initData();
        // getExtras returns null when the intent carries no extras, which is why the bundle is
        // checked before reading.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getString("type");
        }

    }

    @Override
    protected void initView() {
        super.initView();
        // setContentView has to come before the findViewById calls below, because they search the
        // inflated content view.
        setContentView(R.layout.acitivity_xie_shang_tui_kuan);
        topView = (TopView) findViewById(R.id.topView);
        topView.setTitle("协商退款退货");
        topView.setLeftImage(1);
        ll_sendrequest = (LinearLayout) findViewById(R.id.ll_sendrequest);
        tv_tuikuan_sendrequest = (TextView) findViewById(R.id.tv_tuikuan_sendrequest);
        xie_shang_tui_kuan_sendtime = (TextView) findViewById(R.id.xie_shang_tui_kuan_sendtime);
        tv_order_id = (TextView) findViewById(R.id.tv_order_id);
        tv_tuikuan_rmb = (TextView) findViewById(R.id.tv_tuikuan_rmb);
        tv_tuikuan_shuoming = (TextView) findViewById(R.id.tv_tuikuan_shuoming);
        tv_state = (TextView) findViewById(R.id.tv_state);
        ll_shangjia_dealing = (LinearLayout) findViewById(R.id.ll_sendrequest);
        tv_tuikuan_dealing = (TextView) findViewById(R.id.tv_tuikuan_dealing);
        xie_shang_tui_kuan_dealtime = (TextView) findViewById(R.id.xie_shang_tui_kuan_dealtime);
        tv_shangjia_ifagree = (TextView) findViewById(R.id.tv_shangjia_ifagree);
        tv_shangjia_ifrefuse = (TextView) findViewById(R.id.tv_shangjia_ifrefuse);
        tv_shangjiatuikuan_nodeal = (TextView) findViewById(R.id.tv_shangjiatuikuan_nodeal);
        ll_agree = (LinearLayout) findViewById(R.id.ll_agree);
        tv_tuikuan_agree = (TextView) findViewById(R.id.tv_tuikuan_agree);
        xie_shang_tui_kuan_agreetime = (TextView) findViewById(R.id.xie_shang_tui_kuan_agreetime);
        tv_tuikuan_message = (TextView) findViewById(R.id.tv_tuikuan_message);
        tv_tuikuan_adress = (TextView) findViewById(R.id.tv_tuikuan_adress);
        tv_shangjia_shuoming = (TextView) findViewById(R.id.tv_shangjia_shuoming);
        ll_refuse = (LinearLayout) findViewById(R.id.ll_refuse);
        tv_shangjia_refuse = (TextView) findViewById(R.id.tv_shangjia_refuse);
        tv_shangjia_refusetime = (TextView) findViewById(R.id.tv_shangjia_refusetime);
        tv_shangjia_refusedes2 = (TextView) findViewById(R.id.tv_shangjia_refusedes2);
        ll_tuikuaning = (LinearLayout) findViewById(R.id.ll_tuikuaning);
        tv_tuikuaning = (TextView) findViewById(R.id.tv_tuikuaning);
        tv_tuikuantime = (TextView) findViewById(R.id.tv_tuikuantime);
        tv_tuikuan_des = (TextView) findViewById(R.id.tv_tuikuan_des);
        ll_tuikuan_success = (LinearLayout) findViewById(R.id.ll_tuikuan_success);
        tv_tuikuan_success = (TextView) findViewById(R.id.tv_tuikuan_success);
        tv_tuikuan_successtime = (TextView) findViewById(R.id.tv_tuikuan_successtime);
        tv_tuikuan_successdes = (TextView) findViewById(R.id.tv_tuikuan_successdes);
        ll_nodeal = (LinearLayout) findViewById(R.id.ll_nodeal);
        tv_shangjia_nodeal = (TextView) findViewById(R.id.tv_shangjia_nodeal);
        tv_shangjia_nodealtime = (TextView) findViewById(R.id.tv_shangjia_nodealtime);
        tv_shangjia_message = (TextView) findViewById(R.id.tv_shangjia_message);
        tv_shangjia_adress = (TextView) findViewById(R.id.tv_shangjia_adress);
        tv_shangjia_shuoming2 = (TextView) findViewById(R.id.tv_shangjia_shuoming2);
        setSwip(true);
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Toast.makeText needs a thread with a Looper, so call this from the main thread, as callers
     * of toast in the sibling activity do through runOnUiThread.
     */
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
