/*
 * Keeps BaseActivity's fragmentStack in step with the FragmentManager back stack by dropping the
 * newest tracked fragments whenever the stack holds more than the back stack's entry count.
 */
package com.dorrafen.superpayment.ui.activities;

import android.support.v4.app.FragmentManager;

import com.dorrafen.log.Logger;

/**
 * 返回栈变化时同步Fragment栈
 */

class BackStackListener implements FragmentManager.OnBackStackChangedListener {

    final BaseActivity activity;

    BackStackListener(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override public void onBackStackChanged() {

        Logger.log(BaseActivity.TAG, "onBackStackChanged: ------>" + activity.getSupportFragmentManager()
                .getBackStackEntryCount());

        if (null != activity.fragmentStack) {

            while (activity.fragmentStack.size() > 0
                    && activity.fragmentStack.size() > activity.getSupportFragmentManager()
                    .getBackStackEntryCount()) {

                // Example: with A, B and C tracked and a pop back to A leaving one entry, C and
                // then B are popped, so A is on top again.
                activity.fragmentStack.pop();
            }
        }

    }
}
