/*
 * Activity base that listens for an app-wide broadcast carrying a push type. When type 100 arrives
 * while the activity is in the foreground, it clears the stored login state and prepares a dialog
 * offering to return home or sign in again. The receiver is registered in onCreate and
 * unregistered in onDestroy. idDo, toggled in onResume and onPause, gates handling so only a
 * resumed instance reacts. A successful login result closes that dialog.
 */
package com.fenrevex.friendshop.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.MainActivity;
import com.fenrevex.friendshop.activity.login.LoginActivity;
import com.fenrevex.friendshop.dialog.MyAlertDialog;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.functionutil.PrefsUtils;

public class BaseReceiverActivity extends BaseActivity {
    private LogoutBroadcastReceiver receiver = new LogoutBroadcastReceiver();
    /**
     * True only between onResume and onPause; since every instance registers for the same action,
     * this limits handling to the foreground activity.
     */
    boolean idDo;
    MyAlertDialog dialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter mIntentFilter = new IntentFilter("mqtt_broadcast_friendpsh_intent_filter");
        registerReceiver(receiver, mIntentFilter);
    }

    public class LogoutBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // A missing extra gives -1, which falls to the default branch and is ignored.
            int push_type = intent.getIntExtra("mqtt_broadcast_friendpsh_push_type_key", -1);
            if (idDo) {
                switch (push_type) {
                    case 100:// 退出登录
                        // The login flag and token are cleared at once, before the user picks
                        // anything in the dialog.
                        PrefsUtils.getInstance().putBoolean2(PrefsUtils.isLogin, false);
                        PrefsUtils.getInstance().putString2(PrefsUtils.token, "");
                        dialog = new MyAlertDialog(BaseReceiverActivity.this, R.style.my_dialog);
                        dialog.updateDialog("您的账号在其他设备登录，如非本人操作，请及时修改登录密码。", "回到主页", "重新登录", false, false);
                        LogUtil.log("=========1---->");
                        dialog.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {
                            @Override
                            public void onClick(int index) {
                                // Index 2 opens LoginActivity for result with request code 10000
                                // and leaves the dialog up until onActivityResult sees RESULT_OK;
                                // any other index dismisses it and returns to MainActivity.
                                if (index == 2) {
                                    startActivityForResult(new Intent(BaseReceiverActivity.this, LoginActivity.class), 10000);
                                } else {
                                    LogUtil.log("=========2---->");
                                    dialog.dismiss();
                                    Intent mintent = new Intent(BaseReceiverActivity.this, MainActivity.class);
                                    // CLEAR_TOP brings an existing MainActivity forward and drops
                                    // the activities above it; the start is marked with the
                                    // byloginout extra.
                                    mintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mintent.putExtra("byloginout", true);
                                    startActivity(mintent);
                                    LogUtil.log("=========3---->");
                                    // A follow-up broadcast on the same action with type 105; this
                                    // class's own receiver ignores it, because only 100 is
                                    // handled.
                                    Intent intent2 = new Intent("mqtt_broadcast_friendpsh_intent_filter");
                                    intent2.putExtra("mqtt_broadcast_friendpsh_push_type_key", 105);
                                    sendBroadcast(intent2);
                                }
                            }
                        });
                        break;

                    default:
                        break;
                }


            }

        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        idDo = true;

    }

    @Override
    protected void onPause() {
        super.onPause();
        idDo = false;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initWidgetActions() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Matches the login request started from the dialog; a canceled login keeps the dialog
        // open.
        if (requestCode == 10000) {
            if (resultCode == Activity.RESULT_OK) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; both the loading dialog and the logout dialog
        // are then closed so neither outlives the activity.
        unregisterReceiver(receiver);
        dismissDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
