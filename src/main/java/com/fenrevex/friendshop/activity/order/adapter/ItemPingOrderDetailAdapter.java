/*
 * Feeds a ListView with one order's product lines. refreshDate replaces the adapter's own list and
 * notifies the view, and getView reuses row views through a holder kept in the view tag and binds
 * one product per row. Each row shows image, price, count, title, a struck-through original price
 * and a spec string parsed from JSON. Its refund button forwards taps to the one registered
 * listener without saying which row was tapped.
 */
package com.fenrevex.friendshop.activity.order.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.bean.GetOrderListModel;
import com.fenrevex.friendshop.functionutil.FormatUtil;
import com.fenrevex.friendshop.functionutil.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ItemPingOrderDetailAdapter extends BaseAdapter {

    private Context context;
    private List<GetOrderListModel.OrderModel.OrderProducetDetailModel> list = new ArrayList<>();
    /**
     * Read at click time, so it may be set after rows are bound; while it is null, refund taps do
     * nothing.
     */
    private onListViewItemClickListener listener;

    public interface onListViewItemClickListener{

        void onclick();
    }

    public ItemPingOrderDetailAdapter(Context context) {
        this.context = context;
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ProductViewHolder holder;
        // Only fresh inflations create a holder; recycled views already carry one in their tag.
        if (view == null) {
            view = View.inflate(context, R.layout.item_ping_order_detail_adapter, null);
            holder = new ProductViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ProductViewHolder) view.getTag();
        }
        holder.bind(list.get(i),i);
        return view;
    }

    /**
     * Copies into the adapter's own list, so later changes to tempList show only after another
     * call; a null tempList makes addAll throw.
     */
    public void refreshDate(List<GetOrderListModel.OrderModel.OrderProducetDetailModel> tempList) {
        list.clear();
        list.addAll(tempList);
        notifyDataSetChanged();
    }

    class ProductViewHolder {
        private ImageView picView;
        private TextView priceView;
        private TextView countView;
        private TextView nameView;
        private TextView specView;
        private TextView originalPriceView;
        private TextView refundView;

        public ProductViewHolder(View convertView) {
            picView = (ImageView) convertView.findViewById(R.id.iv_pic);
            priceView = (TextView) convertView.findViewById(R.id.tv_money);
            countView = (TextView) convertView.findViewById(R.id.tv_count);
            nameView = (TextView) convertView.findViewById(R.id.tv_name);
            specView = (TextView) convertView.findViewById(R.id.tv_gui_ge);
            originalPriceView = (TextView) convertView.findViewById(R.id.tv_yuan_jia);
            // Set once per inflated view, since the flag stays on the view when it is recycled for
            // another row.
            originalPriceView.setPaintFlags(originalPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            refundView = (TextView) convertView.findViewById(R.id.tv_tui);

        }

        public void bind(GetOrderListModel.OrderModel.OrderProducetDetailModel model,int position) {
            ImageLoadUtil.loadImage(picView, model.cover_image);
            priceView.setText(FormatUtil.formatPrice(model.price));
            countView.setText("x"+model.ware_count);
            nameView.setText(model.title);
            originalPriceView.setText("¥"+FormatUtil.formatPrice(model.market_price));
            // Each array entry adds "name: size" plus three spaces, e.g.
            // [{"name":"Color","size":"Red"},{"name":"Size","size":"L"}] gives "Color: Red   Size:
            // L   "; an empty or null type leaves the text empty.
            String type="";
            try{
                if(!TextUtils.isEmpty(model.type)){
                    JSONArray jsonArray=new JSONArray(model.type);
                    for (int i=0;i<jsonArray.length();i++){
                        type+=jsonArray.getJSONObject(i).getString("name")+": "+jsonArray.getJSONObject(i).getString("size")+"   ";
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            specView.setText(type);
            // Each bind attaches a new listener, replacing the one from the row this view showed
            // before.
            refundView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onclick();
                    }
                }
            });
        }
    }

    public void setOnMyClickListener(onListViewItemClickListener listener){

        this.listener=listener;
    }
}
