/*
 * Opens the settings screen that the person tab leads to and clicks four of its rows in turn. For
 * each row it checks which activity class the click asks for. The address row must also pass a
 * "type" extra of 0.
 */
package com.fenrevex.friendshop.activity.person;

import android.content.Intent;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.address.MyAddressManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Store;

import static com.fenrevex.friendshop.activity.person.MyAccountActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The settings hub the person tab opens: each row opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingHubTest {

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = run.signedIn("13600000082", "abc123", "设置的人");
            SettingActivity setting = PersonSteps.settings(run, user);
            assertEquals("设置", text(setting, R.id.title));
            assertEquals(MyAccountActivity.class.getName(), opened(setting, R.id.rl_person_info).getComponent().getClassName());
            Intent address = opened(setting, R.id.rl_my_address);
            assertEquals(MyAddressManagerActivity.class.getName(), address.getComponent().getClassName());
            // The default of -1 makes a missing extra fail this check instead of reading as the
            // expected 0.
            assertEquals(0, address.getIntExtra("type", -1));
            assertEquals(SafeAccountActivity.class.getName(), opened(setting, R.id.rl_safe_accout).getComponent().getClassName());
            assertEquals(AboutFriendShopActivity.class.getName(), opened(setting, R.id.rl_about_us).getComponent().getClassName());
        } finally {
            run.close();
        }
    }

    private static Intent opened(SettingActivity setting, int row) {
        // Each click records one requested intent, and getNextStartedActivity consumes it. Calling
        // opened once per row keeps every check paired with its own click.
        setting.findViewById(row).performClick();
        return shadowOf(AppRun.app()).getNextStartedActivity();
    }
}
