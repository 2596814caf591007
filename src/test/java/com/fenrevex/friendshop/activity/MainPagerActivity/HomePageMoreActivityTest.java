/*
 * Opens HomePageMoreActivity directly with the extras its callers send, where isPastWare picks the
 * source (3 a module's wares, 1 past presale wares, 2 a category's coming-soon wares), sort marks
 * where listing begins and moduleId names the module or category. Each test checks what is listed,
 * how pulling up pages it, and, for a module, where a tapped ware leads. Loading is asynchronous,
 * so every check waits with runUntil before asserting.
 */
package com.fenrevex.friendshop.activity.MainPagerActivity;

import android.content.Intent;
import android.view.View;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static com.fenrevex.friendshop.AppRun.opened;
import static com.fenrevex.friendshop.activity.MainPagerActivity.Taps.pullUp;
import static com.fenrevex.friendshop.AppRun.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * "更多商品": a home module's wares (getMoreFromModule), past presale wares (getMorePastWare)
 * and a category's coming-soon wares (getMoreWillWare), each paged after the last one shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class HomePageMoreActivityTest {

    private static HomePageMoreActivity open(AppRun run, int isPastWare, String sort, String moduleId) {
        Intent intent = new Intent(AppRun.app(), HomePageMoreActivity.class);
        intent.putExtra("isPastWare", isPastWare);
        intent.putExtra("sort", sort);
        // moduleId is left out when null, as for past wares, which take no module or category.
        if (moduleId != null) {
            intent.putExtra("moduleId", moduleId);
        }
        return run.start(HomePageMoreActivity.class, intent);
    }

    /** As the home page's "更多" of the module "热卖推荐" opens it. */
    @Test
    public void moduleWares() throws Exception {
        AppRun run = new AppRun();
        try {
            HomePageMoreActivity more = open(run, 3, "0", "41");
            View root = more.getWindow().getDecorView();
            // The first page holds four wares; the fifth, 透气跑步鞋, appears only after a pull.
            assertTrue(run.runUntil(() -> more.list.size() == 4, 5000));
            assertTrue(AppRun.texts(root).contains("更多商品"));
            assertTrue(AppRun.texts(root).contains("赣南脐橙 5斤装 | 夏日焕新季"));
            assertFalse(AppRun.texts(root).contains("透气跑步鞋"));
            pullUp(run, more.pull_refresh);
            assertTrue(run.runUntil(() -> AppRun.texts(root).contains("透气跑步鞋"), 3000));
            // A second pull after the last ware adds nothing, so the list stays at five.
            pullUp(run, more.pull_refresh);
            assertEquals(5, more.list.size());
            assertEquals("CommodityDetailActivity:2005", opened(tapText(run, root, "每日坚果礼盒"), "id"));
        } finally {
            run.close();
        }
    }

    /** Past wares from the start, and none after the last one; a category's coming-soon wares after the strip's last. */
    @Test
    public void pastAndComingSoon() throws Exception {
        AppRun run = new AppRun();
        try {
            HomePageMoreActivity past = open(run, 1, "0", null);
            assertTrue(run.runUntil(() -> AppRun.texts(past.listview).contains("迷你投影仪"), 5000));
            assertEquals(View.GONE, past.ll_emptyview.getVisibility());
            // Sort "10" is what the presale screen's 查看更多 passes after its last past ware; nothing
            // follows it, so the 暂无商品 empty view shows.
            HomePageMoreActivity afterLast = open(run, 1, "10", null);
            assertTrue(run.runUntil(() -> afterLast.ll_emptyview.getVisibility() == View.VISIBLE, 5000));
            assertTrue(AppRun.texts(afterLast.ll_emptyview).contains("暂无商品"));

            // Sort "8" with category 113 lists the coming-soon wares after the strip's last; only
            // 便携蓝牙音箱 remains, and its row shows no off-shelf badge.
            HomePageMoreActivity soon = open(run, 2, "8", "113");
            assertTrue(run.runUntil(() -> soon.list.size() == 1, 5000));
            assertEquals("便携蓝牙音箱", soon.list.get(0).getWare_name());
            assertEquals(View.GONE, soon.listview.getChildAt(0).findViewById(R.id.shop_commodity_shelves_status_imageview).getVisibility());
        } finally {
            run.close();
        }
    }
}
