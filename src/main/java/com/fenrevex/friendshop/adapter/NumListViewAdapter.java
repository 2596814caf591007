/*
 * Supplies a ListView with a fixed list of eleven logistics-company labels numbered 0 through 10,
 * built once in the constructor. Rows are reused through a holder that caches the single text
 * view.
 */
package com.fenrevex.friendshop.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrevex.friendshop.R;

import java.util.ArrayList;

public class NumListViewAdapter extends BaseAdapter {
    private ArrayList<String> companyNum;

    public NumListViewAdapter() {
        companyNum = new ArrayList<>();
        // The bound is inclusive, so the loop makes 11 labels, from "物流公司：0" to "物流公司：10".
        for (int i = 0; i <= 10; i++) {
            String value = "物流公司：" + i;
            companyNum.add(value);
        }
    }

    @Override
    public int getCount() {
        return companyNum.size();
    }

    @Override
    public Object getItem(int position) {
        return companyNum.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        NumListViewHolder holder;
        if (convertView == null) {
            // The parent's context is used for inflating, so the constructor needs no context
            // argument.
            view = View.inflate(parent.getContext(), R.layout.list_item, null);
            holder = new NumListViewHolder();
            holder.companyTypeView = (TextView) view.findViewById(R.id.tv_company_type);
            view.setTag(holder);
        } else {
            view = convertView;
            // A reused row already carries its holder in the tag, so no view lookup is needed.
            holder = (NumListViewHolder) view.getTag();
        }
        holder.companyTypeView.setText(companyNum.get(position));
        return view;
    }

    /**
     * Static holder for the single label view of a row.
     */
    static class NumListViewHolder {
        TextView companyTypeView;
    }
}
