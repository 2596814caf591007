/*
 * Click listener that hands each tap on the title bar back button to the fragment it was built
 * with, by calling its handleBackPressed.
 */
package com.dorrafen.superpayment.ui.activities;

import android.view.View;

/**
 * 企业开户实名认证页标题栏的返回按钮.
 */
class EnterpriseBackClickListener implements View.OnClickListener {

    final EnterpriseRealNameActivityFragment fragment;

    EnterpriseBackClickListener(EnterpriseRealNameActivityFragment enterpriseRealNameActivityFragment) {
        this.fragment = enterpriseRealNameActivityFragment;
    }

    @Override
    public void onClick(View view) {
        fragment.handleBackPressed();
    }
}
