/*
 * Base for the app's activities: onCreate applies ViewUtil setup, reads the stored user id when
 * the login flag is set, then calls the hooks initData, initDialog, initView and initWidgetActions
 * in that order. A static list shared by all instances holds activities registered through
 * addThis, so finshAll can finish them together. A loading dialog that blocks user dismissal is
 * shown and hidden through showDialog and dismissDialog.
 */
package com.fenrevex.friendshop.base;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.widget.Toast;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.dialog.LoadingDialog;
import com.fenrevex.friendshop.functionutil.PrefsUtils;
import com.fenrevex.friendshop.viewutil.ViewUtil;

import java.util.LinkedList;

public abstract class BaseActivity extends SwipeBackActivity {
    /**
     * 所有活动
     */
    protected static LinkedList<Activity> sAllActivities = new LinkedList<>();

    protected LoadingDialog loadingDialog;
    /**
     * Stays empty unless the login flag is true at creation; nothing in this class refreshes it
     * later.
     */
    protected String userId = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtil.setup(this);
        if (PrefsUtils.getInstance().getBoolean(PrefsUtils.isLogin, false)) {
            userId = PrefsUtils.getInstance().getString(PrefsUtils.shopFriendUserId, "");
        }
        // initDialog runs between initData and initView, so subclass view setup can already use
        // loadingDialog.
        initData();
        initDialog();
        initView();
        initWidgetActions();
    }

    /**
     * 把当前 this activity添加到 列表中
     */
    protected void addThis(Activity activity) {
        // onCreate does not register activities, so finshAll only reaches those passed here;
        // adding the same activity twice stores it twice.
        sAllActivities.add(activity);
    }

    void initDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, R.style.my_dialog);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Consuming every key, back included, keeps the dialog on screen until
                    // dismissDialog is called, on top of setCancelable(false).
                    return true;
                }
            });
        }
    }

    protected abstract void initWidgetActions();

    protected abstract void initView();

    protected abstract void initData();

    protected void toast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.FragmentActivity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.support.v4.app.FragmentActivity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removes only the first occurrence and does nothing when the activity was never added.
        sAllActivities.remove(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeated on every resume, not only at creation.
        ViewUtil.setup(this);
    }

    protected void finshAll() {
        // Every listed activity gets finish(), then the list is emptied; clearAll empties it
        // without finishing anything.
        for (Activity activity : sAllActivities) {
            activity.finish();
        }
        sAllActivities.clear();
    }

    protected void clearAll() {
        sAllActivities.clear();
    }

    protected void exit() {
        finshAll();
    }

    public LoadingDialog getLoadingDialog() {
        return loadingDialog;
    }

    public void showDialog() {
        // Creates the dialog lazily if it is missing, and never calls show on a dialog that is
        // already visible.
        if (loadingDialog == null) {
            initDialog();
        }
        if (loadingDialog != null)
            if (!loadingDialog.isShowing())
                loadingDialog.show();
    }

    public void dismissDialog() {
        if (loadingDialog != null)
            if (loadingDialog.isShowing())
                loadingDialog.dismiss();
    }

}
