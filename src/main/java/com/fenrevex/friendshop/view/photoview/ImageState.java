/*
 * Holds one snapshot of four rectangles, a scale and a scale type. The constructor copies each
 * rectangle's coordinates into this object's own RectF with set, so later changes to the caller's
 * rectangles do not affect it.
 */
package com.fenrevex.friendshop.view.photoview;

import android.graphics.RectF;
import android.widget.ImageView;

import com.dodola.rocoo.Hack;

public class ImageState {
    ImageView.ScaleType scaleType;
    float scale;
    RectF startRect = new RectF();
    RectF endRect = new RectF();
    RectF fromRect = new RectF();
    RectF toRect = new RectF();
    public ImageState(RectF startRect,RectF endRect,RectF fromRect,RectF toRect,float scale,ImageView.ScaleType scaleType) {
        this.startRect.set(startRect);
        this.endRect.set(endRect);
        this.fromRect.set(fromRect);
        this.toRect.set(toRect);
        this.scale = scale;
        this.scaleType = scaleType;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
