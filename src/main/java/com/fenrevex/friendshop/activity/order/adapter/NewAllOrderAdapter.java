/*
 * Shows orders in an ExpandableListView. Each group row is an order header with its number and
 * status, and each child row is one purchased item. The last child of a group also carries the
 * order total and the action buttons chosen by status. notifyDataSetChanged is overridden to
 * expand every group after each refresh. User actions reach a CommentListener as the order plus an
 * action code, except contacting customer service, which conntetCustomer opens directly from the
 * order's first item.
 */
package com.fenrevex.friendshop.activity.order.adapter;

import android.content.Context;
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
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.aliIm.CustomerServiceHelper;
import com.fenrevex.friendshop.bean.NewGetOrderListModel;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.functionutil.FormatUtils;
import com.fenrevex.friendshop.functionutil.SpanUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class NewAllOrderAdapter extends BaseExpandableListAdapter {


    private CommentListener listener;

    /**
     * Holds the orders, and group positions index straight into this list.
     */
    List<NewGetOrderListModel.OrderModel> list = new ArrayList<>();
    Context context;
    /**
     * This comes from the constructor and is used to expand groups, so it must not be null once
     * any order is loaded.
     */
    ExpandableListView listview;

    public NewAllOrderAdapter(Context context, ExpandableListView listView) {
        this.context = context;
        this.listview = listView;

    }


    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // A null commodityInfo counts as no children, so an order without items shows only its
        // header.
        return ((list.get(i).commodityInfo == null) || (list.get(i).commodityInfo == null)) ? 0 : list.get(i).commodityInfo.size();
    }

    @Override
    public Object getGroup(int i) {
        return list.get(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return ((list.get(i).commodityInfo == null) || (list.get(i).commodityInfo == null)) ? null : list.get(i).commodityInfo.get(i1);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        // A child id is the item's index within its own order.
        return (long) i1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int position, boolean b, View convertView, ViewGroup viewGroup) {

        GroupViewHolder viewHolder;

        // Each inflated header keeps its holder in its tag, so a recycled view is rebound
        // directly.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_new_order_one_view, null);
            viewHolder = new GroupViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        viewHolder.bind(list.get(position));

        return convertView;
    }

    @Override
    public View getChildView(final int position, final int i1, boolean b, View convertView, ViewGroup viewGroup) {
        ChildViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_two_detail_view, null);
            viewHolder = new ChildViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        // Binding is skipped when the order has no items. The second argument marks the last item,
        // which is where the totals and buttons appear. For an order with 3 items, only child
        // index 2 gets true.
        if (list.get(position).commodityInfo != null && list.get(position).commodityInfo.size() > 0) {
            viewHolder.bind(list.get(position).commodityInfo.get(i1), i1 == list.get(position).commodityInfo.size() - 1 ? true : false, list.get(position));
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    public void refreshData(List<NewGetOrderListModel.OrderModel> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }


    @Override
    public void notifyDataSetChanged() {
        // The group count is read first, and then every group from 0 to the count minus one is
        // expanded after the base notify. This means each refresh, including the one in
        // refreshData, leaves all orders open.
        int groupCount = list.size();
        super.notifyDataSetChanged();
        for (int i = 0; i < groupCount; i++) {
            listview.expandGroup(i);// 将ExpandableListView以展开的方式呈现
        }
    }


    public class GroupViewHolder {

        TextView orderNoText;

        TextView statusText;

        RelativeLayout itemLayout;

        public GroupViewHolder(View view) {

            orderNoText = (TextView) view.findViewById(R.id.tv_name);
            statusText = (TextView) view.findViewById(R.id.tv_state);
            itemLayout = (RelativeLayout) view.findViewById(R.id.rl_layout);
        }


        public void bind(final NewGetOrderListModel.OrderModel orderModel) {

            orderNoText.setText("订单编号: " + orderModel.orderNumber);

            String str = "";
            // The status code maps to the header label: 10 closed, 20 awaiting confirmation, 30
            // awaiting shipment, 40 awaiting receipt, 50 awaiting review and 60 completed. Any
            // other code leaves the label empty.
            switch (orderModel.orderStatus) {
                case 10:
                    str = "交易关闭";
                    break;
                case 20:
                    str = "待确定";
                    break;
                case 30:
                    str = "待发货";
                    break;
                case 40:
                    str = "待收货";
                    break;
                case 50:
                    str = "待评价";
                    break;
                case 60:
                    str = "交易成功";
                    break;
            }
            statusText.setText(str);

            // Tapping the header reports action 1 for the order, and the item content area reports
            // the same code.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onDoNext(orderModel, 1);
                    }
                }
            });

        }
    }


    public class ChildViewHolder {

        TextView nameText;
        RelativeLayout contentLayout;
        ImageView iconView;
        TextView descText;
        TextView countText;
        TextView priceText;
        LinearLayout lastMsgLayout;
        TextView totalMoneyText;
        TextView deliveryTimeText;
        TextView primaryButton;
        TextView secondaryButton;
        TextView tertiaryButton;


        public ChildViewHolder(View view) {

            nameText = (TextView) view.findViewById(R.id.tv_goods_name);
            contentLayout = (RelativeLayout) view.findViewById(R.id.rl_content);
            iconView = (ImageView) view.findViewById(R.id.iv_icon);
            descText = (TextView) view.findViewById(R.id.tv_des);
            countText = (TextView) view.findViewById(R.id.tv_count);
            priceText = (TextView) view.findViewById(R.id.tv_price);
            lastMsgLayout = (LinearLayout) view.findViewById(R.id.ll_last_msg);
            totalMoneyText = (TextView) view.findViewById(R.id.tv_all_money);
            deliveryTimeText = (TextView) view.findViewById(R.id.tv_time_fa);
            primaryButton = (TextView) view.findViewById(R.id.tv_1);
            secondaryButton = (TextView) view.findViewById(R.id.tv_2);
            tertiaryButton = (TextView) view.findViewById(R.id.tv_3);

        }


        /**
         * islast and the whole orderModel are passed in because the last item row of an order also
         * shows the order totals and the buttons chosen by orderStatus.
         */
        public void bind(final NewGetOrderListModel.OrderModel.NewOrderCommentModel commodityInfo, boolean islast, final NewGetOrderListModel.OrderModel orderModel) {

            nameText.setText(commodityInfo.ware_title);
            Glide.with(context).load(commodityInfo.url).crossFade().placeholder(R.mipmap.icon_default_image).into(iconView);

            // attrJson is read as a JSON array of objects with name and size fields, and each one
            // becomes "name: size" followed by three spaces. For example,
            // [{"name":"Color","size":"Red"}] gives "Color: Red   ". A parse error stops the loop
            // and shows whatever text was built up to that point.
            String attr = "";
            try {
                if (!TextUtils.isEmpty(commodityInfo.attrJson)) {
                    JSONArray jsonArray = new JSONArray(commodityInfo.attrJson);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        attr = attr + jsonArray.getJSONObject(i).getString("name") + ": " + jsonArray.getJSONObject(i).getString("size") + "   ";
                    }
                }
            } catch (Exception e) {
            }
            descText.setText(attr);
            countText.setText("x " + commodityInfo.join_count);
            // The price and the market price use the same span sizes as the goods rows on the
            // confirm-order screen.
            priceText.setText(SpanUtils.optionalPriceSpan(null, false, commodityInfo.price, commodityInfo.market_price, 14, 24, 12));

            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onDoNext(orderModel, 1);
                    }
                }
            });

            // Only the last item row shows the footer, and the other rows hide it, which also
            // clears a footer left over on a recycled row.
            if (islast) {
                lastMsgLayout.setVisibility(View.VISIBLE);
                // With totalCount 3, totalAmount 120.00 and freight 10.00, this line reads 共3件 商品
                // 合计: ￥120.00 (含运费:￥10.00).
                totalMoneyText.setText("共" + orderModel.totalCount + "件 商品 合计: ￥" + orderModel.totalAmount + " (含运费:￥" + orderModel.freight + ")");
                // Each listed status sets the visibility of all three buttons and the delivery
                // time line. The action codes sent to the listener are 1 for a row tap, 2 delete,
                // 3 confirm receipt, 4 view logistics and 5 review.
                switch (orderModel.orderStatus) {

                    case 10: //"交易关闭"
                        deliveryTimeText.setVisibility(View.GONE);
                        primaryButton.setVisibility(View.VISIBLE);
                        secondaryButton.setVisibility(View.GONE);
                        tertiaryButton.setVisibility(View.GONE);
                        primaryButton.setText("删除订单");
                        primaryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (listener != null)
                                    listener.onDoNext(orderModel, 2);
                            }
                        });
                        break;
                    case 20: //"待确定";

                        // The latest delivery time appears only when the first item's sale_type is
                        // "1", and the size check keeps get(0) from running on an empty list.
                        if (orderModel.commodityInfo.size() > 0 && TextUtils.equals("1", orderModel.commodityInfo.get(0).sale_type)) {
                            deliveryTimeText.setVisibility(View.VISIBLE);
                            deliveryTimeText.setText("最迟发货时间: " + FormatUtils.formatDay(orderModel.latestDeliveryTime));
                        } else {
                            deliveryTimeText.setVisibility(View.GONE);
                        }

                        primaryButton.setVisibility(View.VISIBLE);
                        secondaryButton.setVisibility(View.GONE);
                        tertiaryButton.setVisibility(View.GONE);
                        primaryButton.setText("联系客服");
                        primaryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                conntetCustomer(orderModel);
                            }
                        });

                        break;
                    case 30: //"待发货";
                        // The same delivery-time rule applies here as for status 20.
                        if (orderModel.commodityInfo.size() > 0 && TextUtils.equals("1", orderModel.commodityInfo.get(0).sale_type)) {
                            deliveryTimeText.setVisibility(View.VISIBLE);
                            deliveryTimeText.setText("最迟发货时间: " + FormatUtils.formatDay(orderModel.latestDeliveryTime));
                        } else {
                            deliveryTimeText.setVisibility(View.GONE);
                        }


                        primaryButton.setVisibility(View.VISIBLE);
                        secondaryButton.setVisibility(View.GONE);
                        tertiaryButton.setVisibility(View.GONE);
                        primaryButton.setText("联系客服");
                        primaryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                conntetCustomer(orderModel);
                            }
                        });
                        break;
                    case 40: //"待收货";
                        deliveryTimeText.setVisibility(View.GONE);
                        primaryButton.setVisibility(View.VISIBLE);
                        secondaryButton.setVisibility(View.VISIBLE);
                        tertiaryButton.setVisibility(View.VISIBLE);
                        primaryButton.setText("确认收货");
                        secondaryButton.setText("查看物流");
                        tertiaryButton.setText("联系客服");

                        primaryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (listener != null)
                                    listener.onDoNext(orderModel, 3);
                            }
                        });
                        secondaryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (listener != null)
                                    listener.onDoNext(orderModel, 4);
                            }
                        });

                        // Customer service opens directly rather than through the listener, so
                        // this button works even when no listener has been set.
                        tertiaryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                conntetCustomer(orderModel);
                            }
                        });

                        break;
                    case 50: //"待评价";

                        deliveryTimeText.setVisibility(View.GONE);
                        primaryButton.setVisibility(View.VISIBLE);
                        secondaryButton.setVisibility(View.VISIBLE);
                        tertiaryButton.setVisibility(View.VISIBLE);
                        primaryButton.setText("立即评价");
                        secondaryButton.setText("联系客服");
                        tertiaryButton.setText("删除订单");
                        primaryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (listener != null)
                                    listener.onDoNext(orderModel, 5);
                            }
                        });
                        secondaryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                conntetCustomer(orderModel);
                            }
                        });
                        tertiaryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (listener != null)
                                    listener.onDoNext(orderModel, 2);
                            }
                        });
                        break;
                    case 60: //"交易成功"
                        deliveryTimeText.setVisibility(View.GONE);
                        primaryButton.setVisibility(View.VISIBLE);
                        secondaryButton.setVisibility(View.VISIBLE);
                        tertiaryButton.setVisibility(View.GONE);
                        primaryButton.setText("联系客服");
                        secondaryButton.setText("删除订单");

                        primaryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                conntetCustomer(orderModel);
                            }
                        });
                        secondaryButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (listener != null)
                                    listener.onDoNext(orderModel, 2);
                            }
                        });
                        break;
                }
            } else {
                lastMsgLayout.setVisibility(View.GONE);
            }
        }
    }


    public interface CommentListener {

        void onDoNext(NewGetOrderListModel.OrderModel orderModel, int type);

    }


    /**
     * Without a listener, header taps, item taps and every button except customer service do
     * nothing.
     */
    public void setlistener(CommentListener listener) {

        this.listener = listener;

    }


    // 联系客服
    public void conntetCustomer(NewGetOrderListModel.OrderModel orderModel) {

        // The chat card is built from the first item only: its title with the order number, its
        // price, its image and a product link made from APIService.getUrl(4) plus its ware_id,
        // sent together with the order's serverId. The order must have at least one item, or
        // get(0) throws.
        String name = orderModel.commodityInfo.get(0).ware_title + "  (订单号 : " + orderModel.orderNumber + " )";
        String price = " ¥ " + orderModel.commodityInfo.get(0).price;
        String iconUrl = orderModel.commodityInfo.get(0).url;
        String goodUrl = APIService.getUrl(4) + "/ware/product/" + orderModel.commodityInfo.get(0).ware_id;

        CustomerServiceHelper.openCommodityChat(context, name, price, iconUrl, goodUrl, orderModel.serverId);
    }
}
