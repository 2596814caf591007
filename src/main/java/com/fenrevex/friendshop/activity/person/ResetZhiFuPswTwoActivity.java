/*
 * Chooses between resetting and first setting the pay password, based on the isHavePassword extra
 * sent by SafeAccountActivity. If a password exists, the title reads reset and the row opens
 * ResetZhiFuPswActivity with the phone number. Otherwise the title reads set, and the row opens
 * SetPayPassWordActivity with type 1.
 */
package com.fenrevex.friendshop.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.view.TopView;

/**
 * 重置支付密码页面
 *
 */
public class ResetZhiFuPswTwoActivity extends BaseBusinessActivity {

    TopView topView;
    TextView tv_title;
    /**
     * Stays false when there are no extras, so the screen falls back to the first-time set path.
     */
    boolean isHavePassword = false;
    String cellphone = "";

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            // getBoolean returns false when the key is absent. getString returns null in that
            // case, and ResetZhiFuPswActivity checks for an empty value.
            isHavePassword = bundle.getBoolean("isHavePassword");
            cellphone = bundle.getString("cellphone");
        }
    }

    @Override
    protected void initView() {
        super.initView();

        setContentView(R.layout.activity_reset_zhifu_psw_two);
        topView = (TopView) findViewById(R.id.topView);
        topView.setTitle(getResources().getString(R.string.pay_pwd));
        topView.setLeftImage(1);
        tv_title = (TextView) findViewById(R.id.tv_title);
        if(isHavePassword){
            tv_title.setText(getResources().getString(R.string.reset_password));
        }else{
            tv_title.setText(getResources().getString(R.string.set_pay_pwd));
        }
        setSwip(true);
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        findViewById(R.id.rl_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the same flag that chose the title in initView, so the title and the
                // destination always match.
                if (isHavePassword) {
                    Intent intent = new Intent(ResetZhiFuPswTwoActivity.this, ResetZhiFuPswActivity.class);
                    intent.putExtra("cellphone", cellphone);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ResetZhiFuPswTwoActivity.this, SetPayPassWordActivity.class);
                    //新密码类型
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }

            }
        });
    }
}
