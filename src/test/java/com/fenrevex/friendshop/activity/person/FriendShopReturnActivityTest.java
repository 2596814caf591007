/*
 * Sends feedback from the about screen: text, a contact and three pictures chosen from the phone's
 * gallery, uploaded before the thanks dialog shows. The gallery is seeded with three coloured
 * pictures before any screen opens. SelectPhotoActivity is opened from the feedback grid, and its
 * result is handed back with deliver. The backend's feedback list and file store then show what
 * was sent.
 */
package com.fenrevex.friendshop.activity.person;

import android.graphics.Color;
import android.widget.GridView;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.SelectPhotoActivity;
import com.fenrevex.friendshop.functionutil.OssUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.Person;
import standin.Store;

import static com.fenrevex.friendshop.activity.login.AccountSteps.tap;
import static com.fenrevex.friendshop.activity.login.AccountSteps.toastAfter;
import static com.fenrevex.friendshop.activity.login.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Feedback from 关于友店: text, contact and three pictures from the phone, uploaded; then the thanks. */
@RunWith(RobolectricTestRunner.class)
public class FriendShopReturnActivityTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sendsFeedbackWithPictures() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = run.signedIn("13600000084", "abc123", "提意见的人");
            PersonSteps.gallery(Color.RED, Color.GREEN, Color.BLUE);
            tap(PersonSteps.settings(run, user), R.id.rl_about_us);
            tap(run.follow(AboutFriendShopActivity.class, 2000), R.id.rl_return);
            FriendShopReturnActivity feedback = run.follow(FriendShopReturnActivity.class, 2000);
            // Sending with no text is refused with a toast before anything is uploaded.
            assertEquals("反馈内容不能为空", toastAfter(run, feedback, R.id.rl_right1));

            GridView attached = feedback.findViewById(R.id.gridview);
            // Clicking the first tile of the attached grid opens the picker.
            attached.getAdapter().getView(0, null, attached).findViewById(R.id.image).performClick();
            SelectPhotoActivity photos = run.follow(SelectPhotoActivity.class, 2000);
            // The picker is told at most three pictures.
            assertEquals(3, photos.getIntent().getIntExtra("maxselect", 0));
            GridView grid = photos.findViewById(R.id.gridView);
            // Waits until the picker lists four items, then selects positions 1 to 3 and leaves
            // position 0 alone.
            assertTrue(run.runUntil(() -> grid.getAdapter().getCount() == 4, 5000));
            for (int i = 1; i <= 3; i++) {
                grid.getAdapter().getView(i, null, grid).findViewById(R.id.image).performClick();
            }
            tap(photos, R.id.rl_right1);
            AppRun.deliver(feedback, photos);
            assertEquals(3, attached.getAdapter().getCount());     // three pictures and no "add" tile

            type(feedback, R.id.et_content, "希望多上些水果");
            type(feedback, R.id.et_connnect, "13600000084");
            tap(feedback, R.id.rl_right1);
            // Waits up to 15 s because the three pictures upload before the feedback is posted and
            // the thanks dialog shows.
            assertTrue(run.runUntil(() -> feedback.dialog.isShowing(), 15000));
            assertTrue(AppRun.texts(feedback.dialog.getWindow().getDecorView()).contains("感谢您的反馈"));
            // btn_text3 closes the dialog and also finishes the feedback screen.
            feedback.dialog.findViewById(R.id.btn_text3).performClick();
            assertTrue(feedback.isFinishing());

            // The backend holds a single feedback entry with the text, the contact and three
            // picture paths. Each path lies under the feedback folder and exists in the file
            // store.
            assertEquals(1, Person.feedback(user).size());
            Person.Feedback sent = Person.feedback(user).get(0);
            assertEquals("希望多上些水果", sent.opinion);
            assertEquals("13600000084", sent.contact);
            assertEquals(3, sent.pictures.size());
            for (String picture : sent.pictures) {
                assertTrue(picture, picture.startsWith("/" + OssUtils.feedbackFolder + "/"));
                assertTrue(run.backend.store.files.containsKey(picture));
            }
        } finally {
            run.close();
        }
    }
}
