/*
 * Turns a list of ProductDetailModel items into rows for an AdapterView. Each row shows a picture,
 * title, prices, stock or sales figures, a countdown and one action button whose job depends on
 * the item's status string. refreshDate replaces the adapter's own copy of the items, getView
 * reuses rows through a Holder kept in the view tag, and Holder.update rebinds every view and
 * listener from the model. addToCollect posts to APIService and writes the collected flags back
 * into the model held in the list, so later rebinds show them.
 */
package com.fenrevex.friendshop.adapter.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.MainActivity;
import com.fenrevex.friendshop.activity.login.LoginActivity;
import com.fenrevex.friendshop.activity.shop.ChangeNormsDialog;
import com.fenrevex.friendshop.activity.shop.CommodityDetailActivity;
import com.fenrevex.friendshop.base.BaseActivity;
import com.fenrevex.friendshop.bean.Model;
import com.fenrevex.friendshop.bean.ProductDetailModel;
import com.fenrevex.friendshop.bundle.ChangeNormsBundle;
import com.fenrevex.friendshop.dialog.MyAlertDialog;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.functionutil.SpanUtils;
import com.fenrevex.friendshop.functionutil.PrefsUtils;
import com.fenrevex.friendshop.view.CountDownTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observer;

public class HuodongAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Rows owned by this adapter; refreshDate fills it with the caller's elements, and
     * Holder.update reads its size to hide the divider under the last row.
     */
    private final List<ProductDetailModel> list;

    public HuodongAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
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
        Holder holder;
        // A new row is inflated and its Holder kept in the view tag; a recycled row gets its
        // Holder back from the tag, so the view lookups run once per row view.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_huo_dong_adapter, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // update rebinds every view and listener from the current model, which keeps a recycled
        // row from showing the previous item's state.
        holder.update(position,list.get(position));
        return convertView;
    }

    // 数据更新
    public void refreshDate(List<ProductDetailModel> list) {

        // A null list is ignored and the current rows stay; otherwise the whole list is logged as
        // JSON and its elements are copied into this adapter's list, so later changes to the
        // caller's list do not reach the rows until the next call.
        if (list != null) {
            LogUtil.log(new Gson().toJson(list));
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }
    /**
     * Sends an add-to-collect request for model.id and updates the row when it answers. A null
     * model returns before any dialog is shown, and the loading dialog is only shown and dismissed
     * when the context is a BaseActivity.
     */
    private void addToCollect(final ProductDetailModel model, final View cartView, final TextView collectTextView) {
        if (model == null) {
            return;
        }

        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showDialog();
        }

        APIService.addToCollectV2(new Observer<Model>() {
            // The loading dialog is dismissed in onCompleted and onError; onNext leaves it open.
            @Override
            public void onCompleted() {
                dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.log(e.toString());
                dismissLoadingDialog();
                Toast.makeText(context, ErrorCode.getErrorString(0, context, ""), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNext(Model m) {
                handleResponse(m);
            }

            private void handleResponse(Model m) {
                // A null response or any code other than 200 shows a toast with ErrorCode's text
                // for the code and message, using code 0 and an empty message when the response is
                // null.
                if (m == null || 200 != m.code) {
                    Toast.makeText(context, ErrorCode.getErrorString(m == null ? 0 : m.code, context, m == null ? "" : m.msg), Toast.LENGTH_LONG).show();
                    // Code 301 still marks the item as collected after the toast, so the row
                    // changes as it would on success but without the confirmation dialog.
                    if (m != null && 301 == m.code) {
                        markAsCollected();
                    }
                    return;
                }
                markAsCollected();

                // On code 200 the row is updated first, then a one-button dialog confirms; its
                // button only dismisses it.
                final MyAlertDialog dialog = new MyAlertDialog(context, R.style.my_dialog);
                dialog.updateDialog("宝贝已加入关注\n上架后会在系统消息内提示您哦~", "我知道了", "", true, false);
                dialog.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {
                    @Override
                    public void onClick(int type) {
                        dialog.dismiss();
                    }
                });
            }

            // Writes "1" into both isAlert and isCollect on the model object held in the list, so
            // the next update of this row shows "已关注" and an unselected button. The two views are
            // null-checked separately.
            private void markAsCollected() {
                model.isAlert = "1";
                model.isCollect = "1";
                if (collectTextView != null) {
                    collectTextView.setText("已关注");
                }
                if (cartView != null) {
                    cartView.setSelected(false);
                }
            }

            private void dismissLoadingDialog() {
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).dismissDialog();
                }
            }
        }, model.id);
    }

    /**
     * Caches the row's child views, looked up once in the constructor; getView keeps one per row
     * view in its tag.
     */
    public final class Holder extends RecyclerView.ViewHolder {
        private final ImageView mPictureImageView;
        private final TextView mHotStatusTextView;
        private final TextView mNameTextView;
        private final TextView mActivityTextView;
        private final TextView mPromotionPriceTextView;
        private final TextView mOriginalPriceTextView;
        private final TextView mSalesVolumeTextView;
        private final View mCartView;
        private final ImageView mCartImageView;
        private final TextView mCartTextView;
        private final CountDownTextView mCountDownTextView;
        private final View mDividerView;
        private final ImageView mStatusImageView;
        public Holder(View itemView) {
            super(itemView);
            mPictureImageView = itemView.findViewById(R.id.shop_commodity_shelves_picture_imageview);
            mHotStatusTextView = itemView.findViewById(R.id.shop_commodity_shelves_hot_status_textview);
            mNameTextView = itemView.findViewById(R.id.shop_commodity_shelves_name_textview);
            mActivityTextView = itemView.findViewById(R.id.shop_commodity_shelves_activity_textview);
            mPromotionPriceTextView = itemView.findViewById(R.id.shop_commodity_shelves_promotion_price_textview);
            mOriginalPriceTextView = itemView.findViewById(R.id.shop_commodity_shelves_original_price_textview);
            mSalesVolumeTextView = itemView.findViewById(R.id.shop_commodity_shelves_sales_volume_textview);
            mCartView = itemView.findViewById(R.id.shop_commodity_hot_shelves_cart_linearlayout);
            mCartImageView = itemView.findViewById(R.id.shop_commodity_hot_shelves_cart_imageview);
            mCartTextView = itemView.findViewById(R.id.shop_commodity_hot_shelves_cart_textview);
            mCountDownTextView = itemView.findViewById(R.id.shop_commodity_shelves_count_down_textview);
            mDividerView = itemView.findViewById(R.id.shop_commodity_shelves_divider_view);
            mStatusImageView = itemView.findViewById(R.id.shop_commodity_shelves_status_imageview);
        }
        /**
         * Binds one row from model and installs fresh click listeners each time. The sales line
         * shows only stock_count as a limit when status is "30"; otherwise it shows sold over
         * total, with sold = stock_count - stock, e.g. stock_count 100 and stock 30 give "销量:
         * 70/100".
         */
        public void update(int position, final ProductDetailModel model) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startCommodityDetailActivity(model.id);
                }
            });

            final String status = model.status;

            // 商品图片
            String image = model.cover_image;
            Glide.with(context)
                    .load(image == null ? "" : !image.trim().toUpperCase().startsWith("HTTP") ? "http://" + image : image)
                    .crossFade()
                    .placeholder(R.mipmap.icon_default_image)
                    .into(mPictureImageView);

            // 热销状态
            mHotStatusTextView.setVisibility(View.GONE);

            // 名称
            mNameTextView.setText(String.format(Locale.getDefault(), "%s%s", model.title, "\n\n"));

            // 活动
            mActivityTextView.setText(model.activityName);
            // The activity label is shown only when is_communityActivity is exactly 1; its text is
            // set either way.
            mActivityTextView.setVisibility(1 == model.is_communityActivity ? View.VISIBLE : View.GONE);

            // 促销价
            mPromotionPriceTextView.setText(SpanUtils.labelPriceSpan(model.price, Color.parseColor("#FF4642"), 14, 24));

            // 原价
            mOriginalPriceTextView.setText(SpanUtils.strikePriceSpan(model.market_price, Color.parseColor("#A1A1A1"), 14, 12));

            // 销量
            mSalesVolumeTextView.setText(TextUtils.equals("30", status) ? String.format(Locale.getDefault(), "限量: %s", model.stock_count) : String.format(Locale.getDefault(), "销量: %s/%s", model.stock_count - model.stock, model.stock_count));

            // 购物车
            final boolean isCartViewVisible = !(TextUtils.equals("50", status) || (TextUtils.equals("40", status) && model.stock <= 0));
            // isCartViewVisible is false only for status "50" or for "40" with stock zero or less;
            // every other status, unknown ones included, keeps the button visible.
            mCartView.setVisibility(isCartViewVisible ? View.VISIBLE : View.GONE);
            // Selected when status is "40" with stock left, or "30" while isCollect is not "1";
            // every other case is unselected. markAsCollected clears it after a follow succeeds.
            mCartView.setSelected((TextUtils.equals("40", status) && model.stock > 0) || (TextUtils.equals("30", status) && !TextUtils.equals("1", model.isCollect)));
            mCartView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Status "30": an already-collected item opens the detail screen, a logged-in
                    // user gets addToCollect, and anyone else is sent to LoginActivity. Login
                    // state is read from PrefsUtils, with false as the default.
                    if (TextUtils.equals("30", status)) { // 关注
                        if (TextUtils.equals("1", model.isCollect)) {
                            startCommodityDetailActivity(model.id);
                        } else if (PrefsUtils.getInstance().getBoolean(PrefsUtils.isLogin, false)) {
                            addToCollect(model, mCartView, mCartTextView);
                        } else {
                            // The cast requires the context to be an Activity; the null check does
                            // not test its type.
                            Activity activity = (Activity) context;
                            if (activity != null) {
                                activity.startActivity(new Intent(context, LoginActivity.class));
                                activity.overridePendingTransition(R.anim.dialog_in, 0);
                            }
                        }
                    } else if (TextUtils.equals("40", status)) { // 立即抢购
                        // Status "40": with no stock the detail screen opens, a logged-in user
                        // gets the spec dialog, and anyone else goes to the login screen. For any
                        // status other than "30" or "40" a tap does nothing.
                        if (model.stock <= 0) {
                            startCommodityDetailActivity(model.id);
                        } else if (PrefsUtils.getInstance().getBoolean(PrefsUtils.isLogin, false)) {
                            // 弹出选择规格的弹层
                            ChangeNormsDialog dialog = new ChangeNormsDialog(context, R.style.Transparent);
                            // The bundle takes the BaseActivity's loading dialog, so this path
                            // requires the context to be a BaseActivity; market price, delivery
                            // time and sale type are then copied from the model onto it.
                            ChangeNormsBundle bundle = new ChangeNormsBundle(2, model.id, ((BaseActivity) context).getLoadingDialog(), MainActivity.endView);
                            bundle.marketPrice = model.market_price;
                            bundle.timeDelivery = model.time_delivery;
                            bundle.sale_type = model.sale_type;
                            dialog.show(bundle);
                        } else {
                            Activity activity = (Activity) context;
                            if (activity != null) {
                                activity.startActivity(new Intent(context, LoginActivity.class));
                                activity.overridePendingTransition(R.anim.dialog_in, 0);
                            }
                        }
                    }
                }
            });

            mCartImageView.setImageResource(R.mipmap.icon_add_shop_cart_normal);
            // Shows "已关注" or "关注" for status "30", chosen by isCollect, and "立即抢购" for every other
            // status.
            mCartTextView.setText(TextUtils.equals("30", status) ? (TextUtils.equals("1", model.isCollect) ? "已关注" : "关注") : "立即抢购");

            // 预售
            mCountDownTextView.setVisibility(mCartView.getVisibility() == View.VISIBLE && "1".equals(model.sale_type) ? View.VISIBLE : View.GONE);
            // The countdown shows only when the button is visible and sale_type is "1", but its
            // text is refreshed on every bind.
            updateCountDown(model);

            // 分割线
            mDividerView.setVisibility(list.isEmpty() || position >= list.size() - 1 ? View.GONE : View.VISIBLE);

            // 状态
            mStatusImageView.setImageResource(TextUtils.equals("40", status) ? R.mipmap.icon_sold_out : R.mipmap.icon_under_shelf);
            // The sold-out icon is chosen for status "40" and the under-shelf icon otherwise. It
            // shows only for status "50", or "40" with no stock, which is exactly when the button
            // is hidden.
            mStatusImageView.setVisibility(TextUtils.equals("50", status) || (TextUtils.equals("40", status) && model.stock <= 0) ? View.VISIBLE : View.GONE);
        }
        /**
         * Sets the countdown label, "开始" for status "30" and "结束" for any other status, followed
         * by SpanUtils' rendering of countDownDate; a null model leaves the text unchanged.
         */
        public void updateCountDown(ProductDetailModel data) {
            if (data != null) {
                mCountDownTextView.setText(SpanUtils.countdownSpan(String.format(Locale.getDefault(), "距预售%s：", TextUtils.equals("30", data.status) ? "开始" : "结束"), data.countDownDate));
            }
        }
        /**
         * A null or empty id does nothing; otherwise CommodityDetailActivity is started for result
         * with request code 100 and the id under "id". This cast requires the context to be a
         * BaseActivity.
         */
        private void startCommodityDetailActivity(String id) {
            if (TextUtils.isEmpty(id)) {
                return;
            }

            Intent intent = new Intent(context, CommodityDetailActivity.class);
            intent.putExtra("id", id);

            ((BaseActivity) context).startActivityForResult(intent, 100);
        }
    }
}
