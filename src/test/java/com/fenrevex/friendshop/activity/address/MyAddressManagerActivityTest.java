/*
 * Robolectric tests of the address manager in its two uses. Opened with type 0 from settings, it
 * changes the default and deletes addresses. Opened with type 1, it returns a chosen address as a
 * result. Addresses are seeded straight through the backend with add, which the edit-screen test
 * also uses. defaults reads them back as id:isDefault pairs, where 2 marks the default and 1 the
 * rest.
 */
package com.fenrevex.friendshop.activity.address;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.MainActivity;
import com.fenrevex.friendshop.activity.person.SettingActivity;
import com.fenrevex.friendshop.dialog.MyAlertDialog;
import com.fenrevex.friendshop.framework.api.bean.AddressRequest;
import com.fenrevex.friendshop.functionutil.PrefsUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

import standin.Store;

import static com.fenrevex.friendshop.activity.order.OrderSteps.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shipping addresses managed from settings, and picked for the confirm-order screen. */
@RunWith(RobolectricTestRunner.class)
public class MyAddressManagerActivityTest {

    /**
     * Two seeded addresses: the first seeded is shown first and is selected as the default.
     */
    @Test
    public void managesAddressesFromSettings() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = run.signedIn("13800000001", "abc123", "小明");
            String first = add(run, user, "张三", "北京市", "北京市", "朝阳区", "建国路1号");
            String second = add(run, user, "李四", "广东省", "深圳市", "南山区", "科技园2号");
            SettingActivity setting = run.start(SettingActivity.class, new Intent());
            setting.findViewById(R.id.rl_my_address).performClick();
            MyAddressManagerActivity manage = run.follow(MyAddressManagerActivity.class, 1000);
            ListView list = (ListView) manage.findViewById(R.id.listView);
            assertTrue(run.runUntil(() -> list.getChildCount() == 2, 5000));
            String shown = AppRun.texts(manage.getWindow().getDecorView());
            // Matching the start of the whole window's texts pins the title, the 新增 button and the
            // first row's fields in screen order.
            assertTrue(shown, shown.startsWith("管理收货地址 | 新增 | 张三 | +86 13811112222 | 北京市北京市朝阳区 | 建国路1号"));
            assertTrue(list.getChildAt(0).findViewById(R.id.ll_set_dafault).isSelected());

            // Tapping the second row's default switch moves the default, so the backend then lists
            // first:1, second:2.
            list.getChildAt(1).findViewById(R.id.ll_set_dafault).performClick();
            assertTrue(run.runUntil(() -> list.getChildAt(1).findViewById(R.id.ll_set_dafault).isSelected(), 5000));
            assertFalse(list.getChildAt(0).findViewById(R.id.ll_set_dafault).isSelected());
            assertEquals("[" + first + ":1, " + second + ":2]", defaults(run, user));

            // Deleting asks first. Only after btn_text2 confirms does the list shrink to the one
            // remaining address.
            list.getChildAt(0).findViewById(R.id.ll_del_address).performClick();
            MyAlertDialog ask = alert();
            assertEquals("确定删除该地址吗？", ((TextView) ask.findViewById(R.id.tv_title)).getText().toString());
            ask.findViewById(R.id.btn_text2).performClick();
            assertTrue(run.runUntil(() -> list.getChildCount() == 1, 5000));
            assertEquals("[" + second + ":2]", defaults(run, user));
        } finally {
            run.close();
        }
    }

    @Test
    public void picksAnAddressForTheConfirmOrderScreen() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = run.signedIn("13800000002", "abc123", "小红");
            add(run, user, "张三", "北京市", "北京市", "朝阳区", "建国路1号");
            String second = add(run, user, "李四", "广东省", "深圳市", "南山区", "科技园2号");
            // as NewConfirmOrderActivity starts it (for result, request 100)
            Intent intent = new Intent(AppRun.app(), MyAddressManagerActivity.class);
            // type 1 makes a row tap return the address as the result instead of opening it for
            // editing.
            intent.putExtra("type", 1);
            MyAddressManagerActivity picker = run.start(MyAddressManagerActivity.class, intent);
            ListView list = (ListView) picker.findViewById(R.id.listView);
            assertTrue(run.runUntil(() -> list.getChildCount() == 2, 5000));
            list.getChildAt(1).findViewById(R.id.rl_address).performClick();
            assertTrue(picker.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
            // The result carries the whole address as a serialized AddressRequest under "address".
            AddressRequest picked = (AddressRequest) shadowOf(picker).getResultIntent().getSerializableExtra("address");
            assertEquals(second, picked.addressId);
            assertEquals("李四 广东省深圳市南山区 科技园2号", picked.receiverName + " " + picked.province + picked.city + picked.district + " " + picked.address);
        } finally {
            run.close();
        }
    }

    /** An empty list asks to add one (confirm opens the add screen, cancel closes); a lost session signs out. */
    @Test
    public void emptyListAndLostSession() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = run.signedIn("13800000003", "abc123", "小刚");
            Intent intent = new Intent(AppRun.app(), MyAddressManagerActivity.class);
            intent.putExtra("type", 0);
            MyAddressManagerActivity manage = run.start(MyAddressManagerActivity.class, intent);
            // With no addresses, the manager shows a MyAlertDialog once its load finishes.
            assertTrue(run.runUntil(() -> alert() != null, 5000));
            assertEquals("您还没有设置收货地址，是否去设置？", ((TextView) alert().findViewById(R.id.tv_title)).getText().toString());
            // btn_text2 confirms: it opens the edit screen in add mode (type 0), and the manager
            // stays open behind it.
            alert().findViewById(R.id.btn_text2).performClick();
            EditShouHuoAddressActivity edit = run.follow(EditShouHuoAddressActivity.class, 1000);
            assertNotNull(edit);
            assertEquals(0, edit.getIntent().getIntExtra("type", -1));
            assertFalse(manage.isFinishing());

            MyAddressManagerActivity again = run.start(MyAddressManagerActivity.class, intent);
            assertTrue(run.runUntil(() -> alert() != null, 5000));
            // btn_text1 cancels, which closes the manager itself.
            alert().findViewById(R.id.btn_text1).performClick();
            assertTrue(again.isFinishing());

            run.backend.store.signIn(user);     // signed in elsewhere: the device's token is no longer known
            run.start(MyAddressManagerActivity.class, intent);
            // With the token rejected, the app returns to MainActivity, shows 账号信息异常 and clears
            // the login flag. The flag is read with default true, so a missing flag would fail the
            // check.
            assertTrue(run.runUntil(() -> started(MainActivity.class), 5000));
            assertEquals("账号信息异常", ShadowToast.getTextOfLatestToast());
            assertFalse(PrefsUtils.getInstance().getBoolean(PrefsUtils.isLogin, true));
        } finally {
            run.close();
        }
    }

    /** Whether the app asked to start an activity of that type (the ones asked before it are dropped). */
    static boolean started(Class<? extends Activity> type) {
        Intent intent;
        // Consumes the started-activity queue up to the first match, so a later call will not see
        // intents already checked.
        while ((intent = shadowOf(AppRun.app()).getNextStartedActivity()) != null) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** The alert dialog (MyAlertDialog) now showing, or null. */
    static MyAlertDialog alert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the newest shown dialog back, so the latest one still showing is returned
        // rather than an older dismissed one.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof MyAlertDialog && shown.get(i).isShowing()) {
                return (MyAlertDialog) shown.get(i);
            }
        }
        return null;
    }

    /** Adds an address for the user straight on the backend (as from another device); returns its id. */
    static String add(AppRun run, Store.User user, String name, String province, String city, String district,
                      String detail) throws IOException {
        // Each seed is a new address (empty addressId) with isDefault 1 and the phone "+86
        // 13811112222", which the screens show back.
        return post(run, user, "api/settings/setShippingAddress", "uniqueId", user.uniqueId, "addressId", "",
                "receiverName", name, "cellphone", "+86 13811112222", "country", "中国", "province", province, "city", city,
                "district", district, "address", detail, "isDefault", "1").get("addressId").getAsString();
    }

    /** The user's addresses as the backend lists them: [id:isDefault, ...]. */
    static String defaults(AppRun run, Store.User user) throws IOException {
        JsonArray data = post(run, user, "api/settings/getShippingAddress", "uniqueId", user.uniqueId).getAsJsonArray("data");
        StringBuilder out = new StringBuilder();
        // Built in backend order with ", " between entries; for example, two rows give "[a:1,
        // b:2]".
        for (int i = 0; i < data.size(); i++) {
            JsonObject address = data.get(i).getAsJsonObject();
            out.append(i == 0 ? "" : ", ").append(address.get("addressId").getAsString()).append(':')
                    .append(address.get("isDefault").getAsString());
        }
        return "[" + out + "]";
    }
}
