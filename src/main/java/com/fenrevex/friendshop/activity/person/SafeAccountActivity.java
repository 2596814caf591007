/*
 * Account security hub with three rows: login password, phone verification and pay password. The
 * phone number and the pay-password flag are reloaded from UserDao in every onResume, so values
 * changed on screens opened from here are used on return. The click listeners read the fields when
 * tapped, so they always pass the values from the latest onResume.
 */
package com.fenrevex.friendshop.activity.person;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.login.UnBindPhoneActivity;
import com.fenrevex.friendshop.activity.login.UpdatePswActivity;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.dao.UserDao;
import com.fenrevex.friendshop.view.TopView;

public class SafeAccountActivity extends BaseBusinessActivity {
    TopView topView;
    /**
     * The empty phone and false flag are used until onResume finds a stored value.
     */
    String cellphone = "";
    boolean isHavePassword = false;

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_safe_account);
        topView = (TopView) findViewById(R.id.topView);
        topView.setTitle(getResources().getString(R.string.account_safe));
        topView.setLeftImage(1);

        setSwip(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        findViewById(R.id.rl_login_psw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SafeAccountActivity.this, UpdatePswActivity.class));
            }
        });

        findViewById(R.id.rl_phone_vertify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SafeAccountActivity.this, UnBindPhoneActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("cellphone", cellphone);
                startActivity(intent);
            }
        });

        findViewById(R.id.rl_zhifu_psw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SafeAccountActivity.this, ResetZhiFuPswTwoActivity.class);
                // Decides whether ResetZhiFuPswTwoActivity offers a reset or a first-time set.
                intent.putExtra("isHavePassword", isHavePassword);
                intent.putExtra("cellphone", cellphone);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 存储格式为 "手机号-是否已设置支付密码"
        String str = UserDao.getInstance().getPhoneAndPayState(userId);
        // An empty or null result keeps the previous values, or the defaults on first resume.
        if (!TextUtils.isEmpty(str)) {
            // The string must contain "-". For example, "13800000000-true" gives cellphone
            // "13800000000" and isHavePassword true, while any second part other than exactly
            // "true" gives false.
            cellphone = str.split("-")[0];
            isHavePassword = "true".equals(str.split("-")[1]);
        }

    }

}
