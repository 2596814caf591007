package com.fenrevex.friendshop.view.pickerview.view;

/**
 * Called when a LoopView settles on another item after the user scrolled it.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
