/*
 * Shows a list of strings in a ListView with a single-choice check mark. The selected value is
 * held in currentIndexCountry, which is set either by refresh(list, current) or by tapping a row.
 * Each tap stores the row's string, reports it to the optional SelectListener, and redraws all
 * rows so the check icon follows the selection. Rows are matched to the selection by string
 * equality, not by position.
 */
package com.fenrevex.friendshop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrevex.friendshop.R;

import java.util.ArrayList;
import java.util.List;

public class AreaSelectionAdapter extends BaseAdapter{

    /**
     * Owned by the adapter and refilled in place by refresh; it is never replaced.
     */
    private List<String> list = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts empty, so no row is checked until a selection is made or passed in.
     */
    private String currentIndexCountry = "";
    public AreaSelectionAdapter(Context context) {
        super();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public interface SelectListener{
        /**
         * Receives the selected row's string itself.
         */
        void onItemSelect(String provinceId);
    }
    private SelectListener selectListener;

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
        AreaItemViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.item_voice_select, parent, false);
            holder=new AreaItemViewHolder(convertView);
            convertView.setTag(holder);
        } else{
            holder= (AreaItemViewHolder) convertView.getTag();
        }
        holder.bind(list.get(position),position);
        return convertView;
    }



    /**
     * Keeps the current selection, so a value that is still present in the new list stays checked.
     */
    public void refresh(List<String> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Replaces the selection along with the data. Passing null checks no non-null row, because
     * TextUtils.equals treats null as different from any string.
     */
    public void refresh(List<String> list,String currentIndexCountry) {
        this.currentIndexCountry=currentIndexCountry;
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public class AreaItemViewHolder{

        private TextView itemText;
        public ImageView checkIcon;
        public RelativeLayout rootLayout;

        public AreaItemViewHolder(View itemView) {
            itemText = (TextView) itemView.findViewById(R.id.area_item_text);
            checkIcon = (ImageView) itemView.findViewById(R.id.area_duihao);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.laout);
        }

        public void bind(final String country,  final int position){
            itemText.setText(country.toString());
            // Every row whose text equals the selection is checked, so duplicate strings all show
            // the mark together.
            if(TextUtils.equals(country,currentIndexCountry)){
                checkIcon.setVisibility(View.VISIBLE);
            }else {
                checkIcon.setVisibility(View.GONE);
            }
            // The listener is set on every bind because convert views are reused and must capture
            // the current row's string, not the one they first showed.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The selection is stored before the callback and the redraw, so the redraw
                    // moves the check mark to this row and clears it from the others.
                    currentIndexCountry=country;
                    if(selectListener != null){
                        selectListener.onItemSelect(country);
                    }
                    notifyDataSetChanged();
                }
            });
        }

    }

}
