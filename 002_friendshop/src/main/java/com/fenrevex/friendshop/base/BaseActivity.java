package com.fenrevex.friendshop.base;

/**
 * Setup hooks with empty defaults. Subclasses call super and then add their own work.
 */
public abstract class BaseActivity extends AppActivity {

    protected void initData() {

    }

    protected void initView() {

    }

    protected void initListener() {

    }
}
