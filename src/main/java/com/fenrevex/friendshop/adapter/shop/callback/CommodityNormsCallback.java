package com.fenrevex.friendshop.adapter.shop.callback;

import com.fenrevex.friendshop.bean.ShopCartBean;

import java.util.List;

/**
 * Listener invoked with the whole cart after the norms of a cart item were changed.
 */
public interface CommodityNormsCallback {
    void normsChanged(List<ShopCartBean> shopCartBeans);
}
