/*
 * Pages a list of home-page category entries four per page in a ViewPager. getCount rounds the
 * entry count up to whole pages, and instantiateItem inflates one page and fills its four slots
 * through initView, which maps page and slot to a list index. Slots past the end of the list are
 * hidden. A tapped slot opens a category screen or the activity router, depending on the entry's
 * type.
 */
package com.fenrevex.friendshop.activity.MainPagerActivity.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.MainPagerActivity.CommodityTypeActivity;
import com.fenrevex.friendshop.activity.huodong.ActivityRouter;
import com.fenrevex.friendshop.bean.GetHomePageTypeModel;

import java.util.ArrayList;
import java.util.List;

public class MainFourTypeAdapter extends PagerAdapter {
    List<GetHomePageTypeModel> list = new ArrayList<>();
    Context context;
    /**
     * Slots per page; instantiateItem fills exactly four slots, matching this value.
     */
    int maxVisibleCount = 4;

    /**
     * Keeps the caller's list itself rather than a copy.
     */
    public MainFourTypeAdapter(List<GetHomePageTypeModel> list, Context context) {

        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Rounds up to whole pages: 9 entries give 9 / 4 = 2 with remainder 1, so 3 pages; 8
        // entries give exactly 2; an empty list gives 0.
        return list.size() % maxVisibleCount == 0 ? list.size() / maxVisibleCount : list.size() / maxVisibleCount + 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View view = View.inflate(context, R.layout.item_main_type_four, null);
        view.setLayoutParams(new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.MATCH_PARENT));
        // The page is added to the container here and returned as its own key, which
        // isViewFromObject compares by identity and destroyItem removes.
        container.addView(view);
        ImageView icon1 = (ImageView) view.findViewById(R.id.iv_1);
        ImageView icon2 = (ImageView) view.findViewById(R.id.iv_2);
        ImageView icon3 = (ImageView) view.findViewById(R.id.iv_3);
        ImageView icon4 = (ImageView) view.findViewById(R.id.iv_4);
        TextView name1 = (TextView) view.findViewById(R.id.tv_type1);
        TextView name2 = (TextView) view.findViewById(R.id.tv_type2);
        TextView name3 = (TextView) view.findViewById(R.id.tv_type3);
        TextView name4 = (TextView) view.findViewById(R.id.tv_type4);


        initView(icon1, name1, position, 0);
        initView(icon2, name2, position, 1);
        initView(icon3, name3, position, 2);
        initView(icon4, name4, position, 3);

        return view;
    }

    /**
     * The list index is page * 4 + slot; on page 2 of 9 entries, slot 0 maps to 8 and is filled,
     * while slots 1 to 3 map to 9 to 11 and are hidden.
     */
    public void initView(ImageView icon1, TextView name1, final int position, final int index) {
        if (maxVisibleCount * position + index < list.size()) {
            GetHomePageTypeModel model1 = list.get(maxVisibleCount * position + index);
            Glide.with(context.getApplicationContext())
                    .load(model1.getIcon())
                    .asBitmap()
                    .into(icon1);
            name1.setText(model1.getName());
        } else {
            icon1.setVisibility(View.GONE);
            name1.setVisibility(View.GONE);
        }

        // The listener is attached even to hidden slots, so it repeats the bounds check before
        // reading the list.
        icon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position * maxVisibleCount + index < list.size()) {
                    GetHomePageTypeModel model1 = list.get(position * maxVisibleCount + index);
                    // Types "1" and "2" open CommodityTypeActivity with type, name and classifyId
                    // extras; type "3" goes to ActivityRouter; any other type does nothing.
                    if (TextUtils.equals("2", model1.getType()) || TextUtils.equals("1", model1.getType())) {
                        Intent intent = new Intent(context, CommodityTypeActivity.class);
                        intent.putExtra("type", model1.getType());
                        intent.putExtra("name", model1.getName());
                        intent.putExtra("classifyId", model1.getId());
                        context.startActivity(intent);
                    } else if (TextUtils.equals("3", model1.getType())) {
                        ActivityRouter.launch(context, model1);
                    }
                }
            }
        });

    }
}
