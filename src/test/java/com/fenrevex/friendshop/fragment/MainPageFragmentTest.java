/*
 * Drives MainActivity's home tab after AppRun.newProcess on a tall screen, and each test starts
 * from home, which waits for the "为你推荐" header. homePage checks the shown texts, then taps
 * banners, category cells, the horizontal strip, the module's "更多", the activity banner and a
 * recommendation row. For each tap it compares the started Intent's target and extras.
 * recommendPages drives the pull-to-refresh layout with pullUp and watches the last group's child
 * count and the latest toast. Each test closes its AppRun in finally.
 */
package com.fenrevex.friendshop.fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.MainActivity;
import com.fenrevex.friendshop.activity.MainActivityTest;
import com.fenrevex.friendshop.activity.MainPagerActivity.CommodityTypeActivity;
import com.fenrevex.friendshop.activity.MainPagerActivity.HomePageMoreActivity;
import com.fenrevex.friendshop.activity.huodong.MainHuoDongActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import static com.fenrevex.friendshop.AppRun.find;
import static com.fenrevex.friendshop.AppRun.opened;
import static com.fenrevex.friendshop.AppRun.tap;
import static com.fenrevex.friendshop.AppRun.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab shows the backend's home layout, and its banners, category cells, modules and
 * "为你推荐" open what their adapters open. A tall screen lays out every row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class MainPageFragmentTest {

    /**
     * Fails the test if the header is not shown within 5000 ms; otherwise it returns the activity
     * with the home list filled.
     */
    private static MainActivity home(AppRun run) {
        MainActivity main = run.start(MainActivity.class, new Intent(AppRun.app(), MainActivity.class));
        assertTrue(run.runUntil(() -> AppRun.texts(main.getWindow().getDecorView()).contains("为你推荐"), 5000));
        return main;
    }

    @Test
    public void homePage() throws Exception {
        AppRun run = new AppRun();
        try {
            AppRun.newProcess();
            MainActivity main = home(run);
            View root = main.getWindow().getDecorView();
            String texts = AppRun.texts(root);
            // Every listed text must appear; the failure message carries the whole rendered text,
            // so a miss shows what was actually on screen.
            for (String shown : new String[]{"数码家电", "服饰鞋包", "食品生鲜", "夏日焕新季", "热卖推荐", "无线蓝牙耳机",
                    "纯棉圆领T恤", "限时活动", "为你推荐", "便携电热水壶", "透气跑步鞋"}) {
                assertTrue(shown + " in " + texts, texts.contains(shown));
            }

            ViewGroup banners = (ViewGroup) main.findViewById(R.id.viewpager_banner);
            Set<String> bannerOpens = new HashSet<>();
            // Taps every banner page that exists and collects the targets in a set, so the order
            // and repeats of the pages don't matter. An intent with an "id" extra is read as a
            // commodity, any other by its "promotionId".
            for (int i = 0; i < banners.getChildCount(); i++) {
                Intent intent = tap(run, banners.getChildAt(i));
                bannerOpens.add(opened(intent, intent.hasExtra("id") ? "id" : "promotionId"));
            }
            assertEquals(new HashSet<>(java.util.Arrays.asList("CommodityDetailActivity:2001", "MainHuoDongActivity:3001")), bannerOpens);

            // Child 0 is the first page of category cells. iv_1 must open CommodityTypeActivity
            // for classifyId "11" with type "2", while iv_4 opens promotion 3001 instead of a
            // category.
            View cells = ((ViewPager) main.findViewById(R.id.viewpager_type)).getChildAt(0);
            Intent category = tap(run, cells.findViewById(R.id.iv_1));
            assertEquals(CommodityTypeActivity.class.getName(), category.getComponent().getClassName());
            assertEquals("11", category.getStringExtra("classifyId"));
            assertEquals("数码家电", category.getStringExtra("name"));
            assertEquals("2", category.getStringExtra("type"));
            assertEquals("MainHuoDongActivity:3001", opened(tap(run, cells.findViewById(R.id.iv_4)), "promotionId"));

            // Limiting the search to recyclerView makes the tap land on the strip's item rather
            // than on the first match anywhere in the window.
            View strip = main.findViewById(R.id.recyclerView);
            assertEquals("CommodityDetailActivity:2003", opened(tapText(run, strip, "纯棉圆领T恤"), "id"));
            // The "更多" link carries the module's id "41" to HomePageMoreActivity.
            Intent more = tapText(run, root, "更多");
            assertEquals(HomePageMoreActivity.class.getName(), more.getComponent().getClassName());
            assertEquals("41", more.getStringExtra("moduleId"));
            assertEquals("CommodityDetailActivity:2002", opened(tapText(run, root, "便携电热水壶"), "id"));
            // Only the first page of the activity banner is tapped, and only its target class is
            // checked.
            ViewGroup activityBanner = (ViewGroup) main.findViewById(R.id.viewpager);
            assertEquals(MainHuoDongActivity.class.getName(), tap(run, activityBanner.getChildAt(0)).getComponent().getClassName());
            // Walks up to the list row holding 透气跑步鞋; the row's firstlayout is tapped, and that
            // opens commodity 2003.
            View row = find(root, "透气跑步鞋");
            while (!(row.getParent() instanceof ExpandableListView)) {
                row = (View) row.getParent();
            }
            assertEquals("CommodityDetailActivity:2003", opened(tap(run, row.findViewById(R.id.firstlayout)), "id"));
        } finally {
            run.close();
        }
    }

    /** Pulling up loads the next "为你推荐" page (getMoreHomePage); after the last one it says so. */
    @Test
    public void recommendPages() throws Exception {
        AppRun run = new AppRun();
        try {
            AppRun.newProcess();
            MainActivity main = home(run);
            ExpandableListView list = (ExpandableListView) main.findViewById(R.id.listview);
            // The recommendation group is the adapter's last group; it starts with 2 children.
            int recommend = list.getExpandableListAdapter().getGroupCount() - 1;
            assertEquals(2, list.getExpandableListAdapter().getChildrenCount(recommend));
            // The first pull must bring the group to 3 children and the second must give the
            // "没有更多商品" toast. The third toast is read at once, because pullUp has already run the
            // looper for 1500 ms.
            pullUp(run, main.findViewById(R.id.pull_refresh));
            assertTrue(run.runUntil(() -> list.getExpandableListAdapter().getChildrenCount(recommend) == 3, 3000));
            pullUp(run, main.findViewById(R.id.pull_refresh));
            assertTrue(run.runUntil(() -> "没有更多商品".equals(ShadowToast.getTextOfLatestToast()), 3000));
            pullUp(run, main.findViewById(R.id.pull_refresh));
            assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
        } finally {
            run.close();
        }
    }

    /** A finger dragging up on the list. */
    static void pullUp(AppRun run, View layout) {
        // Starts halfway across and 80% down the layout; for an 800 px tall layout that is y =
        // 640.
        float x = layout.getWidth() / 2f, y = layout.getHeight() * 0.8f;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 16 ms apart each raise the finger by 40 px, 400 px in all, and UP follows at
        // 200 ms at y minus 400. All events share downTime t, so the layout sees one continuous
        // drag.
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 400, 0));
        // the answer, the result text's 800 ms and the spring back
        run.run(1500);
    }
}
