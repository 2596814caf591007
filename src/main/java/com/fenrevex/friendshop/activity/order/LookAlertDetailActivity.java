/*
 * Shows the details of a return request and the merchant's return instructions, and opens the
 * waybill form. initView binds the views, then calls getRefundInfo, which reads the
 * ReturnGoodsModel from the "data" extra. It fills the service number, creation time, product
 * title and list adapter, then requests server refund info by refundId. handleRefundInfoResult
 * fills the prompt, countdown, address, receiver, phone and merchant note. The submit button opens
 * ConfimYunDanInfoActivity with the refund id, and a RESULT_OK reply closes this screen too.
 */
package com.fenrevex.friendshop.activity.order;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.order.adapter.ReturnDetailAdapter;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.RefundInfoModel;
import com.fenrevex.friendshop.bean.ReturnGoodsListModel;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.FormatUtils;
import com.fenrevex.friendshop.view.TopView;

import rx.Observer;

/**
 * 查看提示
 */
public class LookAlertDetailActivity extends BaseBusinessActivity {
    ListView listview;
    TextView tv_title;
    ReturnDetailAdapter adapter;
    TopView top_view;
    /**
     * mServiceNum and mServiceTime are filled from the intent data; the rest are filled by
     * handleRefundInfoResult from the server reply.
     */
    TextView mRefundPrompt,
            mCountDown,
            mRefundAddress,
            mReceiver,
            mTelephony,
            mDescription,
            mServiceNum,
            mServiceTime;
    /**
     * Taken from the intent data in getRefundInfo; used for the server request and passed on to
     * the waybill form.
     */
    private String mRefundId;

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_look_alert_detail);
        tv_title = (TextView) findViewById(R.id.tv_title);
        top_view = (TopView) findViewById(R.id.top_view);
        top_view.setTitle("查看提示");
        setSwip(true);
        top_view.setLeftImage(1);
        listview = (ListView) findViewById(R.id.listview);
        adapter = new ReturnDetailAdapter(this);
        listview.setAdapter(adapter);
        mRefundPrompt = (TextView) findViewById(R.id.look_alert_refundPrompt);
        mCountDown = (TextView) findViewById(R.id.look_alert_countDown);
        mRefundAddress = (TextView) findViewById(R.id.look_alert_refundAddress);
        mReceiver = (TextView) findViewById(R.id.look_alert_receiver);
        mTelephony = (TextView) findViewById(R.id.look_alert_telephone);
        mDescription = (TextView) findViewById(R.id.look_alert_description);
        mServiceNum = (TextView) findViewById(R.id.service_num);
        // Every view must be bound before the getRefundInfo call below, which writes into them.
        mServiceTime = (TextView) findViewById(R.id.service_time);
        //退货信息
        getRefundInfo();
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        //提交
        findViewById(R.id.tv_tijiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mRefundId is still null here if the "data" extra was missing.
                Intent intent = new Intent(LookAlertDetailActivity.this, ConfimYunDanInfoActivity.class);
                intent.putExtra(ConfimYunDanInfoActivity.KEY_REFUND_ID, mRefundId);
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code with RESULT_OK (-1) closes this screen, so after a successful
        // submission the user lands on the screen below it.
        if (resultCode == -1) {
            finish();
        }
    }


    public void getRefundInfo() {
        Intent intent = getIntent();
        // Without an intent or its "data" extra, nothing is shown and no request is made.
        if (intent == null) {
            return;
        }
        ReturnGoodsListModel.ReturnGoodsModel detail = (ReturnGoodsListModel.ReturnGoodsModel) intent.getSerializableExtra("data");
        if (detail == null) {
            return;
        }
        mRefundId = detail.refundId;
        // Empty values leave the layout's own text in place.
        if (!TextUtils.isEmpty(detail.refundNumber)) {
            mServiceNum.setText("服务编号：" + detail.refundNumber);
        }

        if (!TextUtils.isEmpty(detail.applyTime)) {
            mServiceTime.setText("创建时间：" + FormatUtils.formatDaySecond(detail.applyTime));
        }
        // The adapter receives the whole return record.
        adapter.refreshDate(detail);
        if (detail.orderInfo != null && detail.orderInfo.commodityInfo != null) {
            String ware_title = "";
            // An empty commodity list makes get(0) throw; the exception is caught and the title is
            // set to "".
            try {
                ware_title = detail.orderInfo.commodityInfo.get(0).ware_title;
            } catch (Exception e) {
                e.printStackTrace();
            }
            tv_title.setText(ware_title);
        }
        APIService.getRefundInfo(new Observer<RefundInfoModel>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed request hides any loading dialog and shows the generic code-0 message.
                dismissDialog();
                toast(ErrorCode.getErrorString(0, LookAlertDetailActivity.this, ""));
            }

            @Override
            public void onNext(RefundInfoModel refundInfo) {
                handleRefundInfoResult(refundInfo);
            }
        }, mRefundId);
    }

    public void handleRefundInfoResult(RefundInfoModel result) {
        dismissDialog();
        if (result != null) {
            if (result.code == 200) {
                // A 200 reply with null data leaves every view unchanged and shows no message.
                if (result.data != null) {
                    mRefundPrompt.setText(result.data.refundPrompt);
                    // countDown is formatted by FormatUtils.formatDuration and placed into the
                    // string resource template.
                    mCountDown.setText(getString(R.string.text_look_alert_countdown, FormatUtils.formatDuration(result.data.countDown)));

                    // The address line is hidden when getRefundInfoAddress returns empty text.
                    if (TextUtils.isEmpty(result.getRefundInfoAddress())) {
                        mRefundAddress.setVisibility(View.GONE);
                    } else {
                        mRefundAddress.setVisibility(View.VISIBLE);
                        mRefundAddress.setText("退货地址 : " + result.getRefundInfoAddress());
                    }

                    // Receiver and phone depend on the refundAddress object, separately from the
                    // address text above; a missing name or phone is shown as "无".
                    if (result.data.refundAddress == null) {
                        mReceiver.setVisibility(View.GONE);
                        mTelephony.setVisibility(View.GONE);
                    } else {
                        mReceiver.setVisibility(View.VISIBLE);
                        mReceiver.setText("收  货  人 : " + (TextUtils.isEmpty(result.data.refundAddress.receiverName) ? "无" : result.data.refundAddress.receiverName));
                        mTelephony.setVisibility(View.VISIBLE);
                        mTelephony.setText("电        话 : " + (TextUtils.isEmpty(result.data.refundAddress.cellphone) ? "无" : result.data.refundAddress.cellphone));
                    }
                    // The merchant note is always shown, falling back to "无" when empty.
                    mDescription.setText("商家说明\n" + (TextUtils.isEmpty(result.data.businessDescription) ? "无" : result.data.businessDescription));
                }
            } else {
                toast(ErrorCode.getErrorString(result.code, LookAlertDetailActivity.this, result.msg));
            }
        } else {
            toast(ErrorCode.getErrorString(0, LookAlertDetailActivity.this, ""));
        }
    }
}
