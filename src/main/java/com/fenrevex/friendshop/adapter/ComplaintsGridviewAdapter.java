/*
 * Backs a picture grid that gets one extra "add" tile while it holds fewer than three entries, and
 * reports taps back through a single optional listener. refreshDate copies the caller's pictures,
 * appends a placeholder model whose path is "jiahao" when fewer than three remain, and then
 * refreshes twice. getView recycles rows through GridItemHolder, which draws the placeholder as a
 * fixed drawable with no delete button. Tapping the placeholder image reports flag 1, and tapping
 * a delete button reports flag 0, each with the row position.
 */
package com.fenrevex.friendshop.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.bean.ShowPictureModel;

import java.util.ArrayList;
import java.util.List;

public class ComplaintsGridviewAdapter extends BaseAdapter {

    /**
     * Holds the caller's pictures plus at most one trailing placeholder. refreshDate clears and
     * refills it, so the adapter works on its own copy rather than the caller's list.
     */
    private List<ShowPictureModel> list = new ArrayList<>();
    private Context context;
    private onClickLisener lisener;
    /**
     * Created on the constructing thread; refreshDate uses it only to post the delayed second
     * refresh.
     */
    private Handler handler = new Handler();
    public ComplaintsGridviewAdapter(Context context) {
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
    public View getView(int position, View convertView, ViewGroup parent) {

        GridItemHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.dynamic_complains_gridview, null);
            holder = new GridItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GridItemHolder) convertView.getTag();
        }
        holder.bind(list.get(position), position);
        return convertView;
    }

    /**
     * Example: two paths in gives three entries out, with the placeholder at position 2. Three or
     * more paths in adds no placeholder, so the add tile disappears.
     */
    public void refreshDate(List<ShowPictureModel> data){
        list.clear();
        list.addAll(data);
        // Fewer than three pictures: append the "add" placeholder item
        if (list.size() < 3){
            ShowPictureModel model = new ShowPictureModel();
            model.setPath("jiahao");
            list.add(model);
        }
        notifyDataSetChanged();
        // A second notifyDataSetChanged runs 200 ms later through the handler and rebinds the
        // visible rows again after the immediate refresh.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        },200);
    }

    class GridItemHolder {

        private ImageView image;
        private ImageView deleteButton;

        public GridItemHolder(View view) {
            image = (ImageView) view.findViewById(R.id.image);
            deleteButton = (ImageView) view.findViewById(R.id.delete);
        }

        /**
         * Both listeners are replaced on every bind, so a recycled view always reports the
         * position it was most recently bound to.
         */
        public void bind(final ShowPictureModel model, final int position) {

            if (TextUtils.equals("jiahao",model.getPath())){
                deleteButton.setVisibility(View.GONE);
                Glide.with(context).load(R.drawable.problem_return_jia).into(image);
            } else {
                Glide.with(context).load(model.getPath()).into(image);
                deleteButton.setVisibility(View.VISIBLE);
            }

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the placeholder reacts to image taps; taps on real pictures do nothing.
                    if (TextUtils.equals("jiahao",model.getPath()) && lisener != null){
                        lisener.imageclick(1, position);
                    }
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flag 0 is sent from the delete button, which bind hides on the placeholder,
                    // so it is only reachable on real pictures.
                    if (lisener != null){
                        lisener.imageclick(0, position);
                    }
                }
            });
        }
    }

    public void setOnClickLisener(onClickLisener lisener){
        this.lisener = lisener;
    }

    public interface onClickLisener{
        void imageclick(int flag, int position);
    }
}
