/*
 * Supplies image rows for a wheel widget from the drawable resources in resourceIds. The
 * constructor decodes every resource once and keeps each bitmap behind a soft reference. getItem
 * reuses or inflates a row view, takes the bitmap at the same index, and decodes it again if the
 * garbage collector has cleared it.
 */
package com.fenrevex.friendshop.activity.huodong.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenrevex.friendshop.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class ImageWheelAdapter extends  com.fenrevex.friendshop.view.widget.adapters.BaseWheelAdapter{

    final int itemWidth = 116;
    final int itemHeight = 160;
    /**
     * Holds one soft reference per entry of resourceIds, in the same order, so index i in both
     * describes the same image; under memory pressure the referents can be cleared at any time.
     */
    private List<SoftReference<Bitmap>> bitmapCache;
    public final  int[] resourceIds = {
    };
    private Context context;

    public ImageWheelAdapter(Context context) {
        this.context = context;
        // The capacity matches resourceIds, and the loop adds exactly one entry per id, so
        // bitmapCache.set(index, ...) in getItem always stays in range for a valid index.
        this.bitmapCache = new ArrayList<SoftReference<Bitmap>>(resourceIds.length);
        for (int resourceId : resourceIds) {
            bitmapCache.add(new SoftReference<Bitmap>(loadBitmap(resourceId)));
        }
    }

    private Bitmap loadBitmap(int resourceId) {
        return BitmapFactory.decodeResource(context.getResources(), resourceId);
    }

    @Override
    public int getItemsCount() {
        return resourceIds.length;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        ImageView img = null;
        // Both branches look up R.id.item, because a recycled convertView already carries the
        // inflated layout and only needs its image replaced.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_wheel_imager_view,null );
            img = (ImageView) convertView.findViewById(R.id.item);
        }else {
            img = (ImageView) convertView.findViewById(R.id.item);
        }
        Bitmap bitmap = bitmapCache.get(index).get();
        // The cached bitmap may have been reclaimed; decode it again
        if (bitmap == null) {
            bitmap = loadBitmap(resourceIds[index]);
            bitmapCache.set(index, new SoftReference<Bitmap>(bitmap));
        }
        img.setImageBitmap(bitmap);
        return convertView;
    }

    final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(itemWidth,  itemHeight);

}
