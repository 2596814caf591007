/*
 * Takes a paid order through shipping and the receipt request, opens it from the 待评价 tab and
 * writes a review on the comment screen. The test first checks that empty text is refused, then
 * sets stars, text, one picked photo and the anonymous box, sends, confirms the thank-you alert
 * and reads the stored review from the backend by reflection. pickPhoto stands in for the photo
 * picker by answering the picker's intent with a prepared file, so no picker screen ever runs.
 */
package com.fenrevex.friendshop.activity.order;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.RatingBar;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.order.detail.MyOrderActivity;
import com.fenrevex.friendshop.activity.SelectPhotoActivity;
import com.fenrevex.friendshop.activity.order.detail.MyOrderSteps;
import com.fenrevex.friendshop.bean.ShowPictureModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import javax.imageio.ImageIO;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.Store;

import static com.fenrevex.friendshop.activity.order.OrderSteps.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reviewing a received order from the to-review list: empty text refused, then stars, text, a picture, anonymous. */
@RunWith(RobolectricTestRunner.class)
public class SendCommentActivityTest {

    @Test
    public void reviewWithPicture() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = run.signedIn("13800000052", "abc123", "小明");
            Object order = MyOrderSteps.paidOrder(run, user);
            MyOrderSteps.ship(run, order, "顺丰速运", "SF1000200052");
            // Receipt is confirmed through the API rather than the screen, so the 待评价 list opened
            // next already holds the order.
            assertEquals(200, OrderSteps.post(run, user, "api2/confirmReceiveCommodity", "orderId", (String) field(order, "orderId")).get("code").getAsInt());
            MyOrderActivity orders = MyOrderSteps.myOrders(run, R.id.rl_daipingjia);
            ExpandableListView list = MyOrderSteps.list(orders);
            MyOrderSteps.waitFor(run, list, 1);
            // On a received order's row, tv_1 opens the comment screen.
            MyOrderSteps.lastLine(list).findViewById(R.id.tv_1).performClick();
            SendCommentActivity comment = run.follow(SendCommentActivity.class, 3000);
            assertTrue(AppRun.texts(comment.getWindow().getDecorView()).contains("纯棉圆领T恤"));

            // Nothing is typed yet, so sending only shows this toast.
            assertEquals("评论内容不能为空", OrderSteps.toastAfter(run, comment.findViewById(R.id.btn_send)));

            ((RatingBar) comment.findViewById(R.id.rb_xing)).setRating(4);
            ((EditText) comment.findViewById(R.id.ed_content)).setText("面料舒服，尺码合适");
            // The photo is picked before the grid is counted below.
            pickPhoto(comment, "review.png");
            // The checkbox with this id is the anonymous switch; the stored review must come back
            // with anonymous true.
            comment.findViewById(R.id.shop_car_checkbox).performClick();    // 匿名评价
            GridView grid = (GridView) comment.findViewById(R.id.mygridview);
            // One picked photo plus the add tile makes two grid items.
            assertEquals(2, grid.getAdapter().getCount());
            comment.findViewById(R.id.btn_send).performClick();
            // Sending uploads the picture and posts the review, so the alert is polled for up to
            // 10000 ms.
            assertTrue(run.runUntil(() -> "感谢您的评价".equals(OrderSteps.alertText()), 10000));
            OrderSteps.alert().findViewById(R.id.btn_text3).performClick();
            assertTrue(comment.isFinishing());
            // RESULT_OK tells the screen that opened the comment screen that the review went
            // through.
            assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
            // After the review the order is at status 60; receipt alone left it at 50, as
            // MyOrderActivityTest checks.
            assertEquals(60, field(order, "status"));
            // OrderSteps.held reads the AREAS value of standin.Orders; it maps each backend to its
            // area, whose comments map holds each user's list of reviews.
            Map<?, ?> comments = (Map<?, ?>) field(((Map<?, ?>) OrderSteps.held("standin.Orders", "AREAS")).get(run.backend), "comments");
            Object review = ((List<?>) comments.get(user.uniqueId)).get(0);
            assertEquals(4, field(review, "stars"));
            assertEquals("面料舒服，尺码合适", field(review, "content"));
            // The pictures are stored as JSON text, so only an entry with type image is looked
            // for.
            assertTrue(String.valueOf(field(review, "pictures")).contains("\"type\":\"image\""));
            assertEquals(true, field(review, "anonymous"));
        } finally {
            run.close();
        }
    }

    /** A photo on the phone, picked in the photo picker the add tile opens. */
    private static void pickPhoto(SendCommentActivity screen, String name) throws Exception {
        File file = new File(AppRun.app().getExternalFilesDir(null), name);
        file.getParentFile().mkdirs();
        // A 60 by 40 PNG is written to the app's external files folder so the picked path points
        // at a real file.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", file);
        ShowPictureModel picture = new ShowPictureModel();
        picture.setPath(file.getPath());
        ArrayList<ShowPictureModel> photos = new ArrayList<>();
        photos.add(picture);
        GridView grid = (GridView) screen.findViewById(R.id.mygridview);
        // The last grid item is the add tile; its image view opens the picker.
        grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.image).performClick();
        Intent asked = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(SelectPhotoActivity.class.getName(), asked.getComponent().getClassName());
        // The picker is asked for at most 3 photos.
        assertEquals(3, asked.getIntExtra("maxselect", 0));
        // Answers the picker as if the user had chosen the file, handing the list back under the
        // photolist key.
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("photolist", photos));
    }
}
