/*
 * Opens MainActivity after AppRun.newProcess on a tall screen, switches to the category tab with
 * rl_collect and waits for the last category's text before reading the screen. It checks that
 * categories and sub-categories from getClassify are shown. It also checks that a sub-category's
 * Intent carries its own id and name plus the parent's name, and that a group's picture opens a
 * commodity or a promotion. row narrows each picture tap to the list row holding a given text.
 */
package com.fenrevex.friendshop.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.MainActivity;
import com.fenrevex.friendshop.activity.MainActivityTest;
import com.fenrevex.friendshop.activity.MainPagerActivity.CommodityTypeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.fenrevex.friendshop.AppRun.find;
import static com.fenrevex.friendshop.AppRun.opened;
import static com.fenrevex.friendshop.AppRun.tap;
import static com.fenrevex.friendshop.AppRun.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The category tab shows getClassify's categories; a sub-category opens its ware list, a
 * category's picture the commodity or promotion behind it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class ShopTypeFragmentTest {

    /** The list row that shows the text. */
    private static View row(View root, String text) {
        // The text must be on screen; from it the walk goes up to the direct child of the
        // ExpandableListView.
        View row = find(root, text);
        while (!(row.getParent() instanceof ExpandableListView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    @Test
    public void categories() throws Exception {
        AppRun run = new AppRun();
        try {
            AppRun.newProcess();
            MainActivity main = run.start(MainActivity.class, new Intent(AppRun.app(), MainActivity.class));
            run.run(300);
            main.findViewById(R.id.rl_collect).performClick();
            View root = main.getWindow().getDecorView();
            // Waits up to 5000 ms for 新鲜水果, which the rest of the test reads from the same screen.
            assertTrue(run.runUntil(() -> AppRun.texts(root).contains("新鲜水果"), 5000));
            String texts = AppRun.texts(root);
            for (String shown : new String[]{"数码家电", "耳机音响", "生活电器", "服饰鞋包", "男装", "运动鞋", "食品生鲜", "休闲零食"}) {
                assertTrue(shown + " in " + texts, texts.contains(shown));
            }

            // For 生活电器, classifyId is the sub-category's "112", "name" stays the parent 数码家电, and
            // the sub-category's own name travels as "ChildenName".
            Intent wares = tapText(run, root, "生活电器");
            assertEquals(CommodityTypeActivity.class.getName(), wares.getComponent().getClassName());
            assertEquals("112", wares.getStringExtra("classifyId"));
            assertEquals("数码家电", wares.getStringExtra("name"));
            assertEquals("生活电器", wares.getStringExtra("ChildenName"));
            assertEquals("2", wares.getStringExtra("type"));
            // The pictures differ in target: the 运动鞋 row opens commodity 2004 and the 新鲜水果 row
            // opens promotion 3001, so a different extra is read from each.
            assertEquals("CommodityDetailActivity:2004", opened(tap(run, row(root, "运动鞋").findViewById(R.id.imageView)), "id"));
            assertEquals("MainHuoDongActivity:3001", opened(tap(run, row(root, "新鲜水果").findViewById(R.id.imageView)), "promotionId"));
        } finally {
            run.close();
        }
    }
}
