package com.fenrevex.friendshop.adapter.shop.callback;

/**
 * Listener for cart item events: a click of the given type, or a request to delete the marked items.
 */
public interface ItemCallback {
    void itemCallback(int type);

    void deleteCart();
}
