/*
 * Shows an activities page with two buttons, each gated on the stored login flag. When logged in,
 * one opens a web share page loaded with ShopNewFragment.mPromotionUrl and the other opens
 * TigerActivity; otherwise both open LoginActivity. initWidgetActions finds the buttons by id, so
 * it relies on initView having already set the content view.
 */
package com.fenrevex.friendshop.activity.huodong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dodola.rocoo.Hack;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.login.LoginActivity;
import com.fenrevex.friendshop.activity.person.WebViewCuxiaoShareActivity;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.fragment.ShopNewFragment;
import com.fenrevex.friendshop.functionutil.PrefsUtils;
import com.fenrevex.friendshop.view.TopView;

public class HuoDongNameActivity extends BaseBusinessActivity{
    TopView topView;
    String type;

    public HuoDongNameActivity() {
        // Boolean.FALSE unboxes to false, so this println never executes; only the reference to
        // Hack remains.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Extras are null when the activity is started without any, and type then stays null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            type = extras.getString("type");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_huo_dong_name);
        topView=(TopView)findViewById(R.id.topView);

        topView.setLeftImage(1);
        topView.setTitle("活动");
        setSwip(true);
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        findViewById(R.id.btn_yao_qing).setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // The flag is read on every click and defaults to false when never written, so a
                // missing value counts as logged out.
                if (PrefsUtils.getInstance().getBoolean(PrefsUtils.isLogin, false)) {
                    Intent intent =new Intent(HuoDongNameActivity.this,WebViewCuxiaoShareActivity.class);
                    // The URL is read from the static field at click time, so it reflects whatever
                    // value is stored there at that moment.
                    intent.putExtra("url",ShopNewFragment.mPromotionUrl);
                    intent.putExtra("title","邀请好友");
                    startActivity(intent);
                } else {
                    // A logged-out user is sent to LoginActivity through the base-class helper
                    // rather than plain startActivity; the second button does the same.
                    startActivityUpDown(new Intent(HuoDongNameActivity.this,
                            LoginActivity.class));
                }
            }
        });
        findViewById(R.id.btn_yao_jiang).setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                if (PrefsUtils.getInstance().getBoolean(PrefsUtils.isLogin, false)) {
                    startActivity(new Intent(HuoDongNameActivity.this,TigerActivity.class));
                } else {
                    startActivityUpDown(new Intent(HuoDongNameActivity.this,
                            LoginActivity.class));
                }
            }
        });

    }
}
