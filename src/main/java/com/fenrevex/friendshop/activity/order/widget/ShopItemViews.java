/*
 * Builds standalone goods rows for the confirm-order screen from a ShopGoodsDetail. Each row is
 * inflated fresh with no parent and returned for the caller to add to a container, as
 * ConfrimOrderNewAdapter does with createTypeTwoView. Both builders fill in the same name, image,
 * description, count and price fields. createTypeThreeView also adds a state badge and a
 * background for goods that cannot be bought.
 */
package com.fenrevex.friendshop.activity.order.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.bean.ShopGoodsDetail;
import com.fenrevex.friendshop.functionutil.SpanUtils;

public class ShopItemViews {

    public static View createTypeTwoView(Context context, ShopGoodsDetail shopGoodsDetail) {

        View layout = View.inflate(context, R.layout.view_confirm_shop_type2, null);

        TextView tv_goods_name = (TextView) layout.findViewById(R.id.tv_goods_name);

        ImageView iv_icon = (ImageView) layout.findViewById(R.id.iv_icon);
        TextView tv_des = (TextView) layout.findViewById(R.id.tv_des);
        TextView tv_price = (TextView) layout.findViewById(R.id.tv_price);
        TextView tv_count = (TextView) layout.findViewById(R.id.tv_count);

        tv_goods_name.setText(shopGoodsDetail.ware_title);
        Glide.with(context).load(shopGoodsDetail.icon).crossFade().placeholder(R.mipmap.icon_default_image).into(iv_icon);
        tv_des.setText(shopGoodsDetail.des);
        tv_count.setText("x " + shopGoodsDetail.count);
        // price and markPrice are joined with an empty string to pass them as text, using the same
        // span sizes as the order list price.
        tv_price.setText(SpanUtils.optionalPriceSpan(null, false, shopGoodsDetail.price + "", shopGoodsDetail.markPrice + "", 14, 24, 12));

        return layout;
    }


    // 超出配送范围 超出限购数量
    public static View createTypeThreeView(Context context, ShopGoodsDetail shopGoodsDetail) {

        View layout = View.inflate(context, R.layout.view_confirm_shop_type3, null);

        LinearLayout rl_shop = (LinearLayout) layout.findViewById(R.id.rl_shop);
        TextView tv_goods_name = (TextView) layout.findViewById(R.id.tv_goods_name);
        TextView tv_state = (TextView) layout.findViewById(R.id.tv_state);
        ImageView iv_icon = (ImageView) layout.findViewById(R.id.iv_icon);
        TextView tv_des = (TextView) layout.findViewById(R.id.tv_des);
        TextView tv_price = (TextView) layout .findViewById(R.id.tv_price);
        TextView tv_count = (TextView) layout.findViewById(R.id.tv_count);

        tv_goods_name.setText(shopGoodsDetail.ware_title);
        Glide.with(context).load(shopGoodsDetail.icon).crossFade().placeholder(R.mipmap.icon_default_image).into(iv_icon);
        tv_des.setText(shopGoodsDetail.des);
        tv_count.setText("x " + shopGoodsDetail.count);
        tv_price.setText(SpanUtils.optionalPriceSpan(null, false, shopGoodsDetail.price + "", shopGoodsDetail.markPrice + "", 14, 24, 12));

        // Buyable goods get the normal item background and no badge. Otherwise the row takes the
        // activity background and a badge whose text is chosen by code.
        if (!shopGoodsDetail.isNoBuy) {
            rl_shop.setBackgroundColor(context.getResources().getColor(R.color.view_item_bg));
            tv_state.setVisibility(View.GONE);
        } else {
            rl_shop.setBackgroundColor(context.getResources().getColor(R.color.activity_bg));
            tv_state.setVisibility(View.VISIBLE);
            // Each known code picks a label: out of delivery range, delisted, over the purchase
            // limit or out of stock. Any other code leaves the badge text as it was inflated.
            if ("AAA".equals(shopGoodsDetail.code)) {
                // The newline splits the label over two lines within the badge.
                tv_state.setText("超出配\n送范围");
            } else if ("BBB".equals(shopGoodsDetail.code)) {
                tv_state.setText("下架");
            } else if ("CCC".equals(shopGoodsDetail.code)) {
                tv_state.setText("超出限\n购数量");
            } else if ("DDD".equals(shopGoodsDetail.code)) {
                tv_state.setText("无货");
            }
        }
        return layout;
    }

}
