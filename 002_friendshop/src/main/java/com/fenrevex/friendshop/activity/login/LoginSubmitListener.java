package com.fenrevex.friendshop.activity.login;

import android.text.TextUtils;
import android.view.View;

/**
 * Checks both fields before moving to the main screen.
 */
class LoginSubmitListener implements android.view.View.OnClickListener {

    final LoginActivity activity;

    LoginSubmitListener(LoginActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Trimming makes whitespace-only input count as empty. Phone is checked first, so at most
        // one toast appears per click.
        if (TextUtils.isEmpty(activity.phoneInput.getText().toString().trim())) {
            activity.showToast("phone is null");
            return;
        }

        if (TextUtils.isEmpty(activity.pswInput.getText().toString().trim())) {
            activity.showToast("psw is null");
            return;
        }

        // Reached only with both fields non-blank. No credential check is made.
        activity.startMainActivity();
    }
}
