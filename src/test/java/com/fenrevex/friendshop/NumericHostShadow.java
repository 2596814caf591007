package com.fenrevex.friendshop;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Robolectric's own shadow of libcore's InetAddressUtils looks a name up (InetAddress.getByName), so
 * every host name that resolves counts as a numeric address. On a device only address literals do
 * (getaddrinfo with AI_NUMERICHOST); this shadow does the same. The OSS SDK reads it to choose how
 * to address its endpoint. Use with @Config(shadows = NumericHostShadow.class).
 */
@Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false)
public class NumericHostShadow {

    @Implementation
    protected static InetAddress parseNumericAddressNoThrow(String address) {
        if (address == null || !(address.matches("[0-9.]+") || address.matches("[0-9a-fA-F:.%]*:[0-9a-fA-F:.%]*"))) {
            return null;
        }
        try {
            return InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
