/*
 * Reset screen for the pay password, reached from ResetZhiFuPswTwoActivity when a password already
 * exists. The tip shows the masked phone number. The forgotten-password row opens
 * UnBindPhoneActivity with the phone number and type 0, and the known-password row opens
 * SetPayPassWordActivity with type 0.
 */
package com.fenrevex.friendshop.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.login.UnBindPhoneActivity;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.view.TopView;

/**
 * 重置支付密码页面
 *
 */
public class ResetZhiFuPswActivity extends BaseBusinessActivity {
    TopView topView;
    TextView tv_tip;
    /**
     * Can become null if the bundle lacks "cellphone", which is why the TextUtils.isEmpty check in
     * initView is needed.
     */
    String cellphone = "";

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            cellphone = bundle.getString("cellphone");
        }
    }

    @Override
    protected void initView() {
        super.initView();

        setContentView(R.layout.activity_reset_zhifu_psw);
        topView = (TopView) findViewById(R.id.topView);
        topView.setTitle(getResources().getString(R.string.reset_password));
        topView.setLeftImage(1);
        tv_tip = (TextView) findViewById(R.id.tv_tip);
        // Keeps the first three and last three characters around "****". For example,
        // "12345678901" is shown as "123****901". Numbers of four characters or fewer, or an empty
        // number, leave the layout's default tip in place.
        if (!TextUtils.isEmpty(cellphone) && cellphone.length() > 4) {
            tv_tip.setText(getResources().getString(R.string.you_for) + cellphone.substring(0, 3) + "****" + cellphone.substring(cellphone.length() - 3)+getResources().getString(R.string.reset_password));
        }

        setSwip(true);
    }


    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();

        findViewById(R.id.rl_forget_psw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 is passed here, while SafeAccountActivity opens the same screen with type
                // 1 for its phone-verification row.
                Intent intent = new Intent(ResetZhiFuPswActivity.this, UnBindPhoneActivity.class);
                intent.putExtra("cellphone",cellphone);
                intent.putExtra("type",0);
                startActivity(intent);
            }
        });


        findViewById(R.id.rl_know_psw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ResetZhiFuPswTwoActivity opens the same screen with type 1 when no pay password
                // exists yet.
                Intent intent = new Intent(ResetZhiFuPswActivity.this, SetPayPassWordActivity.class);
                //原密码类型
                intent.putExtra("type",0);
                startActivity(intent);
            }
        });
    }

}
