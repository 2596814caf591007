/*
 * Recharge screen with a phone field, an amount field and a next button. initData reads a "type"
 * extra and initView binds the views. The next button opens ShouYinTaiActivity with an intent that
 * carries no extras, so neither type nor the entered values reach that screen.
 */
package com.fenrevex.friendshop.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.order.detail.ShouYinTaiActivity;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.view.TopView;

/**
 * 充值
 *
 */
public class RechargeActivity extends BaseBusinessActivity {
    TopView topView;
    TextView ed_phone;
    EditText ed_money;
    Button btn_next;

    /**
     * Stays null when the activity is started without extras or without a "type" key.
     */
    String type;

    @Override
    protected void initData() {
        super.initData();
        // getExtras() returns null when the intent has no extras, which is why the bundle is
        // checked first.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            type = bundle.getString("type");
        }
    }

    @Override
    protected void initView() {
        super.initView();

        setContentView(R.layout.activity_recharge);
        topView = (TopView) findViewById(R.id.topView);
        topView.setTitle("我的钱包");
        topView.setLeftImage(1);
        ed_phone = (TextView) findViewById(R.id.ed_phone);
        ed_money = (EditText) findViewById(R.id.ed_money);
        btn_next = (Button) findViewById(R.id.btn_next);

    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNext();
            }
        });
    }

    /**
     * 点击下一步
     */
    private void goToNext() {
        // Started with no extras; nothing entered on this screen is read before the switch.
        Intent intent = new Intent(RechargeActivity.this, ShouYinTaiActivity.class);
        startActivity(intent);
    }

    /**
     * handleMessage handles no message codes, and nothing in this class sends to the handler.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

}
