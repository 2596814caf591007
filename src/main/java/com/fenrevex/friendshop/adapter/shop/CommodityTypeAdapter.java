/*
 * Fills a grid with the types of one commodity style, drawing each cell in a dark or light scheme
 * from its selected flag. A click toggles that type and clears the flag on every other type, so at
 * most one is selected and none may be. Instead of refreshing the whole grid, it rebinds only the
 * visible cells whose flag changed, by calling getView with their existing child views. After that
 * it tells the NormsCallback that something changed.
 */
package com.fenrevex.friendshop.adapter.shop;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.adapter.shop.callback.NormsCallback;
import com.fenrevex.friendshop.bean.CommodityType;
import com.fenrevex.friendshop.functionutil.LogUtil;

import java.util.ArrayList;
import java.util.List;

public final class CommodityTypeAdapter extends BaseAdapter {
    private final NormsCallback mNormsCallback;
    /**
     * The list is held, not copied; the owner refills it and then calls notifyDataSetChanged.
     */
    private final List<CommodityType> mCommodityTypes;

    public CommodityTypeAdapter(NormsCallback normsCallback, List<CommodityType> data) {
        mNormsCallback = normsCallback;
        mCommodityTypes = data;
        // Never executed; only references Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public int getCount() {
        return mCommodityTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return mCommodityTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommodityTypeViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_car_style, parent, false);
            holder = new CommodityTypeViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CommodityTypeViewHolder) convertView.getTag();
        }
        holder.bind(position, mCommodityTypes.get(position), parent);
        return convertView;
    }

    private final class CommodityTypeViewHolder {
        private final TextView textView;

        public CommodityTypeViewHolder(View root) {
            textView = (TextView) root.findViewById(R.id.shop_car_popup_window_style_item_hybrid_textview);
            // Never executed; only references Hack.
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void bind(int position, final CommodityType type, final ViewGroup parent) {
            LogUtil.log("Position:" + position + " --> " + type + " --> " + parent);
            textView.setText(type.name);
            // A selected cell shows white text on a dark background; an unselected cell shows
            // black text on light grey.
            textView.setTextColor(type.selected ? Color.WHITE : Color.BLACK);
            textView.setBackgroundColor(Color.parseColor((type.selected) ? "#1E2225" : "#F0F0F0"));
            // Each bind sets a new listener that captures this cell's type and the parent grid.
            textView.setOnClickListener(new View.OnClickListener() {
                {
                    // Never executed; only references Hack.
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    // Clicking a type that is already selected clears it, leaving no type
                    // selected.
                    type.selected = !type.selected;
                    // This collects only the types whose flag changed, starting with the clicked
                    // one, so just those cells are redrawn.
                    final ArrayList<CommodityType> updated = new ArrayList<>();
                    updated.add(type);
                    for (CommodityType item : mCommodityTypes) {
                        // This compares identity, so the clicked object is skipped even if another
                        // item equals it.
                        if (type == item) continue;
                        if (item.selected) {
                            item.selected = false;
                            updated.add(item);
                        }
                    }
                    // The cast requires the cells to live in an AbsListView, such as the GridView
                    // that owns this adapter.
                    updateSpecifyItem((AbsListView) parent, updated);
                    if (mNormsCallback != null)
                        mNormsCallback.notifyChanged("");
                }
            });
        }
    }

    private void updateSpecifyItem(AbsListView listView, ArrayList<CommodityType> updated) {
        if (listView != null && (updated != null) && (!updated.isEmpty())) {
            // Only cells between these two positions have child views to rebind. Changed items
            // that are off screen get their colours from getView when they scroll into view.
            final int startPosition = listView.getFirstVisiblePosition();
            final int endPosition = listView.getLastVisiblePosition();
            for (CommodityType type : updated) {
                // indexOf matches by equals. An index outside the visible range, including -1, is
                // skipped.
                int index = mCommodityTypes.indexOf(type);
                if (startPosition <= index && index <= endPosition) {
                    // Child views are indexed from the first visible cell. For example, if the
                    // first visible position is 4, item 6 is child 2.
                    View view = listView.getChildAt(index - startPosition);
                    // Passing the attached child as convertView reuses its holder and recolours it
                    // in place; the return value is the same view, so it is not needed.
                    getView(index, view, listView);
                }
            }
        }
    }
}
