/*
 * Turns a list of YWMessage chat messages into rows, picking one of four layouts by two tests:
 * whether the author id equals the signed-in IM user's long id, and whether the sub-type is 0
 * (text) or 1 (image). Every holder's bind first runs the shared MessageHolder part, which sets
 * the avatar and the time header, and then fills in text or an image. Text rows show the raw
 * string at once. A worker thread then builds expression and link spans, and the result is posted
 * back through the adapter's Handler. Image taps go to the optional onListViewItemClickListener.
 */
package com.fenrevex.friendshop.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.lib.model.message.Message;
import com.bumptech.glide.Glide;
import com.dodola.rocoo.Hack;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.aliIm.ImClient;
import com.fenrevex.friendshop.bean.BitmapHightWightModel;
import com.fenrevex.friendshop.dialog.ChatTextMsgDialog;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.view.CircleImageView;
import com.fenrevex.friendshop.viewutil.ClickableSpanTouchListener;
import com.fenrevex.friendshop.viewutil.DateUtils;
import com.fenrevex.friendshop.viewutil.ExpressionSpanBuilder;
import com.fenrevex.friendshop.viewutil.LinkSpan;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 消息的适配
 */


public class ChatCustomerAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list object, so the adapter reads
     * whatever the caller later adds to it.
     */
    private List<YWMessage> list = new ArrayList<>();
    private onListViewItemClickListener listener;
    Map<String, BitmapHightWightModel> hightWightModelMap = new HashMap<>();
    /**
     * Bound to the Looper of the thread that builds the adapter. setExpress posts finished text
     * through it, so the adapter has to be constructed on the main thread.
     */
    Handler handler = new Handler();
    /**
     * Avatar source for the signed-in user's rows; targetIcon is used for every other author. Both
     * are loaded with Glide in MessageHolder.bind.
     */
    String myIcon;
    String targetIcon;

    public ChatCustomerAdapter(Context context, List<YWMessage> list,String targetIcon,String myIcon) {
        this.context = context;
        this.list = list;
        this.myIcon=myIcon;
        this.targetIcon=targetIcon;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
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
        // Ids are plain positions, so an item's id changes when messages are inserted before it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final YWMessage message = list.get(position);
        // Routing: another user's sub-type 0 goes to other-text and sub-type 1 to other-image. The
        // user's own sub-type 1 goes to my-image. Everything else falls to the final own-text
        // branch, including another user's message whose sub-type is neither 0 nor 1.
        if (!message.getAuthorId().equals(ImClient.getImKit().getUserContext().getLongUserId()) && message.getSubType() == 0) {
            //他人的文本消息
            OtherTextHolder holder;
            // Each layout stores its holder under its own tag key. A recycled row built for a
            // different layout fails the instanceof test, and a fresh view is inflated instead of
            // being bound to the wrong holder.
            if (convertView != null && convertView.getTag(R.id.text_other) instanceof OtherTextHolder) {
                holder = (OtherTextHolder) convertView.getTag(R.id.text_other);
            } else {
                // Inflating with a null parent means the layout root's XML layout parameters are
                // not applied.
                convertView = LayoutInflater.from(context).inflate(R.layout.chat_text_other, null);
                holder = new OtherTextHolder(convertView);
                convertView.setTag(R.id.text_other, holder);
            }
            holder.bind(message, position);
        } else if (!message.getAuthorId().equals(ImClient.getImKit().getUserContext().getLongUserId()) && message.getSubType() == 1) {
            //他人的图片消息
            OtherImageHolder holder;
            if (convertView != null && convertView.getTag(R.id.image_other) instanceof OtherImageHolder) {
                holder = (OtherImageHolder) convertView.getTag(R.id.image_other);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.chat_image_other, null);
                holder = new OtherImageHolder(convertView);
                convertView.setTag(R.id.image_other, holder);
            }
            holder.bind(message, position);
        } else if (message.getAuthorId().equals(ImClient.getImKit().getUserContext().getLongUserId()) && message.getSubType() == 1) {
            // 自己的图片消息
            MyImageHolder holder;
            if (convertView != null && convertView.getTag(R.id.image_my) instanceof MyImageHolder) {
                holder = (MyImageHolder) convertView.getTag(R.id.image_my);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.chat_image_my, null);
                holder = new MyImageHolder(convertView);
                convertView.setTag(R.id.image_my, holder);
            }
            holder.bind(message, position);
        } else {
            // 自己的文本消息
            MyTextHolder holder;
            if (convertView != null && convertView.getTag(R.id.text_my) instanceof MyTextHolder) {
                holder = (MyTextHolder) convertView.getTag(R.id.text_my);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.chat_text_my, null);
                holder = new MyTextHolder(convertView);
                convertView.setTag(R.id.text_my, holder);
            }
            holder.bind(message, position);
        }
        return convertView;
    }


    /**
     * Reads the int field named by methodname from the IM library's Message class by reflection,
     * on the given message. It returns 100 after printing the stack trace if the field is missing,
     * isn't an int, or the message isn't a Message.
     */
    public int getHW(String methodname, YWMessage message) {
        Class<Message> classType = Message.class;
        int value = 100;
        try {
            Field titleField = classType.getDeclaredField(methodname);
            titleField.setAccessible(true);
            value = (int) titleField.getInt(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Halves width and height together while the width is above 200, which keeps the aspect ratio,
     * and changes the model in place. Example: 900 by 600 becomes 450 by 300, then 225 by 150,
     * then about 112 by 75, where it stops.
     */
    public BitmapHightWightModel getNormalWith(BitmapHightWightModel model) {
        if (model.getWigth() > 200) {
            model.setWigth(model.getWigth() / 2);
            model.setHight(model.getHight() / 2);
            getNormalWith(model);
        }
        return model;
    }

    /**
     * Only forwards to notifyDataSetChanged; no loading is started here.
     */
    public void notifyDataSetChangedWithAsyncLoad() {
        super.notifyDataSetChanged();
    }


    /**
     * Only image rows report taps to this listener. It may stay null, and image taps then do
     * nothing.
     */
    public void setOnMyClickListener(onListViewItemClickListener listener) {
        this.listener = listener;
    }

    public interface onListViewItemClickListener {
        void onclick(YWMessage message);

    }

    /**
     * Base for all four row holders. It looks up the time header, time text and avatar by ids that
     * every chat row layout shares.
     */
    private abstract class MessageHolder {
        LinearLayout timeLayout;
        CircleImageView userIcon;
        private TextView totalTime;

        public MessageHolder(View view) {
            totalTime = ((TextView) view.findViewById(R.id.total_time));
            timeLayout = ((LinearLayout) view.findViewById(R.id.ll_time));
            userIcon = ((CircleImageView) view.findViewById(R.id.iv_user_icon));
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Subclasses call this first. The avatar follows the same author test as getView. Times
         * are treated as seconds: appending the text "000" to the number gives the millisecond
         * string that DateUtils parses.
         */
        public void bind(final YWMessage model, int position) {
            LogUtil.log("======modeltime-->"+model.getTime());
            if (!model.getAuthorId().equals(ImClient.getImKit().getUserContext().getLongUserId())) {
                Glide.with(context).load(targetIcon).placeholder(R.drawable.person_msg_kefu).into(userIcon);
            }else{
                Glide.with(context).load(myIcon).placeholder(R.drawable.user_detail_default).into(userIcon);
            }

            if (position != 0) {
                long preTime = 0;
                preTime = list.get(position - 1).getTime();
                // Math.abs makes the gap independent of which message is older. A gap of 6 minutes
                // shows the header, and 5 or fewer hides it.
                long abs = Math.abs(DateUtils.minutesBetween(DateUtils.formatDateTimeMillis(model.getTime()+"000"), DateUtils.formatDateTimeMillis(preTime+"000")));
                if (abs > 5) {
                    timeLayout.setVisibility(View.VISIBLE);
                    totalTime.setText(DateUtils.formatChatTime(context, DateUtils.formatDateTimeMillis(model.getTime()+"000")));
                } else {
                    // Visibility is set in both branches because a recycled row may still carry a
                    // visible header from the message it showed before.
                    timeLayout.setVisibility(View.GONE);
                }
            } else {
                // The first row has no earlier message to compare with, so its time is always
                // shown.
                timeLayout.setVisibility(View.VISIBLE);
                totalTime.setText(DateUtils.formatChatTime(context, DateUtils.formatDateTimeMillis(model.getTime()+"000")));
            }
        }
    }

    //我的文字信息
    private class MyTextHolder extends MessageHolder {
        //信息
        TextView text;
        public MyTextHolder(View view) {
            super(view);
            text = ((TextView) view.findViewById(R.id.tv_text));
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void bind(final YWMessage message, final int position) {
            super.bind(message, position);
            // The plain text shows at once; its expressions are filled in later from a background thread.
            setExpress(text,message.getContent());

            // A long press opens ChatTextMsgDialog with the full message text. Returning false
            // leaves the press unconsumed by this listener.
            text.setOnLongClickListener(new View.OnLongClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public boolean onLongClick(View v) {
                    new ChatTextMsgDialog(context,R.style.my_dialog).update(message.getContent());
                    return false;
                }
            });
        }
    }


    //他人的文字信息
    private class OtherTextHolder extends MessageHolder {
        //信息
        TextView text;

        public OtherTextHolder(View view) {
            super(view);
            text = ((TextView) view.findViewById(R.id.tv_text));
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void bind(final YWMessage message, final int position) {
            super.bind(message, position);
            // Same two-step rendering as the own-text row: plain text now, expression and link
            // spans once the worker thread finishes.
            setExpress(text,message.getContent());

            text.setOnLongClickListener(new View.OnLongClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public boolean onLongClick(View v) {
                    new ChatTextMsgDialog(context,R.style.my_dialog).update(message.getContent());
                    return false;
                }
            });
        }
    }


    //我的图片信息
    private class MyImageHolder extends MessageHolder {
        //信息
        ImageView image;
        RelativeLayout imageLayout;

        public MyImageHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.iv_image);
            imageLayout = (RelativeLayout) view.findViewById(R.id.rl_imagelayout);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void bind(final YWMessage message, int position) {
            super.bind(message, position);
            String url = message.getContent();
            // The message content is loaded as an image URL.
            Glide.with(context).load(url).into(image);
            // The listener is set again on every bind, so a recycled view reports the message it
            // now shows rather than the earlier one.
            image.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onclick(message);
                }
            });
        }

    }

    //他人的图片信息
    private class OtherImageHolder extends MessageHolder {
        //信息
        ImageView image;
        RelativeLayout imageLayout;

        public OtherImageHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.iv_image);
            imageLayout = (RelativeLayout) view.findViewById(R.id.rl_imagelayout);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void bind(final YWMessage message, int position) {
            super.bind(message, position);
            String url = message.getContent();
            // The content string is loaded by Glide as the image source, the same as for the
            // user's own images.
            Glide.with(context).load(url).into(image);
            image.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onclick(message);
                }
            });
        }

    }

    /**
     * Sets the plain text, then starts a new thread per call that builds expression spans and
     * clickable links and posts the result back. A fresh token object is stored under R.id.tv_text
     * before the thread starts. The posted runnable applies its result only if that token is still
     * the tag. If a recycled row is rebound before an older thread finishes, the stale text is
     * therefore dropped and not shown on the wrong message.
     */
    public void setExpress(final TextView textView, final String text) {
        final Object token = new Object();
        textView.setTag(R.id.tv_text, token);
        textView.setText(text);
        new Thread(new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                // Expression markup is converted first, and links are then searched in the built
                // text.
                SpannableStringBuilder builder = ExpressionSpanBuilder.buildExpressionFromString(context, text.toString());
                if (builder instanceof Spannable) {
                    // 匹配连接网址
                    Pattern pattern = Pattern.compile("(https?://|www\\.)[0-9A-Za-z:/\\-_#?=.]*", Pattern.CASE_INSENSITIVE);
                    int index = 0;
                    // Spans are added to a copy, so the matcher keeps scanning the unchanged
                    // builder.
                    SpannableStringBuilder spannable = new SpannableStringBuilder(builder); // 构建 等会要显示的 字串
                    Matcher matcher = pattern.matcher(builder);
                    // Each search resumes at the end of the previous match, so matches never
                    // overlap.
                    while (matcher.find(index)) {
                        index = matcher.end();
                        String url = matcher.group();
                        LinkSpan clickSpan = null;
                        if (matcher.group().contains("www.") || matcher.group().contains("http://") || matcher.group().contains("https://")) {
                            clickSpan = new LinkSpan(context, url);
                            // The span runs from index minus the match length up to index, which
                            // is exactly the matched range. SPAN_EXCLUSIVE_EXCLUSIVE keeps it from
                            // growing when text is inserted at its edges.
                            spannable.setSpan(clickSpan, index - url.length(), index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    // Sizing at 17 is applied to the linked copy while still on the worker thread,
                    // so the main thread only sets the finished text.
                    final SpannableStringBuilder finalBuilder = ExpressionSpanBuilder.buildExpressionTextSized(context, spannable, 17);
                    handler.post(new Runnable() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void run() {
                            // A different tag means a later setExpress call has taken over this
                            // TextView.
                            if (textView.getTag(R.id.tv_text) != token) {
                                return;
                            }
                            textView.setOnTouchListener(new ClickableSpanTouchListener());
                            textView.setText(finalBuilder);
                        }
                    });
                }
            }
        }).start();

    }
}
