/*
 * Backs a ListView of ware rows, each showing a cover, name, activity label, styled prices, an
 * optional sales line and a status badge, plus a cart icon and a clickable row. Data enters
 * through the list constructor or refreshDate. getView recycles rows through an ItemViewHolder
 * kept in the view tag, and bind reads the adapter's type and isShow fields to choose the sales
 * text and the presale prefix. Cart clicks check the login flag in PrefsUtils, then open either
 * the spec dialog or the login screen. The cart path casts the context to BaseActivity and
 * BaseBusinessActivity, so any other host context fails there with a ClassCastException.
 */
package com.fenrevex.friendshop.activity.MainPagerActivity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.login.LoginActivity;
import com.fenrevex.friendshop.activity.shop.ChangeNormsDialog;
import com.fenrevex.friendshop.activity.shop.CommodityDetailActivity;
import com.fenrevex.friendshop.base.BaseActivity;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.ListWareModel;
import com.fenrevex.friendshop.bundle.ChangeNormsBundle;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.functionutil.SpanUtils;
import com.fenrevex.friendshop.functionutil.PrefsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品分类适配器
 */
public class CommodityTypeAdapter extends BaseAdapter {
    private Context context;
    /**
     * Set through setType, which does not notify, so rows already bound keep their old sales text
     * until rebound. Only "1" shows the sales line; any other value, or null, blanks it.
     */
    String type;
    /**
     * Starts empty, so getCount is 0 before any data arrives. The list constructor keeps the
     * caller's list object itself, so a later refreshDate clears and refills that caller-owned
     * list.
     */
    private List<ListWareModel> list = new ArrayList<>();
    private onListViewItemClickListener listener;
    /**
     * Only the boolean constructor sets this; when true, wares whose sale_type is "1" get a "[预售]
     * " prefix on their name.
     */
    boolean isShow = false;

    public void setType(String type) {
        this.type = type;
    }

    public CommodityTypeAdapter(Context context) {
        this.context = context;
    }

    public CommodityTypeAdapter(Context context, List<ListWareModel> list) {
        this.context = context;
        this.list = list;
    }

    public CommodityTypeAdapter(Context context, boolean b) {
        this.context = context;
        isShow = b;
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
        // The id is just the position, so ids do not follow a ware across refreshes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        // Only new rows are inflated and given a holder; recycled rows reuse the holder from the
        // tag, so bind must reset every view, which is why the sales text is set to "" rather than
        // left as it was.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_commodity_type, null);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        holder.bind(list.get(position), position);


        return convertView;
    }

    /**
     * 刷新数据
     */
    public void refreshDate(List<ListWareModel> list) {
        // Clears before copying, so passing this adapter's own list back in leaves it empty.
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * 响应方法
     */
    public void setOnMyClickListener(onListViewItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 数据点击方法回调
     */
    public interface onListViewItemClickListener {
        void onclick(ListWareModel listWareModel);
    }

    class ItemViewHolder {
        ImageView pictureImage;        //封面图片
        ImageView statusImage;
        ImageView cartImage;
        TextView nameText;             //商品名称
        TextView activityText;         //活动
        TextView promotionPriceText;   //促销价格
        TextView originalPriceText;    //原价
        TextView salesVolumeText;      //销售量
        LinearLayout rootLayout;
        public ItemViewHolder(View view) {
            pictureImage = (ImageView) view.findViewById(R.id.shop_commodity_shelves_picture_imageview);
            statusImage = (ImageView) view.findViewById(R.id.shop_commodity_shelves_status_imageview);
            cartImage = (ImageView) view.findViewById(R.id.shop_commodity_hot_shelves_cart);
            nameText = (TextView) view.findViewById(R.id.shop_commodity_shelves_name_textview);
            activityText = (TextView) view.findViewById(R.id.shop_commodity_shelves_activity_textview);
            promotionPriceText = (TextView) view.findViewById(R.id.shop_commodity_shelves_promotion_price_textview);
            originalPriceText = (TextView) view.findViewById(R.id.shop_commodity_shelves_original_price_textview);
            salesVolumeText = (TextView) view.findViewById(R.id.shop_commodity_shelves_sales_volume_textview);
            rootLayout = (LinearLayout) view.findViewById(R.id.shop_commodity_root_layout);
        }

        /**
         * 绑定数据
         */
        public void bind(final ListWareModel ware,int posiotn) {
            Glide.with(context)
                    .load(ware.getCover_thumb_image())
                    .into(pictureImage);
            nameText.setText((isShow && TextUtils.equals("1",ware.getSale_type())?"[预售] ":"")+ware.getWare_name());
            activityText.setText(ware.getActivityName());
            promotionPriceText.setText(SpanUtils.labelPriceSpan(ware.getPrice(), Color.parseColor("#FF4642"), 14, 20));
            originalPriceText.setText(SpanUtils.strikePriceSpan(ware.getMarket_price(), Color.parseColor("#A1A1A1"), 14, 12));
            // Serialises the whole ware to JSON on every bind, including each time a recycled row
            // scrolls in.
            LogUtil.debug("====ListWareModel===" + new Gson().toJson(ware));
            if("1".equals(type)){
                // The sold count is stock_count minus stock; for example, stock_count 100 and
                // stock 37 give "销量: 63/100".
                salesVolumeText.setText(String.format("销量: %s/%s",
                        ware.getStock_count()-ware.getStock(),
                        ware.getStock_count()));
            }else{
                salesVolumeText.setText("");
            }
            // Status "40" picks the sold-out icon; every other status picks the under-shelf icon,
            // though visibility below decides whether either shows.
            statusImage.setImageResource(TextUtils.equals("40",ware.getStatus())?R.mipmap.icon_sold_out:R.mipmap.icon_under_shelf);
            // Status "40" shows the badge only when stock is 0 or less; status "50" always shows
            // it; any other status hides it. For example, status "40" with stock 5 hides the
            // badge.
            statusImage.setVisibility(TextUtils.equals("40",ware.getStatus())?(ware.getStock() > 0?View.GONE:View.VISIBLE):(TextUtils.equals("50",ware.getStatus())?View.VISIBLE:View.GONE));
            // The cart icon is visible exactly when the badge is hidden, so it also appears for
            // status "30" wares, which the click handler then rejects.
            cartImage.setVisibility(statusImage.getVisibility() == View.VISIBLE?View.GONE:View.VISIBLE);
            cartImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged-out users are sent to the login screen with the host's up-down
                    // transition instead of getting the dialog.
                    if (PrefsUtils.getInstance().getBoolean(PrefsUtils.isLogin, false)) {
                        if(TextUtils.equals("30",ware.getStatus())){
                            Toast.makeText(context,"商品未上线,不能加入购物车",Toast.LENGTH_SHORT).show();
                        }else {

                            ChangeNormsDialog changeNormsDialog = new ChangeNormsDialog(context, R.style.Transparent);
                            // The bundle carries 0, the ware id, the host's loading dialog and
                            // null; sale_type is copied in afterwards so the dialog sees the
                            // presale flag.
                            ChangeNormsBundle business = new ChangeNormsBundle(0, ware.getId(),
                                    ((BaseActivity) context).getLoadingDialog(), null);
                            business.sale_type = ware.getSale_type();
                            changeNormsDialog.show(business);
                        }
                    } else {
                        ((BaseBusinessActivity) context).startActivityUpDown(new Intent(context, LoginActivity.class));
                    }
                }
            });
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CommodityDetailActivity.class);
                    // The detail screen receives the ware id under the extra key "id".
                    intent.putExtra("id", ware.getId());
                    context.startActivity(intent);
                }
            });
        }
    }


}
