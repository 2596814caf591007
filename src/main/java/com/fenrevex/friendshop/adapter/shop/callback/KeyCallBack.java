package com.fenrevex.friendshop.adapter.shop.callback;

import android.view.KeyEvent;

/**
 * Key events passed on by the activity; returns true when the event was consumed.
 */
public interface KeyCallBack {
    boolean onKeyDown(int keyCode, KeyEvent event);
}
