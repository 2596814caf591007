package com.fenrevex.friendshop.activity.person;

import android.content.Intent;

import com.fenrevex.friendshop.activity.login.LoginActivity;
import com.fenrevex.friendshop.dialog.ActionDialog;

/**
 * Handles the logout confirmation dialog for the person screen.
 */
class LogoutConfirmListener implements ActionDialog.OnDialogActionListener {

    final PersonActivity host;

    LogoutConfirmListener(PersonActivity host){
        this.host =host;
    }

    @Override
    public void onDialogAction(int action) {
        if (action == 1) {
            // Action 1 only closes the dialog
        } else if (action == 2) {
            Intent loginActivityIntent = new Intent(host.context, LoginActivity.class);
            // CLEAR_TOP removes the activities above a LoginActivity already in the task.
            loginActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            host.context.startActivity(loginActivityIntent);
        }
        // The dialog is dismissed for every action, including values other than 1 and 2.
        host.context.dialog.dismiss();
    }
}
