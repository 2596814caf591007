/*
 * Drives the payment plugin under Robolectric. It initialises the plugin and starts a payment from
 * a bare activity. It then opens the screen the plugin asked for, presses back, and checks what
 * that screen hands back to its caller.
 */
package com.dorrafen.superpayment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.fenrevex.friendshop.AppRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cashier's way into the payment part: the gateway can't be had, so the answer is "cancelled". */
@RunWith(RobolectricTestRunner.class)
public class SuperPaymentPluginTest {

    @Test
    public void paymentGivenUpReturnsCancelledToTheCaller() throws Exception {
        // Resets the app singletons and starts the backend; the finally block closes it even when
        // an assertion fails.
        AppRun run = new AppRun();
        try {
            SuperPaymentPlugin.init((Application) AppRun.app(), "release", "YOUR_PARTNER_ID", "YOUR_SECRET_KEY");
            Activity cashier = Robolectric.buildActivity(Activity.class).setup().get();
            SuperPaymentPlugin.startPayment(cashier, 4, "T20261217", 2, null, null, 1);

            // Returns the intent and request code that the cashier passed to
            // startActivityForResult, or null if it started nothing.
            ShadowActivity.IntentForResult asked = shadowOf(cashier).getNextStartedActivityForResult();
            assertNotNull(asked);
            assertEquals(1, asked.requestCode);
            // Builds the activity class named in the intent with that same intent, so the plugin's
            // screen sees the extras it was given.
            Activity payment = run.start(Class.forName(asked.intent.getComponent().getClassName()).asSubclass(Activity.class), asked.intent);
            // Advances the main looper in 20 ms steps, giving the screen time to finish its
            // start-up work before back is pressed.
            run.run(1000);
            payment.onBackPressed();
            run.run(500);
            assertTrue(payment.isFinishing());
            Intent result = shadowOf(payment).getResultIntent();
            assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
            // A default of -1 tells a missing extra apart from the expected result code 0.
            assertEquals(0, result.getIntExtra("resultCode", -1));
        } finally {
            run.close();
        }
    }
}
