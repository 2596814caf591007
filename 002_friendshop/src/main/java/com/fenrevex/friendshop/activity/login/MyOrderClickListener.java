package com.fenrevex.friendshop.activity.login;

import android.content.Intent;
import android.view.View;

import com.fenrevex.friendshop.activity.order.MyOrderActivity;

/**
 * Attached to the WeChat icon on the login screen, though it opens the order list.
 */
class MyOrderClickListener implements android.view.View.OnClickListener {

    final LoginActivity activity;

    MyOrderClickListener(LoginActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, MyOrderActivity.class));
    }
}
