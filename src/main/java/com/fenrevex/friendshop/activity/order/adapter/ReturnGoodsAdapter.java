/*
 * Builds an expandable list of return and refund records, where each group is one record and its
 * children are the commodities of that record's order. refreshData copies the records into the
 * adapter's own list and sets whichtype, then the overridden notifyDataSetChanged expands every
 * group so the children are always visible. GroupHolder and CommodityHolder are cached in view
 * tags and rebind recycled rows; the last child of a group also shows the order totals, the status
 * text and the action buttons. A record's numeric progressType, held as a string, picks the submit
 * button's label, its visibility and the screen it opens, and clicks on a title or commodity row
 * go to the registered CommentListener.
 */
package com.fenrevex.friendshop.activity.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dodola.rocoo.Hack;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.order.LookAlertDetailActivity;
import com.fenrevex.friendshop.activity.order.ReturnGoodsDetailActivity;
import com.fenrevex.friendshop.activity.order.ReturnProgressActivity;
import com.fenrevex.friendshop.activity.order.ReturnResultActivity;
import com.fenrevex.friendshop.bean.RefundItemModel;
import com.fenrevex.friendshop.bean.ReturnGoodsListModel;
import com.fenrevex.friendshop.bean.WAREATTR;
import com.fenrevex.friendshop.functionutil.FormatUtils;
import com.fenrevex.friendshop.functionutil.SpanUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ReturnGoodsAdapter extends BaseExpandableListAdapter {

    Context context;
    ExpandableListView listview;
    /**
     * 0 shows the order number and enables the submit button only when the record allows a
     * request; any other value shows the service (refund) number and always enables the button.
     */
    int whichtype = 0;

    public ReturnGoodsAdapter(Context context, ExpandableListView listview) {
        this.context = context;
        this.listview = listview;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Owned by the adapter: refreshData clears it and copies the caller's items in, so later
     * changes to the caller's list are not seen until the next refresh.
     */
    List<ReturnGoodsListModel.ReturnGoodsModel> list = new ArrayList<>();

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int i) {
        ReturnGoodsListModel.ReturnGoodsModel model = list == null ? null : list.get(i);
        if (model != null && model.orderInfo != null && model.orderInfo.commodityInfo != null) {
            return model.orderInfo.commodityInfo.size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int i) {
        return list.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        ReturnGoodsListModel.ReturnGoodsModel model = list == null ? null : list.get(i);
        if (model != null && model.orderInfo != null && model.orderInfo.commodityInfo != null) {
            List<RefundItemModel.CommodityInfo> commentList = model.orderInfo.commodityInfo;
            if (i1 < commentList.size()) {
                return commentList.get(i1);
            }
        }
        return null;
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        GroupHolder holder = null;
        // A new row is inflated only when there is no recycled view; otherwise the holder stored
        // in the tag is reused, so bind must reset every widget it touches.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_new_order_return_view, null);
            holder = new GroupHolder(view);
            view.setTag(holder);
        } else {
            holder = (GroupHolder) view.getTag();
        }
        ReturnGoodsListModel.ReturnGoodsModel model = (list == null ? null : list.get(i));
        holder.bind(model);
        return view;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        CommodityHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_chirden_return_goods, null);
            holder = new CommodityHolder(view);
            view.setTag(holder);
        } else {
            holder = (CommodityHolder) view.getTag();
        }
        ReturnGoodsListModel.ReturnGoodsModel model = list == null ? null : list.get(i);
        if (model != null && model.orderInfo != null && model.orderInfo.commodityInfo != null) {
            List<RefundItemModel.CommodityInfo> commodityList = model.orderInfo.commodityInfo;
            // Passes whether this is the group's final child, so the totals and buttons appear
            // once per record, under its last commodity.
            holder.bind(commodityList.get(i1), i1 == commodityList.size() - 1, model);
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    public static final String KEY_DATA = "data";

    /**
     * progressType arrives as a decimal string and is compared against these codes; only 10, 11,
     * 40 and 50 are referenced in this adapter.
     */
    private static final int PROGRESSTYPE_REQUEST_SUCCESS = 0;
    private static final int PROGRESSTYPE_REQUEST_AGREE = 10;
    private static final int PROGRESSTYPE_REQUEST_WAIT = 11;
    private static final int PROGRESSTYPE_REQUEST_CONFIRM = 25;
    private static final int PROGRESSTYPE_RECIEVE_WAIT = 20;
    private static final int PROGRESSTYPE_REFUNDING = 31;
    private static final int PROGRESSTYPE_REFUND_FAILED = 32;
    private static final int PROGRESSTYPE_REFUND_SUCCESS = 40;
    private static final int PROGRESSTYPE_REFUND_REFUSED = 50;
    private static final int PROGRESSTYPE_TIMEOUT_CANCEL = 60;
    private static final int PROGRESSTYPE_USER_UNDO = 70;

    /**
     * Picks the submit label from progressType: empty gives the submit-request text, "10" or "11"
     * give the tips text, any other number such as "40" gives the query-progress text, and a
     * non-numeric value like "abc" lands in the catch and keeps the submit-request default.
     */
    private int getSubmitText(String ptype) {
        int ret = R.string.text_submit_request;
        if (!TextUtils.isEmpty(ptype)) {
            try {
                int type = Integer.parseInt(ptype);
                switch (type) {
                    case PROGRESSTYPE_REQUEST_WAIT:
                    case PROGRESSTYPE_REQUEST_AGREE:
                        ret = R.string.text_submit_show_tips;
                        break;
                    default:
                        ret = R.string.text_submit_query_progress;
                        break;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public void refreshData(List<ReturnGoodsListModel.ReturnGoodsModel> list, int whichType) {
        this.whichtype = whichType;
        this.list.clear();
        // A null argument makes addAll throw after the old items were already cleared.
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Size is read here so the loop covers exactly the current groups; expanding after the
        // super call keeps every group open, including ones just added.
        int size = list.size();
        super.notifyDataSetChanged();
        // keep every group expanded
        for (int i = 0; i < size; i++) {
            listview.expandGroup(i);
        }
    }

    public class CommodityHolder {

        RelativeLayout rootLayout;
        ImageView icon;
        TextView desc;
        TextView count;
        TextView price;
        LinearLayout lastMsgLayout;
        TextView allMoney;
        TextView submitButton;
        TextView lastMessage;
        TextView refundDetailButton;

        public CommodityHolder(View v) {
            rootLayout = (RelativeLayout) v.findViewById(R.id.rl_content);
            icon = (ImageView) v.findViewById(R.id.iv_icon);
            desc = (TextView) v.findViewById(R.id.tv_des);
            count = (TextView) v.findViewById(R.id.tv_count);
            price = (TextView) v.findViewById(R.id.tv_price);
            lastMsgLayout = (LinearLayout) v.findViewById(R.id.ll_last_msg);
            allMoney = (TextView) v.findViewById(R.id.tv_all_money);
            submitButton = (TextView) v.findViewById(R.id.tv_1);
            lastMessage = (TextView) v.findViewById(R.id.return_goods_item_last_message);
            refundDetailButton = (TextView) v.findViewById(R.id.btn_refund_detail);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Fills one commodity row: model supplies the item's picture, attributes, count and price,
         * while model1 is the owning record, used for totals, status and button routing.
         */
        public void bind(WAREATTR model, boolean showlast, final ReturnGoodsListModel.ReturnGoodsModel model1) {
            Glide.with(context).load(model.url).crossFade().placeholder(R.mipmap.icon_default_image).into(icon);
            String des = "";
            try {
                // attrJson is an array of objects with "name" and "size"; for example
                // [{"name":"Color","size":"Red"}] becomes "Color: Red   ". A parse error is
                // swallowed, keeping whatever text was built before it.
                if (!TextUtils.isEmpty(model.attrJson)) {
                    JSONArray array = new JSONArray(model.attrJson);
                    for (int i = 0; i < array.length(); i++) {
                        des += (array.getJSONObject(i).getString("name") + ": " + array.getJSONObject(i).getString("size") + "   ");
                    }
                }
            } catch (Exception e) {
            }
            desc.setText(des);
            count.setText("x " + model.join_count);
            price.setText(SpanUtils.optionalPriceSpan(null, false, model.price, "", 14, 24, 12));
            rootLayout.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onDoNext(model1, 1);
                    }
                }
            });
            // The summary block is shown only on the group's last child and hidden on others,
            // which also clears it on recycled rows.
            if (showlast) {
                lastMsgLayout.setVisibility(View.VISIBLE);
                // Shows the order's total item count, total amount and freight, taken from the
                // owning record's order info.
                allMoney.setText("共" + model1.orderInfo.totalCount + "件 商品 合计: ￥" + model1.orderInfo.totalAmount + " (含运费:￥" + model1.orderInfo.freight + ")");
                lastMessage.setText(model1.progressTypeDescription);
                // Only status 40 shows the refund-detail button, which opens ReturnResultActivity
                // with the record under KEY_DATA; every other status hides it so a recycled row
                // does not keep it.
                if (Integer.toString(PROGRESSTYPE_REFUND_SUCCESS).equals(model1.progressType)) {
                    refundDetailButton.setVisibility(View.VISIBLE);
                    refundDetailButton.setText(R.string.text_submit_retund_detail);
                    refundDetailButton.setOnClickListener(new View.OnClickListener() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ReturnResultActivity.class);
                            intent.putExtra(KEY_DATA, model1);
                            context.startActivity(intent);
                            // 跳到退款结果界面
                        }
                    });
                } else {
                    refundDetailButton.setVisibility(View.GONE);
                }
            } else {
                lastMsgLayout.setVisibility(View.GONE);
            }
            // The enabled state is set on every bind because rows are recycled between records.
            if (whichtype == 0) {
                submitButton.setEnabled(model1.isCanBeRequest());
            } else {
                submitButton.setEnabled(true);
            }
            // Status 50 hides the submit button; every other status, including an empty one, shows
            // it.
            if (Integer.toString(PROGRESSTYPE_REFUND_REFUSED).equals(model1.progressType)) {
                submitButton.setVisibility(View.GONE);
            } else {
                submitButton.setVisibility(View.VISIBLE);
            }
            submitButton.setText(getSubmitText(model1.progressType));
            submitButton.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View view) {
                    // Routing mirrors getSubmitText: an empty status opens
                    // ReturnGoodsDetailActivity, 10 or 11 open LookAlertDetailActivity, any other
                    // number opens ReturnProgressActivity, and an unparsable status falls back to
                    // ReturnGoodsDetailActivity. The record goes under "data", the same key as
                    // KEY_DATA.
                    Intent intent = new Intent();
                    intent.putExtra("data", model1);
                    if (TextUtils.isEmpty(model1.progressType)) {
                        // 跳到提交申请界面
                        intent.setClass(context, ReturnGoodsDetailActivity.class);
                    } else {
                        try {
                            switch (Integer.parseInt(model1.progressType)) {
                                case PROGRESSTYPE_REQUEST_AGREE:
                                case PROGRESSTYPE_REQUEST_WAIT:
                                    intent.setClass(context, LookAlertDetailActivity.class);
                                    break;
                                default:
                                    // 跳到退款进度界面
                                    intent.setClass(context, ReturnProgressActivity.class);
                                    break;
                            }
                        } catch (NumberFormatException e) {
                            // parse to int fail, then go to detail page
                            e.printStackTrace();
                            intent.setClass(context, ReturnGoodsDetailActivity.class);
                        }
                    }
                    context.startActivity(intent);
                }
            });
        }
    }

    public class GroupHolder {

        TextView name;
        TextView orderNum;
        TextView createTime;

        public GroupHolder(View v) {
            name = (TextView) v.findViewById(R.id.tv_name);
            orderNum = (TextView) v.findViewById(R.id.tv_order_num);
            createTime = (TextView) v.findViewById(R.id.tv_order_create);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void bind(final ReturnGoodsListModel.ReturnGoodsModel m) {
            // When m is null, the texts are left as they were on the recycled row.
            if (m != null) {
                try {
                    // The title comes from the first commodity's ware_title; a missing order info
                    // or an empty commodity list throws inside the try and leaves the title blank.
                    name.setText(m.orderInfo.commodityInfo.get(0).ware_title);
                } catch (Exception e) {
                    name.setText("");
                }
                // whichtype 0 shows the order number, blank without order info; any other value
                // shows refundNumber.
                orderNum.setText(whichtype == 0 ? "订单编号: " + (m.orderInfo == null ? "" : m.orderInfo.orderNumber) : "服务编号：" + m.refundNumber);
                createTime.setText(m.orderInfo == null ? "" : "创建时间: " + FormatUtils.formatDaySecond(m.orderInfo.createOrderTime));
            }
            // Clicking the title reports this record with position 1 to the listener, if one is
            // set.
            name.setOnClickListener(new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onDoNext(m, 1);
                    }
                }
            });
        }
    }

    /**
     * Optional and set through setlistener; title and commodity-row clicks do nothing while it is
     * null.
     */
    private CommentListener listener;

    public interface CommentListener {
        void onDoNext(ReturnGoodsListModel.ReturnGoodsModel m, int position);
    }

    public void setlistener(CommentListener l) {
        this.listener = l;
    }
}
