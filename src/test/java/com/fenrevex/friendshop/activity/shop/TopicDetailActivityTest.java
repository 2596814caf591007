/*
 * Robolectric tests cover a commodity's topics, from the detail screen's topics tab and from the
 * all-topics screen. Posting and replying each open a form screen. Its result is handed back with
 * shadowOf(...).receiveResult, since Robolectric does not deliver results on its own, and the list
 * then reloads. The topics tab's last group is a footer with the post and view-all buttons, so
 * group counts include it. Signed-out users are sent to login, and whitespace-only text is not
 * sent.
 */
package com.fenrevex.friendshop.activity.shop;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A commodity's topics: its topics tab, posting a topic, all topics, replying to one. */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {

    /**
     * This pattern matches the month-day hour:minute stamp shown on topics and replies.
     */
    private static final String TIME = "\\d\\d月\\d\\d日 \\d\\d:\\d\\d";

    @Test
    public void postsAndRepliesToTopics() throws Exception {
        AppRun run = new AppRun();
        try {
            run.signedIn("13800000034", "abc123", "小明");
            CommodityDetailActivity detail = ShopSteps.detail(run, "2001");
            ExpandableListView topics = topicsTab(run, detail);
            // The single group is the footer, shown alone while there are no topics.
            assertEquals(1, topics.getExpandableListAdapter().getGroupCount());     // no topics yet: 暂无话题
            footer(topics).findViewById(R.id.topic_footer_release_topic_button).performClick();
            ReleaseTopicActivity release = run.follow(ReleaseTopicActivity.class, 1000);
            type(release, R.id.release_topic_edittext, "音质怎么样？续航够用吗？");
            release.findViewById(R.id.release_topic_button).performClick();
            assertTrue(run.runUntil(release::isFinishing, 5000));
            // The tab only reloads once the post screen's RESULT_OK is handed to the detail
            // screen.
            shadowOf(detail).receiveResult(release.getIntent(), Activity.RESULT_OK, shadowOf(release).getResultIntent());
            // Two groups means the new topic plus the footer.
            assertTrue(run.runUntil(() -> topics.getExpandableListAdapter().getGroupCount() == 2, 5000));
            View mine = group(topics, 0);
            assertTrue(AppRun.texts(mine).matches("小明 \\| " + TIME + " \\| 音质怎么样？续航够用吗？ \\|"));
            // The reply icon is invisible on the user's own topic.
            assertEquals(View.INVISIBLE, mine.findViewById(R.id.topic_detail_reply_imageview).getVisibility());

            // another user opens all topics and replies to it
            run.signedIn("13800000035", "abc123", "小红");
            // The second user opens all topics from the footer of the same tab.
            footer(topics).findViewById(R.id.topic_footer_look_all_button).performClick();
            TopicDetailActivity all = run.follow(TopicDetailActivity.class, 1000);
            ExpandableListView list = (ExpandableListView) all.findViewById(R.id.topic_detail_expandablelistview);
            // The all-topics screen has no footer group, so one group means the single topic.
            assertTrue(run.runUntil(() -> list.getExpandableListAdapter().getGroupCount() == 1, 5000));
            group(list, 0).findViewById(R.id.topic_detail_reply_imageview).performClick();
            ReleaseTopicCommentActivity reply = run.follow(ReleaseTopicCommentActivity.class, 1000);
            // The reply screen repeats the topic it answers above the input.
            assertTrue(AppRun.texts(reply.getWindow().getDecorView()).matches("话题 \\| 小明 \\| " + TIME + " \\| 音质怎么样？续航够用吗？ \\|.*"));
            type(reply, R.id.release_topic_comment_edittext, "续航两天一充，够用。");
            reply.findViewById(R.id.release_topic_comment_button).performClick();
            assertTrue(run.runUntil(reply::isFinishing, 5000));
            // Handing back the reply's result makes the all-topics list reload.
            shadowOf(all).receiveResult(reply.getIntent(), Activity.RESULT_OK, shadowOf(reply).getResultIntent());
            run.run(100);
            assertEquals(1, list.getExpandableListAdapter().getChildrenCount(0));
            // A fresh child view of group 0 is built to read the reply as shown.
            View child = list.getExpandableListAdapter().getChildView(0, 0, true, null, list);
            assertTrue(AppRun.texts(child).matches("小红 \\| " + TIME + " \\| 续航两天一充，够用。 \\|"));

            // back on the commodity's screen the topics are fetched again, the reply with them
            all.finish();
            // RESULT_OK with no data is enough for the detail screen to fetch its topics again.
            shadowOf(detail).receiveResult(all.getIntent(), Activity.RESULT_OK, null);
            // The reply now appears as the first topic's child in the tab.
            assertTrue(run.runUntil(() -> topics.getExpandableListAdapter().getChildrenCount(0) == 1, 5000));
        } finally {
            run.close();
        }
    }

    /** Posting needs a login; all topics of a commodity without any say so; an empty topic isn't sent. */
    @Test
    public void signedOutAndEmptyTopics() throws Exception {
        AppRun run = new AppRun();
        try {
            CommodityDetailActivity detail = ShopSteps.detail(run, "2002");
            // While signed out, the post button must open login instead of the form.
            footer(topicsTab(run, detail)).findViewById(R.id.topic_footer_release_topic_button).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(AppRun.app()).getNextStartedActivity().getComponent().getClassName());
            Intent intent = new Intent(AppRun.app(), TopicDetailActivity.class);
            // The all-topics screen reads the commodity from the extras wareId, name and image.
            intent.putExtra("wareId", "2002");
            intent.putExtra("name", "便携电热水壶");
            intent.putExtra("image", run.backend.url() + "pic/ware/2002.png");
            TopicDetailActivity all = run.start(TopicDetailActivity.class, intent);
            // Commodity 2002 has no topics, so the empty view shows.
            assertTrue(run.runUntil(() -> all.findViewById(R.id.topic_detail_empty_view).getVisibility() == View.VISIBLE, 5000));
            all.findViewById(R.id.topic_detail_button).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(AppRun.app()).getNextStartedActivity().getComponent().getClassName());

            run.signedIn("13800000036", "abc123", "小明");
            all.findViewById(R.id.topic_detail_button).performClick();
            ReleaseTopicActivity release = run.follow(ReleaseTopicActivity.class, 1000);
            type(release, R.id.release_topic_edittext, "   ");
            release.findViewById(R.id.release_topic_button).performClick();
            assertEquals("话题内容不能为空，还怎么出去浪～", ShadowToast.getTextOfLatestToast());
            // After 500 the form must still be open, so a whitespace-only topic is not sent.
            run.run(500);
            assertTrue(!release.isFinishing());
        } finally {
            run.close();
        }
    }

    /** The commodity's topics tab, selected and loaded. */
    private static ExpandableListView topicsTab(AppRun run, CommodityDetailActivity detail) {
        ((TabLayout) detail.findViewById(R.id.commodity_detail_header_detail_tablayout)).getTabAt(2).select();
        // After tab 2 is selected, the tab's expandable list shows.
        ExpandableListView topics = (ExpandableListView) detail.findViewById(R.id.topic_detail_expandablelistview);
        // The test waits for at least one group, which is the footer even without topics.
        assertTrue(run.runUntil(() -> topics.getExpandableListAdapter().getGroupCount() > 0, 5000));
        return topics;
    }

    /** The row of a topic list's group, as the list shows it. */
    private static View group(ExpandableListView list, int position) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // A null convertView and isExpanded true build the group row as an expanded group.
        return adapter.getGroupView(position, true, null, list);
    }

    /** The topics tab's last row: "查看全部话题" and "发布话题". */
    private static View footer(ExpandableListView topics) {
        // The footer is always the last group of the topics tab.
        return group(topics, topics.getExpandableListAdapter().getGroupCount() - 1);
    }

    /**
     * The text is set directly on the input, without key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
