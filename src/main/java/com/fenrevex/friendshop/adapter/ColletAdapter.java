/*
 * Lists collected goods. Each row has a cover image, name, struck-through market price, styled
 * price, sales count, pre-sale countdown and state badge, plus buy, delete and select controls.
 * refreshDate copies new data and sets edit mode. In edit mode rows show a checkbox, and a tap
 * flips that item's selected flag. Every row tap reaches the listener together with scanList's
 * all-selected flag. notifySpecifyPosition reruns the countdown binding for the rows on screen
 * only, so the countdown text can be refreshed without notifying the whole data set.
 */
package com.fenrevex.friendshop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dodola.rocoo.Hack;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.bean.CollectListModel;
import com.fenrevex.friendshop.functionutil.FormatUtils;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.functionutil.SpanUtils;
import com.fenrevex.friendshop.view.CountDownTextView;
import com.fenrevex.friendshop.view.xListview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的适配
 */
public class ColletAdapter extends BaseAdapter {
    private Context context;
    private List<CollectListModel.CollectModel> list = new ArrayList<>();
    private ColletAdapter.onListViewItemClickListener listener;
    /**
     * Set only through refreshDate. Edit mode shows checkboxes, forces the delete icon, and turns
     * row taps into selection toggles.
     */
    private boolean isEdit;

    public ColletAdapter(Context context) {
        this.context = context;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        CollectHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_collect_list, null);
            holder = new CollectHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CollectHolder) convertView.getTag();
        }
        holder.bind(list.get(position), position);
        return convertView;
    }

    public class CollectHolder {
        CheckBox checkBox;
        ImageView image, deleteImage, stateImage;
        TextView nameText, priceText, detailText, buyText, oldPriceText;
        CountDownTextView countDownText;
        LinearLayout layout;

        public CollectHolder(View view) {
            checkBox = ((CheckBox) view.findViewById(R.id.cb_select));
            nameText = ((TextView) view.findViewById(R.id.tv_name));
            buyText = ((TextView) view.findViewById(R.id.tv_buy));
            image = ((ImageView) view.findViewById(R.id.iv_image));
            deleteImage = ((ImageView) view.findViewById(R.id.iv_delete));
            detailText = ((TextView) view.findViewById(R.id.tv_detai));
            oldPriceText = ((TextView) view.findViewById(R.id.tv_old_price));
            countDownText = (CountDownTextView) view.findViewById(R.id.shop_commodity_shelves_count_down_textview);
            priceText = ((TextView) view.findViewById(R.id.tv_price));
            stateImage = ((ImageView) view.findViewById(R.id.iv_buy_state));
            layout = ((LinearLayout) view.findViewById(R.id.layout));
            // The strike-through flag is added once, when the holder is created; it stays on the
            // view when the row is recycled.
            oldPriceText.setPaintFlags(oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void bind(final CollectListModel.CollectModel model, final int position) {
            bindCountDown(model);
            nameText.setText(model.getTitle());
            oldPriceText.setText("¥" + FormatUtils.formatGroupedNumber(model.getMarket_price()));
            priceText.setText(SpanUtils.labelPriceSpan(model.getPrice(), Color.parseColor("#FF4642"), 14, 24));

            stateImage.setVisibility(View.GONE);
            // The badge shows unless the status is "30", or the status is "40" with stock above
            // zero. Examples: status 30 is hidden; status 40 with stock 5 is hidden; status 40
            // with stock 0 is shown; status 50 is shown. The stock is parsed only for status "40",
            // and a non-numeric stock then throws out of bind.
            boolean isDisP = !TextUtils.equals("30", model.getStatus()) && (!TextUtils.equals("40", model.getStatus()) || 0 >= Long.parseLong(model.getStock()));
            stateImage.setVisibility(isDisP ? View.VISIBLE : View.GONE);
            // Status "40" picks the sold-out icon and any other status the under-shelf icon. The
            // icon is set even while the badge is hidden.
            stateImage.setImageResource(TextUtils.equals("40", model.getStatus()) ? R.mipmap.icon_sold_out : R.mipmap.icon_under_shelf);

            try {
                // Sold count is total minus stock. For example, total 100 and stock 30 give "销量
                // :70/100". A missing or non-numeric total or stock clears the text instead.
                detailText.setText("销量 :" + (Integer.parseInt(model.getTotal()) - Integer.parseInt(model.getStock())) + "/" + model.getTotal());
            } catch (Exception e) {
                detailText.setText("");
            }

            // Delete shows and buy is hidden in edit mode, for status "50", or for stock "0".
            // Otherwise status "40" shows buy without delete, and any other status shows delete.
            // Example: status 40 with stock 0 outside edit mode takes the first branch, so there
            // is no buy button. INVISIBLE keeps the buy text's space in the layout.
            if (isEdit || "50".equals(model.getStatus()) || "0".equals(model.getStock())) {
                deleteImage.setVisibility(View.VISIBLE);
                buyText.setVisibility(View.INVISIBLE);
            } else if ("40".equals(model.getStatus())) {
                deleteImage.setVisibility(View.GONE);
                buyText.setVisibility(View.VISIBLE);
            } else {
                deleteImage.setVisibility(View.VISIBLE);
                buyText.setVisibility(View.INVISIBLE);
            }

            // Listeners are set again on every bind so a recycled row acts on the item it now
            // shows.
            buyText.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onBuyClick(model);
                    }
                }
            });
            Glide.with(context).load(model.getCover_image()).asBitmap().into(image);

            if (isEdit) {
                checkBox.setVisibility(View.VISIBLE);
            } else {
                checkBox.setVisibility(View.GONE);
            }
            // The checked state follows the model on each bind, so a recycled checkbox doesn't
            // keep the previous item's tick.
            if (model.isSelect()) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }

            deleteImage.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onAlerclick(model);
                    }
                }
            });

            layout.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    // In edit mode the checkbox is flipped and its new state is copied into the
                    // model first, so scanList already counts this change when the listener hears
                    // of it. Outside edit mode the tap is passed on with selection untouched.
                    if (isEdit) {
                        checkBox.setChecked(!checkBox.isChecked());
                        model.setSelect(checkBox.isChecked());
                        if (listener != null) {
                            listener.onclick(model, scanList());
                        }
                    } else {
                        if (listener != null)
                            listener.onclick(model, scanList());
                    }
                }
            });

            layout.setOnLongClickListener(new View.OnLongClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public boolean onLongClick(View view) {
                    if (listener != null)
                        listener.onAlerclick(model);
                    return false;
                }
            });
        }

        /**
         * Hidden for sale type "2". Zero stock or status "50" blank the text. Otherwise status
         * "40" counts toward getCountDownDate with the "距预售结束: " label, and any other status uses
         * the "距离预售开始: " label. This is kept as its own method so notifySpecifyPosition can
         * refresh only this part.
         */
        private void bindCountDown(CollectListModel.CollectModel model) {
            countDownText.setVisibility("2".equals(model.getSale_type()) ? View.GONE : View.VISIBLE);
            if ("0".equals(model.getStock())) {
                countDownText.setText("");
            } else {
                countDownText.setText(TextUtils.equals(model.getStatus(), "50") ? "" : SpanUtils.countdownSpan(TextUtils.equals(model.getStatus(), "40") ? "距预售结束: " : "距离预售开始: ", model.getCountDownDate()));
           }
        }

    }

    /**
     * Walks the visible list positions and subtracts the header count to get adapter positions,
     * skipping anything outside 0 to size minus 1. getChildAt takes the offset from the first
     * visible position. Example: with the first visible position 3 and 1 header, child 0 is
     * adapter item 2. Passing that child as convertView makes getView rebind it in place, and
     * bindCountDown then runs again on its holder. Errors are logged per row, so one failing row
     * doesn't stop the rest.
     */
    public void notifySpecifyPosition(XListView listView) {
        int headerViewsCount = listView.getHeaderViewsCount();
        int firstPosition = listView.getFirstVisiblePosition();
        int lastPosition = listView.getLastVisiblePosition();

        for (int i = firstPosition; i <= lastPosition; i++) {
            int position = i - headerViewsCount;
            try {
                if (position >= 0 && position < list.size()) {
                    View itemView = this.getView(position, listView.getChildAt(i - firstPosition), listView);
                    if (itemView != null) {
                        try {
                            CollectHolder holder = (CollectHolder) itemView.getTag();
                            holder.bindCountDown(list.get(position));
                        } catch (Exception e) {
                            LogUtil.log(e.toString());
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.log(e.toString());
            }
        }
    }

    /**
     * Edit mode is set before the redraw so the new rows use it. Items are copied rather than
     * keeping the caller's list.
     */
    public void refreshDate(List<CollectListModel.CollectModel> list, boolean isEdit) {
        this.isEdit = isEdit;
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    // 1 when every item is selected, otherwise 0
    public int scanList() {
        // Starts at 1, so an empty list counts as all selected. The loop stops at the first
        // unselected item.
        int num = 1;
        for (int i = 0; i < list.size(); i++) {
            LogUtil.log("====" + list.get(i).isSelect());
            if (!list.get(i).isSelect()) {
                num = 0;
                break;
            }
        }
        return num;
    }

    public void setOnMyClickListener(ColletAdapter.onListViewItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * onclick receives the tapped item and scanList's flag. onAlerclick comes from the delete icon
     * or a long press on the row. onBuyClick comes from the buy text.
     */
    public interface onListViewItemClickListener {
        void onclick(CollectListModel.CollectModel model, int num);

        void onAlerclick(CollectListModel.CollectModel id);

        void onBuyClick(CollectListModel.CollectModel model);
    }
}
