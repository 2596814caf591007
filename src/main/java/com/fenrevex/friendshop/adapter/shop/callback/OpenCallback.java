package com.fenrevex.friendshop.adapter.shop.callback;

import com.fenrevex.friendshop.bean.ProductDetailModel;

/**
 * Listener invoked with the product of a clicked page.
 */
public interface OpenCallback {
    void onClick(ProductDetailModel product);
}
