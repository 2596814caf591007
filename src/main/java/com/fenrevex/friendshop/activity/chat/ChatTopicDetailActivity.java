/*
 * Shows one topic exchange passed in the intent extras under "detail": the product image and
 * title, the recipient's topic with avatar and time, and the reply. initData reads the model, and
 * initView either fills the views from it or finishes the activity when it is missing.
 */
package com.fenrevex.friendshop.activity.chat;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.ChatTopicModel;
import com.fenrevex.friendshop.view.CircleImageView;
import com.fenrevex.friendshop.view.TopView;
import com.fenrevex.friendshop.viewutil.DateUtils;

public class ChatTopicDetailActivity extends BaseBusinessActivity {
    TopView topView;
    ImageView iv_image;
    TextView tv_product;
    ChatTopicModel model;
    TextView topic_detail_name_textview, topic_detail_time_textview,
            topic_detail_content_textview, topic_detail_reply_name_textview, topic_detail_reply_time_textview,
            topic_detail_reply_content_textview;
    CircleImageView topic_detail_picture_imageview;

    @Override
    protected void initData() {
        super.initData();
        if (getIntent().getExtras() != null) {
            // model stays null when there are no extras or the key is absent, and initView then
            // closes the screen.
            model = (ChatTopicModel) getIntent().getExtras().getSerializable("detail");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_chat_topic_detail);
        topView = (TopView) findViewById(R.id.topView);
        topView.setTitle("话题");
        topView.setLeftImage(1);

        iv_image = (ImageView) findViewById(R.id.iv_image);
        tv_product = (TextView) findViewById(R.id.tv_product);
        topic_detail_name_textview = (TextView) findViewById(R.id.topic_detail_name_textview);
        topic_detail_time_textview = (TextView) findViewById(R.id.topic_detail_time_textview);
        topic_detail_content_textview = (TextView) findViewById(R.id.topic_detail_content_textview);
        topic_detail_picture_imageview = (CircleImageView) findViewById(R.id.topic_detail_picture_imageview);
        topic_detail_reply_name_textview = (TextView) findViewById(R.id.topic_detail_reply_name_textview);
        topic_detail_reply_time_textview = (TextView) findViewById(R.id.topic_detail_reply_time_textview);
        topic_detail_reply_content_textview = (TextView) findViewById(R.id.topic_detail_reply_content_textview);

        if (model != null) {
            // The placeholder is shown while the image loads.
            Glide.with(getBaseContext()).load(model.getWareIcon()).crossFade().placeholder(R.mipmap.icon_default_image)
                    .into(iv_image);
            tv_product.setText(model.getWareTitle());
            topic_detail_name_textview.setText(model.getToUserName());
            // Appending three zeros multiplies the stored value by 1000 before parsing, for
            // example 1234567890 becomes 1234567890000, the millisecond scale passed to the
            // formatter. A null time becomes "null000", and Long.parseLong throws
            // NumberFormatException on it.
            topic_detail_time_textview.setText(DateUtils.formatMonthDayTime(Long.parseLong(model.getToTopicTime() + "000")));
            topic_detail_content_textview.setText(model.getToTopic());
            Glide.with(getBaseContext()).load(model.getToUserIcon()).crossFade().placeholder(R.drawable.user_detail_default)
                    .into(topic_detail_picture_imageview);
            topic_detail_reply_name_textview.setText(model.getFromUserName());
            // The reply time goes through the same three-zero conversion as the topic time above.
            topic_detail_reply_time_textview.setText(DateUtils.formatMonthDayTime(Long.parseLong(model.getFromTopicTime() + "000")));
            topic_detail_reply_content_textview.setText(model.getFromTopic());
        } else {
            // Without a model there is nothing to show, so the activity closes instead of showing
            // empty views.
            finish();
        }
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
    }

}
