/*
 * Drives an ExpandableListView that shows a product's topic discussion: each group entry is either
 * a topic row or a footer row, chosen by the model's itemType, and a group's children are the
 * replies held in that model's data list. getGroupView and getChildView inflate a layout only when
 * no recycled view is given, keep a holder in the view's tag, and rebind it on every call,
 * resetting margins because recycled views keep old values. Every group is expanded as soon as it
 * is drawn, so replies are always shown. The topic reply button and both footer buttons check the
 * stored login flag at click time and start another screen for result with request code 100, or
 * open the login screen instead. Footer clicks do nothing until setProductInfoModel has been
 * called.
 */
package com.fenrevex.friendshop.adapter.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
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
import com.fenrevex.friendshop.activity.login.LoginActivity;
import com.fenrevex.friendshop.activity.shop.ReleaseTopicActivity;
import com.fenrevex.friendshop.activity.shop.ReleaseTopicCommentActivity;
import com.fenrevex.friendshop.activity.shop.TopicDetailActivity;
import com.fenrevex.friendshop.base.BaseActivity;
import com.fenrevex.friendshop.base.SwipeBackActivity;
import com.fenrevex.friendshop.bean.ProductInfoModel;
import com.fenrevex.friendshop.bean.TopicCommentModel;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.functionutil.PrefsUtils;

import java.util.List;

/**
 * 话题评论适配器
 */

public class TopicExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * Used for inflation, resources and launching screens; the reply click casts it to Activity
     * and SwipeBackActivity, so it must be such an activity when the topic reply button is tapped.
     */
    private final Context mContext;
    /**
     * mWareId is sent as the "wareId" extra when replying; mNickName is compared with each topic's
     * author to hide the reply button on topics written by that name.
     */
    private final String mWareId, mNickName;
    /**
     * The caller's list reference is kept as is; every group count and the footer's empty check
     * read its current size, and each entry's data list holds that group's replies.
     */
    private final List<TopicCommentModel> mTopicCommentModels;
    /**
     * Stays null until setProductInfoModel is called; while null, footer button clicks return
     * without doing anything.
     */
    private ProductInfoModel mProductInfoModel;

    /**
     * 构造方法
     */
    public TopicExpandableListAdapter(Context context, String wareId, String nickName,
                                      List<TopicCommentModel> topicCommentModels) {
        mContext = context;
        mWareId = wareId;
        mNickName = nickName;
        mTopicCommentModels = topicCommentModels;
    }

    @Override
    public int getGroupType(int groupPosition) {
        // With a type count of 2, itemType must be 0 (footer) or 1 (topic), since the list only
        // recycles views among group types in that range.
        return mTopicCommentModels.get(groupPosition).itemType;
    }

    @Override
    public int getGroupTypeCount() {
        // Two group layouts, footer and topic; because recycled views are kept apart by type,
        // getGroupView can cast a reused view's tag to the holder it created for that type.
        return 2;
    }

    @Override
    public int getGroupCount() {
        return mTopicCommentModels.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null group, or a null or empty data list, yields zero children, so getChildView is not
        // asked for replies of such a group.
        TopicCommentModel topicCommentModel = mTopicCommentModels.get(groupPosition);
        if (null != topicCommentModel) {
            List<TopicCommentModel> data = topicCommentModel.data;
            if (null != data && !data.isEmpty()) {
                return data.size();
            }
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mTopicCommentModels.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        TopicCommentModel topicCommentModel = mTopicCommentModels.get(groupPosition);
        if (null != topicCommentModel) {
            List<TopicCommentModel> data = topicCommentModel.data;
            if (null != data && !data.isEmpty()) {
                // childPosition is not range-checked here; it relies on the list asking only for
                // indexes below getChildrenCount.
                return data.get(childPosition);
            }
        }
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so an id follows the slot in the list rather than the model
        // that fills it.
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
        TopicCommentModel topicCommentModel = mTopicCommentModels.get(groupPosition);
        View view;
        BaseViewHolder baseViewHolder;
        // Layout is picked from itemType only on first creation: 0 inflates the footer, any other
        // value the topic row.
        if (null == convertView) {
            switch (topicCommentModel.itemType) {
                case 0:
                    view = LayoutInflater.from(mContext).inflate(
                            R.layout.item_commodity_detail_topic_footer, parent, false);
                    baseViewHolder = new FooterViewHolder(view);
                    view.setTag(baseViewHolder);
                    break;
                default:
                    view = LayoutInflater.from(mContext).inflate(
                            R.layout.item_topic_detail_group, parent, false);
                    baseViewHolder = new TopicViewHolder(view);
                    view.setTag(baseViewHolder);
                    break;
            }
        } else {
            view = convertView;
            // The reused view carries the holder made when it was inflated, matching this group's
            // type.
            baseViewHolder = (BaseViewHolder) view.getTag();
        }
        // Binding runs on every call, new or recycled, so no field of a reused row keeps the
        // previous group's data.
        baseViewHolder.bind(groupPosition, topicCommentModel);
        //分组始终保持展开
        if (!isExpanded) {
            ((ExpandableListView) parent).expandGroup(groupPosition);
        }
        // Calling expandGroup for a collapsed group makes the list redraw with its children, so no
        // group stays collapsed once shown.
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        View view;
        ChildViewHolder childViewHolder;
        if (null == convertView) {
            // All replies share one layout and holder type, so no child view type is declared.
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.item_topic_detail_child, parent, false);
            childViewHolder = new ChildViewHolder(view);
            view.setTag(childViewHolder);
        } else {
            view = convertView;
            childViewHolder = (ChildViewHolder) view.getTag();
        }
        // A null reply list or an out-of-range index throws here; it is logged and the view is
        // returned without being rebound.
        try {
            List<TopicCommentModel> data = mTopicCommentModels.get(groupPosition).data;
            // The total reply count is passed so the holder can tell whether this is the last
            // reply of its group.
            childViewHolder.bind(childPosition, data.size(), data.get(childPosition));
        } catch (Exception e) {
            LogUtil.logError(e.toString());
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 设置商品信息model
     */
    public void setProductInfoModel(ProductInfoModel productInfoModel) {
        // No refresh is triggered; the model is read only when a footer button is clicked, so it
        // may be set after the rows are bound.
        mProductInfoModel = productInfoModel;
    }

    /**
     * ViewHolder
     */
    private abstract class BaseViewHolder {

        /**
         * Root view of the group row; the footer holder changes its height to fill the screen when
         * there are no topics.
         */
        protected final View itemView;

        /**
         * 构造方法
         */
        public BaseViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /**
         * 填充数据
         *
         * @param groupPosition 组索引
         * @param model         数据model
         */
        public abstract void bind(int groupPosition, TopicCommentModel model);
    }

    /**
     * GroupItemViewHolder
     */
    private final class TopicViewHolder extends BaseViewHolder {

        private final View rootLayout;
        private final ImageView pictureView, replyView;
        private final TextView nameView, timeView, contentView;

        /**
         * 构造方法
         */
        public TopicViewHolder(View view) {
            super(view);
            // Its layout params are later cast to LinearLayout.LayoutParams, so this view must sit
            // inside a LinearLayout in the row layout.
            rootLayout = view.findViewById(R.id.topic_detail_root_linearlayout);
            pictureView = (ImageView) view.findViewById(R.id.topic_detail_picture_imageview);
            nameView = (TextView) view.findViewById(R.id.topic_detail_name_textview);
            timeView = (TextView) view.findViewById(R.id.topic_detail_time_textview);
            replyView = (ImageView) view.findViewById(R.id.topic_detail_reply_imageview);
            contentView = (TextView) view.findViewById(R.id.topic_detail_content_textview);
        }

        @Override
        public void bind(final int groupPosition, final TopicCommentModel model) {
            //当前topMargin
            LinearLayout.LayoutParams rootLayoutParams = (LinearLayout.LayoutParams) rootLayout.
                    getLayoutParams();
            // The first topic gets a dp_7 top margin and later ones dp_3; for example group 0 uses
            // dp_7 and group 2 uses dp_3. The other three margins are kept as they are.
            rootLayoutParams.setMargins(rootLayoutParams.leftMargin,
                    (int) mContext.getResources().getDimension(
                            0 != groupPosition ? R.dimen.dp_3 : R.dimen.dp_7),
                    rootLayoutParams.rightMargin, rootLayoutParams.bottomMargin);
            rootLayout.setLayoutParams(rootLayoutParams);
            //头像
            Glide.with(mContext)
                    .load(model.icon)
                    .crossFade()
                    .placeholder(R.drawable.user_detail_default)
                    .into(pictureView);
            //昵称
            nameView.setText(model.nickName);
            //发表时间
            timeView.setText(TopicDetailActivity.convertTime(model.time));
            //回复按钮
            replyView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The login flag is read from preferences at click time, defaulting to false
                    // when it was never stored.
                    if (PrefsUtils.getInstance().getBoolean(PrefsUtils.isLogin, false)) {
                        // The topic id, avatar, author, time and content are passed so the reply
                        // screen can show the topic being answered; request code 100 is the same
                        // one used by the footer buttons.
                        Intent intent = new Intent(mContext, ReleaseTopicCommentActivity.class);
                        intent.putExtra("wareId", mWareId);
                        intent.putExtra("topicId", model.id);
                        intent.putExtra("image", model.icon);
                        intent.putExtra("name", model.nickName);
                        intent.putExtra("time", model.time);
                        intent.putExtra("content", model.content);
                        ((Activity) mContext).startActivityForResult(intent, 100);
                    } else {
                        ((SwipeBackActivity) mContext).startActivityUpDown(new Intent(mContext,
                                LoginActivity.class));
                    }
                }
            });
            // INVISIBLE keeps the button's space so rows line up; TextUtils.equals also counts two
            // null names as equal, which hides the button too.
            replyView.setVisibility(TextUtils.equals(mNickName, model.nickName) ?
                    View.INVISIBLE : View.VISIBLE);
            //话题内容
            contentView.setText(model.content);
        }
    }

    /**
     * ChildItemHolder
     */
    private final class ChildViewHolder {

        private final View lineView, contentLayout;
        private final TextView nameView, timeView, contentView;

        /**
         * 构造方法
         */
        public ChildViewHolder(View view) {
            lineView = view.findViewById(R.id.topic_detail_reply_line_view);
            nameView = (TextView) view.findViewById(R.id.topic_detail_reply_name_textview);
            timeView = (TextView) view.findViewById(R.id.topic_detail_reply_time_textview);
            contentView = (TextView) view.findViewById(R.id.topic_detail_reply_content_textview);
            contentLayout = view.findViewById(R.id.topic_detail_reply_content_linearlayout);
        }

        /**
         * 填充数据
         *
         * @param childPosition 子索引
         * @param size          子条目大小
         * @param model         数据model
         */
        public void bind(int childPosition, int size, TopicCommentModel model) {
            // The divider line shows only above the first reply of a group; other rows keep its
            // space but hide it.
            lineView.setVisibility(0 == childPosition ? View.VISIBLE : View.INVISIBLE);
            //昵称
            nameView.setText(model.nickName);
            //发表时间
            timeView.setText(TopicDetailActivity.convertTime(model.time));
            //话题内容
            contentView.setText(model.content);
            //当前bottomMargin
            LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) contentLayout.
                    getLayoutParams();
            // Only the last reply gets a dp_14 bottom margin, closing the reply block. For size 3,
            // positions 0 and 1 get dp_0 and position 2 gets dp_14.
            contentLayoutParams.setMargins(contentLayoutParams.leftMargin,
                    contentLayoutParams.topMargin, contentLayoutParams.rightMargin,
                    (int) mContext.getResources().getDimension(
                            size - 1 != childPosition ? R.dimen.dp_0 : R.dimen.dp_14));
            contentLayout.setLayoutParams(contentLayoutParams);
        }
    }

    /**
     * FooterViewHolder
     */
    private final class FooterViewHolder extends BaseViewHolder {

        private final View defaultLayout, lookAllButton, releaseButton;
        /**
         * Computed once per holder as screen height in pixels minus three dp_50 heights; for a
         * 1920 px screen where dp_50 resolves to 150 px this gives 1920 - 450 = 1470.
         */
        private final int expandedHeight;

        /**
         * 构造方法
         */
        public FooterViewHolder(View view) {
            super(view);
            defaultLayout = view.findViewById(R.id.topic_footer_default_layout);
            lookAllButton = view.findViewById(R.id.topic_footer_look_all_button);
            releaseButton = view.findViewById(R.id.topic_footer_release_topic_button);
            Resources resources = mContext.getResources();
            expandedHeight = (int) (resources.getDisplayMetrics().heightPixels -
                    resources.getDimension(R.dimen.dp_50) * 3);
        }

        @Override
        public void bind(int groupPosition, final TopicCommentModel model) {
            //空布局
            final boolean isEmpty = 1 == mTopicCommentModels.size();
            // The list is taken as empty when it holds exactly one entry, the footer itself; then
            // the placeholder layout is shown.
            defaultLayout.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            //查看全部
            LinearLayout.LayoutParams lookAllLayoutParams = (LinearLayout.LayoutParams) lookAllButton.
                    getLayoutParams();
            // With topics present, look-all gets a dp_4 right margin and release a dp_4 left
            // margin, leaving a dp_8 gap between them; when empty, look-all is hidden and both
            // margins drop to dp_0.
            lookAllLayoutParams.setMargins(lookAllLayoutParams.leftMargin,
                    lookAllLayoutParams.topMargin,
                    (int) mContext.getResources().getDimension(
                            isEmpty ? R.dimen.dp_0 : R.dimen.dp_4),
                    lookAllLayoutParams.bottomMargin);
            lookAllButton.setLayoutParams(lookAllLayoutParams);
            lookAllButton.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
            //发布话题
            LinearLayout.LayoutParams releaseLayoutParams = (LinearLayout.LayoutParams) releaseButton.
                    getLayoutParams();
            releaseLayoutParams.setMargins((int) mContext.getResources().getDimension(
                    isEmpty ? R.dimen.dp_0 : R.dimen.dp_4), releaseLayoutParams.topMargin,
                    releaseLayoutParams.rightMargin, releaseLayoutParams.bottomMargin);
            releaseButton.setLayoutParams(releaseLayoutParams);
            //空布局高度
            ViewGroup.LayoutParams viewGroupLayoutParams = itemView.getLayoutParams();
            // When empty, the footer takes expandedHeight so the placeholder fills most of the
            // screen; otherwise the row wraps its content, resetting any height a recycled footer
            // kept.
            viewGroupLayoutParams.height = isEmpty ? expandedHeight :
                    ViewGroup.LayoutParams.WRAP_CONTENT;
            itemView.setLayoutParams(viewGroupLayoutParams);
            //按钮点击事件
            View.OnClickListener onClickListener = new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Clicks are ignored until product info is set or when the context is not a
                    // BaseActivity, which the casts below need.
                    if (null == mProductInfoModel || !(mContext instanceof BaseActivity)) {
                        return;
                    }
                    switch (view.getId()) {
                        case R.id.topic_footer_look_all_button:
                            Intent lookAllIntent = new Intent(mContext, TopicDetailActivity.class);
                            lookAllIntent.putExtra("wareId", mProductInfoModel.id);
                            lookAllIntent.putExtra("name", mProductInfoModel.title);
                            lookAllIntent.putExtra("image", mProductInfoModel.
                                    cover_image);
                            ((BaseActivity) mContext).startActivityForResult(lookAllIntent, 100);
                            break;
                        case R.id.topic_footer_release_topic_button:
                            if (PrefsUtils.getInstance().getBoolean(PrefsUtils.isLogin, false)) {
                                Intent releaseIntent = new Intent(mContext, ReleaseTopicActivity.class);
                                releaseIntent.putExtra("wareId", mProductInfoModel.id);
                                // A topicId of "0" is sent for a new topic, whereas the reply path
                                // sends the real id of the topic being answered.
                                releaseIntent.putExtra("topicId", "0");
                                releaseIntent.putExtra("name", mProductInfoModel.title);
                                releaseIntent.putExtra("image", mProductInfoModel.
                                        cover_image);
                                ((BaseActivity) mContext).startActivityForResult(releaseIntent, 100);
                            } else {
                                ((BaseActivity) mContext).startActivityUpDown(new Intent(mContext,
                                        LoginActivity.class));
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
            // One listener serves both buttons and tells them apart by view id; it is created
            // again on each bind.
            lookAllButton.setOnClickListener(onClickListener);
            releaseButton.setOnClickListener(onClickListener);
        }
    }
}
