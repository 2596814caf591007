/*
 * Loads a bitmap from a file path. It downsamples when the image is not smaller than a bounding
 * size and can turn it upright using the EXIF orientation tag. A bounds-only decode comes first to
 * learn the size, and any failure yields null.
 */
package com.fenrevex.friendshop.functionutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.TextUtils;

public final class ImageUtils {
	
	/**
	 * Returns 90, 180 or 270 for the matching rotation tags. It returns 0 for an empty path, an
	 * unreadable file, or any other orientation, flips included.
	 */
	public static int getExifRotation(String imageFilePath) {
		int rotag = 0;
		if (!TextUtils.isEmpty(imageFilePath)) {
			try {
				ExifInterface exif= new ExifInterface(imageFilePath);
		        
		        // 从0度开始(ORIENTATION_UNDEFINED = 0)
		        switch(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) 
		        {
		            case ExifInterface.ORIENTATION_ROTATE_90:
		            	rotag= 90;
		                break;
		            case ExifInterface.ORIENTATION_ROTATE_180:
		            	rotag= 180;
		                break;
		            case ExifInterface.ORIENTATION_ROTATE_270:
		            	rotag= 270;
		                break;
		        }
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.log(e.toString());
			}
	    }
	    return rotag;
	}
	
	public static Bitmap decodeScaled(String imagePath) {
    	return decodeBitmap(true, imagePath, 640, 960);
    }
    
	public static Bitmap decodeBitmap(boolean setOrientation, String imagePath, int maxWidth, int maxHeight) {
		Bitmap bmp = null;
		try
	    {
			if (!TextUtils.isEmpty(imagePath)) {
	    		BitmapFactory.Options ops = new BitmapFactory.Options();
		        ops.inJustDecodeBounds = true;
		        BitmapFactory.decodeFile(imagePath, ops);
		        int ow = ops.outWidth;
		        int oh = ops.outHeight;
		        if (maxWidth <= 0) maxWidth = 640;
		        if (maxHeight <= 0) maxHeight = 960;
		        int scale = 1;
		        // Only an image smaller than the limits on both sides is decoded at full size with
		        // default options.
		        if (ow < maxWidth && oh < maxHeight) {
		        	bmp = BitmapFactory.decodeFile(imagePath);
		        } else {
		        	// RGB_565 uses two bytes per pixel, half of the default ARGB_8888.
		        	ops.inPreferredConfig = Bitmap.Config.RGB_565;
		        	ops.inJustDecodeBounds = false;
		        	ops.inPurgeable = true;
					ops.inInputShareable = true;
		        	// Integer division picks the sample size: 1280×1920 against 640×960 gives
		        	// max(2, 2) = 2, while 700×900 gives max(1, 0) = 1.
		        	scale = Math.max(ow/maxWidth, oh/maxHeight);
		        	ops.inSampleSize = scale;
					bmp = BitmapFactory.decodeFile(imagePath, ops);
		        }
		        if (setOrientation) {
		        	int degree = getExifRotation(imagePath);
			        if (degree != 0) {
						Matrix matrix = new Matrix();
			            matrix.setRotate(degree);
			            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
			        }
		        }
			}
	    }
	    catch(Exception e) {
	    	Runtime.getRuntime().gc();
			e.printStackTrace();
			LogUtil.log(e.toString());
	    }
		
		return bmp;
	}
}
