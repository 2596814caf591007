/*
 * Binds notification models into rows built from the item_assets_manager_list layout. Each row
 * shows the model's title, content and icon, plus a red amount prefixed with "¥", and hides the
 * time field. Tapping a row opens CommodityDetailActivity with the model's ware id passed under
 * the extra "id". refreshDate replaces the rows and redraws them. getView reuses recycled rows
 * through a view holder stored in the view tag.
 */
package com.fenrevex.friendshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.shop.CommodityDetailActivity;
import com.fenrevex.friendshop.bean.ShopNotifyModel;
import com.fenrevex.friendshop.functionutil.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public class ShopNotifyAdapter extends BaseAdapter {

    /**
     * Owned copy of the rows; only refreshDate changes it, so later edits to the caller's list are
     * not shown until the next refresh.
     */
    private List<ShopNotifyModel> list = new ArrayList<>();
    private Context context;
    private onListViewItemClickListener listener;
    private int type;

    public ShopNotifyAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // The holder is kept in the tag, so the lookups in its constructor run only when a row
        // layout is inflated.
        ShopNotifyViewHolder viewHolder = null;
        if(convertView == null){
            convertView = View.inflate(context, R.layout.item_assets_manager_list,null);
            viewHolder = new ShopNotifyViewHolder(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ShopNotifyViewHolder) convertView.getTag();
        }

        ShopNotifyModel model = list.get(i);
        viewHolder.bind(model,i);

        return convertView;
    }

    class ShopNotifyViewHolder{

        LinearLayout itemLayout;
        ImageView iconImage;
        TextView typeText;
        TextView timeText;
        TextView titleText;
        TextView numText;
        View bottomDivider;

        public ShopNotifyViewHolder(View view) {
            bottomDivider = view.findViewById(R.id.empty_bottom);
            typeText = (TextView) view.findViewById(R.id.tv_type);
            numText = (TextView) view.findViewById(R.id.tv_num);
            titleText = (TextView) view.findViewById(R.id.tv_title);
            timeText = (TextView) view.findViewById(R.id.tv_time);
            iconImage = (ImageView) view.findViewById(R.id.iv_image);
            itemLayout = (LinearLayout) view.findViewById(R.id.layout);
        }

        public void bind(final ShopNotifyModel model, int i) {
            // Only the last row shows the bottom spacer. The else branch is needed because a
            // recycled last row may be reused in the middle of the list.
            if(i == list.size()-1){
                bottomDivider.setVisibility(View.VISIBLE);
            }else{
                bottomDivider.setVisibility(View.GONE);
            }

            typeText.setText(model.getShopNotifyTitle());
            // Visibility is set on every bind because this layout's time and amount fields may
            // have been left in any state by an earlier use of the view.
            numText.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.GONE);
            // The amount is passed through FormatUtils.formatGroupedNumber, and the currency sign
            // is prepended here rather than in the formatter.
            numText.setText("¥"+ FormatUtils.formatGroupedNumber(model.getAssetManagerNum()));
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each bind attaches a new listener that captures this row's model, so a
                    // recycled row opens the item it currently shows.
                    Intent intent = new Intent(context, CommodityDetailActivity.class);
                    intent.putExtra("id",model.getWareId());
                    context.startActivity(intent);
                }
            });

            numText.setTextColor(Color.parseColor("#ff4642"));

            titleText.setText(model.getContent());

            // Glide loads the icon asynchronously into the recycled ImageView.
            Glide.with(context).load(model.getShopNotifyIcon()).into(iconImage);

        }
    }

    /**
     * Clears and refills the list, then redraws. Passing null makes addAll throw after the old
     * rows have already been cleared.
     */
    public void refreshDate(List<ShopNotifyModel> shopNotifyModels) {
        list.clear();
        list.addAll(shopNotifyModels);
        notifyDataSetChanged();
    }

    public void setOnMyClickListener(onListViewItemClickListener listener) {
        this.listener = listener;
    }

    public interface onListViewItemClickListener {
        void onclick(String positon);
    }
}
