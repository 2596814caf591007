/*
 * Callback that receives the selected index of each of the three picker wheels, first level to
 * third.
 */
package com.fenrevex.friendshop.view.pickerview;

public interface OnOptionChangedListener {
    void onOptionChanged(int option1, int option2, int option3);
}
