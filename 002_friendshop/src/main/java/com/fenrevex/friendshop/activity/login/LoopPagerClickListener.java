package com.fenrevex.friendshop.activity.login;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

/**
 * Attached to the Weibo icon on the login screen.
 */
class LoopPagerClickListener implements android.view.View.OnClickListener {

    final LoginActivity activity;

    LoopPagerClickListener(LoginActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, com.fenrevex.friendshop.activity.LoopViewPagerActivity.class));
        // The toast is shown after the new activity is requested, using the login activity's
        // context.
        Toast.makeText(activity,activity.getGreeting(),Toast.LENGTH_SHORT).show();
    }
}
