/*
 * Shows a full-screen pager of the media passed in the serializable "medias" extra. It opens at
 * the "currentItem" index, and the title shows the position as "current/total". Clicks reported by
 * the pager adapter go to onClick, which closes the screen.
 */
package com.fenrevex.friendshop.activity.shop;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.adapter.MultipleSwitcherPreviewPagerAdapter;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.view.TopView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 媒体预览页面<br>
 * 选取一项预览，然后可以左右滑动查看
 */

public class MediaDisplayActivity extends BaseBusinessActivity implements View.OnClickListener {


    @Override
    protected void initView() {
        super.initView();

        setContentView(R.layout.activity_media_display);

        Intent intent = getIntent();

        final ArrayList medias = (ArrayList) intent.getSerializableExtra("medias");

        // A null or empty list closes the screen and returns before any views are bound, so the
        // pager is never built with zero pages.
        if (medias == null || medias.isEmpty()) {

            finish();
            return;
        }


        final TopView topView = (TopView) findViewById(R.id.media_display_viewpager_topview);

        ViewPager viewPager = (ViewPager) findViewById(R.id.media_display_viewpager);

        topView.setLeftImage(1);

        final ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Pager positions start at zero, so 1 is added: position 2 of 5 items shows "3/5".
                topView.setTitle(String.format(Locale.getDefault(), "%s/%s", (position + 1), medias.size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };

        viewPager.addOnPageChangeListener(listener);

        MultipleSwitcherPreviewPagerAdapter pagerAdapter = new MultipleSwitcherPreviewPagerAdapter(getSupportFragmentManager(), medias, null);
        viewPager.setAdapter(pagerAdapter);

        pagerAdapter.setOnClickListener(this);

        int currentItem = intent.getIntExtra("currentItem", 0);

        // The title is set directly because setCurrentItem does not report a selection when the
        // target is already the current page, as with the default index 0.
        listener.onPageSelected(currentItem);
        viewPager.setCurrentItem(currentItem);
    }

    @Override
    public void onClick(View v) {
        // The adapter forwards item clicks here, so tapping any page closes the preview.
        finish();
    }

}
