package com.fenrevex.friendshop.activity.login;

import android.content.Intent;
import android.view.View;

/**
 * Opens the first registration screen. Login stays on the back stack.
 */
class RegistClickListener implements android.view.View.OnClickListener {

    final LoginActivity activity;

    RegistClickListener(LoginActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, RegistOneActivity.class));
    }
}
