package com.fenrevex.friendshop.activity.login;

import android.view.View;

class UpdatePswSubmitListener implements android.view.View.OnClickListener {

    final UpdatePswActivity activity;

    UpdatePswSubmitListener(UpdatePswActivity activity){
        this.activity = activity;
    }

    /**
     * The phone and password fields are not read or checked before returning to login.
     */
    @Override
    public void onClick(View v) {
        activity.startLoginActivity();
    }
}
