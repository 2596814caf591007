/*
 * Enlarges a view's tappable area by the given pixel margins by installing a TouchDelegate on its
 * parent. The work is posted to the parent's message queue so that the hit rectangle is read after
 * the pending layout.
 */
package com.fenrevex.friendshop.functionutil;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewParent;

/**
 * 触屏相关
 */
public final class TouchAreaUtils {
    public static void expandTouchArea(final View touchArea, final int top, final int bottom,  final int left, final int right) {
        if (null == touchArea) {
            return;
        }

        final ViewParent parent = touchArea.getParent();

        // Only a View parent can hold a TouchDelegate, so a detached view or a non-View parent is
        // left unchanged. A parent keeps a single delegate, so a later call for a sibling replaces
        // this one.
        if (View.class.isInstance(parent)) {
            ((View) parent).post(new Runnable() {
                @Override
                public void run() {
                    final Rect bounds = new Rect();

                    touchArea.setEnabled(true);
                    // getHitRect gives the child's bounds in the parent's coordinates, so the
                    // margins below extend it in that same space.
                    touchArea.getHitRect(bounds);

                    bounds.top -= top;
                    bounds.bottom += bottom;
                    bounds.left -= left;
                    bounds.right += right;

                    ((View) parent).setTouchDelegate(new TouchDelegate(bounds, touchArea));
                }
            });
        }
    }
}
