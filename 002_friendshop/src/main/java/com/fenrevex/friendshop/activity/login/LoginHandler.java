package com.fenrevex.friendshop.activity.login;

import android.os.Handler;
import android.os.Message;

/**
 * Created on the activity's thread, so it uses that thread's looper.
 */
class LoginHandler extends Handler {

    final LoginActivity activity;

    LoginHandler(LoginActivity activity){
        this.activity = activity;
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // No codes are matched, so messages get only the default handling.
        switch (msg.what) {

        }
    }
}
