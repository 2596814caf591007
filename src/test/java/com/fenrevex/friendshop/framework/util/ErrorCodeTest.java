/*
 * Checks ErrorCode's texts for server codes, and that reading the text of the invalid-session code
 * signs the user out as a side effect.
 */
package com.fenrevex.friendshop.framework.util;

import android.content.Intent;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.activity.MainActivity;
import com.fenrevex.friendshop.functionutil.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The texts the screens show for the server's codes, and the invalid-session path. */
@RunWith(RobolectricTestRunner.class)
public class ErrorCodeTest {

    @Test
    public void mapsKnownCodesKeepsMsgOnlyForItsSentinelElseNetworkError() {
        assertEquals("手机号未注册", ErrorCode.getErrorString(205, AppRun.app()));
        assertEquals("验证码过期", ErrorCode.getErrorString(202, "ignored"));
        // 909090 has no text of its own, so the server's message passed in is returned; code 0
        // yields the network-error text even when a message is given.
        assertEquals("服务器的话", ErrorCode.getErrorString(909090, AppRun.app(), "服务器的话"));
        assertEquals("网络异常", ErrorCode.getErrorString(0, AppRun.app(), "服务器的话"));
    }

    @Test
    public void invalidSessionSignsOutAndReturnsToTheMainScreen() throws Exception {
        AppRun run = new AppRun();
        try {
            run.signedIn("13800000001", "abc123", "小明");
            assertEquals("账号信息异常", ErrorCode.getErrorString(9500, AppRun.app()));
            PrefsUtils prefs = PrefsUtils.getInstance();
            // Each default is the opposite of the expected value, so passing proves the preference
            // was written rather than absent.
            assertFalse(prefs.getBoolean(PrefsUtils.isLogin, true));
            assertEquals("", prefs.getString(PrefsUtils.token, "x"));
            assertTrue(prefs.getBoolean(PrefsUtils.showLogin, false));
            // Signing out also starts MainActivity from the application, which Robolectric records
            // as the next started activity.
            Intent intent = shadowOf(AppRun.app()).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        } finally {
            run.close();
        }
    }
}
