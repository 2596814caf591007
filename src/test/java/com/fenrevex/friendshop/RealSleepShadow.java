package com.fenrevex.friendshop;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Robolectric's SystemClock.sleep moves its clock on at once, on any thread, so a thread that counts
 * down by sleeping a second a tick (the presale countdown) runs through the whole count at once. On
 * a device such a thread waits; with this shadow a sleep off the main thread waits as well.
 * Registered for all tests in robolectric.properties.
 */
@Implements(SystemClock.class)
public class RealSleepShadow extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long ms) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ShadowPausedSystemClock.sleep(ms);
            return;
        }
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
