/*
 * Shows gift groups as a two-level list that always stays expanded. In each child row the user
 * raises or lowers how many of one gift type to take. refreshData replaces the adapter's groups,
 * and each group's type list supplies its children. Counts live in each GiftType's join_count and
 * the row buttons change them in place. canAdjust enables a button by comparing a total from
 * checkCount with mPresentNumber, and mActivityRule decides whether that total covers every group
 * or only the group holding the type. After a change the list is redrawn and every group is
 * expanded again.
 */
package com.fenrevex.friendshop.activity.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.person.WebViewActivity;
import com.fenrevex.friendshop.bean.GiftType;
import com.fenrevex.friendshop.bean.GiftTypeDes;
import com.fenrevex.friendshop.bean.ItemGiftModel;
import com.fenrevex.friendshop.functionutil.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class SelectGiftExpandableListAdapter extends BaseExpandableListAdapter {
    private final Context mContext;
    /**
     * Chooses how checkCount totals selections: 2 counts only the tapped type's own group, 1
     * counts all groups. For any other value canAdjust enables neither button.
     */
    private final int mActivityRule;
    /**
     * Limit on the selected total. Plus is disabled once checkCount reaches it, and no single
     * type's join_count may reach past it either.
     */
    private final int mPresentNumber;
    private final List<ItemGiftModel> mGifts = new ArrayList<>();
    /**
     * Tells canAdjust which button is being checked. Both are constant variables, so they are
     * legal as switch case labels.
     */
    private final int CHECK_LEFT = 0;
    private final int CHECK_RIGHT = 1;
    /**
     * Kept so notifyDataSetChanged can expand every group again after a refresh.
     */
    private ExpandableListView mExpandableListView;

    public SelectGiftExpandableListAdapter(Context context, int activityRule, int presentNumber, ExpandableListView expandableListView) {
        this.mContext = context;
        this.mActivityRule = activityRule;
        this.mPresentNumber = presentNumber;
        this.mExpandableListView = expandableListView;
    }

    /**
     * Copies the given entries into the adapter's own list and redraws; the caller's list object
     * itself is not kept. An empty list shows nothing.
     */
    public void refreshData(List<ItemGiftModel> gifts) {
        mGifts.clear();
        mGifts.addAll(gifts);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mGifts.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's type list must be non-null here, because it is read without a check.
        return mGifts.get(groupPosition).type.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGifts.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mGifts.get(groupPosition).type.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so a child id is unique only within its group.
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
        GroupViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_gift_group, parent, false);
            viewHolder = new GroupViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        // Position tags on the row view. A group row gets Integer.MAX_VALUE as its child position,
        // a value no real child index reaches, so group rows and child rows can be told apart by
        // their tags.
        convertView.setTag(R.id.tag_group_position, groupPosition);
        convertView.setTag(R.id.tag_child_position, Integer.MAX_VALUE);

        //这里进行赋值操作
        ItemGiftModel item = mGifts.get(groupPosition);
        viewHolder.bind(groupPosition, item);

        // Any group drawn collapsed is expanded at once, so every gift type is always visible.
        if (!isExpanded) {
            ((ExpandableListView) parent).expandGroup(groupPosition);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_gift_child, parent, false);
            viewHolder = new ChildViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        convertView.setTag(R.id.tag_group_position, groupPosition);
        convertView.setTag(R.id.tag_child_position, childPosition);

        //数据源找了, 然后赋值
        try {
            // Any exception while reading the data or binding is caught and logged, and the view
            // is returned showing whatever it last held.
            ItemGiftModel group = (ItemGiftModel) getGroup(groupPosition);

            GiftType child = (GiftType) getChild(groupPosition, childPosition);
            viewHolder.bind(groupPosition, childPosition, group, child);
        } catch (Exception ex) {
            LogUtil.log(ex.toString());
            ex.printStackTrace();
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private final class GroupViewHolder {
        /**
         * 标题
         */
        private final TextView titleText;
        LinearLayout layout;

        public GroupViewHolder(View itemView) {
            titleText = (TextView) itemView.findViewById(R.id.select_gift_item_title_textview);
            layout = (LinearLayout) itemView.findViewById(R.id.layout);
        }

        /**
         * Sets the title and gives the first group no top margin and later groups dp_7. Clicking
         * the group layout opens WebViewActivity with the title "赠品详情" and the model's
         * giftSkipUrl.
         */
        public void bind(final int position, final ItemGiftModel model) {
            titleText.setText(model.giftTitle);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleText
                    .getLayoutParams();

            layoutParams.topMargin = (int) mContext.getResources()
                    .getDimension(position == 0 ? R.dimen.dp_0 : R.dimen.dp_7);

            titleText.setLayoutParams(layoutParams);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("title", "赠品详情");
                    intent.putExtra("url", model.giftSkipUrl);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    private final class ChildViewHolder {
        private final View itemLayout;
        private final LinearLayout.LayoutParams layoutParams;
        /**
         * 图片
         */
        private final ImageView pictureImage;
        /**
         * 状态
         */
        private final TextView statusText;
        /**
         * 已选类型
         */
        private final TextView editTypeText;
        /**
         * 数量
         */
        private final TextView middleText;
        /**
         * 库存
         */
        private final TextView stockText;
        /**
         * 箭头
         */
        private final ImageView downArrowImage;
        /**
         * 左
         */
        private final ImageView leftImage;
        /**
         * 右
         */
        private final ImageView rightImage;

        /**
         * Looks up the row's views once per inflated row. The down arrow is hidden for every child
         * row.
         */
        public ChildViewHolder(View itemView) {
            itemLayout = itemView.findViewById(R.id.select_gift_item_layout);
            layoutParams = (LinearLayout.LayoutParams) itemLayout.getLayoutParams();

            pictureImage = (ImageView) itemView.findViewById(R.id.select_gift_item_picture_imageview);
            statusText = (TextView) itemView.findViewById(R.id.select_gift_item_status_textview);
            editTypeText = (TextView) itemView.findViewById(R.id.select_gift_item_edit_type_textview);
            leftImage = (ImageView) itemView.findViewById(R.id.select_gift_item_left_imageview);
            middleText = (TextView) itemView.findViewById(R.id.select_gift_item_middle_textview);
            rightImage = (ImageView) itemView.findViewById(R.id.select_gift_item_right_imageview);
            stockText = (TextView) itemView.findViewById(R.id.select_gift_item_stock_textview);
            downArrowImage = (ImageView) itemView.findViewById(R.id.select_gift_item_down_arrow_imageview);
            downArrowImage.setVisibility(View.GONE);
        }


        /**
         * @param type 子类
         */
        public void bind(final int groupPosition, final int childPosition, final ItemGiftModel itemGiftModel, final GiftType type) {
            /** 图片 */
            Glide.with(SelectGiftExpandableListAdapter.this.mContext).load(type.giftUrl)
                    .crossFade()
                    .placeholder(R.mipmap.icon_default_image).centerCrop().into(pictureImage);

            /** 类型 */
            editTypeText.setText(buildTypeName(type));


            // One listener serves both buttons and is also called directly below. The pressed
            // view's id picks the step, and a step runs only when canAdjust allows it, so
            // join_count stays between 0 and its limits.
            View.OnClickListener onClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.select_gift_item_left_imageview:
                            //减
                            if (canAdjust(CHECK_LEFT, type)) {
                                //数字减1
                                type.join_count--;
                            }
                            break;

                        case R.id.select_gift_item_right_imageview:
                            //加
                            if (canAdjust(CHECK_RIGHT, type)) {
                                //数字加1
                                type.join_count++;
                            }
                            break;

                        default:
                            break;
                    }

                    //操作了数字
                    //刷新
                    if (v != middleText) {
                        // After a real press the whole list is redrawn, because the new total
                        // changes which plus buttons other rows may enable. The direct call with
                        // middleText skips this, since a redraw from inside bind would bind again
                        // and repeat.
                        notifyDataSetChanged();
                    }
                    updateButtons(type);
                }
            };
            leftImage.setOnClickListener(onClickListener);
            // Passing middleText matches neither case, so no count changes and no redraw happens.
            // It only runs updateButtons to show this row's current count and button states.
            onClickListener.onClick(middleText);
            rightImage.setOnClickListener(onClickListener);

            // Shows stock as "库存N件" from giftCount; for example, giftCount 12 gives "库存12件".
            stockText.setText(String.format(Locale.getDefault(), "库存%s件", type.giftCount));
        }

        /**
         * A null type leaves the row as it was.
         */
        private void updateButtons(GiftType type) {
            if (type != null) {
                leftImage.setEnabled(canAdjust(CHECK_LEFT, type));
                middleText.setText(String.valueOf(type.join_count));
                rightImage.setEnabled(canAdjust(CHECK_RIGHT, type));
            }
        }

        /**
         * Minus is allowed while join_count is above 0. Plus needs the checkCount total below
         * mPresentNumber and this type's join_count below both mPresentNumber and giftCount. For
         * example, mPresentNumber 3, total 2, join_count 1 and giftCount 5 give true, but a total
         * of 3 gives false. Rules 1 and 2 run the same test and differ only in how checkCount
         * totals. A null type or any other rule yields false.
         */
        private boolean canAdjust(int checkMethod, GiftType giftType) {
            boolean result = false;
            if (giftType != null) {
                int checkCount = checkCount(giftType);
                switch (mActivityRule) {
                    case 1:
                        switch (checkMethod) {
                            case CHECK_LEFT:
                                result = giftType.join_count > 0;
                                break;
                            case CHECK_RIGHT:
                                if (mPresentNumber <= checkCount) {
                                    result = false;
                                } else {
                                    result = giftType.join_count < mPresentNumber && giftType.join_count < giftType.giftCount;
                                }
                                break;
                        }
                        break;
                    case 2:
                        switch (checkMethod) {
                            case CHECK_LEFT:
                                result = giftType.join_count > 0;
                                break;
                            case CHECK_RIGHT:
                                if (mPresentNumber <= checkCount) {
                                    result = false;
                                } else {
                                    result = giftType.join_count < mPresentNumber && giftType.join_count < giftType.giftCount;
                                }
                                break;
                        }
                        break;
                }
            }
            return result;
        }
    }

    /**
     * Sums join_count over the groups. Under rule 2 the sum is reset after each group that lacks
     * giftType (matched by reference) and is returned right after the group that holds it.
     * Example: group A has counts 1 and 2, group B has 3, and giftType is in B; rule 1 gives 6 and
     * rule 2 gives 3. Under rule 2 a type found in no group gives 0. Null groups, null type lists
     * and null types are skipped.
     */
    private int checkCount(GiftType giftType) {
        boolean skip = false; //是否已遍历到所在组
        int checkCount = 0;//已勾选赠品数量
        for (ItemGiftModel item : mGifts) {
            if (item != null && item.type != null) {
                for (GiftType type : item.type) {
                    if (type != null) {
                        if (giftType == type) {
                            skip = true;
                        }
                        checkCount += type.join_count;
                    }
                }
            }
            //规则2, 同组
            if (2 == mActivityRule) {
                if (skip) {
                    return checkCount;
                } else {
                    checkCount = 0;
                }
            }
        }
        return checkCount;
    }

    /**
     * Joins each attribute as "name:size" with single spaces, then trims the trailing space; for
     * example, color:red and size:L become "color:red size:L". A null type, a null list or only
     * null entries give "".
     */
    private String buildTypeName(GiftType type) {
        StringBuilder builder = new StringBuilder();
        if (type != null && type.giftAttrJson != null) {
            for (GiftTypeDes it : type.giftAttrJson) {
                if (it != null) {
                    builder.append(it.name + ":" + it.size + " ");
                }
            }
            if (builder.length() > 0) {
                builder.setLength(builder.length() - 1);
            }
        }
        return builder.toString();
    }

    /**
     * After the normal refresh every group is expanded again, using the group count read before
     * the refresh.
     */
    @Override
    public void notifyDataSetChanged() {
        int count = mGifts.size();
        super.notifyDataSetChanged();
        for (int i = 0; i < count; i++) {
            mExpandableListView.expandGroup(i);
        }
    }
}
