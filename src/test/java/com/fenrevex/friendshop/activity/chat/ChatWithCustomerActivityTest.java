/*
 * Robolectric tests of the customer-service chat screen over a connected IM session. ImRun
 * connects the app, and a second signed-in user's kit acts as the shop's phone. The screen is
 * reached through the message-centre row, as a user would reach it. Messages are checked three
 * ways: the views in the chat list, the screen's adapter, and the shop's own message loader, so
 * order and content must agree at both ends. Each test disconnects IM before closing the run in
 * finally.
 */
package com.fenrevex.friendshop.activity.chat;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.conversation.YWMessage;
import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.ImRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.SelectPhotoActivity;
import com.fenrevex.friendshop.activity.person.PersonMsgActivity;
import com.fenrevex.friendshop.activity.shop.MediaDisplayActivity;
import com.fenrevex.friendshop.activity.person.PersonMsgActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat with a shop's customer service, opened from the message centre. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi") // a 1080x1920 phone: the emoji panel (1128 px) leaves room for the chat
public class ChatWithCustomerActivityTest {

    /**
     * The shop's message shows; a text, an emoji (the panel's delete key removes one) and a picture
     * from the camera are sent and show after it in order, and reach the shop's phone; a long press
     * on a text copies it; a tap on the picture opens the picture viewer. The row shows the shop's
     * name; the shop receives the picture as an object the IM server serves.
     */
    @Test
    public void sendsTextEmojiAndPictureAndCopiesAText() throws Exception {
        AppRun run = new AppRun();
        try {
            ImRun.connect(run);
            Store.User shop = run.signedIn("13900000003", "kf1234", "示例店铺客服");
            Store.User buyer = run.signedIn("13800000013", "abc123", "小明");
            // The shop writes first, before the buyer opens anything, so the message must already
            // show when the chat opens.
            YWIMKit shopPhone = ImRun.phoneOf(run, shop);
            ImRun.write(shopPhone, buyer.uniqueId, "您好，您的订单已发货");

            PersonMsgActivity centre = PersonMsgActivityTest.open(run);
            // The centre's row for the shop only appears once that message has arrived.
            assertTrue(run.runUntil(() -> PersonMsgActivityTest.row(centre, shop.nickName) != null, 8000));
            PersonMsgActivityTest.row(centre, shop.nickName).performClick();
            ChatWithCustomerActivity chat = run.follow(ChatWithCustomerActivity.class, 2000);
            // The chat is opened for the shop's uniqueId with type 0.
            assertEquals(shop.uniqueId, chat.getIntent().getStringExtra("id"));
            assertEquals(0, chat.getIntent().getIntExtra("type", -1));
            assertTrue(run.runUntil(() -> shows(chat, "您好，您的订单已发货"), 3000));

            EditText input = chat.findViewById(R.id.edittext);
            input.setText("什么时候到？");
            chat.findViewById(R.id.send).performClick();
            assertTrue(run.runUntil(() -> shows(chat, "什么时候到？"), 3000));
            // A long press opens a dialog; its copy button fills the clipboard and shows 复制成功.
            textView(chat, "什么时候到？").performLongClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.copy).performClick();
            ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals("什么时候到？", clipboard.getText().toString());
            assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

            // The emoji grid does not exist until the panel opens, so its lookup is null-checked
            // while waiting.
            chat.findViewById(R.id.iv_expression).performClick();
            assertTrue(run.runUntil(() -> chat.findViewById(R.id.gridView) != null
                    && ((GridView) chat.findViewById(R.id.gridView)).getChildCount() > 0, 3000));
            GridView emojis = chat.findViewById(R.id.gridView);
            // Item 0 inserts [smile]. Item 4 is the delete key and removes the whole token,
            // leaving the input empty rather than "[smile".
            emojis.performItemClick(emojis.getChildAt(0), 0, 0);
            assertTrue(run.runUntil(() -> "[smile]".equals(input.getText().toString()), 3000));
            emojis.performItemClick(emojis.getChildAt(4), 4, 4);
            assertTrue(run.runUntil(() -> input.getText().length() == 0, 3000));
            emojis.performItemClick(emojis.getChildAt(0), 0, 0);
            assertTrue(run.runUntil(() -> "[smile]".equals(input.getText().toString()), 3000));
            // Sends [smile] as a text message (subtype 0 below).
            chat.findViewById(R.id.send).performClick();

            // Only with these permissions granted does the picture button become visible.
            shadowOf(AppRun.app()).grantPermissions("android.permission.READ_MEDIA_IMAGES", Manifest.permission.CAMERA);
            assertTrue(run.runUntil(() -> chat.findViewById(R.id.senpic).getVisibility() == View.VISIBLE, 2000));
            chat.findViewById(R.id.senpic).performClick();
            SelectPhotoActivity select = run.follow(SelectPhotoActivity.class, 2000);
            GridView photos = select.findViewById(R.id.gridView);
            assertTrue(run.runUntil(() -> photos.getChildCount() > 0, 3000));
            // Tapping the first cell launches the camera rather than choosing a stored image, so
            // the test answers for the camera.
            photos.getChildAt(0).findViewById(R.id.image).performClick();
            Intent camera = shadowOf(select).getNextStartedActivity();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            assertTrue(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT) instanceof Uri);
            // The camera writes the photo to the file behind that content uri.
            Field file = SelectPhotoActivity.class.getDeclaredField("tempPhotoPath");
            file.setAccessible(true);
            try (OutputStream out = new FileOutputStream((String) file.get(select))) {
                Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // A camera result with no data lets the selector read the file and finish. Its result
            // is then forwarded to the chat.
            shadowOf(select).receiveResult(camera, Activity.RESULT_OK, null);
            assertTrue(select.isFinishing());
            shadowOf(chat).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

            // Four messages: the shop's text, the buyer's two texts, then the picture.
            assertTrue(run.runUntil(() -> chat.adapter.getCount() == 4, 3000));
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < chat.adapter.getCount(); i++) {
                YWMessage message = (YWMessage) chat.adapter.getItem(i);
                shown.add(message.getAuthorId() + ":" + message.getSubType() + ":" + message.getContent());
            }
            // The picture's content is a local .png path, and its subtype is 1 where text is 0.
            String picture = ((YWMessage) chat.adapter.getItem(3)).getContent();
            assertTrue(picture, picture.endsWith(".png"));
            assertEquals("[" + shop.uniqueId + ":0:您好，您的订单已发货, " + buyer.uniqueId + ":0:什么时候到？, "
                    + buyer.uniqueId + ":0:[smile], " + buyer.uniqueId + ":1:" + picture + "]", shown.toString());

            ListView list = chat.findViewById(R.id.listview);
            list.setSelection(list.getCount() - 1); // scrolls down to the picture
            run.run(200);
            // visible only searches laid-out rows, which is why the list was scrolled to the
            // picture first.
            View image = visible(list, R.id.iv_image);
            image.performClick();
            Intent media = shadowOf(chat).getNextStartedActivity();
            assertEquals(MediaDisplayActivity.class.getName(), media.getComponent().getClassName());
            // The viewer gets the single picture as a list and starts at index 0.
            assertEquals("[" + picture + "] 0", media.getSerializableExtra("medias") + " " + media.getIntExtra("currentItem", -1));

            List<YWMessage> atShop = ImRun.chat(shopPhone, buyer.uniqueId).getMessageLoader().loadMessage(20, null);
            // The list from loadMessage is polled until all four messages have arrived at the
            // shop.
            assertTrue(run.runUntil(() -> atShop.size() == 4, 5000));
            assertEquals("什么时候到？ [smile]", atShop.get(1).getContent() + " " + atShop.get(2).getContent());
            // the picture reaches the shop as an object the IM server holds and serves
            String atShopPicture = atShop.get(3).getContent();
            // At the shop, the picture is a URL on the backend rather than the buyer's path, and
            // the bytes it serves must equal the file sent.
            assertTrue(atShopPicture, atShopPicture.startsWith(run.backend.url()));
            try (java.io.InputStream served = new java.net.URL(atShopPicture).openStream()) {
                assertArrayEquals(java.nio.file.Files.readAllBytes(new java.io.File(picture).toPath()), served.readAllBytes());
            }
        } finally {
            // Disconnects IM before the run closes, even when an assertion failed.
            ImRun.disconnect();
            run.close();
        }
    }

    /** Quick lines from each side arrive in the order sent; the conversation row shows the last one. */
    @Test
    public void quickLinesArriveInTheOrderSent() throws Exception {
        AppRun run = new AppRun();
        try {
            ImRun.connect(run);
            Store.User shop = run.signedIn("13900000003", "kf1234", "示例店铺客服");
            Store.User buyer = run.signedIn("13800000013", "abc123", "小明");
            YWIMKit shopPhone = ImRun.phoneOf(run, shop);
            List<String> lines = new ArrayList<>();
            // Five shop lines are written back to back, and lines records the expected
            // author:content order.
            for (int i = 1; i <= 5; i++) {
                lines.add(shop.uniqueId + ":第" + i + "条");
                ImRun.write(shopPhone, buyer.uniqueId, "第" + i + "条");
            }
            PersonMsgActivity centre = PersonMsgActivityTest.open(run);
            // Waiting for the preview to show 第5条, the last line, makes sure all five arrived
            // before the chat opens.
            assertTrue(run.runUntil(() -> PersonMsgActivityTest.row(centre, shop.nickName) != null
                    && "第5条".equals(PersonMsgActivityTest.text(PersonMsgActivityTest.row(centre, shop.nickName), R.id.tv_introduce)), 8000));
            PersonMsgActivityTest.row(centre, shop.nickName).performClick();
            ChatWithCustomerActivity chat = run.follow(ChatWithCustomerActivity.class, 2000);
            EditText input = chat.findViewById(R.id.edittext);
            // Five replies are sent without waiting between them, so ordering under rapid sends is
            // tested.
            for (int i = 1; i <= 5; i++) {
                lines.add(buyer.uniqueId + ":回复" + i);
                input.setText("回复" + i);
                chat.findViewById(R.id.send).performClick();
            }
            List<YWMessage> atShop = ImRun.chat(shopPhone, buyer.uniqueId).getMessageLoader().loadMessage(20, null);
            // Ten messages: five shop lines plus five replies.
            assertTrue(run.runUntil(() -> atShop.size() == 10, 8000));
            List<String> shown = new ArrayList<>();
            List<String> received = new ArrayList<>();
            // Index by index, the chat adapter and the shop's loader must both hold the same ten
            // messages in send order.
            for (int i = 0; i < 10; i++) {
                YWMessage message = (YWMessage) chat.adapter.getItem(i);
                shown.add(message.getAuthorId() + ":" + message.getContent());
                received.add(atShop.get(i).getAuthorId() + ":" + atShop.get(i).getContent());
            }
            assertEquals(lines, shown);
            assertEquals(lines, received);
            assertEquals("回复5", ImRun.chat(shopPhone, buyer.uniqueId).getLatestContent());
        } finally {
            ImRun.disconnect();
            run.close();
        }
    }

    /**
     * Depth-first search by id over views currently laid out; returns null when no current child
     * has that id.
     */
    private static View visible(View view, int id) {
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = visible(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean shows(Activity activity, String text) {
        return textView(activity, text) != null;
    }

    private static TextView textView(Activity activity, String text) {
        return find(activity.findViewById(R.id.listview), text);
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals the given one, so
     * shows stays false until the row is laid out.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
