package com.fenrevex.friendshop.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.MainActivity;
import com.fenrevex.friendshop.view.CircleImageView;
import com.fenrevex.friendshop.view.TopView;

/**
 * Login screen. Field checks happen in LoginSubmitListener, and each social icon opens a screen
 * unrelated to its name.
 */
public class LoginActivity extends com.fenrevex.friendshop.base.BaseActivity {

    TopView topView;

    ImageView logoImage;

    EditText phoneInput;

    EditText pswInput;

    Button loginButton;

    TextView forgetPswText;

    TextView registText;

    CircleImageView qqLoginIcon;

    CircleImageView wechatLoginIcon;

    CircleImageView weiboLoginIcon;

    String pageType;

    Handler handler = new LoginHandler(this);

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
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_login);
        topView = (TopView) findViewById(R.id.toolbarTopView);
        topView.setTitle("登录");
        topView.setLeftImage(1);
        logoImage = (ImageView) findViewById(R.id.loginLogoImage);
        phoneInput = (EditText) findViewById(R.id.loginPhoneInput);
        pswInput = (EditText) findViewById(R.id.loginPswdInput);
        loginButton = (Button) findViewById(R.id.loginButton);
        forgetPswText = (TextView) findViewById(R.id.loginForgetPswText);
        registText = (TextView) findViewById(R.id.loginRegistText);
        qqLoginIcon = (CircleImageView) findViewById(R.id.loginQQIcon);
        wechatLoginIcon = (CircleImageView) findViewById(R.id.loginWeiXinIcon);
        weiboLoginIcon = (CircleImageView) findViewById(R.id.loginWeiBoIcon);
    }

    /**
     * Uses the views found in initView. If this runs first, the first setOnClickListener throws a
     * NullPointerException.
     */
    @Override
    protected void initListener() {
        super.initListener();
        loginButton.setOnClickListener(new LoginSubmitListener(this));
        forgetPswText.setOnClickListener(new ForgetPswClickListener(this));
        registText.setOnClickListener(new RegistClickListener(this));
        // The WeChat icon opens the order list, the Weibo icon opens the loop pager, and the QQ
        // icon only shows a toast.
        wechatLoginIcon.setOnClickListener(new MyOrderClickListener(this));
        weiboLoginIcon.setOnClickListener(new LoopPagerClickListener(this));
        qqLoginIcon.setOnClickListener(new BugFixClickListener(this));
    }
    
    /**
     * Text for the toast shown by LoopPagerClickListener.
     */
    public String getGreeting() {
        return "hahhaha";
    }

    /**
     * Does not finish, so Back from the main screen returns to login.
     */
    final void startMainActivity() {
        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Short toast shown on this activity.
     */
    public void showToast(String msg) {
        Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

}
