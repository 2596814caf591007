/*
 * Shows rows of six text columns filled from MyYongJinModel's param0 to param5, in the order the
 * list was given. refreshDate replaces the adapter's copy of the data, getView reuses rows through
 * a holder, and the first row gets a background colour different from every other row. A click
 * listener can be stored through setOnMyClickListener.
 */
package com.fenrevex.friendshop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.bean.MyYongJinModel;

import java.util.ArrayList;
import java.util.List;

public class MyYongJinAdapter extends BaseAdapter {

    /**
     * The adapter's own list; it changes only when refreshDate clears and refills it.
     */
    private List<MyYongJinModel> list = new ArrayList<>();

    private Context context;

    private onListViewItemClickListener listener;

    public MyYongJinAdapter(Context context) {
        this.context = context;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyYongJinViewHolder viewHolder = null;
        // A row is inflated and tagged with a new holder only when there is no view to reuse;
        // otherwise the holder stored earlier is read back.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_yongjin_item, null);
            viewHolder = new MyYongJinViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyYongJinViewHolder) convertView.getTag();
        }
        // The position is passed through because the background colour depends on it.
        viewHolder.bind(list.get(position), position);
        return convertView;
    }

    /**
     * 重置数据
     *
     * @param list
     */
    public void refreshDate(List<MyYongJinModel> list) {
        // Clear then addAll replaces every row instead of appending to the old ones.
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Caches the root layout and the six column views of one row.
     */
    class MyYongJinViewHolder {
        TextView data1View;
        TextView data2View;
        TextView data3View;
        TextView data4View;
        TextView data5View;
        TextView data6View;
        LinearLayout rootLayout;

        public MyYongJinViewHolder(View view) {
            rootLayout = (LinearLayout) view.findViewById(R.id.layout);
            data1View = (TextView) view.findViewById(R.id.tv_data1);
            data2View = (TextView) view.findViewById(R.id.tv_data2);
            data3View = (TextView) view.findViewById(R.id.tv_data3);
            data4View = (TextView) view.findViewById(R.id.tv_data4);
            data5View = (TextView) view.findViewById(R.id.tv_data5);
            data6View = (TextView) view.findViewById(R.id.tv_data6);
        }

        public void bind(MyYongJinModel model, int posi) {
            // Both branches set a colour because rows are recycled: a view that showed row 0 may
            // be reused for row 5, and without the else it would keep the first row's colour.
            if (posi == 0) {
                rootLayout.setBackgroundColor(context.getResources().getColor(R.color.activity_bg));
            } else {
                rootLayout.setBackgroundColor(context.getResources().getColor(R.color.top_title_right));
            }
            // Columns map one to one, from param0 in the first view through param5 in the sixth.
            data1View.setText(model.param0);
            data2View.setText(model.param1);
            data3View.setText(model.param2);
            data4View.setText(model.param3);
            data5View.setText(model.param4);
            data6View.setText(model.param5);
        }

    }

    /**
     * Replaces any earlier listener; null clears it.
     */
    public void setOnMyClickListener(onListViewItemClickListener listener) {
        this.listener = listener;
    }

    public interface onListViewItemClickListener {
        void onclick(String value);
    }

}
