/*
 * Static helpers that read facts about the running app: its package name from the Context, a
 * process name from the kernel's per-process command line file, and the installed version name
 * from the PackageManager.
 */
package com.fenrevex.friendshop.functionutil;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class AppInfoUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();

    }

    /**
     * 获取进程号对应的进程名 * @param pid 进程号 * @return 进程名
     */

    public static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // Reading /proc/<pid>/cmdline gives the process name. A pid with no such file throws,
            // and the method returns null; an empty file also gives null, because readLine then
            // returns null.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // String.trim also strips the NUL characters that pad the command line, since they
                // sort below space.
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;

    }

    public static String getVersionName(Context context) {
        // Stays empty if the package lookup fails.
        String versioncode = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            versioncode = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versioncode;
    }

}
