/*
 * Feeds a list view with message-category rows built from PersonMsgListModel. refreshDate replaces
 * the adapter's own copy of the data, and getView reuses rows through a holder kept in the view
 * tag. bind picks the icon and display name from the message id, then shows the latest message
 * text, a relative time and an unread dot. Row taps are forwarded, with the bound model, to the
 * listener registered through setOnMyClickListener.
 */
package com.fenrevex.friendshop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.bean.PersonMsgListModel;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.viewutil.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class PersonMsgListAdapter extends BaseAdapter {
    private Context context;
    private List<PersonMsgListModel> list = new ArrayList<>();
    private onListViewItemClickListener listener;

    public PersonMsgListAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public interface onListViewItemClickListener {
        public void onclick(PersonMsgListModel model);
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position serves as the id, so ids shift whenever refreshDate changes the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PersonMsgViewHolder holder = null;
        final PersonMsgListModel model = list.get(position);
        // Inflate and attach a holder only when no recycled view is given; otherwise reuse the
        // holder saved in the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.person_msg_list, null);
            holder = new PersonMsgViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PersonMsgViewHolder) convertView.getTag();
        }
        holder.bind(model, position);
        return convertView;

    }

    class PersonMsgViewHolder {
        private TextView nameView;
        private TextView timeView;
        private TextView introduceView;
        private ImageView iconView;
        private ImageView redDotView;
        private LinearLayout layoutView;

        public PersonMsgViewHolder(View view) {
            iconView = (ImageView) view.findViewById(R.id.iv_icon);
            redDotView = (ImageView) view.findViewById(R.id.iv_red);
            introduceView = (TextView) view.findViewById(R.id.tv_introduce);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            timeView = (TextView) view.findViewById(R.id.tv_time);
            layoutView = (LinearLayout) view.findViewById(R.id.layout);
        }

        public void bind(final PersonMsgListModel model, int position) {
            // Each of the five known message ids maps to its own drawable and fixed display name.
            // The comparisons call equals on the literal, so a null id matches none and throws no
            // exception.
            if ("ywcustomorder".equals(model.getMsgid())) {
                iconView.setImageResource(R.drawable.person_msg_order);
                nameView.setText("订单助手");
            } else if ("ywcustomfund".equals(model.getMsgid())) {
                iconView.setImageResource(R.drawable.person_msg_money);
                nameView.setText("资产管家");
            } else if ("ywcustommnot".equals(model.getMsgid())) {
                iconView.setImageResource(R.drawable.person_msg_notify);
                nameView.setText("觅友购通告");
            } else if ("ywcustomalert".equals(model.getMsgid())) {
                iconView.setImageResource(R.drawable.person_msg_shop);
                nameView.setText("购物提醒");
            } else if ("ywcustomtopic".equals(model.getMsgid())) {
                iconView.setImageResource(R.drawable.person_msg_topic);
                nameView.setText("话题");
            }
            // The name color is set on every bind, so a recycled row always ends with the
            // textcolor resource.
            nameView.setTextColor(context.getResources().getColor(R.color.textcolor));
            // An empty or null message hides the preview line instead of showing a blank one.
            // VISIBLE is set explicitly again because the row may be a recycled one that was
            // hidden.
            if (TextUtils.isEmpty(model.getMsg())) {
                introduceView.setVisibility(View.GONE);
            } else {
                introduceView.setVisibility(View.VISIBLE);
                introduceView.setText(model.getMsg());
            }
            String time = "";
            // Any exception from formatting the time is swallowed, and the row shows an empty time
            // text.
            try {
                time = DateUtils.formatRelativeTime(model.getTime());
            } catch (Exception e) {
            }
            timeView.setText(time);
            // isHaveUnread is compared as a number: any value above zero shows the red dot, and
            // zero or below hides it.
            if (model.isHaveUnread() > 0) {
                redDotView.setVisibility(View.VISIBLE);
            } else {
                redDotView.setVisibility(View.GONE);
            }
            layoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtil.log("=====click=======--->" + (listener == null));
                    // The listener field is read at click time, so a listener registered after
                    // binding still receives clicks. With none set, the tap only logs.
                    if (null != listener) {
                        listener.onclick(model);
                    }
                }
            });
        }

    }

    /**
     * 刷新数据
     */
    public void refreshDate(List<PersonMsgListModel> lists) {
        list.clear();
        list.addAll(lists);
        notifyDataSetChanged();

    }

    public void setOnMyClickListener(onListViewItemClickListener listener) {
        this.listener = listener;
    }
}
