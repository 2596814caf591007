/*
 * Feeds a list view with comment rows built from CommentModel. refreshDate replaces the adapter's
 * copy of the data, getView reuses rows via a holder stored in the view tag, and bind shows the
 * ware picture, title, grouped money amount, comment text and star rating. The comment's pictures
 * arrive as a JSON string that bind parses into MediaTypeBean items to fill up to three
 * thumbnails. Tapping a thumbnail calls showImage, which opens MediaDisplayActivity on the full
 * list of picture URLs at the tapped index.
 */
package com.fenrevex.friendshop.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.shop.MediaDisplayActivity;
import com.fenrevex.friendshop.bean.CommentRecor.CommentModel;
import com.fenrevex.friendshop.bean.MediaTypeBean;
import com.fenrevex.friendshop.functionutil.FormatUtils;

import java.util.ArrayList;
import java.util.List;

public class PingJiaAdapter extends BaseAdapter {
    private Context context;
    private List<CommentModel> list = new ArrayList<>();
    private onListViewItemClickListener listener;

    public PingJiaAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    public interface onListViewItemClickListener {
        public void onclick(String authCode);
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions and change when the list is refreshed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PingJiaViewHolder holder = null;
        final CommentModel model = list.get(position);
        // A holder is made only for a freshly inflated view and is fetched from the tag when
        // Android hands back a recycled one.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_ping_jia, null);
            holder = new PingJiaViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PingJiaViewHolder) convertView.getTag();
        }
        holder.bind(model);
        return convertView;

    }

    class PingJiaViewHolder {
        private TextView nameView;
        private TextView moneyView;
        private TextView assessView;
        private RatingBar ratingBar;
        private ImageView imageView;
        private ImageView imageView1;
        private ImageView imageView2;
        private ImageView imageView3;

        public PingJiaViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.tv_name);
            moneyView = (TextView) view.findViewById(R.id.tv_money);
            assessView = (TextView) view.findViewById(R.id.tv_assess);
            ratingBar = (RatingBar) view.findViewById(R.id.rb_rating);
            imageView1 = (ImageView) view.findViewById(R.id.iv_image_show1);
            imageView2 = (ImageView) view.findViewById(R.id.iv_image_show2);
            imageView3 = (ImageView) view.findViewById(R.id.iv_image_show3);
            imageView = (ImageView) view.findViewById(R.id.image);
        }

        public void bind(CommentModel model) {
            // Glide shows icon_default_image while the ware picture loads and cross-fades to the
            // picture once it has loaded.
            Glide.with(context).load(model.warePic).crossFade()
                    .placeholder(R.mipmap.icon_default_image).into(imageView);
            nameView.setText(model.title);
            moneyView.setText(FormatUtils.formatGroupedNumber(model.money));
            assessView.setText("贡献评价: " + model.comment);
            ratingBar.setRating(model.starNum);
            // With no pictures, all three thumbnails are hidden and no new click listeners are
            // set.
            if (TextUtils.isEmpty(model.commentPics)) {
                imageView1.setVisibility(View.GONE);
                imageView2.setVisibility(View.GONE);
                imageView3.setVisibility(View.GONE);
            } else {
                // Gson needs the TypeToken subclass to keep the generic element type, so the JSON
                // array becomes a list of MediaTypeBean rather than of untyped maps.
                Gson gson = new Gson();
                final List<MediaTypeBean> medias = gson.fromJson(model.commentPics,
                        new TypeToken<ArrayList<MediaTypeBean>>() {
                        }.getType());
                int size = medias.size();
                // The thumbnail count follows the picture count. One, two or three pictures show
                // that many slots in order, each loaded from its url with the default placeholder;
                // zero or more than three pictures hide all slots.
                if (size == 1) {
                    imageView1.setVisibility(View.VISIBLE);
                    imageView2.setVisibility(View.GONE);
                    imageView3.setVisibility(View.GONE);
                    Glide.with(context).load(medias.get(0).url).crossFade()
                            .placeholder(R.mipmap.icon_default_image).into(imageView1);
                } else if (size == 2) {
                    imageView1.setVisibility(View.VISIBLE);
                    imageView2.setVisibility(View.VISIBLE);
                    imageView3.setVisibility(View.GONE);
                    Glide.with(context).load(medias.get(0).url).crossFade()
                            .placeholder(R.mipmap.icon_default_image).into(imageView1);
                    Glide.with(context).load(medias.get(1).url).crossFade()
                            .placeholder(R.mipmap.icon_default_image).into(imageView2);
                } else if (size == 3) {
                    imageView1.setVisibility(View.VISIBLE);
                    imageView2.setVisibility(View.VISIBLE);
                    imageView3.setVisibility(View.VISIBLE);
                    Glide.with(context).load(medias.get(0).url).crossFade()
                            .placeholder(R.mipmap.icon_default_image).into(imageView1);
                    Glide.with(context).load(medias.get(1).url).crossFade()
                            .placeholder(R.mipmap.icon_default_image).into(imageView2);
                    Glide.with(context).load(medias.get(2).url).crossFade()
                            .placeholder(R.mipmap.icon_default_image).into(imageView3);
                } else {
                    imageView1.setVisibility(View.GONE);
                    imageView2.setVisibility(View.GONE);
                    imageView3.setVisibility(View.GONE);
                }
                // Each slot passes its fixed index, 0 to 2, with the whole parsed list, so the
                // viewer can page through every picture starting at the tapped one. Hidden slots
                // receive no taps.
                imageView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showImage(0, medias);
                    }
                });
                imageView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showImage(1, medias);
                    }
                });
                imageView3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showImage(2, medias);

                    }
                });
            }
        }
    }

    /**
     * Collects the url of every media item in order, then starts MediaDisplayActivity with the
     * start position under "currentItem" and the URL list under "medias".
     */
    public void showImage(int index, List<MediaTypeBean> medias) {
        List<String> mediasList = new ArrayList<>();
        for (MediaTypeBean media : medias) {
            mediasList.add(media.url);
        }
        Intent intent = new Intent(context, MediaDisplayActivity.class);
        intent.putExtra("currentItem", index);
        // The cast lets putExtra take the list as Serializable; it cannot fail, since mediasList
        // was created as an ArrayList.
        intent.putExtra("medias", (ArrayList<String>) mediasList);
        context.startActivity(intent);
    }

    /**
     * 刷新数据
     */
    public void refreshDate(List<CommentModel> lists) {
        // Copies the given elements into the adapter's list; a null argument would throw from
        // addAll after the old rows were cleared.
        list.clear();
        list.addAll(lists);
        notifyDataSetChanged();

    }

    public void setOnMyClickListener(onListViewItemClickListener listener) {
        this.listener = listener;
    }
}
