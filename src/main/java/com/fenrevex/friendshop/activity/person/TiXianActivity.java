/*
 * Collects a withdrawal request and sends it to the server. initData reads the holder name and
 * balance from the launching Intent, and initView shows a masked name and the formatted balance.
 * The confirm button checks the card number and amount, then either takes the payment password or
 * sends the user to set one. getMoney passes user id, amount, card number and the hex MD5 of the
 * password to APIService.withdraw, and a loading dialog stays up until the Observer answers.
 * isHavePayPassWord is reloaded from UserDao in onResume, so coming back from the set-password
 * screen changes which branch the button takes.
 */
package com.fenrevex.friendshop.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.login.UnBindPhoneActivity;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.Model;
import com.fenrevex.friendshop.dao.UserDao;
import com.fenrevex.friendshop.dialog.MyAlertDialog;
import com.fenrevex.friendshop.dialog.VeryPassWordDialog;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.FormatUtils;
import com.fenrevex.friendshop.functionutil.Md5Utils;
import com.fenrevex.friendshop.functionutil.Md5Utils2;
import com.fenrevex.friendshop.view.TopView;

import rx.Observer;

/**
 * 提现
 */
public class TiXianActivity extends BaseBusinessActivity {

    TopView topView;
    EditText ed_money;
    EditText et_yinhangka;
    TextView tv_user_name;
    TextView tv_can_pay;
    /**
     * Password dialog, rebuilt on each valid tap while a password exists; it is kept in a field so
     * the confirm callback and onDestroy can dismiss it.
     */
    VeryPassWordDialog dialog;
    MyAlertDialog tipDialog;

    /**
     * Both default to empty and stay so without extras; Bundle.getString gives null when a key is
     * absent, so either can still become null.
     */
    String name = "";
    String money = "";

    /**
     * Starts false and is loaded in onResume, which runs after creation and before the user can
     * tap confirm.
     */
    boolean isHavePayPassWord = false;

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            name = bundle.getString("name");
            money = bundle.getString("money");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_ti_xian);
        topView = (TopView) findViewById(R.id.topView);
        topView.setTitle("提现");
        topView.setLeftImage(1);

        ed_money = (EditText) findViewById(R.id.ed_money);
        et_yinhangka = (EditText) findViewById(R.id.et_yinhangka);

        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_can_pay = (TextView) findViewById(R.id.tv_can_pay);

        if (!TextUtils.isEmpty(name)) {
            // Only the last character is shown, behind an asterisk: a three-character name shows
            // "*" plus its third character.
            tv_user_name.setText("*" + name.substring(name.length() - 1));
        }
        tv_can_pay.setText("可用余额: ¥" + FormatUtils.formatGroupedNumber(money));

        tipDialog = new MyAlertDialog(this, R.style.my_dialog);
        setSwip(true);
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();

        findViewById(R.id.paycardlist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TiXianActivity.this, WebViewActivity.class);
                intent.putExtra("title", "支持银行卡列表");
                intent.putExtra("url", "https://m.store.example/my/support-cards");
                startActivity(intent);
            }
        });
        findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String bankCardNumber = et_yinhangka.getText().toString().trim();
                final String tixianmoney = ed_money.getText().toString().trim();

                if (TextUtils.isEmpty(bankCardNumber)) {
                    toast("请输入银行卡号");
                    return;
                }

                if (TextUtils.isEmpty(tixianmoney)) {
                    toast("请输入体现金额");
                    return;
                }
                // Text that is not a number, such as "12a", makes parseFloat throw; it gets the
                // same prompt as empty input.
                float amount;
                try {
                    amount = Float.parseFloat(tixianmoney);
                } catch (NumberFormatException e) {
                    toast("请输入体现金额");
                    return;
                }
                // Each withdrawal must be at least 100: 99.5 is refused and 100 passes.
                if (amount < 100) {
                    toast("单笔提现不能少于100元");
                    return;
                }
                // The balance string from the Intent is parsed again on each tap; 150 against a
                // balance of 120 is refused.
                if (amount > Float.parseFloat(money)) {
                    toast("提现金额不能超过余额");
                    return;
                }

                if (isHavePayPassWord) {
                    dialog = new VeryPassWordDialog(TiXianActivity.this, R.style.my_dialog);
                    dialog.setConFirmListener(new VeryPassWordDialog.onConfirmListener() {
                        @Override
                        public void confirm(String text) {
                            // The dialog reports its forget-password action as the literal text
                            // "forget", so that is checked before the text is used as a password;
                            // with no stored phone number nothing happens and the dialog stays
                            // open.
                            if ("forget".equals(text)) {
                                String cellphone = UserDao.getInstance().getCellphone(userId);
                                if (!TextUtils.isEmpty(cellphone)) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(TiXianActivity.this, UnBindPhoneActivity.class);
                                    intent.putExtra("type", 2);
                                    intent.putExtra("cellphone", cellphone);
                                    startActivity(intent);
                                }
                            } else {
                                dialog.dismiss();
                                // Only the hex MD5 of the typed password's bytes is sent, not the
                                // plain text.
                                getMoney(bankCardNumber, tixianmoney, Md5Utils2.toHex(Md5Utils.md5(text.getBytes())));
                            }
                        }
                    });
                } else {
                    // The handler below treats id 1 as cancel and id 2 as going to the
                    // set-password screen.
                    tipDialog.updateDialog("您还没有设置支付密码,请先去设置支付密码", "取消", "确定", false, false);
                    tipDialog.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {
                        @Override
                        public void onClick(int id) {
                            if (id == 1) {
                                tipDialog.dismiss();
                            } else if (id == 2) {
                                tipDialog.dismiss();
                                Intent intent = new Intent(TiXianActivity.this, SetPayPassWordActivity.class);
                                intent.putExtra("type", 2);
                                startActivity(intent);
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Sends the withdrawal and reports the outcome as a toast; on success the activity closes.
     */
    private void getMoney(String bankCardNumber, String tixianmoney, String password) {
        // Shown only if not already showing, so a repeated call does not show it twice.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        APIService.withdraw(new Observer<Object>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Failure in the call itself hides the loader and shows the generic text for code
                // 0.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                toast(ErrorCode.getErrorString(0, ""));
            }

            @Override
            public void onNext(Object o) {
                handleResult((Model) o);
            }

            // Code 200 means accepted and the screen finishes; any other code is mapped through
            // ErrorCode together with the server message, and a null Model falls back to the
            // code-0 text.
            public void handleResult(Model o) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (o != null) {

                    if (o.code == 200) {
                        toast("申请提现成功");
                        TiXianActivity.this.finish();
                    } else {
                        toast(ErrorCode.getErrorString(o.code, TiXianActivity.this, o.msg));
                    }
                } else {
                    toast(ErrorCode.getErrorString(0, ""));
                }
            }
        }, userId, tixianmoney, bankCardNumber, password);
    }

    /**
     * Dismisses every dialog that may still be up so none outlives the activity's window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every return to this screen, so a password set meanwhile on
        // SetPayPassWordActivity takes effect at once.
        isHavePayPassWord = UserDao.getInstance().hasPayPassword(userId);
    }
}
