/*
 * Backs a confirm-order list in which each row is one CommodityInfoConfrim. getView reuses or
 * inflates a row and hands the item to ItemViewHolder.bind, which fills in the goods rows built by
 * ShopItemViews.createTypeTwoView, the memo text and the voucher line. The adapter never changes
 * an item itself. Taps on the memo and on the check icon go out through
 * onListViewItemClickListener with the row position, so the shown check state changes only when
 * new data arrives through refreshDate.
 */
package com.fenrevex.friendshop.activity.order.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.order.widget.ShopItemViews;
import com.fenrevex.friendshop.bean.CommodityInfoConfrim;
import com.fenrevex.friendshop.functionutil.FormatUtils;
import com.fenrevex.friendshop.functionutil.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ConfrimOrderNewAdapter extends BaseAdapter {

    /**
     * This is the adapter's own list, and refreshDate replaces its contents rather than the
     * reference, so later edits to the caller's list do not show up until the next refresh.
     */
    private List<CommodityInfoConfrim> list = new ArrayList<>();
    private Context context;
    private ListView listView;
    private onListViewItemClickListener listener;


    public ConfrimOrderNewAdapter(Context context) {
        this.context = context;
    }


    /**
     * onclick carries the check state being asked for, which is the inverse of the current
     * isCheck. sendBeiZhu carries the memo text, which is empty while only the hint is shown.
     */
    public interface onListViewItemClickListener {
        void onclick(boolean isClick, int postion);
        void sendBeiZhu(int postion, String content);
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
    public View getView(int position, View convertView, ViewGroup parent) {

        if (listView == null && parent instanceof ListView)
            listView = (ListView) parent;

        ItemViewHolder itemViewHolder;

        // Each inflated row keeps its holder in its tag, so a recycled convertView is rebound
        // without looking up its views again.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_new_confrim_order, null);
            itemViewHolder = new ItemViewHolder(convertView);
            convertView.setTag(itemViewHolder);
        } else {
            itemViewHolder = (ItemViewHolder) convertView.getTag();
        }
        itemViewHolder.bind(list.get(position), position);

        return convertView;
    }


    /**
     * The given list is copied into the adapter's list, and addAll throws when the argument is
     * null.
     */
    public void refreshDate(List<CommodityInfoConfrim> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }



    class ItemViewHolder {

        LinearLayout shopSpecLayout;

        TextView voucherTipText;

        ImageView checkedIcon;

        TextView memoText;

        public ItemViewHolder(View view) {

            shopSpecLayout = (LinearLayout) view.findViewById(R.id.ll_shop_gui_ge);
            voucherTipText = (TextView) view.findViewById(R.id.tv_dai_jin_quan_tip);
            checkedIcon = (ImageView) view.findViewById(R.id.iv_checked);
            memoText = (TextView) view.findViewById(R.id.tv_content);
        }


        public void bind(final CommodityInfoConfrim commodityInfo, final int postion) {

            // Rows are recycled, so the goods views of the previously bound item are dropped
            // before one view is added for each commodityData entry.
            shopSpecLayout.removeAllViews();
            LogUtil.log("====commodityData=====" + new Gson().toJson(commodityInfo.commodityData));
            for (int i = 0; i < commodityInfo.commodityData.size(); i++) {
                shopSpecLayout.addView(ShopItemViews.createTypeTwoView(context, commodityInfo.commodityData.get(i)));
            }

            // An empty memo shows a hint, and the click handler below compares the text against
            // that same hint so that it reports an empty memo instead.
            if (TextUtils.isEmpty(commodityInfo.memo))
                memoText.setText("可填写对本次交易的说明");
            else
                memoText.setText(commodityInfo.memo);

            // balance_voucher is turned into a string and passed through
            // FormatUtils.formatGroupedNumber, while voucherLimit is shown exactly as it is
            // stored.
            voucherTipText.setText("使用" + commodityInfo.voucherLimit + "元抵扣(拥有" + FormatUtils.formatGroupedNumber(commodityInfo.balance_voucher + "") + "元)");


            memoText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        String content = memoText.getText().toString().trim();
                        if ("可填写对本次交易的说明".equals(content)) {
                            listener.sendBeiZhu(postion, "");
                        } else {
                            listener.sendBeiZhu(postion, content);
                        }
                    }
                }
            });


            checkedIcon.setSelected(commodityInfo.isCheck);

            // The check icon only reacts when both the voucher balance and the limit parse to
            // values above zero, so a balance of "0" leaves it without a listener. parseDouble
            // throws on text that is not a number.
            if (Double.parseDouble(commodityInfo.balance_voucher) > 0 && Double.parseDouble(commodityInfo.voucherLimit) > 0) {
                checkedIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            // This asks for the opposite of the current state, and isCheck itself
                            // is not changed here.
                            listener.onclick(!commodityInfo.isCheck, postion);
                        }
                    }
                });
            } else {
                // a recycled row must not keep the listener of another item
                checkedIcon.setOnClickListener(null);
            }


        }
    }


    public void setOnMyClickListener(onListViewItemClickListener listener) {
        this.listener = listener;
    }


}
