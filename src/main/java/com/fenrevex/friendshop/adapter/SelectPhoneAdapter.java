/*
 * Backs a photo-picker grid. refreshDate loads the picture models and puts a synthetic "takephoto"
 * entry at position 0, and getView binds each cell through a view holder. Tapping that first cell
 * asks the listener to take a photo. Tapping any other cell toggles the picture in selectList, and
 * intMap then rebuilds the numbered badges, reports the selection to the listener and redraws. map
 * and selectList are created only by refreshDate with b true, so that call must come before any
 * cell is bound or tapped.
 */
package com.fenrevex.friendshop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.bean.ShowPictureModel;
import com.fenrevex.friendshop.functionutil.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectPhoneAdapter extends BaseAdapter {

    private List<ShowPictureModel> list = new ArrayList<>();
    private Context context;
    /**
     * Upper limit on the selection: a tap that would add a picture is refused with a toast once
     * selectList already holds maxnum entries.
     */
    int maxnum;
    private boolean mLoadingImage = true;
    private onListViewItemClickListener listener;
    /**
     * Maps each selected picture to its 1-based position in selectList, as text for the badge, and
     * is rebuilt by intMap. Lookups go through ShowPictureModel's equals and hashCode.
     */
    Map<ShowPictureModel,String> map ;
    /**
     * Selected pictures in tap order; the order decides the number shown on each cell.
     */
    List<ShowPictureModel> selectList;

    public SelectPhoneAdapter(Context context, int maxnum) {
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
        // Recycled rows carry their holder in the view tag, so a layout is inflated only when no
        // row is handed back for reuse.
        SelectPhoneViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_select_phone, null);
            viewHolder = new SelectPhoneViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SelectPhoneViewHolder) convertView.getTag();
        }

        ShowPictureModel model = list.get(i);
        viewHolder.bind(model, i);

        return convertView;
    }

    class SelectPhoneViewHolder {

        ImageView photoImage;
        ImageView selectBg;
        TextView numText;

        public SelectPhoneViewHolder(View view) {
            photoImage = (ImageView) view.findViewById(R.id.image);
            selectBg = (ImageView) view.findViewById(R.id.iv_select_bg);
            numText = (TextView) view.findViewById(R.id.tv_num);
        }

        public void bind(final ShowPictureModel model, int i) {
            // Resetting to the default image first stops a recycled cell from briefly showing its
            // previous picture while Glide loads the new one.
            photoImage.setImageResource(R.drawable.select_phone_defailt);
            if ("takephoto".equals(model.getPath())) {
                Glide.with(context).load(R.drawable.select_phone_takephone).into(photoImage);
                selectBg.setVisibility(View.GONE);
                numText.setVisibility(View.GONE);
            } else {
                // A selected picture shows the overlay and its order number, and an unselected one
                // hides both. Both branches are needed because recycled views keep their old
                // visibility.
                if (map.containsKey(model)) {
                    selectBg.setVisibility(View.VISIBLE);
                    numText.setVisibility(View.VISIBLE);
                    numText.setText(map.get(model));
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
                        // Deselecting renumbers the rest. With A, B and C selected as 1, 2 and 3,
                        // tapping B leaves C shown as 2.
                        if (map.containsKey(model)) {
                            selectList.remove(model);
                            intMap();
                        } else {
                            // This is size >= maxnum. With maxnum 9 and nine pictures chosen, a
                            // tenth tap only shows the toast.
                            if(selectList.size()>maxnum-1){
                                Toast.makeText(context,"最多选择"+maxnum+"张",Toast.LENGTH_SHORT).show();
                            }else{
                                selectList.add(model);
                                intMap();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Clears map and refills it from selectList, so the badge numbers always follow the current
     * list order. The listener receives the live selectList, not a copy.
     */
    public void intMap(){
        map.clear();
        LogUtil.log("+====selectList=>"+new Gson().toJson(selectList));

        for (int j= 0; j <selectList.size() ;j++) {
            ShowPictureModel model1 = selectList.get(j);
            map.put(model1,(j+1)+"");
        }
        if(listener!=null){
            listener.onclickChange(selectList);
        }


        notifyDataSetChanged();
    }

    /**
     * With b true the selection is reset. With b false the old map and selectList stay, so
     * pictures that were already chosen keep their badge if equal models reappear.
     */
    public void refreshDate(List<ShowPictureModel> pictureModels, boolean b) {
        if(b){
            map = new HashMap<ShowPictureModel,String>();
            selectList = new ArrayList<ShowPictureModel>();
        }
        list.clear();
        list.addAll(pictureModels);
        ShowPictureModel model = new ShowPictureModel();
        model.setPath("takephoto");
        // The entry at index 0 makes getCount one larger than pictureModels, so every picture sits
        // one position later than in the caller's list.
        list.add(0, model);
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
