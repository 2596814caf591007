package com.fenrevex.friendshop.activity.login;

import android.view.View;
import android.widget.Toast;

/**
 * Attached to the QQ icon on the login screen. It shows a toast and never navigates.
 */
class BugFixClickListener implements android.view.View.OnClickListener {

    final LoginActivity activity;

    BugFixClickListener(LoginActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
      Toast.makeText(activity,"bug修改了yayya",Toast.LENGTH_SHORT).show();
    }
}
