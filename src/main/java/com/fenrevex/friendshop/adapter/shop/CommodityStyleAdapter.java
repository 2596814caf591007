/*
 * Shows a list of commodity styles, one row per style, with the style's name beside a grid of its
 * types. Each row's holder owns a CommodityTypeAdapter built over a private list. Binding a row
 * refills that list in place and notifies the adapter, so a recycled row's grid switches to the
 * new style's types without a new adapter. The adapter measures one name width once and gives it
 * to every row's label, so the grids line up.
 */
package com.fenrevex.friendshop.adapter.shop;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.adapter.shop.callback.NormsCallback;
import com.fenrevex.friendshop.bean.CommodityStyle;
import com.fenrevex.friendshop.bean.CommodityType;
import com.fenrevex.friendshop.functionutil.LogUtil;

import java.util.ArrayList;
import java.util.List;

public final class CommodityStyleAdapter extends BaseAdapter {
    private final NormsCallback mNormsCallback;
    private final List<CommodityStyle> mCommodityStyles;
    /**
     * Starting below zero forces the first bind to measure. The width is then cached for the
     * adapter's lifetime and is not remeasured when the data changes. If every name is empty, the
     * measured width is 0, so it is measured again on each bind.
     */
    private int mMaxWidth = Integer.MIN_VALUE;

    public CommodityStyleAdapter(NormsCallback normsCallback, List<CommodityStyle> data) {
        mNormsCallback = normsCallback;
        mCommodityStyles = data;
        // Never executed; only references Hack.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public int getCount() {
        return mCommodityStyles.size();
    }

    @Override
    public Object getItem(int position) {
        return mCommodityStyles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommodityStyleViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_car_popup_window_norms, parent, false);
            holder = new CommodityStyleViewHolder(convertView);
            // The holder rides in the view's tag, so a recycled row skips the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (CommodityStyleViewHolder) convertView.getTag();
        }
        holder.bind(position, mCommodityStyles.get(position));
        return convertView;
    }

    private final class CommodityStyleViewHolder {
        private final TextView nameText;
        private final GridView typeGrid;
        private final View dividerView;
        /**
         * The grid's adapter reads this same list, so it must be changed in place and never
         * reassigned.
         */
        private final List<CommodityType> types = new ArrayList<>();
        private final CommodityTypeAdapter typeAdapter;

        public CommodityStyleViewHolder(View root) {
            nameText = (TextView) root.findViewById(R.id.shop_car_popup_window_norms_textview);
            typeGrid = (GridView) root.findViewById(R.id.shop_car_popup_window_norms_gridview);
            dividerView = root.findViewById(R.id.shop_car_popup_window_norms_divider_view);
            typeAdapter = new CommodityTypeAdapter(mNormsCallback, types);
            typeGrid.setAdapter(typeAdapter);
            // Never executed; only references Hack.
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void bind(int position, CommodityStyle style) {
            LogUtil.log("Position:" + position + " --> " + style);
            try {
                // Only the last row hides its divider.
                dividerView.setVisibility((position == mCommodityStyles.size() - 1) ? View.GONE : View.VISIBLE);
                if (mMaxWidth <= 0) {
                    String tmp = "";
                    for (CommodityStyle cs : mCommodityStyles) {
                        final String s = cs.name;
                        // This picks the longest name by character count, not by drawn width. For
                        // "Size" and "Colour", "Colour" wins (6 > 4); on a tie the earlier name
                        // stays.
                        if (!TextUtils.isEmpty(s) && s.length() > tmp.length()) {
                            tmp = s;
                        }
                    }
                    mMaxWidth = (int) nameText.getPaint().measureText(tmp);
                }
                // Every row gets the same width, so the type grids start at the same x position.
                nameText.setWidth(mMaxWidth);
                nameText.setText(style.name);
                types.clear();
                // Any exception thrown while binding is caught and logged, and the row keeps
                // whatever was set before the failure.
                types.addAll(style.type);
            } catch (Exception ex) {
                LogUtil.log(ex.toString());
                ex.printStackTrace();
            } finally {
                // This runs in finally, so the grid redraws from the types list even after a
                // failure, including when the list was cleared and not refilled.
                typeAdapter.notifyDataSetChanged();
            }
        }
    }
}
