/*
 * Passes a click on the view it is attached to, the payment page's title bar back button, to the
 * fragment's handleBackPressed.
 */
package com.dorrafen.superpayment.ui.activities;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final UnionH5PayActivityFragment fragment;

    BackClickListener(UnionH5PayActivityFragment unionH5PayActivityFragment) {
        this.fragment = unionH5PayActivityFragment;
    }

    @Override
    public void onClick(View view) {
        fragment.handleBackPressed();
    }
}
