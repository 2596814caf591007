/*
 * Shows the shop cart layout on top of the shared BaseBusinessActivity setup.
 */
package com.fenrevex.friendshop.activity.shop;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.base.BaseBusinessActivity;

public class ShopCartActivity extends BaseBusinessActivity{

    @Override
    protected void initView() {
        super.initView();
        setContentView( R.layout.activity_shop_cart );
    }
}
