/*
 * Walks search from the home tab's box into SearchCommodityActivity and on to
 * SearchResultActivity, checking the hot keys, the history stored in PrefsUtils.searchHistory,
 * paging, sorting and the empty result. The entry screen only asks for the result screen; the test
 * takes that intent and starts SearchResultActivity with it, so each result screen checked
 * receives exactly the extras the entry screen built. The search helper empties the
 * started-activity queue before pressing search, so the intent it returns comes from that key.
 */
package com.fenrevex.friendshop.activity.MainPagerActivity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.MainActivity;
import com.fenrevex.friendshop.functionutil.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.fenrevex.friendshop.AppRun.opened;
import static com.fenrevex.friendshop.activity.MainPagerActivity.Taps.pullUp;
import static com.fenrevex.friendshop.AppRun.tapText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search. The entry screen offers the hot keys and the history; the result screen pages what
 * matches (ordinary sale first, then presale), sorts it, and says so when nothing matches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class SearchTest {

    /** As the search boxes of the home and category tabs and the category screen's right button open it. */
    private static SearchCommodityActivity entry(AppRun run) {
        return run.start(SearchCommodityActivity.class, new Intent(AppRun.app(), SearchCommodityActivity.class));
    }

    private static SearchResultActivity results(AppRun run, Intent intent) {
        return run.start(SearchResultActivity.class, intent);
    }

    /** Types a key in the search box and presses search; returns the result screen the app asks for. */
    private static Intent search(AppRun run, EditText box, String key) {
        box.setText(key);
        shadowOf(AppRun.app()).clearNextStartedActivities();
        // Fires the search editor action as the keyboard's search key would, so the box's action
        // handling runs without a soft keyboard.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        run.run(100);
        return shadowOf(AppRun.app()).getNextStartedActivity();
    }

    @Test
    public void search() throws Exception {
        AppRun run = new AppRun();
        try {
            AppRun.newProcess();
            // The entry screen is reached through the home tab's rl_search box, and run.follow
            // returns the SearchCommodityActivity that click opened.
            MainActivity main = run.start(MainActivity.class, new Intent(AppRun.app(), MainActivity.class));
            run.run(300);
            main.findViewById(R.id.rl_search).performClick();
            SearchCommodityActivity screen = run.follow(SearchCommodityActivity.class, 1000);
            // Six hot keys fill the search container, and with no history yet ll_has stays hidden.
            assertTrue(run.runUntil(() -> screen.search.getChildCount() == 6, 5000));
            assertTrue(AppRun.texts(screen.search).startsWith("新品预售 | 休闲零食 | 耳机音响"));
            assertEquals(View.GONE, screen.ll_has.getVisibility());

            // Tapping a hot key opens the result with it as searchKey; after 1200 ms the history
            // area shows and the key is stored as a one-element JSON array.
            Intent tag = tapText(run, screen.search, "新品预售");
            assertEquals("SearchResultActivity:新品预售", opened(tag, "searchKey"));
            run.run(1200);
            assertEquals(View.VISIBLE, screen.ll_has.getVisibility());
            assertEquals("[\"新品预售\"]", PrefsUtils.getInstance().getString(PrefsUtils.searchHistory, ""));

            SearchResultActivity result = results(run, search(run, screen.et_search, "数码"));
            View shown = result.getWindow().getDecorView();
            // ordinary wares first, newest first, then the presale ones
            assertTrue(run.runUntil(() -> result.list.size() == 4, 5000));
            assertTrue(AppRun.texts(result.listview).startsWith("便携电热水壶 | 夏日焕新季"));
            assertTrue(AppRun.texts(result.listview).contains("[预售] 迷你投影仪"));
            pullUp(run, result.pull_refresh);
            // A pull loads the remaining two, the sixth being 降噪头戴耳机.
            assertTrue(run.runUntil(() -> result.list.size() == 6, 3000));
            assertEquals("降噪头戴耳机", result.list.get(5).getWare_name());

            shown.findViewById(R.id.tv_xiaoliang).performClick();
            // Sorting by sales reloads from the first page, so the list drops back to four with
            // 无线蓝牙耳机 leading.
            assertTrue(run.runUntil(() -> result.list.size() == 4 && "无线蓝牙耳机".equals(result.list.get(0).getWare_name()), 3000));
            // Each tap on the price header reverses the price order, putting a different presale
            // ware in row 2.
            result.jiage.performClick();
            assertTrue(run.runUntil(() -> "[预售] 便携蓝牙音箱".equals(name(result, 2)), 3000));
            result.jiage.performClick();
            assertTrue(run.runUntil(() -> "[预售] 迷你投影仪".equals(name(result, 2)), 3000));
            assertEquals("CommodityDetailActivity:2010", opened(tapText(run, result.listview, "[预售] 迷你投影仪"), "id"));
        } finally {
            run.close();
        }
    }

    /** A key nothing matches shows the empty result; the history is kept, and cleared after asking. */
    @Test
    public void noMatchAndHistory() throws Exception {
        AppRun run = new AppRun();
        try {
            SearchCommodityActivity screen = entry(run);
            // A key that nothing matches still opens the result screen with that key.
            Intent asked = search(run, screen.et_search, "火星车");
            assertEquals("SearchResultActivity:火星车", opened(asked, "searchKey"));
            SearchResultActivity result = results(run, asked);
            assertTrue(run.runUntil(() -> result.ll_emptyview.getVisibility() == View.VISIBLE, 5000));
            assertTrue(AppRun.texts(result.ll_emptyview).contains("没有找到相关商品"));
            assertEquals(0, result.list.size());
            // The result screen is finished before a new entry screen is built, so the history is
            // read as a newly opened entry screen shows it.
            result.finish();

            SearchCommodityActivity again = entry(run);
            assertEquals(View.VISIBLE, again.ll_has.getVisibility());
            // Dropping the " |" separators leaves just the key, showing a single history entry.
            assertEquals("火星车", AppRun.texts(again.lv_history).replace(" |", ""));
            assertEquals("SearchResultActivity:火星车", opened(tapText(run, again.lv_history, "火星车"), "searchKey"));

            again.btn_clear.performClick();
            Dialog ask = ShadowDialog.getLatestDialog();
            assertTrue(AppRun.texts(ask.getWindow().getDecorView()).startsWith("确认清除历史搜索吗"));
            // btn_text2 confirms the clear; the history pref becomes the empty string, read with a
            // default of "x" so an absent key would fail.
            ask.findViewById(R.id.btn_text2).performClick();
            assertEquals(View.GONE, again.ll_has.getVisibility());
            assertEquals("", PrefsUtils.getInstance().getString(PrefsUtils.searchHistory, "x"));
        } finally {
            run.close();
        }
    }

    /** The shown name of the result row n. */
    private static String name(SearchResultActivity result, int n) {
        // Reads the row's shown text rather than the list item, so presale rows are compared with
        // their "[预售] " prefix.
        return ((TextView) result.listview.getChildAt(n)
                .findViewById(R.id.shop_commodity_shelves_name_textview)).getText().toString();
    }
}
