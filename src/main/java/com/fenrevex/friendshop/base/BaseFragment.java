/*
 * Base for the app's fragments: onCreateView reads the stored user id when logged in and stores
 * the host activity as mContext. It then has the subclass inflate its view, bind it and wire its
 * actions. Activity starts are wrapped to add slide-in transitions on the host activity.
 */
package com.fenrevex.friendshop.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.functionutil.PrefsUtils;
import com.fenrevex.friendshop.viewutil.ViewUtil;

public abstract class BaseFragment extends Fragment {

    protected Context mContext;

    /**
     * Left null, not empty, when the login flag is false.
     */
    protected String userId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (PrefsUtils.getInstance().getBoolean(PrefsUtils.isLogin, false)) {
            userId = PrefsUtils.getInstance().getString(PrefsUtils.shopFriendUserId, "");
            LogUtil.log("userid==>" + userId);
        }
        // Must run before the view hooks so subclasses can already use mContext.
        initData();
        // The three-argument initView creates the layout, and the one-argument overload receives
        // that same view for binding.
        View contentView = initView(inflater, container, savedInstanceState);
        initView(contentView);
        initWidgetActions();

        return contentView;
    }

    /**
     * 初始化数据信息
     */
    void initData() {
        mContext = getActivity();
        ViewUtil.setup(mContext);
    }

    /**
     * 初始化处理Activity的控件事件
     */
    protected abstract void initWidgetActions();

    /**
     * 初始化界面显示
     */
    protected abstract void initView(View contentView);

    protected abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void startActivity(Intent intent) {
        // The transition is applied on mContext, the host activity captured in initData, sliding
        // the new screen in from the right while the current one stays.
        super.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
    }

    /**
     * Starts the activity without the custom transition added by startActivity.
     */
    public  void startActivity1(Intent intent) {
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        ((Activity) mContext).overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
    }

    public void startActivityUpDown(Intent intent) {
        startActivity(intent);
        // Called after the overridden startActivity, so this transition replaces the slide set
        // there.
        getActivity().overridePendingTransition(R.anim.dialog_in, 0);
    }
    public void startActivityUpDown(Intent intent,int requestCode) {
        startActivityForResult(intent,requestCode);
        getActivity().overridePendingTransition(R.anim.dialog_in, 0);
    }
}
