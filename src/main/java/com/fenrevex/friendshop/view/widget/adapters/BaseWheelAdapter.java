package com.fenrevex.friendshop.view.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the rows of a widget.WheelView as views. The wheel measures a row by the layout
 * params it carries (set them, or inflate with the given parent and attachToRoot false); all
 * rows are drawn with the height of row 0.
 */
public abstract class BaseWheelAdapter {

    public abstract int getItemsCount();

    /**
     * @param index       the item index, 0 to getItemsCount() - 1
     * @param convertView a view this adapter returned before, to reuse, or null
     * @param parent      the parent to inflate the row against
     */
    public abstract View getItem(int index, View convertView, ViewGroup parent);
}
