/*
 * Shows a fixed list of five image URLs in an auto-scrolling pager with a circle indicator.
 * GalleryPagerAdapter builds one full-size ImageView per page and loads its URL through Glide. As
 * pages change, its setPrimaryItem keeps the top bar title at current page over total. Auto scroll
 * runs between onResume and onPause, and the "type" extra is read in initData.
 */
package com.fenrevex.friendshop.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.view.TopView;
import com.fenrevex.friendshop.view.loopviewpager.AutoLoopViewPager;
import com.fenrevex.friendshop.view.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoopViewPagerActivity extends BaseBusinessActivity {

    AutoLoopViewPager loop_view_pager;
    GalleryPagerAdapter galleryAdapter;
    /**
     * The first three entries are the same URL. getCount and the title total both read this list's
     * size, which is 5.
     */
    private List<String> imageList = new ArrayList<>(Arrays.asList("http://pic.nipic"
            + ".com/2008-07-11/20087119630716_2.jpg", "http://pic.nipic"
            + ".com/2008-07-11/20087119630716_2.jpg",
            "http://pic.nipic"
                    + ".com/2008-07-11/20087119630716_2.jpg",
            "http://upload.images.example/getIcon?id" + "=57442b56fc2532e057cead4c", 	"http://upload.images.example/getIcon?id=57f51335f8b4849f4f7e5401"));

    TopView topView;
    CirclePageIndicator indicator;

    String type;
    /**
     * position starts at 0 and nothing here changes it, so the pager always opens on the first
     * page.
     */
    int position = 0;

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.type = bundle.getString("type");
        }
    }

    @Override
    protected void initView() {
        super.initView();

        setContentView(R.layout.a_loop_viewpager);
        topView = (TopView) findViewById(R.id.topView);

        // Until the adapter reports a primary page, the title reads "1/5", built from position 0.
        topView.setTitle((position + 1) + "/" + imageList.size());
        topView.setLeftImage(1);

        loop_view_pager = (AutoLoopViewPager) findViewById(R.id.loop_view_pager);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);

        galleryAdapter = new GalleryPagerAdapter();

        // Pages within three of the current one stay alive. With five pages, being on index 2
        // keeps all of them, and being on index 0 keeps indexes 0–3.
        loop_view_pager.setOffscreenPageLimit(3);
        loop_view_pager.setAdapter(galleryAdapter);
        loop_view_pager.setCurrentItem(position);
        indicator.setViewPager(loop_view_pager);
        indicator.setPadding(5, 5, 10, 5);

        setSwip(true);
    }

    @Override
    protected void initWidgetActions() {

        super.initWidgetActions();
    }

    public class GalleryPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison is enough here.
            return view == object;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // This replaces the initial title with the 1-based pager position and spaces. The
            // first of 5 images shows "1 / 5".
            topView.setTitle((position + 1) + " / " + imageList.size());
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            ImageView imageView;
            imageView = new ImageView(LoopViewPagerActivity.this);

            // Glide is tied to this activity, so each load follows the activity's lifecycle.
            Glide.with(LoopViewPagerActivity.this).load(imageList.get(position)).into(imageView);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);

            imageView.setLayoutParams(params);

            // FIT_XY stretches each image to the page size without keeping its aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            container.addView(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                }
            });

            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key is the ImageView added in instantiateItem, so removing it undoes that add
            // when the page leaves the kept range.
            container.removeView((View) object);
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Auto scroll stops while the screen is hidden, and onResume restarts it each time,
        // including the first resume after initView.
        loop_view_pager.stopAutoScrollEnable();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loop_view_pager.startAutoScroll();
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            }
        }
    };
}
