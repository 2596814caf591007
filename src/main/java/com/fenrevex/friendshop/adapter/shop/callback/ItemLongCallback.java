package com.fenrevex.friendshop.adapter.shop.callback;

/**
 * Listener invoked with the group and child position of a long-pressed cart item.
 */
public interface ItemLongCallback {
    void itemLongCallback(int groupPosition, int childPosition);
}
