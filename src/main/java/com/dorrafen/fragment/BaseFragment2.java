/*
 * Base fragment that wraps each subclass layout in a full-size FrameLayout created in
 * onCreateView. setupViews runs inside onCreateView after the container and inflater are stored,
 * so setContentLayout and findView work there.
 */
package com.dorrafen.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Fragment基类：创建视图时调用{@link #setupViews()}，子类在其中用
 * {@link #setContentLayout(int)}设置布局并用{@link #findView(int)}查找控件.
 */
public abstract class BaseFragment2 extends Fragment {

    private FrameLayout contentContainer;
    private LayoutInflater layoutInflater;

    /**
     * 初始化视图.
     */
    public abstract void setupViews();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        layoutInflater = inflater;
        contentContainer = new FrameLayout(inflater.getContext());
        contentContainer.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setupViews();
        return contentContainer;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentContainer = null;
    }

    /**
     * 设置Fragment的内容布局.
     */
    protected void setContentLayout(int layoutResId) {
        // Clears earlier content first, so calling it again replaces the layout instead of
        // stacking a second one.
        contentContainer.removeAllViews();
        layoutInflater.inflate(layoutResId, contentContainer, true);
    }

    /**
     * 在内容布局中查找控件.
     */
    protected View findView(int id) {
        // Returns null after onDestroyView, since the container is then null.
        return null == contentContainer ? null : contentContainer.findViewById(id);
    }
}
