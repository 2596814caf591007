package com.fenrevex.friendshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.dodola.rocoofix.RocooFix;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.login.LoginActivity;
import com.fenrevex.friendshop.util.PrefsManager;
import com.fenrevex.friendshop.view.viewpagerindicator.CirclePageIndicator;

/**
 * Splash screen. After a fixed delay it hands the stored first-run flag to FirstRunTask on this
 * activity's handler.
 */
public class LoadingActivity extends com.fenrevex.friendshop.base.BaseActivity {

    ViewPager viewPager;

    CirclePageIndicator indicator;

    Button enterButton;

    private GuideAdapter adapter;

    /**
     * Four guide drawables, kept in display order.
     */
    private int[] guideImages = new int[]{
            R.drawable.guide_first,
            R.drawable.guide_second,
            R.drawable.guide_third,
            R.drawable.guide_fourth};

    String pageType;

    Handler handler = new LoadingHandler(this);

    @Override
    protected void initData() {
        super.initData();
        // Extras are null when the activity is started without any, and then pageType stays null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            pageType = bundle.getString("type");
        }
        RocooFix.initPathFromAssets(LoadingActivity.this, "patch.jar");
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_loading_bottom);
        // The default of true makes a missing key, as on a fresh install, count as a first run.
        boolean isFirstRun = PrefsManager.getInstance().getBoolean("first_time_use", true);
        // Waits 2000 ms, so the splash layout stays on screen for at least two seconds.
        handler.postDelayed(new FirstRunTask(this, isFirstRun), 2000);
    }

    /**
     * Builds the guide pager. The indicator is bound after the adapter is set because it reads the
     * pager's adapter. Page changes are observed through the indicator, which takes over the
     * pager's own listener.
     */
    private void setupGuide() {
        final Animation animation = AnimationUtils.loadAnimation(LoadingActivity.this, R.anim.scale);
        enterButton = (Button) findViewById(R.id.loadingCompleteButton);
        enterButton.setOnClickListener(new GuideEnterClickListener(this));

        indicator = (CirclePageIndicator) findViewById(R.id.loadingCirclePageIndicator);
        indicator.setVisibility(View.VISIBLE);

        viewPager = (ViewPager) findViewById(R.id.loadingViewPager);
        viewPager.setVisibility(View.VISIBLE);

        adapter = new GuideAdapter(this);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        indicator.setOnPageChangeListener(new GuidePageChangeListener(this, animation));
    }

    @Override
    protected void initListener() {
        super.initListener();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    private void goToLogin() {
        Intent intent = new Intent(LoadingActivity.this, LoginActivity.class);
        startActivity(intent);
        // Finishing keeps Back from returning to the splash screen.
        finish();
    }


}
