/*
 * Base FragmentActivity that attaches a swipe-back layout to each screen and sets custom
 * transitions. New activities slide in from the right, and closing one plays an exit animation
 * chosen by AnimationType. Key presses are first offered to any fragment that implements
 * KeyCallBack, falling back to normal handling when none consumes them.
 */
package com.fenrevex.friendshop.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.adapter.shop.callback.KeyCallBack;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.view.SwipeBackLayout;

import java.util.List;

public class SwipeBackActivity extends FragmentActivity {

    /**
     * 滑动返回布局
     */
    protected SwipeBackLayout layout;
    /**
     * 动画类型
     */
    protected int AnimationType = 0;

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // Inflated with a null parent; attachToActivity then binds it to this activity.
        layout = (SwipeBackLayout) LayoutInflater.from(this).inflate(R.layout.slide_layout, null);
        layout.attachToActivity(this);
    }

    @Override
    public void startActivity(Intent intent) {
        LogUtil.log("==========>startActivity");
        super.startActivity(intent);
        // A zero exit animation keeps the current screen in place while the new one slides in.
        overridePendingTransition(R.anim.base_slide_right_in, 0);
    }

    public void startActivityNoAnim(Intent intent) {
        super.startActivity(intent);
        // Passing 0 for both turns off the transition animation entirely.
        overridePendingTransition(0, 0);
    }

    public void startActivityUpDown(Intent intent) {
        startActivity(intent);
        // Runs after the overridden startActivity, replacing its slide with dialog_in.
        overridePendingTransition(R.anim.dialog_in, 0);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.base_slide_right_in, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Values 0 and 2 slide out to the right, 1 uses dialog_out, and any other value keeps the
        // default exit; finish additionally maps 3 to dialog_out.
        if (AnimationType == 0) {
            overridePendingTransition(0, R.anim.base_slide_right_out);
        } else if (AnimationType == 1) {
            overridePendingTransition(0, R.anim.dialog_out);
        } else if (AnimationType == 2) {
            overridePendingTransition(0, R.anim.base_slide_right_out);
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (AnimationType == 0) {
            overridePendingTransition(0, R.anim.base_slide_right_out);
        } else if (AnimationType == 1) {
            overridePendingTransition(0, R.anim.dialog_out);
        } else if (AnimationType == 2) {
            overridePendingTransition(0, R.anim.base_slide_right_out);
        } else if (AnimationType == 3) {
            overridePendingTransition(0, R.anim.dialog_out);
        }
    }

    protected void setSwip(boolean x) {
        // Passes x straight to the layout created in onCreate, so it may only be called after
        // onCreate.
        layout.setisSilding(x);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Short-circuits, so super.onKeyDown runs only when no fragment consumed the key.
        return handleOnKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    protected boolean handleOnKeyDown(int keyCode, KeyEvent event) {
        try {
            FragmentManager fManager = getSupportFragmentManager();
            if (fManager != null) {
                List<Fragment> fragments = fManager.getFragments();
                if (fragments != null) {
                    // Returns at the first KeyCallBack fragment that reports handling it, so
                    // fragments later in getFragments order never see that key.
                    for (Fragment fragment : fragments) {
                        if (fragment != null && fragment instanceof KeyCallBack
                                && ((KeyCallBack) fragment).onKeyDown(keyCode, event)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any error while scanning is logged and treated as unhandled, so the default key
            // handling still runs.
            LogUtil.log(e.toString());
            e.printStackTrace();
        }
        return false;
    }

}
