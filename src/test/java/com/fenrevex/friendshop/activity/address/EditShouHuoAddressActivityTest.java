/*
 * Robolectric tests that drive the address edit screen by taps and typed text, then check the
 * result against what the backend lists from getShippingAddress. Each test builds an AppRun, signs
 * a user in, seeds addresses with MyAddressManagerActivityTest.add, and closes the run in finally
 * so a failed assertion still releases it. The phone screen and the province, city and district
 * pickers are child screens, and answer hands each one's result back to the edit screen by hand
 * through the shadow. So setPhone and pick run in the order a user would: province before city
 * before district.
 */
package com.fenrevex.friendshop.activity.address;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.login.AdressSetPhoneActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

import static com.fenrevex.friendshop.activity.address.MyAddressManagerActivityTest.add;
import static com.fenrevex.friendshop.activity.order.OrderSteps.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding and editing a shipping address. */
@RunWith(RobolectricTestRunner.class)
public class EditShouHuoAddressActivityTest {

    /**
     * Starts with one seeded address and adds a second through the manager's 新增 button and the
     * pickers, marked default. The backend should then list two rows: the new one with isDefault 2
     * and the old one demoted to 1.
     */
    @Test
    public void addsAnAddressFromTheManageScreen() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = run.signedIn("13800000011", "abc123", "小明");
            String old = add(run, user, "张三", "北京市", "北京市", "朝阳区", "建国路1号");
            Intent intent = new Intent(AppRun.app(), MyAddressManagerActivity.class);
            // type 0 opens the manager as settings does, not as the order-screen picker (type 1).
            intent.putExtra("type", 0);
            MyAddressManagerActivity manage = run.start(MyAddressManagerActivity.class, intent);
            // Gives the manager time to load before 新增 is tapped.
            run.run(500);
            manage.findViewById(R.id.rl_right1).performClick();     // 新增
            EditShouHuoAddressActivity edit = run.follow(EditShouHuoAddressActivity.class, 1000);

            ((EditText) edit.findViewById(R.id.tv_user_name)).setText("王五");
            setPhone(run, edit, "13912345678");
            // The city list depends on the chosen province and the district list on the city, so
            // these three picks must stay in this order (see missingFieldsShowTheirToasts).
            pick(run, edit, R.id.rl_sheng, "广东省");
            pick(run, edit, R.id.rl_shi, "深圳市");
            pick(run, edit, R.id.rl_qu, "南山区");
            ((EditText) edit.findViewById(R.id.ed_address_detail)).setText("科技园3号");
            // Ticking set-default is what makes the new row isDefault 2 and the seeded one 1
            // below.
            edit.findViewById(R.id.ll_set_default).performClick();
            edit.findViewById(R.id.tv_ok).performClick();
            // Waiting on isFinishing makes sure the save has gone through before the backend list
            // is read.
            assertTrue(run.runUntil(edit::isFinishing, 5000));

            JsonArray data = list(run, user);
            // The new address comes after the seeded one, hence index 1.
            assertEquals(2, data.size());
            JsonObject added = data.get(1).getAsJsonObject();
            // The country 中国 is saved even though only province, city and district were picked.
            // The phone is stored with the +86 prefix shown by the phone screen, ahead of the
            // 13912345678 typed.
            assertEquals("王五 +86 13912345678 中国广东省深圳市南山区 科技园3号 2",
                    added.get("receiverName").getAsString() + " " + added.get("cellphone").getAsString() + " "
                            + added.get("country").getAsString() + added.get("province").getAsString()
                            + added.get("city").getAsString() + added.get("district").getAsString() + " "
                            + added.get("address").getAsString() + " " + added.get("isDefault").getAsString());
            // The seeded address keeps its id but is no longer default, for example "<old>:1".
            assertEquals(old + ":1", data.get(0).getAsJsonObject().get("addressId").getAsString() + ":"
                    + data.get(0).getAsJsonObject().get("isDefault").getAsString());
        } finally {
            run.close();
        }
    }

    /** Edit (type 2 with the address): fields shown, the stored city's districts offered, same id saved. */
    @Test
    public void editsAnAddress() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = run.signedIn("13800000012", "abc123", "小红");
            // The only address, which the backend lists as default, so the screen should hide its
            // set-default row.
            String id = add(run, user, "张三", "广东省", "深圳市", "福田区", "深南大道1号");
            EditShouHuoAddressActivity edit = editTheAddress(run);
            // The seeded phone "+86 13811112222" from add and the stored region names show as
            // saved.
            assertEquals("张三 +86 13811112222 广东省 深圳市 福田区 深南大道1号", text(edit, R.id.tv_user_name) + " "
                    + text(edit, R.id.tv_user_phone) + " " + text(edit, R.id.tv_user_sheng) + " " + text(edit, R.id.tv_user_shi)
                    + " " + text(edit, R.id.tv_user_qu) + " " + text(edit, R.id.ed_address_detail));
            assertFalse(edit.findViewById(R.id.ll_set_default).isShown());     // already the default

            // Only the district changes. 南山区 must be offered, which shows the picker listed the
            // stored city 深圳市's districts rather than starting empty.
            pick(run, edit, R.id.rl_qu, "南山区");
            ((EditText) edit.findViewById(R.id.ed_address_detail)).setText("科技园3号");
            edit.findViewById(R.id.tv_ok).performClick();
            assertTrue(run.runUntil(edit::isFinishing, 5000));

            JsonArray data = list(run, user);
            // Still one row: editing updates in place rather than adding.
            assertEquals(1, data.size());
            JsonObject saved = data.get(0).getAsJsonObject();
            // Same id, new district and detail, still default (2).
            assertEquals(id + " 广东省深圳市南山区 科技园3号 2", saved.get("addressId").getAsString() + " "
                    + saved.get("province").getAsString() + saved.get("city").getAsString()
                    + saved.get("district").getAsString() + " " + saved.get("address").getAsString() + " "
                    + saved.get("isDefault").getAsString());
        } finally {
            run.close();
        }
    }

    /** An address whose province is not in the bundled city data (海外) still opens for editing and shows it. */
    @Test
    public void editsAnAddressWithAProvinceNotInTheCityData() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = run.signedIn("13800000014", "abc123", "小丽");
            // 海外, 纽约 and 曼哈顿 are not in the city data. The screen must still open and show the
            // stored names verbatim.
            add(run, user, "李四", "海外", "纽约", "曼哈顿", "第五大道1号");
            EditShouHuoAddressActivity edit = editTheAddress(run);
            assertEquals("海外 纽约 曼哈顿", text(edit, R.id.tv_user_sheng) + " " + text(edit, R.id.tv_user_shi) + " "
                    + text(edit, R.id.tv_user_qu));
        } finally {
            run.close();
        }
    }

    /** The address manager's 编辑 on its one row, as settings opens the manager. */
    private static EditShouHuoAddressActivity editTheAddress(AppRun run) throws Exception {
        Intent intent = new Intent(AppRun.app(), MyAddressManagerActivity.class);
        intent.putExtra("type", 0);
        MyAddressManagerActivity manage = run.start(MyAddressManagerActivity.class, intent);
        ListView list = (ListView) manage.findViewById(R.id.listView);
        // Callers seed exactly one address, and the click below targets child 0.
        assertTrue(run.runUntil(() -> list.getChildCount() == 1, 5000));
        list.getChildAt(0).findViewById(R.id.ll_edit_address).performClick();
        return run.follow(EditShouHuoAddressActivity.class, 1000);
    }

    /** Each missing field shows its toast, in screen order, and nothing is sent; the pickers need their parent. */
    @Test
    public void missingFieldsShowTheirToasts() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = run.signedIn("13800000013", "abc123", "小刚");
            Intent intent = new Intent(AppRun.app(), EditShouHuoAddressActivity.class);
            intent.putExtra("type", 0);
            // Starts the edit screen directly in add mode (type 0), with no manager behind it.
            EditShouHuoAddressActivity edit = run.start(EditShouHuoAddressActivity.class, intent);
            // With the form empty, the name check fails first.
            assertEquals("请填写收货人姓名", save(run, edit));
            ((EditText) edit.findViewById(R.id.tv_user_name)).setText("王五");
            assertEquals("手机号不能为空", save(run, edit));

            // An empty number is refused on the phone screen with its own toast, and that screen
            // stays open. It is finished by hand so setPhone can follow a fresh one.
            edit.findViewById(R.id.tv_user_phone).performClick();
            AdressSetPhoneActivity phone = run.follow(AdressSetPhoneActivity.class, 1000);
            phone.findViewById(R.id.rl_right1).performClick();
            assertEquals("请设置手机号", ShadowToast.getTextOfLatestToast());
            assertFalse(phone.isFinishing());
            phone.finish();
            setPhone(run, edit, "13912345678");

            // Province is next. Tapping the city row without a province gives the same toast and
            // opens no picker.
            assertEquals("请选择省份", save(run, edit));
            assertEquals("请选择省份", tap(run, edit, R.id.rl_shi));
            pick(run, edit, R.id.rl_sheng, "浙江省");
            assertEquals("请选择城市", save(run, edit));
            assertEquals("请选择城市", tap(run, edit, R.id.rl_qu));
            pick(run, edit, R.id.rl_shi, "杭州市");
            assertEquals("请选择区县", save(run, edit));
            pick(run, edit, R.id.rl_qu, "西湖区");
            assertEquals("请填写详细地址", save(run, edit));
            assertFalse(edit.isFinishing());
            // None of the refused saves reached the backend: the user still has no addresses.
            assertEquals(0, list(run, user).size());
        } finally {
            run.close();
        }
    }

    /** Taps 保存 and gives the toast it shows. */
    private static String save(AppRun run, Activity edit) {
        return tap(run, edit, R.id.tv_ok);
    }

    private static String tap(AppRun run, Activity edit, int id) {
        // Clears earlier toasts so that a null return means this tap showed none. The short run
        // afterwards lets the toast appear.
        ShadowToast.reset();
        edit.findViewById(id).performClick();
        run.run(100);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The phone through its own screen (area code 86 as shown), handed back to the edit screen. */
    private static void setPhone(AppRun run, EditShouHuoAddressActivity edit, String number) {
        edit.findViewById(R.id.tv_user_phone).performClick();
        AdressSetPhoneActivity phone = run.follow(AdressSetPhoneActivity.class, 1000);
        ((EditText) phone.findViewById(R.id.ed_phone)).setText(number);
        phone.findViewById(R.id.rl_right1).performClick();
        // A valid number makes the phone screen finish itself; its result is then handed back.
        assertTrue(phone.isFinishing());
        answer(edit, phone);
    }

    /** Opens the province, city or district picker and taps the named entry. */
    private static void pick(AppRun run, EditShouHuoAddressActivity edit, int row, String name) {
        edit.findViewById(row).performClick();
        SelectAddressActivity select = run.follow(SelectAddressActivity.class, 1000);
        assertNotNull(select);
        // The picker's list fills after it starts, so it gets time before its rows are read.
        run.run(200);
        ListView list = (ListView) select.findViewById(R.id.listview);
        // Only rows currently laid out as children are searched, so an entry scrolled out of view
        // counts as not offered.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView item = (TextView) list.getChildAt(i).findViewById(R.id.tv_name);
            if (name.equals(item.getText().toString())) {
                item.performClick();
                // Hands the picker's result back to the edit screen.
                answer(edit, select);
                return;
            }
        }
        // Lists the entries that were shown, so a wrong name reports what was offered.
        throw new AssertionError(name + " not offered: " + AppRun.texts(list));
    }

    /** Hands the finished screen's result back to the screen that started it for result. */
    private static void answer(Activity caller, Activity finished) {
        // receiveResult is given the child's own starting intent, so it can match the request the
        // caller started it with.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the user's addresses straight from the backend's data array, bypassing the screens.
     */
    private static JsonArray list(AppRun run, Store.User user) throws java.io.IOException {
        return post(run, user, "api/settings/getShippingAddress", "uniqueId", user.uniqueId).getAsJsonArray("data");
    }
}
