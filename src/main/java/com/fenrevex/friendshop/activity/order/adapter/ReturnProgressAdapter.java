/*
 * Shows a refund's progress steps as a vertical timeline in a plain list. refreshDate replaces the
 * adapter's own copy of the steps and notifies the list, and getView inflates or recycles a row
 * and hands the step and its position to ProgressHolder.bind. Row 0 is drawn in red with no
 * connector above it, and every later row is drawn in grey with connectors on both sides.
 */
package com.fenrevex.friendshop.activity.order.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.bean.RefundProgressModel;
import com.fenrevex.friendshop.functionutil.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public class ReturnProgressAdapter extends BaseAdapter {

    private Context context;
    private List<RefundProgressModel.RefundProgress> list = new ArrayList<>();

    public ReturnProgressAdapter(Context context) {
        this.context = context;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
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
        ProgressHolder holder = null;
        // A row is inflated only without a recycled view; otherwise its tagged holder is reused.
        if (view == null) {
            view = View.inflate(context, R.layout.item_return_progress, null);
            holder = new ProgressHolder(view);
            view.setTag(holder);
        } else {
            holder = (ProgressHolder) view.getTag();
        }
        holder.bind(list.get(i), i);
        return view;
    }

    /**
     * Copies the given steps into the adapter's own list; a null argument throws at the log call,
     * before anything is cleared.
     */
    public void refreshDate(List<RefundProgressModel.RefundProgress> list) {
        Log.d("ReturnProgressAdapter", "size:" + list.size());
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    class ProgressHolder {

        TextView lineUp;
        TextView lineDown;
        TextView progressText;
        TextView timeText;
        ImageView point;

        public ProgressHolder(View v) {
            lineUp = (TextView) v.findViewById(R.id.line_up);
            lineDown = (TextView) v.findViewById(R.id.line_down);
            progressText = (TextView) v.findViewById(R.id.tv_progress);
            timeText = (TextView) v.findViewById(R.id.tv_time);
            point = (ImageView) v.findViewById(R.id.iv_point);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void bind(RefundProgressModel.RefundProgress model, int position) {
            Log.d("ReturnProgressAdapter", "position:" + position + ",description:" + model.progressDescription + ",time:" + model.progressTime);
            progressText.setText(model.progressDescription);
            // The upper line and the colours are set on every bind because a recycled row may come
            // from position 0, which hides that line and uses the red style.
            lineUp.setVisibility(View.VISIBLE);
            // the first (latest) step is highlighted and has no line above it
            if (position == 0) {
                lineUp.setVisibility(View.INVISIBLE);
                progressText.setTextColor(context.getResources().getColor(R.color.tixingwohong));
                timeText.setTextColor(context.getResources().getColor(R.color.tixingwohong));
                point.setImageResource(R.drawable.return_progress_red);
            } else {
                progressText.setTextColor(context.getResources().getColor(R.color.textcolorgre));
                timeText.setTextColor(context.getResources().getColor(R.color.passworddeletebag_press));
                point.setImageResource(R.drawable.return_progress_gre);
            }
            timeText.setText(FormatUtils.formatDaySecond(model.progressTime));
            lineDown.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stored by setOnMyClickListener; the callback receives an order number string.
     */
    private onListViewItemClickListener listener;

    public interface onListViewItemClickListener {
        void onclick(String orderNumber);
    }

    public void setOnMyClickListener(onListViewItemClickListener onMyClickListener) {
        this.listener = onMyClickListener;
    }
}
