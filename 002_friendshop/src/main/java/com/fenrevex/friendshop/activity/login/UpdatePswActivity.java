package com.fenrevex.friendshop.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.view.TopView;

/**
 * Password change screen. Submitting currently just reopens login without reading the inputs.
 */
public class UpdatePswActivity extends com.fenrevex.friendshop.base.BaseActivity {

    TopView topView;

    String pageType;

    EditText phoneInput;

    EditText newPswInput;

    EditText confirmPswInput;

    Button submitButton;

    Handler handler = new UpdatePswHandler(this);

    @Override
    protected void initData() {
        super.initData();
        // Extras may be null, and then pageType stays null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            pageType = bundle.getString("type");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Set the layout before the lookups below.
        setContentView(R.layout.activity_update_psw);
        topView = (TopView) findViewById(R.id.toolbarTopView);
        topView.setTitle("修改密码");
        topView.setLeftImage(1);
        phoneInput = (EditText) findViewById(R.id.updatePswPhoneNumberInput);
        newPswInput = (EditText) findViewById(R.id.loginPswdInput);
        confirmPswInput = (EditText) findViewById(R.id.updatePswConfirmPswInput);
        submitButton = (Button) findViewById(R.id.updatePswSubmitButton);
    }

    @Override
    protected void initListener() {
        super.initListener();
        submitButton.setOnClickListener(new UpdatePswSubmitListener(this));
    }

    /**
     * This activity is not finished, so it stays beneath the new login screen.
     */
    void startLoginActivity() {
        Intent loginActivityIntent = new Intent(this, LoginActivity.class);
        startActivity(loginActivityIntent);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    public void showToast(String msg) {
        Toast.makeText(UpdatePswActivity.this, msg, Toast.LENGTH_SHORT).show();
    }
}
