/*
 * Static helpers decode raw image resources and scale them to a square dp size. Instance helpers
 * write a bitmap to a JPEG file and rescale a bitmap to given pixel sizes. Both static loaders go
 * through decodeRaw, which opens the raw stream, decodes it with default options and closes the
 * stream. getInstance hands out one shared instance for the instance methods.
 */
package com.fenrevex.friendshop.viewutil;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.fenrevex.friendshop.base.BaseApplication;
import com.fenrevex.friendshop.functionutil.DensityUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

    private static BitmapUtil instance;
    private static ContentResolver contentResolver;

    static String TAG = BitmapUtil.class.getSimpleName();

    private BitmapUtil(Context context) {
        super();
    }

    /**
     * 传入的context不使用，始终使用application
     *
     * @return BitmapUtil
     */
    public static BitmapUtil getInstance(Context context) {
        // The argument is overwritten with the application object, so the stored ContentResolver
        // comes from it rather than from an Activity; the resolver is refreshed on every call.
        context = BaseApplication.getInstance();
        if (instance == null) {
            instance = new BitmapUtil(context);
        }
        contentResolver = context.getContentResolver();
        return instance;
    }

    /**
     * 从raw目录加载图片，并缩放为23dp见方
     */
    public static Bitmap loadRawBitmap(Context context,
                                       int res) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // The product of density and 23 is truncated to int, so density 1.5 gives 34px and density 3
        // gives 69px square.
        return Bitmap.createScaledBitmap(decodeRaw(context, res, opt),
                (int) (DensityUtil.getDensity(context) * 23), (int) (DensityUtil.getDensity(context) * 23), true);
    }

    /**
     * 从raw目录加载图片，并缩放为scale dp见方
     */
    public static Bitmap loadRawBitmapScaled(Context context,
                                             int res, int scale) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Works like loadRawBitmap but with the side given in dp, so scale 40 at density 2 gives
        // an 80px square.
        return Bitmap.createScaledBitmap(decodeRaw(context, res, opt),
                (int) (DensityUtil.getDensity(context) * scale), (int) (DensityUtil.getDensity(context) * scale), true);
    }

    private static Bitmap decodeRaw(Context context, int res, BitmapFactory.Options opt) {
        InputStream is = context.getResources().openRawResource(res);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            // The stream is closed whether decoding succeeds or throws; a failure to close is only
            // printed.
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public String saveBitmap(Context context, Bitmap bitmap, String path, int width) {
        File file = new File(path);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // The width argument is passed to compress as the JPEG quality, which that method
            // takes on a scale of 0 to 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, width, bos);
            bos.flush();
            bos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The path is returned whether or not the write succeeded, since exceptions are only
        // printed.
        return path;
    }


    /**
     * 按指定宽高缩放图片
     */
    public Bitmap scaleBitmap(Bitmap bm,
                              int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        // Scale factors are computed separately per axis, so a 200x100 bitmap resized to 50x50
        // gets 0.25 horizontally and 0.5 vertically and can change aspect ratio.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
                true);
        return newbm;
    }
}
