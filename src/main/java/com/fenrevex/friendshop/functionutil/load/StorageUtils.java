/*
 * Maps media URLs to files in an app-specific directory on external storage and supplies the file
 * helpers the loader uses. getFileForUrl picks a video or image hint from the URL, and
 * getMediaFile builds the file name under getCacheDirectory. resolveFile places a file in a cache
 * or broken subdirectory or at a given path, creating its parent directory. moveFile copies a
 * file, checks the copy by length and then removes the source.
 */
package com.fenrevex.friendshop.functionutil.load;

import android.os.Environment;
import android.text.TextUtils;

import com.fenrevex.friendshop.base.BaseApplication;
import com.fenrevex.friendshop.functionutil.LogUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Storage helpers for cached media files.
 */

public final class StorageUtils {

    /**
     * To get cached file for URL request.
     */
    public static File getFileForUrl(final String url) {
        // URLs ending in .mp4 or .3gp get the video hint and all others the image hint, so the
        // cached name ends in V or P.
        return getMediaFile(url, isVideoUrl(url) ? ".mp4" : ".png");
    }

    /**
     * To check the target url point out video file or not.
     */
    public static boolean isVideoUrl(final String url) {
        boolean isVideoFile = false;

        // The URL is trimmed and lower-cased before the test, so " CLIP.MP4 " counts as video. A
        // null or empty URL does not.
        if (!TextUtils.isEmpty(url)) {
            final String fileName = url.trim().toLowerCase();
            if (fileName.endsWith(".mp4") || fileName.endsWith(".3gp")) {
                isVideoFile = true;
            }
        }
        return isVideoFile;
    }

    /**
     * To put the file under the "broken" directory.
     */
    private static final int FILE_BROKEN = 0x00;

    /**
     * To put the file under the "cache" directory, replacing any existing one.
     */
    public static final int FILE_CACHE = 0x01;

    /**
     * To use the path as it is.
     */
    private static final int FILE_NONE = 0x02;

    /**
     * To resolve file with target path and type.
     */
    public static File resolveFile(final String path, final int type) {

        if (TextUtils.isEmpty(path) || !path.startsWith("/")) {
            throw new IllegalArgumentException("Path is not available.");
        }

        final File result;
        switch (type) {
            case FILE_BROKEN:
            case FILE_CACHE:
                // For cache and broken placement only the last name segment is kept. Example:
                // "/x/y/abcV" with FILE_CACHE becomes the cache directory plus "/cache/abcV".
                final String name = new File(path).getName();
                if (TextUtils.isEmpty(name)) {
                    throw new IllegalArgumentException("File name is not available.");
                }
                result = new File(formatPath(getCacheDirectory(), type == FILE_BROKEN ? "broken" : "cache", name));
                break;
            default:
                result = new File(path);
                break;
        }

        // A plain file sitting where the parent directory belongs is deleted first, so mkdirs can
        // create the directory.
        final File parent = result.getParentFile();
        if (parent.exists() && parent.isFile()) {
            parent.delete();
        }
        if (!parent.exists()) {
            parent.mkdirs();
        }

        // Only FILE_CACHE removes an existing file. The other types return the path with its file
        // left as found.
        if (type == FILE_CACHE && result.exists()) {
            result.delete();
        }

        return result;
    }

    /**
     * To get file for path as it is, creating its parent directory.
     */
    public static File fileForPath(String path) {
        return resolveFile(path, FILE_NONE);
    }

    /**
     * 确保源文件有效的情况下 把源文件移动到目标文件 其中移动网络文件和本地文件传递过来
     *
     * @param srcFile    源文件
     * @param destFile   目标文件
     * @param deleteSrc true 删除源文件 false 不删除源文件
     * @return boolean
     */
    public static boolean moveFile(File srcFile, File destFile, boolean deleteSrc) {
        // A null or missing source, or a null destination, gives false and leaves the source in
        // place.
        boolean moveStatus = false;
        // 校验文件
        if (srcFile != null && srcFile.exists()) {
            // 校验目标文件 如果目标文件已经存在 则先删除目标文件 然后继续走文件移动的操作
            if (destFile != null) {
                if (destFile.exists()) {
                    try {
                        destFile.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.log(e.toString());
                    }
                }
                // ############## 开始移动文件 ###############
                FileInputStream fis = null;
                FileOutputStream fos = null;
                try {
                    fis = new FileInputStream(srcFile);
                    fos = new FileOutputStream(destFile);
                    byte[] buffer = new byte[1024];
                    int single = 0;
                    while (-1 != (single = fis.read(buffer))) {
                        fos.write(buffer, 0, single);
                        fos.flush();
                    }
                    fis.close();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.log(e.toString());
                } finally {
                    closeQuietly(fis);
                    closeQuietly(fos);
                    // ############## 判断文件移动是否成功 ###############
                    // 把移动成功的状态返回
                    moveStatus = (srcFile.length() == destFile.length());
                    // Equal lengths after the copy count as success. On a mismatch, including a
                    // copy that threw partway, the incomplete destination is deleted. Example: a
                    // 20980-byte source and an 8192-byte copy give false.
                    if (!moveStatus && destFile.exists()) {
                        destFile.delete();
                    }
                }
            }

            // ############## 删除源文件 ###############
            if (deleteSrc && moveStatus) {
                // With deleteSrc set, the source is removed only when the copy matched.
                srcFile.delete();
            }
        }
        LogUtil.log("moveFile moveStatus:" + moveStatus + " ---> " + srcFile + ":" + destFile);

        return moveStatus;
    }

    /**
     * 默认删除源文件 moveFile
     *
     * @param srcFile  srcFile
     * @param destFile destFile
     * @return boolean
     */
    public static boolean moveFile(File srcFile, File destFile) {
        // The source is deleted only after the copy is verified, which removes the partial
        // download in MediaLoader.
        return moveFile(srcFile, destFile, true);
    }

    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                LogUtil.log(e.toString());
            }
        }
    }

    /**
     * To get the directory for cache data.
     */
    public static String getCacheDirectory() {

        // When external storage is not mounted, this exception escapes from getFileForUrl, so load
        // throws to its caller instead of calling onError.
        if (!TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
            throw new IllegalStateException("Sdcard is not available.");
        }

        String nickname = "";
        try {
            nickname = "Jhon";
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.log(e.toString());
        }

        // The last segment is "+" followed by the nickname, or "default" when the nickname is
        // empty.
        nickname = "/" + (TextUtils.isEmpty(nickname) ? "default" : "+" + nickname);
        final String path = formatPath(Environment.getExternalStorageDirectory().getAbsolutePath(), "metalk/" + BaseApplication.getInstance().getPackageName() + nickname);
        // Every call tries to create the .nomedia marker, and a failure is only logged.
        createNoMediaFile(path);
        return path;
    }

    /**
     * To resolve file for url.
     */
    public static File getMediaFile(final String url, final String path) {

        // The suffix letter follows the extension hint: .mp4 gives V, .png or .jpg gives P, any
        // other non-empty hint gives O, and an empty hint adds nothing.
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("Uri is not available.");
        }

        return fileForPath(formatPath(getCacheDirectory(), (FileNameGenerator.generate(url)) +
                (TextUtils.isEmpty(path) ? "" : path.endsWith(".mp4") ? "V" :
                        (path.endsWith(".png") || path.endsWith(".jpg")) ? "P" : "O")));
    }

    /**
     * To create ".nomedia" file so media scanners skip the directory.
     */
    public static void createNoMediaFile(final String parent) {

        if (TextUtils.isEmpty(parent) || !parent.startsWith("/")) {
            throw new IllegalArgumentException("Parent file is not available.");
        }

        final File file = new File(parent, ".nomedia");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.log(e.toString());
            }
        }
    }

    /**
     * 格式化文件路徑
     */
    public static String formatPath(final String parent, final Object... childs) {

        // The method builds a format string with one separator and %s per child, then fills it
        // with String.format. Example: ("/sd", "cache", "a.png") gives "/sd/cache/a.png". With no
        // children only the parent is formatted, and a null parent counts as empty.
        String path = parent == null ? "" : parent;
        if (childs != null && childs.length > 0) {
            for (int index = childs.length; --index >= 0; ) {
                path += File.separator + "%s";
            }
        }
        return String.format(path, childs);
    }
}
