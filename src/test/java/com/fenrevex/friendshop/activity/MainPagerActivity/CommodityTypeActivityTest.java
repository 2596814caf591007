package com.fenrevex.friendshop.activity.MainPagerActivity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.fenrevex.friendshop.AppRun.find;
import static com.fenrevex.friendshop.AppRun.opened;
import static com.fenrevex.friendshop.activity.MainPagerActivity.Taps.pullUp;
import static com.fenrevex.friendshop.AppRun.tap;
import static com.fenrevex.friendshop.AppRun.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * One category's wares. Type "2" (a home category cell) pages all its wares with the sort bar;
 * type "1" (the category tab's presale cell) shows hot presale wares, the coming-soon strip with its
 * follow button and, after the last hot one, the past wares. A tall screen lays out every row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class CommodityTypeActivityTest {

    /** As MainFourTypeAdapter (type "2") and ShopTypeFragment (type "1", with the sub-category) start it. */
    private static CommodityTypeActivity open(AppRun run, String type, String name, String classifyId, String childName) {
        Intent intent = new Intent(AppRun.app(), CommodityTypeActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("name", name);
        intent.putExtra("classifyId", classifyId);
        if (childName != null) {
            intent.putExtra("ChildenName", childName);
        }
        return run.start(CommodityTypeActivity.class, intent);
    }

    /** The n-th ware listed, null while the list is (re)loading. */
    private static String ware(CommodityTypeActivity screen, int n) {
        return screen.list.size() > n ? screen.list.get(n).getWare_name() : null;
    }

    @Test
    public void categoryWares() throws Exception {
        AppRun run = new AppRun();
        try {
            CommodityTypeActivity screen = open(run, "2", "数码家电", "11", null);
            View root = screen.getWindow().getDecorView();
            assertTrue(run.runUntil(() -> AppRun.texts(root).contains("降噪头戴耳机"), 5000));
            // newest first, four a page; pulling up brings the rest
            assertEquals(4, screen.list.size());
            assertEquals("迷你投影仪", ware(screen, 0));
            assertFalse(AppRun.texts(root).contains("无线蓝牙耳机"));
            assertEquals(View.GONE, screen.tv_date_head.getVisibility());
            pullUp(run, screen.pull_refresh);
            assertTrue(run.runUntil(() -> AppRun.texts(root).contains("无线蓝牙耳机"), 3000));
            assertEquals(6, screen.list.size());

            screen.tv_jiage_head.performClick();
            assertTrue(run.runUntil(() -> "便携电热水壶".equals(ware(screen, 0)), 3000));
            screen.tv_jiage_head.performClick();
            assertTrue(run.runUntil(() -> "迷你投影仪".equals(ware(screen, 0)), 3000));
            screen.tv_xiaoliang_head.performClick();
            assertTrue(run.runUntil(() -> "无线蓝牙耳机".equals(ware(screen, 2)), 3000));

            assertEquals("CommodityDetailActivity:2007", opened(tapText(run, root, "降噪头戴耳机"), "id"));
            assertEquals(SearchCommodityActivity.class.getName(),
                    tap(run, screen.top_view.findViewById(R.id.rl_right1)).getComponent().getClassName());

            // the sub-category pop-up: 食品生鲜 / 新鲜水果
            screen.tv_all_head.performClick();
            run.run(300);
            View popup = screen.popupWindow.getContentView();
            tapText(run, popup, "食品生鲜");
            tapText(run, popup, "新鲜水果");
            popup.findViewById(R.id.confirm).performClick();
            assertTrue(run.runUntil(() -> screen.list.size() == 1 && "赣南脐橙 5斤装".equals(ware(screen, 0)), 3000));
            assertFalse(screen.popupWindow.isShowing());
            assertEquals("新鲜水果", screen.text_quanbu_head.getText().toString());
            assertTrue(AppRun.texts(screen.top_view).contains("食品生鲜"));
        } finally {
            run.close();
        }
    }

    /** The cart button: logged out it asks for a login; a ware not on sale yet can't go to the cart. */
    @Test
    public void cartButton() throws Exception {
        AppRun run = new AppRun();
        try {
            CommodityTypeActivity screen = open(run, "2", "数码家电", "11", null);
            View root = screen.getWindow().getDecorView();
            assertTrue(run.runUntil(() -> AppRun.texts(root).contains("智能运动手表"), 5000));
            View watchRow = row(root, "智能运动手表");
            assertEquals(LoginActivity.class.getName(),
                    tap(run, watchRow.findViewById(R.id.shop_commodity_hot_shelves_cart)).getComponent().getClassName());
            run.signedIn("13800000021", "abc12345", "小林");
            assertNull(tap(run, watchRow.findViewById(R.id.shop_commodity_hot_shelves_cart)));
            assertEquals("商品未上线,不能加入购物车", ShadowToast.getTextOfLatestToast());
            // off the shelf: a badge and no cart
            View projectorRow = row(root, "迷你投影仪");
            assertEquals(View.VISIBLE, projectorRow.findViewById(R.id.shop_commodity_shelves_status_imageview).getVisibility());
            assertEquals(View.GONE, projectorRow.findViewById(R.id.shop_commodity_hot_shelves_cart).getVisibility());
        } finally {
            run.close();
        }
    }

    @Test
    public void presaleWares() throws Exception {
        AppRun run = new AppRun();
        try {
            CommodityTypeActivity screen = open(run, "1", "数码家电", "113", "新品预售");
            View root = screen.getWindow().getDecorView();
            assertTrue(run.runUntil(() -> AppRun.texts(root).contains("降噪头戴耳机"), 5000));
            String texts = AppRun.texts(root);
            for (String shown : new String[]{"新品预售", "火热预售", "销量: 18/48", "即将开售", "智能运动手表", "便携蓝牙音箱", "发售时间"}) {
                assertTrue(shown + " in " + texts, texts.contains(shown));
            }
            assertEquals(View.GONE, screen.rl_more.getVisibility());
            assertEquals(View.GONE, screen.orderlayout.getVisibility());
            assertEquals("CommodityDetailActivity:2008", opened(tapText(run, root, "智能运动手表"), "id"));

            // after the last hot presale ware come the past ones; "查看更多" goes on after them
            pullUp(run, screen.pull_refresh);
            assertTrue(run.runUntil(() -> screen.orderlayout.getVisibility() == View.VISIBLE, 3000));
            assertTrue(AppRun.texts(screen.ll_container).contains("迷你投影仪"));
            Intent more = tap(run, screen.tv_more);
            assertEquals(HomePageMoreActivity.class.getName(), more.getComponent().getClassName());
            assertEquals(1, more.getIntExtra("isPastWare", 0));
            assertEquals("10", more.getStringExtra("sort"));

            // following from the strip: a login first, then "宝贝已加入关注!"
            View follow = collect(screen, 0);
            assertEquals(LoginActivity.class.getName(), tap(run, follow).getComponent().getClassName());
            run.signedIn("13800000022", "abc12345", "小周");
            tap(run, follow);
            assertTrue(run.runUntil(() -> "宝贝已加入关注!".equals(ShadowToast.getTextOfLatestToast()), 3000));
            assertTrue(follow.isSelected());

            // the follow is kept: the screen opened again shows it; the commodity page's unfollow (104) clears it
            CommodityTypeActivity again = open(run, "1", "数码家电", "113", "新品预售");
            assertTrue(run.runUntil(() -> again.willAdapter.getItemCount() == 2, 5000));
            assertTrue(collect(again, 0).isSelected());
            Intent sync = new Intent("mqtt_broadcast_friendpsh_intent_filter");
            sync.putExtra("mqtt_broadcast_friendpsh_push_type_key", 104);
            sync.putExtra("id", "2008");
            sync.putExtra("isCollect", "0");
            AppRun.app().sendBroadcast(sync);
            run.run(200);
            assertFalse(collect(again, 0).isSelected());
        } finally {
            run.close();
        }
    }

    /** A ware followed since the strip was loaded (here on another screen): the server says 301, the strip "网络异常". */
    @Test
    public void followedElsewhere() throws Exception {
        AppRun run = new AppRun();
        try {
            run.signedIn("13800000023", "abc12345", "小吴");
            CommodityTypeActivity one = open(run, "1", "数码家电", "113", "新品预售");
            CommodityTypeActivity two = open(run, "1", "数码家电", "113", "新品预售");
            assertTrue(run.runUntil(() -> one.willAdapter.getItemCount() == 2 && two.willAdapter.getItemCount() == 2, 5000));
            tap(run, collect(two, 1));
            assertTrue(run.runUntil(() -> "宝贝已加入关注!".equals(ShadowToast.getTextOfLatestToast()), 3000));
            tap(run, collect(one, 1));
            assertTrue(run.runUntil(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()), 3000));
            assertFalse(collect(one, 1).isSelected());
        } finally {
            run.close();
        }
    }

    /** The follow button of the strip's n-th ware. */
    private static View collect(CommodityTypeActivity screen, int n) {
        return screen.recyclerView.getChildAt(n).findViewById(R.id.iv_collect);
    }

    /** The list row that shows the ware. */
    private static View row(View root, String name) {
        View row = find(root, name);
        while (row.getId() != R.id.shop_commodity_root_layout) {
            row = (View) row.getParent();
        }
        return row;
    }
}
