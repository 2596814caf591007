package com.fenrevex.friendshop.view.francyconverflow;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

import com.dodola.rocoo.Hack;

/**
 * 封面流: a Gallery whose centre item is drawn full size and opaque, while the others shrink and
 * fade the further they are from the centre.
 */
public class FancyCoverFlow extends Gallery {

    /** Scale of an item one item-width or more away from the centre. */
    private static final float MIN_SCALE = 0.75f;
    /** Alpha of an item one item-width or more away from the centre. */
    private static final float MIN_ALPHA = 0.5f;

    public FancyCoverFlow(Context context) {
        super(context);
        init();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public FancyCoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FancyCoverFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setStaticTransformationsEnabled(true);
        setSpacing(0);
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        t.clear();
        t.setTransformationType(Transformation.TYPE_BOTH);
        int childWidth = child.getWidth();
        if (childWidth <= 0) {
            return true;
        }
        float center = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float childCenter = child.getLeft() + childWidth / 2f;
        // 0 at the centre, 1 at one item-width away or more.
        float offset = Math.min(1f, Math.abs(childCenter - center) / childWidth);

        float scale = 1f - (1f - MIN_SCALE) * offset;
        t.setAlpha(1f - (1f - MIN_ALPHA) * offset);
        Matrix matrix = t.getMatrix();
        matrix.setScale(scale, scale, childWidth / 2f, child.getHeight() / 2f);
        return true;
    }
}
