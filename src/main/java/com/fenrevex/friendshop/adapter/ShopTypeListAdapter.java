/*
 * Feeds an ExpandableListView with categories. Each group is a GetClassifyModel that shows its
 * name, and its subclasses are laid out four to a child row. Data comes in through refreshData,
 * which copies it and calls notifyDataSetChanged, and that override expands every group again.
 * Each child row also holds the group's first banner, shown only on that group's last row. It also
 * holds a filler view, shown only on the last row of the last group, whose height is measured once
 * after layout and cached in realHight until the data changes. Taps on a cell go to the listener
 * given to setOnShopTypeListener, while taps on a banner start a screen directly.
 */
package com.fenrevex.friendshop.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.huodong.ActivityRouter;
import com.fenrevex.friendshop.activity.shop.CommodityDetailActivity;
import com.fenrevex.friendshop.bean.GetClassifyModel;
import com.fenrevex.friendshop.bean.GetHomePageBannerModel;
import com.fenrevex.friendshop.bean.GetHomePageTypeModel;
import com.fenrevex.friendshop.functionutil.DensityUtil;
import com.fenrevex.friendshop.functionutil.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ShopTypeListAdapter extends BaseExpandableListAdapter {
    /**
     * The list this adapter serves; notifyDataSetChanged calls expandGroup on it directly.
     */
    ExpandableListView  lv_event_detail;
    private Context context;
    /**
     * The adapter's own list object, which refreshData refills, so later changes to the caller's
     * list do not reach the adapter.
     */
    private List<GetClassifyModel>  list ;
    public ShopTypeListAdapter(Context context, ExpandableListView  lv_event_detail) {
        this.list = new ArrayList<>();
        this.context = context;
        this.lv_event_detail = lv_event_detail;
    }

    /**
     * Filler height in pixels for the divider below the last row. A value of 0 means not measured
     * yet, so the next bind of that row registers a layout listener; any other value is applied
     * directly. notifyDataSetChanged resets it to 0.
     */
    int realHight = 0;
    /**
     * Bumped on every data change, so a layout callback registered for older data does not measure.
     */
    int dataVersion = 0;
    @Override
    public void notifyDataSetChanged() {
        realHight = 0;
        dataVersion++;
        // Each group is expanded again after every data change, so all child rows are laid out
        // right away.
        int count = list.size();
        super.notifyDataSetChanged();
        for(int i = 0; i < count; i++)
        {
            lv_event_detail.expandGroup(i);
        }
    }

    /**
     * Replaces the contents with the given categories and refreshes the view. The argument must
     * not be null, because addAll throws on null.
     */
    public void refreshData( List<GetClassifyModel>  list ){
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Rows needed at four cells each, rounded up: 9 subclasses give 9/4 + 1 = 3 rows (4, 4,
        // 1), 8 give 2, and 0 give none.
        int count = list.get(groupPosition).getSubclass().size();
        return count%4==0?count/4:count/4 +1 ;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getSubclass().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ShopTypeGroupHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_one_shop_type, null);
            holder = new ShopTypeGroupHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ShopTypeGroupHolder) convertView.getTag();
        }
        // The holder is bound on every call, because a recycled view still shows the previous
        // group.
        holder.bindGroup(list.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ShopTypeChildHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_shop_type_list, null);
            holder = new ShopTypeChildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ShopTypeChildHolder) convertView.getTag();
        }
        // Passes the group's whole subclass list with the row index; the holder picks out the up
        // to four items of that row.
        holder.bindTypes(list.get(groupPosition).getSubclass(), childPosition , groupPosition);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public class ShopTypeGroupHolder {
        TextView nameText;

        public ShopTypeGroupHolder(View view) {
            nameText = view.findViewById(R.id.tv_name);
        }

        public void bindGroup(GetClassifyModel  model) {
            nameText.setText(model.getName());
        }
    }

    /**
     * Holds one child row: four cells (click area, icon and name), the group's banner image with
     * its container, and the divider used as filler below the last row.
     */
    public class ShopTypeChildHolder {
        RelativeLayout  cellLayout1;
        RelativeLayout  cellLayout2;
        RelativeLayout  cellLayout3;
        RelativeLayout  cellLayout4;
        ImageView icon1;
        ImageView icon2;
        ImageView icon3;
        ImageView icon4;
        TextView name1;
        TextView name2;
        TextView name3;
        TextView name4;
        View divider;
        ImageView bannerImage;

        LinearLayout  imageContainer;
        LinearLayout  typeContainer;

        public ShopTypeChildHolder(View view) {
            cellLayout1 =  view.findViewById(R.id.rl_1);
            cellLayout2 =  view.findViewById(R.id.rl_2);
            cellLayout3 =  view.findViewById(R.id.rl_3);
            cellLayout4 =  view.findViewById(R.id.rl_4);
            icon1 =  view.findViewById(R.id.iv_pic1);
            icon2 =  view.findViewById(R.id.iv_pic2);
            icon3 =  view.findViewById(R.id.iv_pic3);
            icon4 =  view.findViewById(R.id.iv_pic4);
            bannerImage = view.findViewById(R.id.imageView);
            name1 =  view.findViewById(R.id.tv_type_name1);
            name2 =  view.findViewById(R.id.tv_type_name2);
            name3 =  view.findViewById(R.id.tv_type_name3);
            name4 =  view.findViewById(R.id.tv_type_name4);
            divider   =  view.findViewById(R.id.view_view);
            imageContainer   =  view.findViewById(R.id.ll_imge);
            typeContainer   =  view.findViewById(R.id.ll_type_view);
        }

        /**
         * Binds row positon of group groupIndex, which shows items positon*4 to positon*4+3 of
         * types; row 2 covers indices 8 to 11. The first cell needs no size check, because
         * getChildrenCount creates a row only when at least one item falls in it.
         */
        public void bindTypes(List<GetHomePageTypeModel> types, int positon , int groupIndex) {
            List<GetHomePageBannerModel>  banners = list.get(groupIndex).getBannerInfos();
            // Loads the first banner of this group when the group has one.
            Glide.with(context.getApplicationContext())
                    .load(banners!=null&&banners.size()>0?(banners.get(0).getBanner()):"")
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.mipmap.icon_default_image)
                    .into(bannerImage);
            // The listener is set on every bind, and a click does nothing when there is no banner.
            // Type "ware" opens CommodityDetailActivity with the banner's ware id under "id". Type
            // "activity" copies style, activity id and publicity URL into a new
            // GetHomePageTypeModel and passes it to ActivityRouter.launch. Any other type is
            // ignored.
            bannerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (banners!=null&&banners.size()>0){
                        if (banners.get(0) .getType().equals("ware")) {
                            Intent intent_cmyixuan = new Intent(context, CommodityDetailActivity.class);
                            intent_cmyixuan.putExtra("id",banners.get(0).getWare_id());
                            context.startActivity(intent_cmyixuan);
                        } else if (banners.get(0).getType().equals("activity")) {
                            GetHomePageTypeModel  typemodel = new GetHomePageTypeModel();
                            typemodel.setActivity_style(banners.get(0) .getActivity_style());
                            typemodel.setId(banners.get(0) .getActivityId());
                            typemodel.setPublicity_url(banners.get(0) .getPublicity_url());
                            ActivityRouter.launch(context,typemodel);
                        }
                    }
                }
            });

            name1.setText(types.get(positon * 4).getName());
            Glide.with(context.getApplicationContext()).load(types.get(positon * 4).getIcon()).into(icon1);

            // Cell listeners are set again on each bind, so a recycled row reports its current
            // item and group name. While onShopTypeListener is null, taps do nothing.
            cellLayout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onShopTypeListener!=null)
                        onShopTypeListener.onClick(types.get(positon * 4), list.get(groupIndex).getName());
                }
            });

            // Cells past the end of the list become INVISIBLE rather than GONE, so they keep their
            // space in the row. With 5 items, row 1 shows only its first cell.
            if (types.size() > positon * 4 + 1) {
                cellLayout2.setVisibility(View.VISIBLE);
                name2.setText(types.get(positon * 4 + 1).getName());
                Glide.with(context.getApplicationContext()).load(types.get(positon * 4 + 1).getIcon()).into(icon2);
                cellLayout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onShopTypeListener!=null)
                            onShopTypeListener.onClick(types.get(positon * 4 + 1), list.get(groupIndex).getName());
                    }
                });
            } else {
                cellLayout2.setVisibility(View.INVISIBLE);
            }

            if (types.size() > positon * 4 + 2) {
                cellLayout3.setVisibility(View.VISIBLE);
                name3.setText(types.get(positon * 4 + 2).getName());
                Glide.with(context.getApplicationContext()).load(types.get(positon * 4 + 2).getIcon()).into(icon3);
                cellLayout3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onShopTypeListener!=null)
                            onShopTypeListener.onClick(types.get(positon * 4 + 2), list.get(groupIndex).getName());
                    }
                });
            } else {
                cellLayout3.setVisibility(View.INVISIBLE);
            }

            if (types.size() > positon * 4 + 3) {
                cellLayout4.setVisibility(View.VISIBLE);
                name4.setText(types.get(positon * 4 + 3).getName());
                Glide.with(context.getApplicationContext()).load(types.get(positon * 4 + 3).getIcon()).into(icon4);
                cellLayout4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onShopTypeListener!=null)
                            onShopTypeListener.onClick(types.get(positon * 4 + 3), list.get(groupIndex).getName());
                    }
                });
            } else {
                cellLayout4.setVisibility(View.INVISIBLE);
            }
            // Same rounded-up row count as getChildrenCount, so index - 1 is this group's last
            // row.
            int index = types.size()%4==0?types.size()/4:types.size()/4 +1 ;


            LogUtil.log("===="+"index"+"=====>"+index+"positon==>"+positon);
            // The banner shows only on the group's last row: 9 items give index 3, so only row 2
            // shows it.
            if(index -1 == positon){
                imageContainer.setVisibility(View.VISIBLE);
            }else{
                imageContainer.setVisibility(View.GONE);
            }

              // The filler shows only on the last row of the last group; the predecrement makes
              // index equal that last row. Because && stops early, index is decremented only in
              // the last group.
              if((list.size() -1 == groupIndex) &&(--index == positon)){
                  divider.setVisibility(View.VISIBLE);
                  // Not measured yet, so the height is taken at the next global layout, when
                  // typeContainer has a real height. The copied version lets a callback left over
                  // from older data skip measuring.
                  if(realHight == 0){
                      final int version = dataVersion;
                      typeContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                          @Override
                          public void onGlobalLayout() {
                              // The callback runs once and then removes itself. It only measures
                              // while realHight is still 0 and the data has not changed since.
                              typeContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                              if(realHight == 0 && version == dataVersion){

                                  // fill the remaining screen height below the last row
                                  realHight = DensityUtil.getScreenHeight(context) - (int)(  DensityUtil.getStatusBarHeight((Activity)context)+ (getChildrenCount(groupIndex)*typeContainer.getHeight() + (209.0F*DensityUtil.getDensity(context) + DensityUtil.getScreenWidth(context)*3/10))  ) ;
                                  LogUtil.log("PhoneUtil.getDisplayHeight(context)=----->"+DensityUtil.getScreenHeight(context) +"===== ll_type_view.getHeight()=>"+ typeContainer.getHeight() +"====realHight====>"+realHight);
                                  // A negative result, when the content is taller than the screen,
                                  // is clamped to a height of 0.
                                  LinearLayout.LayoutParams  params =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT , realHight>0? realHight:0);
                                  divider  .setLayoutParams(params);
                              }
                          }
                      });
                  }else{
                      // Already measured for this data, so the cached height is applied without
                      // waiting for a layout pass.
                      LinearLayout.LayoutParams  params =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT , realHight>0? realHight:0);
                      divider  .setLayoutParams(params);
                  }
            }else{
                // Hidden on every other row, because a recycled row may have shown it before.
                divider.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Receives the tapped subclass and the name of the group it belongs to.
     */
    public interface ShopTypeInterface {
        void onClick(GetHomePageTypeModel type , String groupName);
    }

    /**
     * Public, and null until setOnShopTypeListener is called; cell taps are ignored while it is
     * null.
     */
    public ShopTypeListAdapter.ShopTypeInterface onShopTypeListener;

    public void setOnShopTypeListener(ShopTypeListAdapter.ShopTypeInterface onShopTypeListener) {
        this.onShopTypeListener = onShopTypeListener;
    }
}
