/*
 * One Robolectric test opens the earphone's past comments from its detail screen and checks the
 * three comments it lists. Each row is built fresh from the adapter and matched as text, with
 * dates as patterns. Tapping a row's second picture must start the media viewer at index 1, with
 * the two pictures of that comment.
 */
package com.fenrevex.friendshop.activity.shop;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The comments of the earphone's past buyers, opened from its screen; their pictures full screen. */
@RunWith(RobolectricTestRunner.class)
public class PastHotCommentaryActivityTest {

    @Test
    public void showsPastComments() throws Exception {
        AppRun run = new AppRun();
        try {
            CommodityDetailActivity detail = ShopSteps.detail(run, "2001");
            detail.findViewById(R.id.commodity_detail_past_hot_commentary_layout).performClick();
            // The comments screen is reached by following the start of the tapped layout, as a
            // user would.
            PastHotCommentaryActivity comments = run.follow(PastHotCommentaryActivity.class, 1000);
            assertEquals("往期热门评论", ((TextView) comments.findViewById(R.id.title)).getText().toString());
            ListView list = (ListView) comments.findViewById(R.id.past_commentary_expandablelistview);
            // The test waits up to 5000 for the backend's three comments to load into the adapter.
            assertTrue(run.runUntil(() -> list.getAdapter().getCount() == 3, 5000));
            assertEquals(View.GONE, comments.findViewById(R.id.past_commentary_empty_view).getVisibility());
            String[] shown = {"小鹿 | \\d\\d月\\d\\d日 \\d\\d:\\d\\d | 音质清楚，戴着不累，充电仓很小巧。 | 感谢支持，欢迎再来！",
                    "匿名用户 | \\d\\d月\\d\\d日 \\d\\d:\\d\\d | 续航和描述的一样，连接很快。",
                    "阿杰 | \\d\\d月\\d\\d日 \\d\\d:\\d\\d | 第二次买了，这次送给家里人。"};
            for (int i = 0; i < shown.length; i++) {
                // A null convertView makes the adapter build a fresh row. The trailing " |" is
                // dropped so the patterns can end at the last text.
                String texts = AppRun.texts(list.getAdapter().getView(i, null, list)).replaceAll(" \\|$", "");
                // " | " becomes " \| " so the pipe is matched literally instead of as regex
                // alternation.
                assertTrue(texts, texts.matches(shown[i].replace(" | ", " \\| ")));
            }

            // the first comment's second picture, full screen
            View first = list.getAdapter().getView(0, null, list);
            first.findViewById(R.id.past_hot_commentary_content_2_imageview).performClick();
            Intent full = shadowOf(AppRun.app()).getNextStartedActivity();
            assertEquals(MediaDisplayActivity.class.getName(), full.getComponent().getClassName());
            // The second picture is index 1 of the comment's media list.
            assertEquals(1, full.getIntExtra("currentItem", -1));
            List<?> medias = (List<?>) full.getSerializableExtra("medias");
            assertEquals(2, medias.size());
            // The picture comes from the backend's comment pictures.
            assertTrue(String.valueOf(medias.get(1)).startsWith(run.backend.url() + "pic/comment/"));
        } finally {
            run.close();
        }
    }
}
