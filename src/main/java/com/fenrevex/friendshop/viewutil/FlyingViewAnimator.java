/*
 * Animates a drawable flying from a start point to a target view, shrinking and spinning, on a
 * transparent overlay laid over the whole Activity window. fly ensures the overlay belongs to the
 * current Activity, then runAnimation places a 90dp image at the start point and runs a combined
 * rotate, scale and translate. A counter tracks running flights, and when the last one ends the
 * handler clears the overlay. The shared instance keeps the latest context in a static field, so
 * getInstance should receive the current Activity before fly is used from it.
 */
package com.fenrevex.friendshop.viewutil;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 飞速动画
 */
public class FlyingViewAnimator {

    /**
     * Counts flight animations that have started but not yet ended; the overlay is cleared only
     * when this returns to zero.
     */
    private int animCount = 0;
    /**
     * True once every flight has ended and until the overlay is cleared.
     */
    private boolean idle = false;
    static FlyingViewAnimator instance;
    static Context appContext;
    private int duration = 1000;
    View targetView;
    private FrameLayout container;
    /**
     * Created without a Looper, so it posts to the looper of the thread that first builds the
     * instance, normally the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        container.removeAllViews();
                    } catch (Exception e) {
                    }
                    idle = false;
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * @param context 上下文，需为Activity
     */

    public static FlyingViewAnimator getInstance(Context context) {
        appContext = context;
        if (null == instance) {
            instance = new FlyingViewAnimator();
        }
        return instance;
    }


    /**
     * 执行动画的方法
     *
     * @param item       动画显示的图片
     * @param iconLeftTo 起始位置坐标
     * @param targetView 动画飞向的目标view
     */
    public void fly(Drawable item, int[] iconLeftTo, View targetView) {
        // A full-window overlay is added to the decor view once per Activity and reused. The
        // field refers to this overlay, which is the one the handler clears.
        if (container == null || container.getContext() != appContext) {
            container = createContainer();
        }
        this.targetView = targetView;
        // Cancels a pending clear, so a flight started just after the previous ones ended is not
        // wiped by it.
        handler.removeMessages(0);
        if (!idle) {
            runAnimation(item, iconLeftTo);
        } else {
            // The earlier flights have ended but their clear was just cancelled, so the overlay is
            // emptied here first; the finally then leaves idle true while the new flight runs.
            try {
                container.removeAllViews();
                idle = false;
                runAnimation(item, iconLeftTo);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                idle = true;
            }
        }
    }

    private FrameLayout createContainer() {
        ViewGroup superParent = (ViewGroup) ((Activity) appContext).getWindow().getDecorView();
        FrameLayout frameLayout = new FrameLayout(appContext);
        FrameLayout.LayoutParams flParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(flParam);
        frameLayout.setBackgroundResource(android.R.color.transparent);
        superParent.addView(frameLayout);
        return frameLayout;
    }

    /**
     * 将值项用位置坐标显示
     */
    private View placeView(ViewGroup container, View view, int[] location) {
        int left = location[0];
        int top = location[1];
        container.addView(view);
        // The image is 90dp square, with its top-left corner at the start coordinates given as
        // margins in the full-window overlay.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dpToPx(appContext, 90), dpToPx(appContext, 90));
        params.leftMargin = left;
        params.topMargin = top;
        view.setPadding(5, 5, 5, 5);
        view.setLayoutParams(params);
        return view;
    }


    private int dpToPx(Context c, float dp) {
        // Rounds to the nearest pixel: 90dp at density 2.75 is 247.5, plus 0.5, truncated to 248.
        return (int) (c.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    private void runAnimation(Drawable item, int[] iconLeftTo) {
        // Shrinks from 1.5 times size to nothing around a pivot at 10 percent of the view's width
        // and height.
        Animation scaleAnim = new ScaleAnimation(1.5f, 0f, 1.5f, 0f, Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 0.1f);
        scaleAnim.setDuration(duration);
        scaleAnim.setFillAfter(true);
        ImageView imageView = new ImageView(appContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageDrawable(item);
        View view = placeView(container, imageView, iconLeftTo);
        view.setAlpha(1.0f);
        int[] point = new int[2];
        targetView.getLocationInWindow(point);
        // Both points are in window coordinates, so a start of (100, 800) and a target at (600,
        // 1700) move the image by (500, 900).
        int toX = point[0] - iconLeftTo[0];
        int toY = point[1] - iconLeftTo[1];
        TranslateAnimation anim = new TranslateAnimation(0, toX, 0, toY);
        //旋转效果
        RotateAnimation rotateAnim = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(duration);
        anim.setDuration(duration);
        AnimationSet set = new AnimationSet(true);
        set.setFillAfter(true);
        set.addAnimation(rotateAnim);
        set.addAnimation(scaleAnim);
        set.addAnimation(anim);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animCount++;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animCount--;
                // With two overlapping flights the count goes 1, 2, 1, 0, and only the last end
                // marks idle and clears.
                if (animCount == 0) {
                    idle = true;
                    handler.sendEmptyMessage(0);
                }
            }
        });
        view.startAnimation(set);
    }
}
