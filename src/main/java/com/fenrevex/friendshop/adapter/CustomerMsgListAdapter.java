/*
 * Renders instant-messaging conversations, each row with avatar, display name, latest message,
 * relative time and an unread dot. The adapter keeps the very list object passed to its
 * constructor, so callers change that list in place and then call refreshDate, which only
 * notifies. Name, avatar URL and conversation type come from ConversationUtil. Taps and long
 * presses on a row's layout are forwarded with the conversation to one optional listener.
 */
package com.fenrevex.friendshop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWConversation;
import com.bumptech.glide.Glide;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.aliIm.ConversationUtil;
import com.fenrevex.friendshop.viewutil.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomerMsgListAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor overwrites this empty list with its argument, so a null argument would make
     * getCount throw.
     */
    private List<YWConversation> list = new ArrayList<>();
    private onListViewItemClickListener listener;

    public CustomerMsgListAdapter(Context context,List<YWConversation> list) {
        this.context = context;
        this.list = list;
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
        CustomerMsgHolder holder;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.person_msg_list, null);
            holder = new CustomerMsgHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CustomerMsgHolder) convertView.getTag();
        }
        holder.bind(list.get(position), position);
        return convertView;
    }

    /**
     * Takes no data because rows are read straight from the shared list; call it after changing
     * that list.
     */
    public void refreshDate() {
        notifyDataSetChanged();
    }
    class CustomerMsgHolder {
        ImageView redDot;
        ImageView icon;
        TextView introduceView, nameView, timeView;
        LinearLayout layout;

        public CustomerMsgHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.iv_icon);
            redDot = (ImageView) view.findViewById(R.id.iv_red);
            introduceView = (TextView) view.findViewById(R.id.tv_introduce);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            timeView = (TextView) view.findViewById(R.id.tv_time);
            layout = (LinearLayout) view.findViewById(R.id.layout);
        }

        public void bind(final YWConversation conversation, int position) {
            // The fixed icon is set first and is also Glide's placeholder, so a recycled row shows
            // it rather than the previous avatar until the new load finishes.
            icon.setImageResource(R.drawable.person_msg_kefu);
            introduceView.setText(conversation.getLatestContent());
            String imaUrl = ConversationUtil.getAvatarUrl(conversation);
            Glide.with(context).load(imaUrl).placeholder(R.drawable.person_msg_kefu).into(icon);
            String name = ConversationUtil.getShowName(conversation);
            // Conversations of this custom type get a fixed Chinese title instead of the name from
            // ConversationUtil.
            if ("ywcustomtwitterinvitation".equals(ConversationUtil.getConversationType(conversation))){
                nameView.setText("推客邀请函");
            } else {
                nameView.setText(name);
            }
            // The millisecond timestamp is passed as text to DateUtils.formatRelativeTime. If
            // formatting throws, the time view is emptied so it does not keep a recycled row's old
            // time.
            String time = "" + conversation.getLatestTimeInMillisecond();
            try {
                time = DateUtils.formatRelativeTime(time);
                timeView.setText(time);
            } catch (Exception e) {
                timeView.setText("");
            }
            // The dot is hidden explicitly when the unread count is zero, so recycled rows do not
            // keep a stale dot.
            if (conversation.getUnreadCount() > 0) {
                redDot.setVisibility(View.VISIBLE);
            } else {
                redDot.setVisibility(View.GONE);
            }
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onclick(conversation);
                    }
                }
            });
            layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onLongClick(conversation);
                    }
                    // Returning false reports the long press as not consumed, so the row's normal
                    // click handling may still follow it.
                    return false;
                }
            });
        }

    }

    public void setOnMyClickListener(onListViewItemClickListener listener){
        this.listener = listener;
    }

    public interface onListViewItemClickListener{
        void onclick(YWConversation bean);

        void onLongClick(YWConversation conversation);
    }

}
