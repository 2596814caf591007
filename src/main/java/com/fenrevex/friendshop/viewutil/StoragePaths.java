/*
 * Builds file paths under a friendShop/<package name> tree, with separate img, .apk and .patch
 * folders, and creates parent folders on demand. The root is external storage when it is mounted
 * writable, and otherwise the app's internal files directory. Each getter composes the path, makes
 * sure its parent directory exists, and returns the path string.
 */
package com.fenrevex.friendshop.viewutil;

import android.content.Context;
import android.os.Environment;

import com.dodola.rocoo.Hack;
import com.fenrevex.friendshop.functionutil.AppInfoUtils;

import java.io.File;

/**
 * 存储目录
 */
public class StoragePaths {
    /**
     * The platform name separator, which is "/" on Android.
     */
    public static final String SEPARATOR = File.separator;

    public StoragePaths() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 获取图片存储地址，如果父文件夹不存在则创建文件夹
     * @param context
     * @param filePath
     * @return
     */
    public static String getImageFilePath(Context context, String filePath) {
        String baseDir = getBaseDir(context);
        String packageName = AppInfoUtils.getPackageName(context);
        StringBuilder builder = new StringBuilder();
        // For filePath "a/b.png" this yields <base>/friendShop/<package>/img/a/b.png, and the
        // parent directory to create is .../img/a.
        builder.append(baseDir).append(SEPARATOR).append("friendShop").append(SEPARATOR)
                .append(packageName).append(SEPARATOR).append("img").append(SEPARATOR).append(filePath);
        // The path is returned whatever createParentDirs reports.
        if (!parentExists(builder.toString())) {
            createParentDirs(builder.toString());
        }
        return builder.toString();
    }

    /**
     * 获取Apk存储地址，如果父文件夹不存在则创建文件夹
     * @param context
     * @param filePath
     * @return
     */
    public static String getApkFilePath(Context context, String filePath) {
        String baseDir = getBaseDir(context);
        String packageName = AppInfoUtils.getPackageName(context);
        StringBuilder builder = new StringBuilder();
        builder.append(baseDir).append(SEPARATOR).append("friendShop").append(SEPARATOR)
                .append(packageName).append(SEPARATOR).append(".apk").append(SEPARATOR).append(filePath);
        if (!parentExists(builder.toString())) {
            createParentDirs(builder.toString());
        }
        return builder.toString();
    }

    /**
     * 获取Patch存储地址，如果父文件夹不存在则创建文件夹
     * @param context
     * @param filePath
     * @return
     */
    public static String getPatchFilePath(Context context, String filePath) {
        String baseDir = getBaseDir(context);
        String packageName = AppInfoUtils.getPackageName(context);
        StringBuilder builder = new StringBuilder();
        builder.append(baseDir).append(SEPARATOR).append("friendShop").append(SEPARATOR)
                .append(packageName).append(SEPARATOR).append(".patch").append(SEPARATOR).append(filePath);
        if (!parentExists(builder.toString())) {
            createParentDirs(builder.toString());
        }
        return builder.toString();
    }

    /**
     * 判断父文件夹是否存在
     * @param path
     * @return
     */
    public static boolean parentExists(final String path) {
        // The composed paths always contain separators, so getParentFile is non-null for them; a
        // bare file name would make this call throw a NullPointerException.
        return new File(path).getParentFile().exists();
    }

    /**
     * 创建父文件夹
     * @param path
     * @return
     */
    public static boolean createParentDirs(final String path) {
        // mkdirs creates every missing ancestor, and returns false if the folder already existed
        // or could not be made.
        return new File(path).getParentFile().mkdirs();
    }
    /**
     * 获取基础目录,如果存在SD卡则返回SD卡路径，否则返回File路径
     * @param context
     * @return
     */
    public static String getBaseDir(Context context) {
        // External storage is chosen only when it is mounted read-write.
        String dir = null;
        if (isExternalStorageMounted()) {
            dir = getExternalStorageDir();
        } else {
            dir = context.getFilesDir().getAbsolutePath();
        }

        return dir;
    }

    public static boolean isExternalStorageMounted() {
        boolean isMounted = false;

        String state = Environment.getExternalStorageState();
        // A read-only mount counts as not mounted, so files go to internal storage instead.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            isMounted = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
        }

        return isMounted;
    }

    public static String getExternalStorageDir() {
        // The root of the shared external storage volume, returned as a path string.
        return Environment.getExternalStorageDirectory().toString();
    }

}
