package com.dodola.rocoofix;

import android.content.Context;

/**
 * Stand-in for RocooFix's hot-fix loader (com.dodola.rocoofix.RocooFix), which no registry serves.
 * Loading patch classes into the running app cannot work here, so both calls do nothing.
 */
public class RocooFix {

    /** Would put the patch dex at dexPath in front of the app's classes; does nothing. */
    public static void applyPatch(Context context, String dexPath) {
    }

    /** Would load the patch shipped as the asset assetName; does nothing. */
    public static void initPathFromAssets(Context context, String assetName) {
    }
}
