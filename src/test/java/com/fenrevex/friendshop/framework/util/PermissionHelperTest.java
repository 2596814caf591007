/*
 * Checks that PermissionHelper.requestPermission asks the system only for a permission the
 * activity does not hold yet, using Robolectric's record of permission requests.
 */
package com.fenrevex.friendshop.framework.util;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start asks for the permissions it lacks and asks for none it holds. */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    @Test
    public void asksOnlyForMissingPermissions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // A fresh Robolectric application holds no runtime permissions, so READ_PHONE_STATE starts
        // out missing.
        assertFalse(PermissionHelper.checkPermission(activity, Manifest.permission.READ_PHONE_STATE));

        PermissionHelper.requestPermission(activity, 100, Manifest.permission.READ_PHONE_STATE);
        // The recorded request keeps the request code and the exact permissions asked for.
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);

        // After the grant, a request with code 200 must record nothing, so the last request stays
        // the very object made with code 100.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(PermissionHelper.checkPermission(activity, Manifest.permission.READ_PHONE_STATE));
        PermissionHelper.requestPermission(activity, 200, Manifest.permission.READ_PHONE_STATE);
        assertSame(request, shadow.getLastRequestedPermission());
    }
}
