package com.fenrevex.friendshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.dodola.rocoo.Hack;
import com.fenrevex.friendshop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 最多选三张图片: a row showing the pictures in listpath (local paths, at most three) followed by an
 * add tile while fewer than three are shown. Tapping the add tile calls OnAddListener.AddClick;
 * callers append the picked paths to listpath and call refreshView.
 */
public class MaxSelectThreeView extends LinearLayout {

    private static final int MAX = 3;

    public List<String> listpath = new ArrayList<String>();

    private OnAddListener mOnAddListener;

    public interface OnAddListener {
        void AddClick();
    }

    public MaxSelectThreeView(Context context) {
        super(context);
        init();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public MaxSelectThreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaxSelectThreeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        refreshView();
    }

    public void setOnAddListener(OnAddListener listener) {
        this.mOnAddListener = listener;
    }

    /**
     * Rebuilds the row from listpath: one tile per path (the first three only), then the add tile
     * if there is room left.
     */
    public void refreshView() {
        removeAllViews();
        int count = Math.min(listpath.size(), MAX);
        for (int i = 0; i < count; i++) {
            ImageView image = newTile();
            Glide.with(getContext()).load(listpath.get(i)).centerCrop().into(image);
        }
        if (count < MAX) {
            ImageView add = newTile();
            add.setImageResource(R.drawable.problem_return_jia);
            add.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnAddListener != null) {
                        mOnAddListener.AddClick();
                    }
                }
            });
        }
    }

    private ImageView newTile() {
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (80 * density);
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        LayoutParams params = new LayoutParams(size, size);
        if (getChildCount() > 0) {
            params.leftMargin = (int) (10 * density);
        }
        addView(image, params);
        return image;
    }
}
