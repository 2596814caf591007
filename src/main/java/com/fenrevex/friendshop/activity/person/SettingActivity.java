/*
 * Settings menu screen whose rows open the account, address, security and about screens. The exit
 * row configures a shared confirmation dialog, and choosing its confirm button calls
 * APIService.logout for userId. On a 200 reply, logout resets stored login preferences, clears the
 * token, disconnects the IM and customer-service sessions, and closes the screen. onDestroy
 * dismisses both the loading dialog and the exit dialog.
 */
package com.fenrevex.friendshop.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.address.MyAddressManagerActivity;
import com.fenrevex.friendshop.aliIm.CustomerServiceHelper;
import com.fenrevex.friendshop.aliIm.ImClient;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.dialog.MyAlertDialog;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.api.bean.SendCodeRequest;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.PrefsUtils;
import com.fenrevex.friendshop.view.TopView;

import rx.Observer;

/**
 * 设置
 */
public class SettingActivity extends BaseBusinessActivity {
    TopView topView;
    MyAlertDialog exitDialog;
    String type;
    @Override
    protected void initData() {
        super.initData();
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            type=bundle.getString("type");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_setting);
        topView=(TopView)findViewById(R.id.topView);
        topView.setLeftImage(1);
        topView.setTitle("设置");
        // Created once and reused. Each tap on the exit row reconfigures its texts and replaces
        // its listener.
        exitDialog=new MyAlertDialog(this,R.style.my_dialog);
        setSwip(true);
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        // 个人信息
        findViewById(R.id.rl_person_info).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(SettingActivity.this,
                                MyAccountActivity.class));
                    }
                });
        // 我的地址
        findViewById(R.id.rl_my_address).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent=new Intent(SettingActivity.this,MyAddressManagerActivity.class);
                        intent.putExtra("type",0);
                        startActivity(intent);
                    }
                });
        // 安全账户
        findViewById(R.id.rl_safe_accout).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(SettingActivity.this,
                                SafeAccountActivity.class));
                    }
                });
        // 关于我们
        findViewById(R.id.rl_about_us).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(SettingActivity.this,
                                AboutFriendShopActivity.class));
                    }
                });
        // 退出登录
        findViewById(R.id.tv_exit).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog gets the quit prompt and two button labels. The label from
                        // cancel maps to id 1 and the submit label to id 2 in the listener below.
                        exitDialog.updateDialog(getResources().getString(R.string.quit_current_account), getResources().getString(R.string.cancel),
                                getResources().getString(R.string.j_pickerview_submit), false,false);
                        // Id 1 only closes the dialog. Id 2 closes it and then logs out. Any other
                        // id is ignored.
                        exitDialog.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {
                            @Override
                            public void onClick(int id) {
                                if(id==1){
                                    exitDialog.dismiss();
                                }else if(id==2){
                                    exitDialog.dismiss();
                                    logout();
                                }
                            }
                        });
                    }
                });

    }

    /**
     * Shows the progress dialog before the request. The error path and the result path both
     * dismiss it before showing a toast.
     */
    private void logout(){
        showDialog();
        APIService.logout(new Observer(){

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                // A network or parse failure shows the generic message for error code 0, and the
                // user stays logged in.
                toast(ErrorCode.getErrorString(0, SettingActivity.this, ""));
            }

            @Override
            public void onNext(Object t) {
                // Assumes that every emitted item is a SendCodeRequest. Any other type would throw
                // a ClassCastException.
                handleLogoutResult((SendCodeRequest)t);
            }

            public void handleLogoutResult(SendCodeRequest req) {
                dismissDialog();
                int codeError;
                if(req!=null) {
                    codeError = req.code;
                    // Only code 200 clears the local session. Any other code leaves every
                    // preference untouched and shows the server's message.
                    if (codeError == 200) {
                        toast(getResources().getString(R.string.quit_success));
                        // These flags are written before the screen finishes, so the screens shown
                        // next read a logged-out state and open page index 1.
                        PrefsUtils.getInstance().putBoolean2(
                                PrefsUtils.showLogin, true);
                        // 跳转首页第一页
                        PrefsUtils.getInstance().putInt2(
                                PrefsUtils.mainCurrentIndex, 1);
                        // 在我的渲染页面数据
                        PrefsUtils.getInstance().putBoolean2(
                                PrefsUtils.isChangeSetFragment, true);
                        // 隐藏登录状态
                        PrefsUtils.getInstance().putBoolean2(PrefsUtils.isLogin,
                                false);
                        // The token is emptied rather than removed, so later reads get an empty
                        // string.
                        PrefsUtils.getInstance().putString2(PrefsUtils.token,
                                "");
                        //退出阿里im
                        ImClient.logout2();
                        // 如果有客服在线 退出服务
                        CustomerServiceHelper.disconnect();
                        // overridePendingTransition must come right after finish to apply. Here it
                        // gives no enter animation and uses dialog_out as the exit animation.
                        finish();
                        // 无进入动画
                        overridePendingTransition(0, R.anim.dialog_out);
                    } else {
                        toast(ErrorCode.getErrorString(codeError, SettingActivity.this, req.msg));
                    }
                }else{
                    toast(ErrorCode.getErrorString(0,SettingActivity.this,""));
                }

            }
        },userId);

    }

    @Override
    protected void onDestroy() {
        // Dismisses both dialogs so neither of them outlives this activity's window.
        super.onDestroy();
        dismissDialog();
        if(exitDialog!=null&&exitDialog.isShowing()){
            exitDialog.dismiss();
        }
    }
}
