package com.fenrevex.friendshop.activity.login;

import android.content.Intent;
import android.view.View;

/**
 * Opens the forgotten-password screen and leaves login on the back stack.
 */
class ForgetPswClickListener implements android.view.View.OnClickListener {

    final LoginActivity activity;

    ForgetPswClickListener(LoginActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, ForgetPswActivity.class));
    }
}
