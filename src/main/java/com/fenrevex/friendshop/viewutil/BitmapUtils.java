/*
 * Reports how many bytes a bitmap's pixel rows occupy, and returns 0 for a null or already
 * recycled bitmap.
 */
package com.fenrevex.friendshop.viewutil;

import android.graphics.Bitmap;

import com.dodola.rocoo.Hack;

/*
 * BitmapUtil 工具类 
 */
public class BitmapUtils {

    public BitmapUtils() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 获取位图内存大小
     *
     * @param bitmap
     * @return
     */
    public static int getBitmapSize(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return 0;
        }
        // This is the row stride times the row count. A 100x50 ARGB_8888 bitmap usually has
        // 400-byte rows, which gives 20000.
        return bitmap.getRowBytes() * bitmap.getHeight(); // 实际占用内存
    }
}
