package com.dorrafen.navigation;

import android.support.v4.app.Fragment;

import com.dorrafen.superpayment.ui.activities.BaseActivityFragment;

/**
 * Fragment返回栈导航：由承载Fragment的Activity实现，Fragment经它转发.
 */
public interface FragmentNavigator {

    /**
     * 显示一个新的Fragment并压入返回栈.
     */
    void pushFragment(Fragment fragment);

    /**
     * 显示一个设置了请求码的新的Fragment，返回时结果回调给前一个Fragment.
     */
    void pushFragmentWithCode(BaseActivityFragment fragment, int requestCode);

    /**
     * 返回到返回栈中指定类的Fragment.
     */
    void popToFragment(Class<? extends Fragment> destinationFragment);
}
