/*
 * Builds a reviewed order through backend calls, then checks that the reviews screen lists it with
 * its photo. The order is paid, shipped and confirmed received via MyOrderSteps and
 * OrderSteps.post, a picture is put in the backend's object store, and a review citing that
 * picture's link is posted, while a second review of the same order is refused. The screen is
 * reached by tapping the person tab's reviews entry, and the test waits for the two list items and
 * then for the review row's photo to load.
 */
package com.fenrevex.friendshop.activity.person;

import android.widget.ListView;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.order.OrderSteps;
import com.fenrevex.friendshop.activity.order.detail.MyOrderSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Store;

import static com.fenrevex.friendshop.activity.order.OrderSteps.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My reviews, from the person tab's entry, after reviewing a received order with a photo, which loads from the backend. */
@RunWith(RobolectricTestRunner.class)
public class MyPingjiaActivityTest {

    @Test
    public void myReviews() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = run.signedIn("13800000053", "abc123", "小明");
            Object order = MyOrderSteps.paidOrder(run, user);
            String orderId = (String) field(order, "orderId");
            MyOrderSteps.ship(run, order, "顺丰速运", "SF1000200053");
            OrderSteps.post(run, user, "api2/confirmReceiveCommodity", "orderId", orderId);
            // as the review screen sends it, with a photo uploaded to the object store (its link as the store's client builds it)
            String photo = run.backend.store.picture("/evaluate/shirt.png", new java.awt.Color(0x2E8B57));
            // Code 200 means the review was accepted; urls is a JSON array whose one image entry
            // points at the picture through a localhost link.
            assertEquals(200, OrderSteps.post(run, user, "api2/submitComment", "orderId", orderId, "ware_id", "2003",
                    "content", "很好穿", "urls", "[{\"type\":\"image\",\"url\":\"http://localhost" + photo + "\"}]",
                    "star_count", "5", "isAnonymous", "1").get("code").getAsInt());
            // A second review of the same order is refused, so the list below holds one review.
            assertEquals("订单不能评价", OrderSteps.post(run, user, "api2/submitComment", "orderId", orderId, "ware_id", "2003",
                    "content", "再评一次", "urls", "[]", "star_count", "5", "isAnonymous", "1").get("msg").getAsString());

            PersonSteps.personTab(run, user).findViewById(R.id.rl_pingjia).performClick();
            MyPingjiaActivity reviews = run.follow(MyPingjiaActivity.class, 3000);
            ListView list = (ListView) reviews.findViewById(R.id.listView);
            // Two adapter items: a header with the user and review count, then the one review row,
            // as the texts below show.
            assertTrue(run.runUntil(() -> list.getAdapter().getCount() == 2, 5000));
            String texts = AppRun.texts(list);
            assertTrue(texts, texts.contains("小明 | 已贡献1条评价") && texts.contains("纯棉圆领T恤 | 59 | 贡献评价: 很好穿"));
            // The photo check waits until the review row is laid out and its image view holds a
            // loaded bitmap.
            assertTrue(run.runUntil(() -> list.getChildCount() > 1 && photo(list) != null, 5000));
        } finally {
            run.close();
        }
    }

    /** The review row's first photo as it loaded. */
    private static android.graphics.Bitmap photo(ListView list) {
        // Child 1 is the review row under the header; this is null until the picture has loaded,
        // which the waiting loop relies on.
        return AppRun.loadedPicture((android.widget.ImageView) list.getChildAt(1).findViewById(R.id.iv_image_show1));
    }
}
