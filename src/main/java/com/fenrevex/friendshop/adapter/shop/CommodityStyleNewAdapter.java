/*
 * Shows the same list of commodity styles, but each row lays out its types as tags in an
 * AutoLayout instead of a grid. Binding refills the row's own types list in place, which the
 * AutoLayout was given once. If none of the style's types is selected, binding marks the first one
 * as selected. A tag click only forwards an empty-string change to the shared NormsCallback. The
 * divider is hidden on the last row and on rows with no types.
 */
package com.fenrevex.friendshop.adapter.shop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.adapter.shop.callback.NormsCallback;
import com.fenrevex.friendshop.bean.CommodityStyle;
import com.fenrevex.friendshop.bean.CommodityType;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.view.norms.AutoLayout;

import java.util.ArrayList;
import java.util.List;

public final class CommodityStyleNewAdapter extends BaseAdapter {
    private final NormsCallback mNormsCallback;
    /**
     * This is the caller's list, read directly: getCount and the divider check follow any later
     * changes to it.
     */
    private final List<CommodityStyle> mCommodityStyles;

    public CommodityStyleNewAdapter(NormsCallback normsCallback, List<CommodityStyle> data) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommodityStyleNewViewHolder holder;
        if (convertView == null) {
            // Inflating against the parent without attaching gives the row the parent's layout
            // params, and the list adds the view itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shop_car_popup_window_norms_new, parent, false);
            holder = new CommodityStyleNewViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CommodityStyleNewViewHolder) convertView.getTag();
        }
        holder.bind(position, mCommodityStyles.get(position));
        return convertView;
    }

    private final class CommodityStyleNewViewHolder {
        private final TextView nameText;
        private final AutoLayout autoLayout;
        private final View dividerView;
        /**
         * This list is handed to the AutoLayout once in the constructor. bind must clear and
         * refill it rather than replace it, or the layout would keep showing the old objects.
         */
        private final List<CommodityType> types = new ArrayList<>();

        public CommodityStyleNewViewHolder(View root) {
            nameText = (TextView) root.findViewById(R.id.shop_car_popup_window_norms_textview);
            autoLayout = (AutoLayout) root.findViewById(R.id.shop_car_popup_window_norms_autolayout);
            dividerView = root.findViewById(R.id.shop_car_popup_window_norms_divider_view);
            autoLayout.setCommodityTypes(types);
            // Never executed; only references Hack.
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void bind(int position, CommodityStyle style) {
            LogUtil.log("Position:" + position + " --> " + style);
            try {
                nameText.setText(style.name);
                types.clear();
                // addAll copies references, so the selected flags changed below are set on the
                // style's own CommodityType objects and persist after the row is recycled.
                types.addAll(style.type);
                // For [Red(false), Blue(false)], Red becomes selected. For [Red(false),
                // Blue(true)], nothing changes. An empty list is left as it is.
                if (!types.isEmpty()) {
                    boolean hasSelected = false;
                    for (CommodityType type : types) {
                        if (type.selected) {
                            hasSelected = true;
                            break;
                        }
                    }
                    if (!hasSelected) types.get(0).selected = true;
                }
                // The AutoLayout is told to redraw only after the default selection is in place,
                // so the selected tag shows on first display.
                autoLayout.notifyDataSetChanged();
            } catch (Exception ex) {
                LogUtil.log(ex.toString());
                ex.printStackTrace();
            } finally {
                // This is in finally, so a listener is set even when binding fails. Each bind
                // swaps in a new listener.
                autoLayout.setOnTagClickListener(new AutoLayout.OnTagClickListener() {
                    {
                        // Never executed; only references Hack.
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void onTagClick(View view, CommodityType commodityType) {
                        // The callback may be null. The clicked view and type are not passed on;
                        // only an empty string is sent.
                        if (CommodityStyleNewAdapter.this.mNormsCallback != null) {
                            CommodityStyleNewAdapter.this.mNormsCallback.notifyChanged("");
                        }
                    }
                });
                // This also runs after a failure. If the list was cleared but not refilled, it is
                // empty and the divider is hidden.
                dividerView.setVisibility((types.isEmpty() || position == mCommodityStyles.size() - 1) ? View.GONE : View.VISIBLE);
            }
        }
    }
}
