/*
 * Shows a countdown after a phone number is bound, then clears the stored login state and restarts
 * MainActivity as a fresh task. Message 1 on the handler ticks once per second and posts itself
 * again until the count reaches zero. The left top-bar button skips the wait, and onDestroy
 * removes any pending tick.
 */
package com.fenrevex.friendshop.activity.login;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.MainActivity;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.functionutil.PrefsUtils;
import com.fenrevex.friendshop.view.TopView;

public class BindPhoneSuccessActivity extends BaseBusinessActivity {
    TopView topView;
    TextView tv_count;
    /**
     * Holds the seconds left, as shown in tv_count.
     */
    int count = 5;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    count = count - 1;
                    // Trace: 5 is shown first, then 4, 3, 2 and 1 at one-second steps; the next
                    // tick reaches 0 and closes the activity without showing 0, about five seconds
                    // in total.
                    if (count == 0) {
                        closeActivity();
                    } else {
                        tv_count.setText(count + "");
                        // Each tick posts the next one, so a single chain of messages keeps
                        // running from the one started in initView.
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
            }
        }
    };

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        super.initView();


        setContentView(R.layout.activity_bind_phone_success);
        topView = (TopView) findViewById(R.id.topView);
        topView.setTitle(getResources().getString(R.string.top_bind_phone));
        topView.setLeftImage(1);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_count.setText(count + "");

        // Starts the countdown chain.
        handler.sendEmptyMessageDelayed(1, 1000);
        setSwip(false);
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        topView.setTopBarLeftListener(new TopView.TopBarLeftListener() {
            @Override
            public void onClickLeft() {
                closeActivity();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the pending tick, so closeActivity cannot run after the activity is destroyed.
        handler.removeMessages(1);
    }


    /**
     * 关闭当前界面跳转到首页
     */
    private void closeActivity() {
        // The state is written before MainActivity starts: isLogin false, an empty token, and
        // showLogin true.
        PrefsUtils.getInstance().putBoolean2(PrefsUtils.isLogin, false);
        PrefsUtils.getInstance().putString2(PrefsUtils.token, "");
        PrefsUtils.getInstance().putBoolean2(PrefsUtils.showLogin, true);
        Intent intent = new Intent(BindPhoneSuccessActivity.this, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK discards the existing back stack, so MainActivity
        // becomes the root and Back cannot return to this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
