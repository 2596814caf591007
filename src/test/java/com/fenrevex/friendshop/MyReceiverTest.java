/*
 * Drives the app's JPush broadcast receiver under Robolectric. Each push is sent as a broadcast
 * limited to this package, and the main looper is idled after it. The test then reads the shadow
 * application's started activities and sent broadcasts to see what the receiver did. The three
 * kinds of push run in one test, in order, so the registration push is checked before any later
 * push can start an activity.
 */
package com.fenrevex.friendshop;

import android.content.Intent;

import com.fenrevex.friendshop.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The JPush receiver: what each push broadcast does. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    /**
     * Registration only logs; a custom message is passed on as MESSAGE_RECEIVED_ACTION (extras only
     * when they are a JSON object); an opened notification opens the main screen with the push's
     * extras.
     */
    @Test
    public void handlesPushBroadcasts() {
        push(new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "190e35f7e0"));
        // A registration push must start nothing. It is checked before the other pushes so that a
        // later start cannot be taken for one caused by this push.
        assertNull(shadowOf(AppRun.app()).getNextStartedActivity());

        push(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "订单已发货")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"orderNum\":\"2017001\"}"));
        push(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "新品上架")
                .putExtra(JPushInterface.EXTRA_EXTRA, "新品"));
        // getBroadcastIntents also holds the pushes the test sent itself, so only the relayed
        // action is kept. The two relayed intents are expected in the order their pushes were
        // sent.
        List<Intent> sent = new ArrayList<>();
        for (Intent intent : shadowOf(AppRun.app()).getBroadcastIntents()) {
            if ("com.example.friendpsh.MESSAGE_RECEIVED_ACTION".equals(intent.getAction())) {
                sent.add(intent);
            }
        }
        assertEquals(2, sent.size());
        Intent first = sent.get(0);
        Intent second = sent.get(1);
        assertEquals("订单已发货 {\"orderNum\":\"2017001\"}", first.getStringExtra("message") + " " + first.getStringExtra("extras"));
        // The second push's extra is plain text, not a JSON object, so no extras are relayed.
        // getStringExtra then returns null, which string concatenation prints as "null".
        assertEquals("新品上架 null", second.getStringExtra("message") + " " + second.getStringExtra("extras"));

        push(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"orderNum\":\"2017001\"}"));
        Intent opened = shadowOf(AppRun.app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // getFlags is compared whole, so exactly these two flags must be set and no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, opened.getFlags());
        assertEquals(7, opened.getIntExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 0));
        assertEquals("{\"orderNum\":\"2017001\"}", opened.getStringExtra(JPushInterface.EXTRA_EXTRA));
    }

    /** As JPush delivers it: a broadcast to this app's receiver. */
    private static void push(Intent intent) {
        // setPackage confines the broadcast to this app's receivers. idleMainLooper then runs the
        // receiver's handling before the caller asserts.
        AppRun.app().sendBroadcast(intent.setPackage(AppRun.app().getPackageName()));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }
}
