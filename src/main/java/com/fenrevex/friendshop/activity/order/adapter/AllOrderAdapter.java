/*
 * Feeds an ExpandableListView of orders: each group is one order, shown as a status line, and each
 * child is one product of that order. refreshData replaces the backing list and calls the
 * overridden notifyDataSetChanged, which then expands every group so products are always visible.
 * Group and child rows reuse inflated views through holders kept in the view tag, so a bind call
 * has to set the visibility of the sections it shows or hides rather than rely on a fresh layout.
 * Child rows turn clicks into numeric action flags, passed with the order to the CommentListener
 * set through setlistener, while the contact-service buttons open the chat screen directly through
 * conntetCustomer.
 */
package com.fenrevex.friendshop.activity.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.chat.ChatWithCustomerActivity;
import com.fenrevex.friendshop.bean.GetOrderListModel;
import com.fenrevex.friendshop.functionutil.FormatUtil;
import com.fenrevex.friendshop.functionutil.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class AllOrderAdapter extends BaseExpandableListAdapter {

    /**
     * Used both to inflate row layouts and to start the chat activity in conntetCustomer.
     */
    Context context;
    /**
     * Backing data, one entry per group; refreshData empties and refills this same list instead of
     * replacing the reference.
     */
    List<GetOrderListModel.OrderModel> list = new ArrayList<>();
    /**
     * Needed so notifyDataSetChanged can expand every group after the data changes.
     */
    ExpandableListView listview;
    /**
     * Optional; each flag dispatch checks it for null, so action clicks do nothing until
     * setlistener has been called.
     */
    private CommentListener listener;

    public AllOrderAdapter(Context context, ExpandableListView listview) {
        this.context = context;
        this.listview = listview;
    }

    @Override
    public int getGroupCount() {
        return (int) list.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Child count is the number of products in the order, so commodityInfo must be non-null
        // for every order in the list.
        return (int) list.get(i).commodityInfo.size();
    }

    @Override
    public Object getGroup(int i) {
        return list.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return list.get(i).commodityInfo.get(i1);
    }

    @Override
    public long getGroupId(int i) {
        // Group ids are just positions, so an id refers to whichever order currently sits at that
        // index.
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        // Child ids are indexes within one order, so the same id value appears under every group.
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Holder for the order header row, which only shows a status text.
     */
    public class GroupViewHolder {
        TextView stateView;

        public GroupViewHolder(View view) {
            stateView = (TextView) view.findViewById(R.id.tv_order_state);
        }

        /**
         * Maps order_status codes to text: 100 awaiting payment, 400 paid, 500 shipped, 200
         * completed, 300 closed, 600 success. Code 700 is a refund, where refund_status picks the
         * text; for example "700" with refund "30" gives the buyer-has-returned-the-goods text. An
         * unknown code sets an empty string, which also clears text left by a recycled view.
         */
        public void bind(GetOrderListModel.OrderModel obj) {
            String temp = "";
            if ("100".equals(obj.order_status)) {
                temp = "等待买家付款";
            } else if ("400".equals(obj.order_status)) {
                temp = "买家已付款";
            } else if ("500".equals(obj.order_status)) {
                temp = "卖家已发货";
            } else if ("200".equals(obj.order_status)) {
                temp = "交易完成";
            } else if ("300".equals(obj.order_status)) {
                temp = "交易关闭";
            } else if ("600".equals(obj.order_status)) {
                temp = "交易成功";
            } else if ("700".equals(obj.order_status)) {
                if ("0".equals(obj.refund_status)) {
                    temp = "买家申请退货";
                } else if ("10".equals(obj.refund_status)) {
                    temp = "卖家拒绝申请";
                } else if ("20".equals(obj.refund_status)) {
                    temp = "卖家同意申请";
                } else if ("21".equals(obj.refund_status)) {
                    temp = "卖家未处理自动同意";
                } else if ("30".equals(obj.refund_status)) {
                    temp = "买家已寄货";
                } else if ("40".equals(obj.refund_status)) {
                    temp = "退款成功";
                } else if ("100".equals(obj.refund_status)) {
                    temp = "撤销申请";
                } else if ("101".equals(obj.refund_status)) {
                    temp = "超期系统自动撤销";
                }
            }
            stateView.setText(temp);
        }
    }

    /**
     * Holder for one product row plus the order footer sections (totals, pay/cancel,
     * confirm/logistics buttons, refund amounts), which are shown only on the order's last
     * product.
     */
    public class ChildViewHolder {
        private ImageView picView;
        private TextView priceView;
        private TextView countView;
        private TextView nameView;
        private TextView specView;
        private TextView deliveryView;
        private TextView marketPriceView;

        RelativeLayout payLayout;
        TextView contactServiceView;
        TextView payMoneyView;
        TextView goodsCountView;
        RelativeLayout closeLayout;
        TextView payButton;
        TextView cancelButton;
        RelativeLayout cancelLayout;
        TextView contactButton;
        TextView commitButton;
        TextView revokeButton;
        RelativeLayout typeLayout;
        TextView refundView;
        TextView tradeMoneyView;
        View lineView;
        private RelativeLayout detailLayout;


        public ChildViewHolder(View view) {

            detailLayout = (RelativeLayout) view.findViewById(R.id.rl_order_detail);

            picView = (ImageView) view.findViewById(R.id.iv_pic);
            priceView = (TextView) view.findViewById(R.id.tv_money);
            countView = (TextView) view.findViewById(R.id.tv_count);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            specView = (TextView) view.findViewById(R.id.tv_gui_ge);
            deliveryView = (TextView) view.findViewById(R.id.tv_fa_huo);
            marketPriceView = (TextView) view.findViewById(R.id.tv_yuan_jia);
            // OR-ing in the strike-through flag keeps the view's other paint flags; it runs once
            // per inflated view because the holder is reused afterwards.
            marketPriceView.setPaintFlags(marketPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            payLayout = (RelativeLayout) view.findViewById(R.id.rl_all_pay);
            contactServiceView = (TextView) view.findViewById(R.id.tv_contact_ke_fu);
            payMoneyView = (TextView) view.findViewById(R.id.tv_pay_money);
            goodsCountView = (TextView) view.findViewById(R.id.tv_goods_count);
            closeLayout = (RelativeLayout) view.findViewById(R.id.rl_jiao_yi_close);
            payButton = (TextView) view.findViewById(R.id.tv_fukuan);
            cancelButton = (TextView) view.findViewById(R.id.tv_cancel);
            cancelLayout = (RelativeLayout) view.findViewById(R.id.rl_chexiao);
            contactButton = (TextView) view.findViewById(R.id.tv_contact_kefu);
            commitButton = (TextView) view.findViewById(R.id.tv_commit);
            revokeButton = (TextView) view.findViewById(R.id.tv_che_xiao);
            typeLayout = (RelativeLayout) view.findViewById(R.id.type_4);
            refundView = (TextView) view.findViewById(R.id.tv_tui_money);
            tradeMoneyView = (TextView) view.findViewById(R.id.tv_jiaoyi_money);

            lineView = view.findViewById(R.id.view_order_line);

        }

        /**
         * obj is the whole order, temp the product for this row and position its index within
         * obj.commodityInfo; the index decides whether the footer is drawn.
         */
        public void bind(final GetOrderListModel.OrderModel obj, GetOrderListModel.OrderModel.OrderProducetDetailModel temp, int position) {

            ImageLoadUtil.load(picView, temp.cover_image);
            nameView.setText(temp.title);
            // Builds the spec text from temp.type, a JSON array of objects with "name" and "size".
            // For example [{"name":"Color","size":"Red"}] gives " Color: Red   ", with a leading
            // space and three trailing spaces per pair.
            String detail = " ";
            try {
                if (!TextUtils.isEmpty(temp.type)) {
                    JSONArray jsonArray = new JSONArray(temp.type);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        detail += jsonArray.getJSONObject(i).getString("name") + ": " + jsonArray.getJSONObject(i).getString("size") + "   ";
                    }
                }

            } catch (Exception e) {
                // A malformed type string is only logged; detail keeps whatever pairs were
                // appended before the failure.
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(detail)) {
                specView.setText(detail);
            }
            // order_status must be a numeric string here, because parseInt throws on anything
            // else. The latest-shipping-time line appears only for unpaid (100) and paid (400)
            // orders.
            if (Integer.parseInt(obj.order_status) != 100 && Integer.parseInt(obj.order_status) != 400) {
                deliveryView.setVisibility(View.GONE);
            } else {
                deliveryView.setVisibility(View.VISIBLE);
                deliveryView.setText("最迟发货时间: " + FormatUtil.formatDate(temp.time_delivery));
            }
            priceView.setText(FormatUtil.formatPrice(temp.price));
            marketPriceView.setText("¥" + FormatUtil.formatPrice(temp.market_price));
            countView.setText("x" + temp.ware_count);
            // Tapping the product area reports flag 1. The listener is set again on every bind, so
            // a recycled row reports the order it is currently showing.
            detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener!=null){
                        listener.onDoNext(obj, 1);
                    }
                }
            });
            // Only the last item of an order shows the order summary and action buttons
            if (obj.commodityInfo.size() - 1 == position) {
                // Unpaid order: shows totals and the pay/cancel section; pay reports flag 11 and
                // cancel reports flag 12.
                if ("100".equals(obj.order_status)) {
                    payLayout.setVisibility(View.VISIBLE);
                    closeLayout.setVisibility(View.VISIBLE);
                    goodsCountView.setText("共" + obj.commodityCount + "件商品 合计:");
                    payMoneyView.setText(FormatUtil.formatPrice(obj.payAmount));
                    cancelLayout.setVisibility(View.GONE);
                    typeLayout.setVisibility(View.GONE);
                    contactServiceView.setVisibility(View.GONE);
                    payButton.setText("付款");
                    cancelButton.setText("取消订单");

                    payButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(listener!=null){
                                listener.onDoNext(obj, 11);
                            }
                        }
                    });

                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(listener!=null){
                                listener.onDoNext(obj, 12);
                            }
                        }
                    });

                } else if ("400".equals(obj.order_status)) {
                    // Paid order: totals plus a contact-service link that opens chat directly
                    // instead of going through the listener.
                    payLayout.setVisibility(View.VISIBLE);
                    goodsCountView.setText("共" + obj.commodityCount + "件商品 合计:");
                    payMoneyView.setText(FormatUtil.formatPrice(obj.payAmount));
                    closeLayout.setVisibility(View.GONE);
                    cancelLayout.setVisibility(View.GONE);
                    typeLayout.setVisibility(View.GONE);
                    contactServiceView.setVisibility(View.VISIBLE);
                    contactServiceView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AllOrderAdapter.this.conntetCustomer(obj);
                        }
                    });

                } else if ("500".equals(obj.order_status)) {
                    // Shipped order: confirm-receipt reports flag 31, view-logistics reports flag
                    // 32, and the contact button opens chat.
                    payLayout.setVisibility(View.VISIBLE);
                    goodsCountView.setText("共" + obj.commodityCount + "件商品 合计:");
                    payMoneyView.setText(FormatUtil.formatPrice(obj.payAmount));
                    cancelLayout.setVisibility(View.VISIBLE);
                    closeLayout.setVisibility(View.GONE);
                    typeLayout.setVisibility(View.GONE);
                    contactServiceView.setVisibility(View.GONE);
                    commitButton.setText("确认收货");
                    revokeButton.setText("查看物流");

                    commitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(listener!=null){
                                listener.onDoNext(obj, 31);
                            }
                        }
                    });
                    revokeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(listener!=null){
                                listener.onDoNext(obj, 32);
                            }
                        }
                    });
                    contactButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AllOrderAdapter.this.conntetCustomer(obj);
                        }
                    });

                } else if ("600".equals(obj.order_status)) {
                    // Successful order: the same button pair is relabelled, so ignore reports flag
                    // 41 and evaluate reports flag 42.
                    payLayout.setVisibility(View.VISIBLE);
                    goodsCountView.setText("共" + obj.commodityCount + "件商品 合计:");
                    payMoneyView.setText(FormatUtil.formatPrice(obj.payAmount));
                    cancelLayout.setVisibility(View.VISIBLE);
                    closeLayout.setVisibility(View.GONE);
                    typeLayout.setVisibility(View.GONE);
                    contactServiceView.setVisibility(View.GONE);
                    revokeButton.setText("忽略");
                    commitButton.setText("立即评价");

                    revokeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(listener!=null){
                                listener.onDoNext(obj, 41);
                            }
                        }
                    });

                    commitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(listener!=null){
                                listener.onDoNext(obj, 42);
                            }
                        }
                    });
                    contactButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AllOrderAdapter.this.conntetCustomer(obj);
                        }
                    });

                } else if ("700".equals(obj.order_status)) {
                    // Refund order: swaps the totals footer for the refund section; refundMoney
                    // and payAmount are set as raw strings, without formatPrice.
                    typeLayout.setVisibility(View.VISIBLE);
                    refundView.setText(obj.refundMoney);
                    tradeMoneyView.setText(obj.payAmount);
                    cancelLayout.setVisibility(View.VISIBLE);
                    payLayout.setVisibility(View.GONE);
                    closeLayout.setVisibility(View.GONE);
                    revokeButton.setText("撤销申请");
                    commitButton.setText("提交申请");

                    // Revoking the refund application reports flag 61 whatever the refund_status
                    // is.
                    revokeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(listener!=null){
                                listener.onDoNext(obj, 61);
                            }
                        }
                    });
                    commitButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Submit reports flag 62 when refund_status is "20" (seller agreed)
                            // and 63 when it is "21" (auto-agreed); for any other refund status
                            // the click has no effect.
                            if ("20".equals(obj.refund_status)) {
                                if(listener!=null){
                                    listener.onDoNext(obj, 62);
                                }
                            } else if ("21".equals(obj.refund_status)) {
                                if(listener!=null){
                                    listener.onDoNext(obj, 63);
                                }
                            }
                        }
                    });
                    contactButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AllOrderAdapter.this.conntetCustomer(obj);
                        }
                    });
                } else if ("300".equals(obj.order_status)) {
                    // Closed (300) and completed (200) orders show only the totals, with every
                    // action section hidden.
                    payLayout.setVisibility(View.VISIBLE);
                    goodsCountView.setText("共" + obj.commodityCount + "件商品 合计:");
                    payMoneyView.setText(FormatUtil.formatPrice(obj.payAmount));
                    closeLayout.setVisibility(View.GONE);
                    cancelLayout.setVisibility(View.GONE);
                    typeLayout.setVisibility(View.GONE);
                    contactServiceView.setVisibility(View.GONE);
                } else if ("200".equals(obj.order_status)) {
                    payLayout.setVisibility(View.VISIBLE);
                    goodsCountView.setText("共" + obj.commodityCount + "件商品 合计:");
                    payMoneyView.setText(FormatUtil.formatPrice(obj.payAmount));
                    closeLayout.setVisibility(View.GONE);
                    cancelLayout.setVisibility(View.GONE);
                    typeLayout.setVisibility(View.GONE);
                    contactServiceView.setVisibility(View.GONE);
                }
                // The divider under an order is drawn only after its last product.
                lineView.setVisibility(View.VISIBLE);

            } else {
                // Rows that are not last hide every footer section and the divider, since a
                // recycled view may come from a row that was last.
                payLayout.setVisibility(View.GONE);
                closeLayout.setVisibility(View.GONE);
                cancelLayout.setVisibility(View.GONE);
                typeLayout.setVisibility(View.GONE);
                lineView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Copies the caller's entries into the existing list rather than keeping the caller's list; a
     * null argument makes addAll throw.
     */
    public void refreshData(List<GetOrderListModel.OrderModel> temp) {
        this.list.clear();
        list.addAll(temp);
        notifyDataSetChanged();
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Selectable children let the list deliver child click events.
        return true;  //子项是否可选中，如果需要设置子项的点击事件，需要返回true
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
        GroupViewHolder groupViewHolder = null;
        // A new view is inflated only when there is nothing to recycle; the holder travels with
        // the view through its tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_order_one_view, null);
            groupViewHolder = new GroupViewHolder(view);
            view.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) view.getTag();
        }

        groupViewHolder.bind(list.get(i));
        return view;

    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
        ChildViewHolder childViewHolder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_order_two_detail_view, null);
            childViewHolder = new ChildViewHolder(view);
            view.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) view.getTag();
        }

        // Looks up the order and its product by group and child index and passes the child index
        // so bind can detect the last product.
        childViewHolder.bind(list.get(i),list.get(i).commodityInfo.get(i1), i1);

        return view;
    }

    @Override
    public void notifyDataSetChanged() {

        // Reads the group count from the new data before notifying; expanding is done after super
        // so the list already knows about the new groups.
        int groupCount = list.size();
        super.notifyDataSetChanged();
        // Keep every order group expanded
        for (int i = 0; i < groupCount; i++) {
            listview.expandGroup(i);
        }
    }


    /**
     * Receives the order and an action flag: 1 detail, 11 pay, 12 cancel, 31 confirm receipt, 32
     * logistics, 41 ignore, 42 evaluate, 61 revoke refund, 62 or 63 submit refund.
     */
    public interface CommentListener {
        void onDoNext(GetOrderListModel.OrderModel obj, int Flag);
    }

    /**
     * Replaces any earlier listener; passing null turns every flag dispatch into a no-op.
     */
    public void setlistener(CommentListener temp) {
        listener = temp;
    }

    /**
     * Opens the customer chat for an order, passing its server_id as "id" and 0 as "type".
     */
    public void conntetCustomer(GetOrderListModel.OrderModel obj) {
        Intent chatIntent = new Intent(context,
                ChatWithCustomerActivity.class);
        chatIntent.putExtra("id", obj.server_id);
        chatIntent.putExtra("type", 0);
        context.startActivity(chatIntent);
    }
}
