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

        // When the flag is unset it defaults to true, so only a stored false starts
        // LoadingActivity. Otherwise this activity starts nothing.
        if(!PrefsUtils.getInstance().getBoolean(PrefsUtils.firstTimeUse,true)){
            //非第一次启动
            Intent intent = new Intent(this, LoadingActivity.class);
            startActivity(intent);
        }

    }
}
