/*
 * Grid adapter for one page of expression icons. refreshData copies the models in, and each row's
 * ExpressionHolder shows the drawable that ResourceUtil resolves from the model's id.
 */
package com.fenrevex.friendshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.bean.ExpressionModel;
import com.fenrevex.friendshop.viewutil.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class ExpressionAdapter extends BaseAdapter {

    private List<ExpressionModel> list = new ArrayList<>();
    /**
     * Shared instance from getInstance, used to turn each expression id into a drawable resource
     * id.
     */
    private ResourceUtil resourceUtil = ResourceUtil.getInstance();
    private LayoutInflater inflater;

    public ExpressionAdapter(Context context){
        inflater = LayoutInflater.from(context);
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
        ExpressionHolder holder;
        if (convertView == null) {
            // Inflating against the parent with attachToRoot false applies the grid's layout
            // params to the item without adding it to the parent here.
            convertView = inflater.inflate(R.layout.item_expression,parent,false);
            holder = new ExpressionHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ExpressionHolder) convertView.getTag();
        }
        holder.bind(list.get(position));
        return convertView;
    }

    /**
     * Copies the given list rather than keeping it, so the caller may change it afterwards.
     */
    public void refreshData(List<ExpressionModel> list){
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public class ExpressionHolder {

        private ImageView image;

        /**
         * Public and reset on every bind, so code holding a row view's tag can read which
         * expression that row currently shows.
         */
        public ExpressionModel expression;

        public ExpressionHolder(View view) {
            image = (ImageView) view.findViewById(R.id.image);
        }

        public void bind(ExpressionModel expression) {
            this.expression = expression;
            image.setImageResource(resourceUtil.getResId(expression.getId()));
        }
    }
}
