/*
 * Starts MyYongJinActivity with no intent and no signed-in user, then checks the two tables it
 * shows in one ListView. The first button starts selected, with six items whose first is the
 * header naming 被邀请人. After tapping the second button, that button is selected and the same list
 * shows the commission table, headed by 总佣金, whose fifth item holds 15.00.
 */
package com.fenrevex.friendshop.activity.person;

import android.widget.ListView;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.fenrevex.friendshop.activity.login.AccountSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Commission tables: nothing in the program starts the screen, so it is started here; it shows the rows its code makes. */
@RunWith(RobolectricTestRunner.class)
public class MyYongJinActivityTest {

    @Test
    public void switchesBetweenItsTables() throws Exception {
        AppRun run = new AppRun();
        try {
            MyYongJinActivity yongJin = run.start(MyYongJinActivity.class, null);
            ListView table = yongJin.findViewById(R.id.lv_data);
            assertTrue(yongJin.findViewById(R.id.btn_renmai).isSelected());
            // Six adapter items, the header at position 0 included.
            assertEquals(6, table.getAdapter().getCount());
            assertTrue(AppRun.texts(table.getAdapter().getView(0, null, table)).contains("被邀请人"));
            tap(yongJin, R.id.btn_yongjin);
            assertTrue(yongJin.findViewById(R.id.btn_yongjin).isSelected());
            assertTrue(AppRun.texts(table.getAdapter().getView(0, null, table)).contains("总佣金"));
            assertTrue(AppRun.texts(table.getAdapter().getView(4, null, table)).contains("15.00"));
        } finally {
            run.close();
        }
    }
}
