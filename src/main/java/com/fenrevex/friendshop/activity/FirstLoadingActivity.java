package com.fenrevex.friendshop.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.fenrevex.friendshop.functionutil.PrefsUtils;

public class FirstLoadingActivity extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the flag is unset it defaults to true. LoadingActivity is started either way: at
        // the first start it shows the guide, and this screen, which has no layout, closes.
        if(!PrefsUtils.getInstance().getBoolean(PrefsUtils.firstTimeUse,true)){
            //非第一次启动
            Intent intent = new Intent(this, LoadingActivity.class);
            startActivity(intent);
        } else {
            startActivity(new Intent(this, LoadingActivity.class));
        }
        finish();

    }
}
