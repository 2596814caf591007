/*
 * Shows chat topics as rows, each with its topic title, relative time, ware title and ware icon.
 * Tapping a row opens ChatTopicDetailActivity with the whole topic under the key "detail". Data
 * arrives only through refreshDate, which copies into the adapter's own list and redraws. Rows are
 * recycled through a TopicHolder stored as the view's tag.
 */
package com.fenrevex.friendshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dodola.rocoo.Hack;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.chat.ChatTopicDetailActivity;
import com.fenrevex.friendshop.bean.ChatTopicModel;
import com.fenrevex.friendshop.viewutil.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatTopicAdapter extends BaseAdapter {
    private Context context;
    /**
     * The adapter owns this list. refreshDate copies into it, so later changes to the caller's
     * list don't show until the next refresh.
     */
    private List<ChatTopicModel> list = new ArrayList<>();
    private onListViewItemClickListener listener;
    private int type;

    public ChatTopicAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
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
    public View getView(final int position, View convertView, final ViewGroup parent) {
        TopicHolder holder;
        // There is only one row layout, so any recycled view is assumed to carry a TopicHolder
        // tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_assets_manager_list, null);
            holder = new TopicHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TopicHolder) convertView.getTag();
        }
        holder.bind(list.get(position), position);
        return convertView;
    }

    class TopicHolder {

        View emptyBottom;
        TextView typeText;
        TextView numText;
        TextView titleText;
        TextView timeText;
        ImageView image;
        LinearLayout layout;

        public TopicHolder(View view) {
            emptyBottom = view.findViewById(R.id.empty_bottom);
            typeText = ((TextView) view.findViewById(R.id.tv_type));
            numText = ((TextView) view.findViewById(R.id.tv_num));
            titleText = ((TextView) view.findViewById(R.id.tv_title));
            timeText = ((TextView) view.findViewById(R.id.tv_time));
            image = ((ImageView) view.findViewById(R.id.iv_image));
            layout = ((LinearLayout) view.findViewById(R.id.layout));
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void bind(final ChatTopicModel currentTopic, int position) {
            // The bottom spacer appears under the last row only. It is set both ways because rows
            // are recycled.
            if (position == list.size() - 1) {
                emptyBottom.setVisibility(View.VISIBLE);
            } else {
                emptyBottom.setVisibility(View.GONE);
            }
            typeText.setText(currentTopic.getShopTopicTitle());
            // The count text is hidden for every topic.
            numText.setVisibility(View.GONE);

            timeText.setVisibility(View.VISIBLE);
            // The topic time is treated as seconds. Appending the text "000" gives the millisecond
            // string that formatRelativeTime receives.
            timeText.setText(DateUtils.formatRelativeTime(currentTopic.getFromTopicTime() + "000"));

            layout.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    // The topic travels inside the Intent as a Serializable, so ChatTopicModel has
                    // to stay Serializable.
                    Intent intent = new Intent(context, ChatTopicDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("detail", currentTopic);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });

            numText.setTextColor(Color.parseColor("#ff4642"));
            titleText.setText(currentTopic.getWareTitle());
            Glide.with(context).load(currentTopic.getWareIcon()).into(image);
        }
    }

    /**
     * Replaces the contents, not the list reference. A null argument throws from addAll before the
     * redraw.
     */
    public void refreshDate(List<ChatTopicModel> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnMyClickListener(onListViewItemClickListener listener) {
        this.listener = listener;
    }

    public interface onListViewItemClickListener {
        void onclick(String id);
    }
}
