/*
 * Keeps one lazily created instance that holds the context from BaseApplication. It reads whole
 * raw resources as UTF-8 text and looks up drawable ids by name. The four extra text readers
 * delegate straight to readRaw, and getResId delegates to getResourceId.
 */
package com.fenrevex.friendshop.viewutil;

import android.content.Context;

import com.fenrevex.friendshop.base.BaseApplication;
import com.fenrevex.friendshop.functionutil.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取raw资源文本，按名称查找图片资源
 */
public class ResourceUtil {

    /**
     * Stays null until the first getInstance call; the synchronized getter makes concurrent first
     * callers share one object.
     */
    private static ResourceUtil instance;
    private final Context context;

    private ResourceUtil() {
        context = BaseApplication.getInstance();
    }

    public static synchronized ResourceUtil getInstance() {
        if (instance == null) {
            instance = new ResourceUtil();
        }
        return instance;
    }

    /**
     * raw资源的全部文本（UTF-8），读取失败时为空串
     */
    public String readRaw(int rawResId) {
        // Stays null if openRawResource throws, so the finally block only closes a stream that was
        // actually opened.
        InputStream in = null;
        try {
            in = context.getResources().openRawResource(rawResId);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Only len bytes of each chunk are copied, so a short last read adds no stale bytes: a
            // 5000-byte resource is read as 4096 and then 904 bytes.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            LogUtil.log(e.toString());
            return "";
        } finally {
            if (in != null) {
                // A failure while closing is dropped, so it cannot replace the text or the empty
                // result already chosen.
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public String readRawString(int rawResId) {
        return readRaw(rawResId);
    }

    public String getRawString(int rawResId) {
        return readRaw(rawResId);
    }

    public String loadRawText(int rawResId) {
        return readRaw(rawResId);
    }

    public String readRawResource(int rawResId) {
        return readRaw(rawResId);
    }

    /**
     * 按名称查找图片资源，没有时为0
     */
    public int getResourceId(String name) {
        // Looks only in the app's own package and returns 0 when no drawable has this name.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public int getResId(String name) {
        return getResourceId(name);
    }
}
