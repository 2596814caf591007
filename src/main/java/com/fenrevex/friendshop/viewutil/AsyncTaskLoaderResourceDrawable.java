/*
 * Loads raw-resource images as bitmaps scaled to a dp size and keeps them in a shared in-memory
 * LRU cache, so repeated requests skip decoding. getBitmap and getScaledBitmap first look up a key
 * built from the path string, resource ID and size. On a miss they fall back to loadBitmap or
 * loadScaledBitmap, which decode through BitmapUtil and store the result. Cache reads and writes
 * go through one lock object, and getCached discards bitmaps that were recycled while cached.
 */
package com.fenrevex.friendshop.viewutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.fenrevex.friendshop.functionutil.DensityUtil;

/**
 * 从raw资源载入图片，并用LRU内存缓存保存，先查缓存，不存在时再载入。
 */
public class AsyncTaskLoaderResourceDrawable {

    private final Object lock = new Object();
    private static AsyncTaskLoaderResourceDrawable instance;
    private Context context;
    private LruCache<String, Bitmap> bitmapCache;

    private AsyncTaskLoaderResourceDrawable(Context context) {
        int memoryClass = DensityUtil.getCacheSize(context);
        // sizeOf weighs each entry by BitmapUtils.getBitmapSize instead of counting entries, so
        // the limit from DensityUtil.getCacheSize is a budget in that same unit.
        bitmapCache = new LruCache<String, Bitmap>(memoryClass) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return BitmapUtils.getBitmapSize(bitmap);
            }
        };
        this.context = context;
    }

    /**
     * @param context 此部分请传门面类的单例引用,application
     */
    public static AsyncTaskLoaderResourceDrawable getInstance(Context context) {
        // The first context passed in is kept for all later loads; contexts given on later calls
        // are ignored.
        if (instance == null) {
            instance = new AsyncTaskLoaderResourceDrawable(context);
        }
        return instance;
    }

    /**
     * 载入图片，尺寸为默认的23dp。
     *
     * @param resId    raw目录下的资源ID，-1时返回null
     */
    public Bitmap getBitmap(String Src, int resId, int callback) {
        if (resId == -1) {
            return null;
        }
        // The key is plain concatenation: Src "icon", resId 12 and callback 23 give "icon1223".
        Bitmap bitmap = getCached(Src + resId + callback);
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = loadBitmap(Src, resId, callback);
        }
        return bitmap;
    }

    /**
     * 载入图片，按最后一个参数（dp）缩放。
     *
     * @param Src      String 类型的路径。
     * @param resId    raw目录下的资源ID，-1时返回null
     */
    public Bitmap getScaledBitmap(String Src, int resId, int callback) {
        if (resId == -1) {
            return null;
        }
        // Uses the getBitmap key with a "_scaled" suffix, so scaled and default bitmaps are cached
        // separately.
        Bitmap bitmap = getCached(Src + resId + callback + "_scaled");
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = loadScaledBitmap(Src, resId, callback);
        }
        return bitmap;
    }

    /**
     * 载入图片并放入缓存
     */
    private Bitmap loadBitmap(String Src, int resId, int callback) {
        Bitmap bitmap = null;
        try {
            bitmap = getCached(Src + resId + callback);
            // The cache is checked again before decoding, so a bitmap stored since the caller's
            // lookup is reused.
            if (bitmap == null) {
                //开启加载模式
                bitmap = BitmapUtil.loadRawBitmap(context, resId);
            }
            synchronized (lock) {
                putBitmap(Src + resId + callback, bitmap);
            }
        } catch (Exception e) {
        }
        // If decoding throws, the exception is dropped and null comes back without being cached.
        return bitmap;
    }

    private Bitmap loadScaledBitmap(String Src, int resId, int callback) {
        Bitmap bitmap = null;
        try {
            bitmap = getCached(Src + resId + callback + "_scaled");
            if (bitmap == null) {
                //开启加载模式
                bitmap = BitmapUtil.loadRawBitmapScaled(context, resId, callback);
            }
            synchronized (lock) {
                putBitmap(Src + resId + callback + "_scaled", bitmap);
            }
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * 缓存图片
     */
    void putBitmap(String key, Bitmap value) {
        // Null and recycled bitmaps are never stored, so a failed decode leaves no entry and the
        // next request decodes again.
        if (value != null && !value.isRecycled()) {
            bitmapCache.put(key, value);
        }
    }

    /**
     * 取得缓存图片，已回收的图片会从缓存中移除
     */
    private Bitmap getCached(String key) {
        synchronized (lock) {
            Bitmap bitmap = bitmapCache.get(key);
            if (bitmap != null && bitmap.isRecycled()) {
                bitmapCache.remove(key);
                bitmap = null;
            }
            return bitmap;
        }
    }


    public interface BitmapCallback {
        public void onImageLoaded(Bitmap bitmap, int id);

    }

}
