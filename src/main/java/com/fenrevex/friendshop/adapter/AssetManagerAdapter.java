/*
 * Renders a ListView of asset records, one AssisManagerModel per row, from a list that refreshDate
 * replaces wholesale. getView recycles rows through a holder kept in the view tag. The holder's
 * bind fills the type, amount, title, relative time and icon, and shows a bottom spacer only under
 * the last row. The amount's sign picks its color and prefix. The icon comes from the record's
 * URL, or from a drawable chosen by the record's type when the URL is empty.
 */
package com.fenrevex.friendshop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.bean.AssisManagerModel;
import com.fenrevex.friendshop.functionutil.FormatUtils;
import com.fenrevex.friendshop.viewutil.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class AssetManagerAdapter extends BaseAdapter{
    /**
     * Refilled in place by refreshDate; the holder reads its size to find the last row.
     */
    private List<AssisManagerModel> list = new ArrayList<>();
    private Context context;
    public AssetManagerAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * listView的Item的点击事件的回调接口
     *
     */
    public interface onListViewItemClickListener {
        void onclick(String paysNo);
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
        AssetItemViewHolder holder = null;
        if (convertView == null) {
            convertView =  View.inflate(context, R.layout.item_assets_manager_list, null);
            holder=new AssetItemViewHolder(convertView);
            convertView.setTag(holder);
        } else{
            holder= (AssetItemViewHolder) convertView.getTag();
        }
        holder.bind(list.get(position),position);
        return convertView;
    }



    /**
     * Clears and then copies, so the rows reflect only the latest list.
     */
    public void refreshDate(List<AssisManagerModel> datas) {
        this.list.clear();
        this.list.addAll(datas);
        notifyDataSetChanged();
    }

    private onListViewItemClickListener listener;

    /**
     * 给ListView里的item再设置一个监听 onclickLinstener
     *
     * @param listener
     */
    public void setOnMyClickListener(onListViewItemClickListener listener) {
        this.listener = listener;

    }

    /**
     * 自定义适配器内部类  VIEWHOLDER
     */
    class AssetItemViewHolder{

        View emptyBottom;
        TextView typeText;
        TextView numText;
        TextView titleText;
        ImageView iconImage;
        TextView timeText;

        public AssetItemViewHolder(View view) {
            emptyBottom = view.findViewById(R.id.empty_bottom);
            typeText = (TextView) view.findViewById(R.id.tv_type);
            numText = (TextView) view.findViewById(R.id.tv_num);
            titleText = (TextView) view.findViewById(R.id.tv_title);
            iconImage = (ImageView) view.findViewById(R.id.iv_image);
            timeText = (TextView) view.findViewById(R.id.tv_time);
        }




        public void bind(AssisManagerModel assisManagerModel,  final int position) {


            // The spacer follows the data size at bind time: with three records, only position 2
            // shows it, and recycled views hide it again at other positions.
            if (position == (list.size() - 1)) {
                emptyBottom.setVisibility(View.VISIBLE);
            } else {
                emptyBottom.setVisibility(View.GONE);

            }
            typeText.setText(assisManagerModel.getAssetManagerTitle());
            // Only an icon equal to the empty string uses the local fallback. TextUtils.equals
            // treats null as different from "", so a null icon goes to the Glide branch.
            if(!TextUtils.equals(assisManagerModel.getAssetManagerIcon(),"")){
                Glide.with(context).load(assisManagerModel.getAssetManagerIcon()).into(iconImage);
            }else {
                // Type "1" and any unlisted type both end on asset_qianbao, because the default is
                // set before the checks. Type "2" gives asset_daijinjuan and type "3" gives
                // asset_gouwuka.
                int deja = R.drawable.asset_qianbao;
                if("1".equals(assisManagerModel.getType()))
                    deja = R.drawable.asset_qianbao;
                else if("2".equals(assisManagerModel.getType()))
                    deja = R.drawable.asset_daijinjuan;
                else if("3".equals(assisManagerModel.getType()))
                    deja = R.drawable.asset_gouwuka;
                Glide.with(context).load(deja).into(iconImage);
            }
            // A leading plus picks the first style: for "+50" the text is "￥+" followed by
            // FormatUtils' output for the raw value, in color #ff4642. Any other value uses
            // R.color.order2 and only "￥".
            if(assisManagerModel.getAssetManagerNum().startsWith("+")){
                numText.setTextColor(Color.parseColor("#ff4642"));
                numText.setText("￥+"+ FormatUtils.formatGroupedNumber(assisManagerModel.getAssetManagerNum()));
            }else {
                numText.setTextColor(context.getResources().getColor(R.color.order2));
                numText.setText("￥"+FormatUtils.formatGroupedNumber(assisManagerModel.getAssetManagerNum()));
            }
            titleText.setText(assisManagerModel.getContent());
            // Three zeros are appended to the string before formatting, so a stored "123" reaches
            // DateUtils as "123000", which scales the number by 1000.
            timeText.setText(DateUtils.formatRelativeTime(assisManagerModel.getOrderTime()+"000"));
        }




    }
}
