/*
 * Lists TuiKeInviteModel entries. Each row shows an avatar, the nickname, a relative time, an
 * optional level icon and a join button. refreshDate replaces the data, and getView reuses rows
 * through a holder in the view's tag, binding each one with its position. The join button opens
 * WebViewActivity on a join page built from APIService.getUrl(4) and the inviter's unique id.
 */
package com.fenrevex.friendshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.person.WebViewActivity;
import com.fenrevex.friendshop.bean.TuiKeInviteModel;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.viewutil.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class TuiKeIniviteAdapter extends BaseAdapter {
    private List<TuiKeInviteModel> list = new ArrayList<>();
    private int type;
    private Context context;

    public TuiKeIniviteAdapter(Context context) {
        this.context = context;


    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        InviteItemHolder holder = null;
        // Inflates only when no recycled view is given; otherwise the holder comes from the tag.
        if(view == null){
            view = View.inflate(context , R.layout.tuike_invite , null);
            holder = new InviteItemHolder(view);
            view.setTag(holder);
        }else{
            holder = (InviteItemHolder) view.getTag();
        }
        holder.bindInvite(list.get(i),i);

        return view;
    }

    class InviteItemHolder{
        ImageView iconView;
        TextView nameView;
        TextView timeView;
        TextView joinButton;
        View bottomDivider;
        ImageView levelIcon;

        public InviteItemHolder(View convertView) {
            this.bottomDivider = convertView.findViewById(R.id.empty_bottom);
            this.iconView =  convertView.findViewById(R.id.iv_image);
            nameView = convertView.findViewById(R.id.tv_name);
            timeView = convertView.findViewById(R.id.tv_time);
            joinButton = convertView.findViewById(R.id.tv_join);
            levelIcon = convertView.findViewById(R.id.iv_level);


        }

        public void bindInvite(final TuiKeInviteModel invite, int position) {

            // The bottom spacer shows only under the last row. It is reset on each bind because
            // rows are recycled.
            if(position ==  list.size() -1){
                bottomDivider.setVisibility(View.VISIBLE);
            }else{
                bottomDivider.setVisibility(View.GONE);
            }

            this.nameView.setText(invite.getNickname());
            Glide.with(context).load(invite.getIcon()).into(iconView);
            // Appending "000" to the time string scales a whole-number time by 1000 before
            // formatting, so "1700" becomes "1700000".
            timeView.setText(DateUtils.formatRelativeTime(invite.getTime()+"000"));

            // The level code picks the badge. "100", "110" and "120" each have their own icon, and
            // "130" and "140" share one. Any other value hides the icon, including null, because
            // equals on the literal returns false for null.
            if("100".equals(invite.getUserLevel())){
                levelIcon.setVisibility(View.VISIBLE);
                levelIcon.setImageResource(R.drawable.tongpai_icon);
            }else if("110".equals(invite.getUserLevel())){
                levelIcon.setVisibility(View.VISIBLE);
                levelIcon.setImageResource(R.drawable.yinpai_icon);
            }else if("120".equals(invite.getUserLevel())){
                levelIcon.setVisibility(View.VISIBLE);
                levelIcon.setImageResource(R.drawable.jinpai_icon);
            }else if("130".equals(invite.getUserLevel())||"140".equals(invite.getUserLevel())){
                levelIcon.setVisibility(View.VISIBLE);
                levelIcon.setImageResource(R.drawable.guwen_icon);
            }else{
                levelIcon.setVisibility(View.GONE);
            }

            // Set on every bind, so the click uses this row's invite.
            joinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent_fu = new Intent(context, WebViewActivity.class);
                    // Concatenates the base from APIService.getUrl(4), "/my/club/join/", and the
                    // characters from index 10 of the current millisecond count. For a 13-digit
                    // count those are its last three digits. The inviter's from-unique-id follows
                    // with no separator.
                    intent_fu.putExtra("url", APIService.getUrl(4) + "/my/club/join/" + (System.currentTimeMillis()+"").substring(10)+invite.getFromUniqueId());
                    intent_fu.putExtra("title","邀请您加入");
                    context.startActivity(intent_fu);
                }
            });
        }
    }

    /**
     * Replaces the contents and refreshes the view. The data must not be null, because addAll
     * throws on null.
     */
    public void refreshDate(List<TuiKeInviteModel> data){
        this.list.clear();
        this.list.addAll(data);
        notifyDataSetChanged();
    }


    private onListViewItemClickListener listener;
    public interface onListViewItemClickListener {
        void onclick(String message);
    }

    public void setOnMyClickListener(onListViewItemClickListener listener) {
        this.listener = listener;
    }
}
