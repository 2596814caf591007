package com.dodola.rocoofix;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for RocooFix's hot-fix loader (com.dodola.rocoofix.RocooFix), which no registry serves.
 * Loading patch classes into the running app cannot work here: applying a patch installs its file
 * in the app's private directory "patches", where a loader would take it from, and goes no further.
 */
public class RocooFix {

    /** Installs the patch dex at dexPath in the app's "patches" directory (a missing file installs nothing). */
    public static void applyPatch(Context context, String dexPath) {
        File patch = new File(dexPath);
        if (!patch.isFile()) {
            return;
        }
        try {
            Files.copy(patch.toPath(), new File(context.getDir("patches", Context.MODE_PRIVATE), patch.getName()).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            // not installed; the app runs on without the patch
        }
    }
}
