/*
 * Shows the progress of one return request. The ReturnGoodsModel in the intent's "data" extra
 * fills the service number, creation time, product title and goods list. Its refundId then drives
 * a progress request whose entries fill a second list. Each header field is set only when its
 * value is present, and any failure shows an ErrorCode message.
 */
package com.fenrevex.friendshop.activity.order;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.order.adapter.ReturnDetailAdapter;
import com.fenrevex.friendshop.activity.order.adapter.ReturnProgressAdapter;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.RefundProgressModel;
import com.fenrevex.friendshop.bean.ReturnGoodsListModel;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.FormatUtils;
import com.fenrevex.friendshop.view.TopView;

import rx.Observer;

public class ReturnProgressActivity extends BaseBusinessActivity {
    TextView tv_title;
    TopView top_view;
    ListView listview;
    ListView listview_progress;
    ReturnDetailAdapter adapter;
    ReturnProgressAdapter adapter_progress;
    TextView mServiceNum;
    TextView mServiceTime;

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_return_progress);
        tv_title = (TextView) findViewById(R.id.tv_title);
        top_view = (TopView) findViewById(R.id.top_view);
        top_view.setTitle("进度查询");
        setSwip(true);
        top_view.setLeftImage(1);
        listview = (ListView) findViewById(R.id.listview);
        listview_progress = (ListView) findViewById(R.id.listview_progress);
        // The upper list shows the returned goods and the lower list the progress steps, each with
        // its own adapter.
        adapter = new ReturnDetailAdapter(this);
        listview.setAdapter(adapter);
        adapter_progress = new ReturnProgressAdapter(this);
        listview_progress.setAdapter(adapter_progress);
        mServiceNum = (TextView) findViewById(R.id.service_num);
        mServiceTime = (TextView) findViewById(R.id.service_time);
        // getData runs last because it writes into the text views and adapters bound above.
        getData();
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
    }

    public void getData() {
        Intent intent = getIntent();
        if (null != intent) {
            ReturnGoodsListModel.ReturnGoodsModel orderModel = (ReturnGoodsListModel.ReturnGoodsModel) intent.getSerializableExtra("data");
            if (null != orderModel) {
                // Empty number or time leaves that text view as the layout defines it.
                if (!TextUtils.isEmpty(orderModel.refundNumber)) {
                    mServiceNum.setText("服务编号：" + orderModel.refundNumber);
                }
                if (!TextUtils.isEmpty(orderModel.applyTime)) {
                    // applyTime is shown through FormatUtils.formatDaySecond after the label
                    // prefix.
                    mServiceTime.setText("创建时间：" + FormatUtils.formatDaySecond(orderModel.applyTime));
                }
                // The null checks cover missing order or goods data, and the try covers an empty
                // goods list, so the title falls back to empty.
                if (orderModel.orderInfo != null && orderModel.orderInfo.commodityInfo != null) {
                    String tempTitle = "";
                    try {
                        tempTitle = orderModel.orderInfo.commodityInfo.get(0).ware_title;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    tv_title.setText(tempTitle);
                }
                adapter.refreshDate(orderModel);
                // The progress request is keyed by refundId; its reply goes to
                // handleProgressResult.
                APIService.getRefundProgress(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed progress request closes the loading dialog and shows the
                        // generic message for code 0.
                        dismissDialog();
                        toast(ErrorCode.getErrorString(0, ReturnProgressActivity.this, ""));
                    }

                    @Override
                    public void onNext(Object o) {
                        handleProgressResult((RefundProgressModel) o);
                    }

                    void handleProgressResult(RefundProgressModel progressModel) {
                        // The loading dialog closes before the result is checked, so it closes on
                        // every reply path.
                        dismissDialog();
                        if (progressModel != null) {
                            if (progressModel.code == 200) {
                                // An empty data list leaves the progress adapter as it was.
                                if (progressModel.data.size() > 0) {
                                    adapter_progress.refreshDate(progressModel.data);
                                }
                            } else {
                                toast(ErrorCode.getErrorString(progressModel.code, ReturnProgressActivity.this, progressModel.msg));
                            }
                        } else {
                            // A null reply gets the same generic code-0 message as a request
                            // error.
                            toast(ErrorCode.getErrorString(0, ReturnProgressActivity.this, ""));
                        }
                    }

                }, orderModel.refundId);
            }
        }
    }
}
