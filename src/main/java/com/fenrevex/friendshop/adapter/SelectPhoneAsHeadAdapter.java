/*
 * Runs the same grid binding and selection scheme as the numbered picker, with two differences:
 * refreshDate adds no take-photo entry, and a selected cell shows only its background overlay,
 * with no number. When the selection is full, tapping an unselected picture replaces the whole
 * selection with that picture instead of refusing it, so a maxnum of 1 gives single choice. map
 * and selectList exist only after refreshDate is called with b true, which must happen before
 * binding or tapping.
 */
package com.fenrevex.friendshop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.bean.ShowPictureModel;
import com.fenrevex.friendshop.functionutil.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectPhoneAsHeadAdapter extends BaseAdapter {

    private List<ShowPictureModel> list = new ArrayList<>();
    private Context context;
    int maxnum;
    private boolean mLoadingImage = true;
    private onListViewItemClickListener listener;
    /**
     * Used here only to test whether a picture is selected. The order numbers intMap stores are
     * never displayed.
     */
    Map<ShowPictureModel,String> map ;
    List<ShowPictureModel> selectList;

    public SelectPhoneAsHeadAdapter(Context context, int maxnum) {
        this.context = context;
        this.maxnum = maxnum;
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
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // Views handed back for reuse keep their holder in the tag, so the lookups in the holder
        // constructor run once per inflated cell.
        SelectPhoneAsHeadViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_select_phone, null);
            viewHolder = new SelectPhoneAsHeadViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SelectPhoneAsHeadViewHolder) convertView.getTag();
        }

        ShowPictureModel model = list.get(i);
        viewHolder.bind(model, i);

        return convertView;
    }

    class SelectPhoneAsHeadViewHolder {

        ImageView photoImage;
        ImageView selectBg;
        TextView numText;

        public SelectPhoneAsHeadViewHolder(View view) {
            photoImage = (ImageView) view.findViewById(R.id.image);
            selectBg = (ImageView) view.findViewById(R.id.iv_select_bg);
            numText = (TextView) view.findViewById(R.id.tv_num);
        }

        public void bind(final ShowPictureModel model, int i) {
            // Resets the image so a recycled cell does not flash its old picture before Glide
            // finishes.
            photoImage.setImageResource(R.drawable.select_phone_defailt);
            // This branch is reached only if the caller passes a model whose path is "takephoto",
            // because refreshDate here inserts none.
            if ("takephoto".equals(model.getPath())) {
                Glide.with(context).load(R.drawable.select_phone_takephone).placeholder(R.drawable.select_phone_defailt).into(photoImage);
                selectBg.setVisibility(View.GONE);
                numText.setVisibility(View.GONE);
            } else {
                if (map.containsKey(model)) {
                    selectBg.setVisibility(View.VISIBLE);
                    // The number stays hidden even for a selected picture; only the overlay marks
                    // it.
                    numText.setVisibility(View.GONE);
                } else {
                    selectBg.setVisibility(View.GONE);
                    numText.setVisibility(View.GONE);
                }
                Glide.with(context).load(model.getPath()).placeholder(R.drawable.select_phone_defailt).into(photoImage);
            }

            photoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ("takephoto".equals(model.getPath())) {
                        if(listener != null)
                            listener.onclickTake();
                    } else {
                        if (map.containsKey(model)) {
                            selectList.remove(model);
                        } else {
                            // A full selection is replaced, not extended. With maxnum 3 and A, B
                            // and C chosen, tapping D leaves only D selected.
                            if(selectList.size()>maxnum-1){
                                selectList.clear();
                                selectList.add(model);
                            }else {
                                selectList.add(model);
                            }
                        }
                        // Runs after both removal and addition, so the overlays and the listener
                        // always reflect the new selection.
                        intMap();
                    }
                }
            });
        }
    }

    /**
     * Rebuilds map from selectList in order, passes the live selectList to the listener and
     * redraws every cell.
     */
    public void intMap() {
        map.clear();
        LogUtil.log("+====selectList=>" + new Gson().toJson(selectList));

        for (int j = 0; j < selectList.size(); j++) {
            ShowPictureModel model1 = selectList.get(j);
            map.put(model1, (j + 1) + "");
        }
        if (listener != null) {
            listener.onclickChange(selectList);
        }


        notifyDataSetChanged();
    }

    /**
     * Replaces the shown pictures without adding a camera entry. A false b keeps the current
     * selection across the refresh.
     */
    public void refreshDate(List<ShowPictureModel> pictureModels, boolean b) {
        if(b){
            map = new HashMap<ShowPictureModel,String>();
            selectList = new ArrayList<ShowPictureModel>();
        }
        list.clear();
        list.addAll(pictureModels);
        notifyDataSetChanged();
    }

    public void setOnMyClickListener(onListViewItemClickListener listener) {
        this.listener = listener;
    }

    public interface onListViewItemClickListener {
        void onclickChange(List<ShowPictureModel> selectList);
        void onclickTake();
    }

    public void setLoadingImage(boolean loadingImage) {
        this.mLoadingImage = loadingImage;
    }
}
