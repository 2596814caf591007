package com.fenrevex.friendshop.adapter.shop.callback;

/**
 * Listener invoked whenever the selected norms change, with the image to show.
 */
public interface NormsCallback {
    void notifyChanged(String image);
}
