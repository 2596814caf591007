/*
 * Lists past product comments, each row showing avatar, name, time, star rating, text, up to three
 * media thumbnails and an optional reply. The adapter reads the list given to its constructor
 * directly, so changes to that list appear after notifyDataSetChanged. getView reuses row views
 * through a holder kept in the tag, and bind fills the row. getMediaType turns the comment's urls
 * JSON into MediaTypeBean items, and tapping a thumbnail opens MediaDisplayActivity with every
 * parsed url and the tapped index.
 */
package com.fenrevex.friendshop.adapter.shop;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.shop.MediaDisplayActivity;
import com.fenrevex.friendshop.activity.shop.PastHotCommentaryActivity;
import com.fenrevex.friendshop.bean.MediaTypeBean;
import com.fenrevex.friendshop.bean.PastWareCommentBean;
import com.fenrevex.friendshop.functionutil.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PastHotCommentaryAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * The caller's list, held by reference and not copied; getCount and getView read it, so it
     * must not be null.
     */
    private final List<PastWareCommentBean> mPastWareCommentBeans;

    public PastHotCommentaryAdapter(Context context, List<PastWareCommentBean> list) {
        super();

        mContext = context;
        mPastWareCommentBeans = list;
    }

    @Override
    public int getCount() {
        return mPastWareCommentBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return mPastWareCommentBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PastHotCommentaryHolder holder = null;
        // Rows are inflated without a parent and get their holder back from the view tag on reuse,
        // so the view lookups run once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_past_hot_commentary, null);
            holder = new PastHotCommentaryHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PastHotCommentaryHolder) convertView.getTag();
        }
        holder.bind(position, mPastWareCommentBeans.get(position));
        return convertView;
    }

    /**
     * Holds a row's views, looked up once; the three thumbnail views sit in a fixed array that
     * bind walks in order.
     */
    private final class PastHotCommentaryHolder {

        private final ImageView avatarImageView;
        private final TextView nameTextView;
        private final TextView timeTextView;
        private final RatingBar ratingBar;
        private final TextView contentTextView;
        private final View imageLayout;
        private final ImageView[] contentImageViews = new ImageView[3];
        private final View rulesLayout;
        private final TextView rulesTextView;
        private final View boundsView;

        public PastHotCommentaryHolder(View itemView) {
            avatarImageView = itemView.findViewById(R.id.past_hot_commentary_avatar_imageview);
            nameTextView = itemView.findViewById(R.id.past_hot_commentary_name_textview);
            timeTextView = itemView.findViewById(R.id.past_hot_commentary_time_textview);
            ratingBar = itemView.findViewById(R.id.past_hot_commentary_count_ratingbar);
            contentTextView = itemView.findViewById(R.id.past_hot_commentary_content_textview);
            imageLayout = itemView.findViewById(R.id.past_hot_commentary_image_layout);
            contentImageViews[0] = itemView.findViewById(R.id.past_hot_commentary_content_1_imageview);
            contentImageViews[1] = itemView.findViewById(R.id.past_hot_commentary_content_2_imageview);
            contentImageViews[2] = itemView.findViewById(R.id.past_hot_commentary_content_3_imageview);
            rulesLayout = itemView.findViewById(R.id.past_hot_commentary_rules_layout);
            rulesTextView = itemView.findViewById(R.id.past_hot_commentary_content_rules_textview);
            boundsView = itemView.findViewById(R.id.past_hot_commentary_bounds_view);
        }

        public void bind(int position, final PastWareCommentBean bean) {
            // When is_anonymous is 0 the icon is overwritten with an empty string on the bean
            // itself, so the placeholder shows and later binds of the same bean also find no icon;
            // the name switches to "匿名用户" under the same test.
            Glide.with(mContext)
                    .load(bean.icon = bean.is_anonymous == 0 ? "" : bean.icon)
                    .crossFade()
                    .placeholder(R.drawable.user_detail_default)
                    .centerCrop()
                    .into(avatarImageView);

            nameTextView.setText(0 == bean.is_anonymous ? "匿名用户" : bean.nick_name);
            timeTextView.setText(PastHotCommentaryActivity.convertTime(bean.operate_time));
            ratingBar.setRating(bean.star_count);
            contentTextView.setText(bean.content);

            // Never null: an empty list means no usable media and hides the whole image area.
            final List<MediaTypeBean> mediaTypes = getMediaType(bean.urls);

            imageLayout.setVisibility(mediaTypes.isEmpty() ? View.GONE : View.VISIBLE);
            if (!mediaTypes.isEmpty()) {
                // Only the first three media get thumbnails, and slots past the list size are
                // hidden. Each shown view keeps its index under R.id.tag_key, which the click
                // handler reads as the starting item.
                for (int i = 0; i < contentImageViews.length; i++) {
                    ImageView iv = contentImageViews[i];
                    if (i >= mediaTypes.size()) {
                        iv.setVisibility(View.GONE);
                    } else {
                        iv.setTag(R.id.tag_key, i);
                        iv.setVisibility(View.VISIBLE);
                        Glide.with(mContext)
                                .load(mediaTypes.get(i).url)
                                .crossFade()
                                .placeholder(R.mipmap.icon_default_image)
                                .centerCrop()
                                .into(iv);
                    }
                    // Each tap rebuilds the full url list from mediaTypes, so with five media the
                    // viewer gets all five urls though only three thumbnails show, and it starts
                    // at the tapped index.
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            List<String> list = new ArrayList<String>();
                            for (MediaTypeBean mediaTypeBean : mediaTypes) {
                                if (mediaTypeBean != null)
                                    list.add(mediaTypeBean.url);
                            }

                            Intent intent = new Intent(mContext, MediaDisplayActivity.class);
                            intent.putExtra("currentItem", (int) view.getTag(R.id.tag_key));
                            // The list is cast to ArrayList so it goes into the Intent as a
                            // Serializable extra.
                            intent.putExtra("medias", (ArrayList) list);
                            mContext.startActivity(intent);
                        }
                    });
                }
            }

            rulesTextView.setText(bean.reply_content);
            // The reply text and its layout share one visibility: both hide when reply_content is
            // null or empty.
            rulesTextView.setVisibility(TextUtils.isEmpty(bean.reply_content) ? View.GONE : View.VISIBLE);
            rulesLayout.setVisibility(rulesTextView.getVisibility());

            // The separator is hidden only under the last row.
            boundsView.setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 解析媒体列表 JSON，去掉没有 url 的项。
     */
    private List<MediaTypeBean> getMediaType(String url) {
        List<MediaTypeBean> result = null;
        if (!TextUtils.isEmpty(url)) {
            try {
                // Every backslash is removed before parsing, so escaped JSON such as
                // [{\"url\":...}] parses as plain JSON; a backslash inside a url is removed as
                // well.
                result = new Gson().fromJson(url.replace("\\", ""), new TypeToken<List<MediaTypeBean>>() {
                }.getType());

                // Null entries and entries with an empty url are removed in place through the
                // iterator. If Gson returns null, the iterator call throws, the catch logs it, and
                // the method returns an empty list.
                for (Iterator<MediaTypeBean> iterator = result.iterator(); iterator.hasNext(); ) {
                    MediaTypeBean bean = iterator.next();
                    if (bean == null || TextUtils.isEmpty(bean.url)) {
                        iterator.remove();
                    }
                }

            } catch (Exception e) {
                // Any parse failure is logged and leaves result null, which becomes an empty list
                // below.
                LogUtil.log(e.toString());
                e.printStackTrace();
            }
        }
        // Null, empty or unparsable input gives an empty, modifiable list, so callers never need a
        // null check.
        return result == null ? new ArrayList<>() : result;
    }
}
