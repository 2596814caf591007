package com.fenrevex.friendshop.activity.login;

import android.os.Handler;
import android.os.Message;

/**
 * Bound to the thread that creates it.
 */
class UpdatePswHandler extends Handler {

    final UpdatePswActivity activity;

    UpdatePswHandler(UpdatePswActivity activity){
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
