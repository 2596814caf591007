/*
 * Opens the bind screen with the extras its caller passes, then checks two things: a refused
 * third-party sign-in changes nothing, and unbinding clears the id both on the backend and on the
 * device. The user starts bound only to QQ. That id is set on the backend record, on the local
 * UserDao copy and in the intent extras, so all three agree before the screen reads them.
 */
package com.fenrevex.friendshop.activity.person;

import android.content.Intent;
import android.widget.TextView;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.bean.UserBean;
import com.fenrevex.friendshop.dao.UserDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Bind or unbind a third-party account, opened as MyAccountActivity opens it. */
@RunWith(RobolectricTestRunner.class)
public class BindAccountTest {

    @Test
    public void bindIsCancelledAndUnbindWorks() throws Exception {
        AppRun run = new AppRun();
        try {
            Store.User user = run.signedIn("13300000001", "abc123", "绑定的人");
            // The id is set on both the backend record and the saved local user, so the closing
            // checks on both sides start from the same bound state.
            user.qqUnionId = "qq-1";
            UserBean local = UserDao.getInstance().getUser(user.uniqueId);
            local.qqUnionId = "qq-1";
            UserDao.getInstance().saveUser(local);
            // An empty extra is an unbound account and a non-empty one is bound, as the two labels
            // then show.
            BindAccountActivity bind = run.start(BindAccountActivity.class, new Intent()
                    .putExtra("wxid", "").putExtra("qqid", "qq-1").putExtra("sinaid", ""));
            TextView qq = bind.findViewById(R.id.tv_qq_state), wx = bind.findViewById(R.id.tv_weixin_state);
            assertEquals("已绑定", qq.getText().toString());
            assertEquals("未绑定", wx.getText().toString());

            // The sign-in stand-in answers not signed in: the screen stays as it was.
            bind.findViewById(R.id.rl_weixin).performClick();
            // Runs the loop for 500 ms so any answer can arrive. Afterwards the label, the toast
            // count and the backend's empty wxUnionId must all be unchanged.
            run.run(500);
            assertEquals("未绑定", wx.getText().toString());
            assertEquals(0, ShadowToast.shownToastCount());
            assertEquals("", user.wxUnionId);

            // A bound row asks to unbind. btn_text2 confirms, and the success text appears in
            // bindDialog, which is awaited for up to 5 s.
            bind.findViewById(R.id.rl_qq).performClick();
            assertTrue(bind.unbindDialog.isShowing());
            bind.unbindDialog.findViewById(R.id.btn_text2).performClick();
            assertTrue(run.runUntil(() -> bind.bindDialog.isShowing(), 5000));
            assertTrue(AppRun.texts(bind.bindDialog.getWindow().getDecorView()).contains("解绑成功"));
            assertEquals("未绑定", qq.getText().toString());
            // The id must be cleared on the backend and in the local UserDao, not only in the
            // label.
            assertEquals("", user.qqUnionId);
            assertEquals("", UserDao.getInstance().getUser(user.uniqueId).qqUnionId);
        } finally {
            run.close();
        }
    }
}
