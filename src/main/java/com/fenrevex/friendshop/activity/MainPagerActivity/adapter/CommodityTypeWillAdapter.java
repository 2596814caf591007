/*
 * Feeds a RecyclerView of compact ware cards showing name, price, cover and a follow icon.
 * refreshData replaces the backing list. onBindViewHolder fills each card and attaches two
 * handlers: the card forwards its ware to the host's OnClickListen, and the follow icon calls
 * addToCollectV2 when the user is logged in and the ware's isCollect is "0". A 200 reply marks
 * both the icon and that ware's isCollect as "1" in place. refreshIscollect lets the host sync the
 * flag by id, and getData returns the last ware's sort value.
 */
package com.fenrevex.friendshop.activity.MainPagerActivity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.login.LoginActivity;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.ListWareModel;
import com.fenrevex.friendshop.bean.Model;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.functionutil.SpanUtils;
import com.fenrevex.friendshop.functionutil.PrefsUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class CommodityTypeWillAdapter extends RecyclerView.Adapter<CommodityTypeWillAdapter.HorizontalViewHolder> {
    List<ListWareModel> mDatas = new ArrayList<>();
    private Context context;

    public CommodityTypeWillAdapter(Context mContext) {
        this.context = mContext;
    }

    @Override
    public HorizontalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_item_horizontal_will, parent, false);
        return new HorizontalViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final HorizontalViewHolder holder, final int position) {
        holder.tv_name1.setText(mDatas.get(position).getWare_name());
        holder.tv_price1.setText(SpanUtils.labelPriceSpan(mDatas.get(position).getPrice(), Color.parseColor("#FF4642"), 14, 20));
        holder.rl_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, card clicks do nothing.
                if (onClickListen != null) {
                    onClickListen.Onclick(mDatas.get(position));
                }
            }
        });
        // Loads through the application context, so Glide does not tie the request to the hosting
        // activity's lifecycle.
        Glide.with(context.getApplicationContext()).load(mDatas.get(position).getCover_thumb_image()).into(holder.id_index_gallery_item_image);
        // Only "1" shows the selected state; any other value, including null, shows unselected.
        holder.iv_collect.setSelected("1".equals(mDatas.get(position).getIsCollect()));
        holder.iv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PrefsUtils.getInstance().getBoolean(PrefsUtils.isLogin, false)) {
                    // Only "0" triggers an add; an already followed ware ("1") or any other value
                    // does nothing, so there is no unfollow path here.
                    if(TextUtils.equals("0",mDatas.get(position).getIsCollect())){
                        addToCollectV2(holder.iv_collect,mDatas.get(position));
                    }
                } else {
                    ((BaseBusinessActivity)context).startActivityUpDown(new Intent(context, LoginActivity.class));
                }
            }
        });
    }

    /**
     * The ware passed in is the object held in mDatas, so setIsCollect updates the list directly.
     * Only the given ImageView is redrawn, with no notify call.
     */
    public void addToCollectV2(final ImageView collectImage,final ListWareModel ware) {
        APIService.addToCollectV2(new Observer() {
            @Override
            public void onCompleted() { }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(Object o) {
                handleCollectResult((Model) o);
            }

            /**
             * 处理添加到收藏返回结果
             */
            public void handleCollectResult(final Model model) {
                // Any code other than 200 shows the same "网络异常" toast as a transport error,
                // leaving the icon and flag unchanged.
                if (model.code == 200) {
                    collectImage.setSelected(true);
                    ware.setIsCollect("1");
                    Toast.makeText(context, "宝贝已加入关注!", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
                }
            }
        }, ware.getId());
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Public and set through setOnClickListen; it stays null until the host supplies one.
     */
    public OnClickListen onClickListen;

    public void setOnClickListen(OnClickListen onClickListen) {
        this.onClickListen = onClickListen;
    }

    public interface OnClickListen {
        void Onclick(ListWareModel listWareModel);
    }

    public final class HorizontalViewHolder extends RecyclerView.ViewHolder {
        ImageView id_index_gallery_item_image;
        TextView tv_name1;
        TextView tv_price1;
        LinearLayout rl_layout;
        ImageView iv_collect;

        public HorizontalViewHolder(View view) {
            super(view);
            tv_name1 = (TextView) view.findViewById(R.id.tv_name1);
            tv_price1 = (TextView) view.findViewById(R.id.tv_price1);
            rl_layout = (LinearLayout) view.findViewById(R.id.rl_layout);
            iv_collect = (ImageView) view.findViewById(R.id.iv_collect);
            id_index_gallery_item_image = (ImageView) view.findViewById(R.id.id_index_gallery_item_image);

        }
    }

    public void refreshData(List<ListWareModel> list) {
        mDatas.clear();
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    public String getData() {
        // Returns the sort of the last ware, or "0" for an empty list; for example, sorts "5",
        // "9", "12" give "12".
        return mDatas.size() > 0 ? mDatas.get(mDatas.size() - 1).getSort() : "0";
    }

    public void refreshIscollect(String id, String isCollect) {
        // Updates every ware with a matching id, duplicates included, then rebinds all rows; an
        // unknown id changes nothing but still triggers the rebind.
        for (ListWareModel ware : mDatas) {
            if (TextUtils.equals(ware.getId(), id)) {
                ware.setIsCollect(isCollect);
            }
        }
        notifyDataSetChanged();
    }
}
