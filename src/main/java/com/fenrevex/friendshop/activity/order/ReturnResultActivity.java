/*
 * Shows the result of a finished refund or return. getData reads the return record passed in the
 * launching Intent under "data" and fills the service number, creation time, first item title and
 * the item list right away. It then asks the server for the refund detail by the record's
 * refundId, and the callback fills the money rows, total, refund time and difference note.
 * initView binds every view before it calls getData, because both the immediate fill and the later
 * callback write into those views. The loading dialog opened in getData is closed by either
 * showRefundResult or onError.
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
import com.fenrevex.friendshop.bean.RefundResultDetailModel;
import com.fenrevex.friendshop.bean.ReturnGoodsListModel;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.FormatUtils;
import com.fenrevex.friendshop.view.TopView;

import rx.Observer;

/**
 * 退款，退货成功后的结果详情
 */
public class ReturnResultActivity extends BaseBusinessActivity{
    /**
     * tv_title shows the ware_title of the first commodity in the record, and the list shows the
     * whole record through ReturnDetailAdapter.
     */
    TopView top_view;
    TextView tv_title;
    ListView listview;
    ReturnDetailAdapter adapter;

    /**
     * Each optional amount view below is paired with a container view, and showMoneyIfExist shows
     * or hides the whole container rather than only the text.
     */
    TextView mRefundAllMoney;//退款总计
    TextView mRefundMoney;//现金退款
    TextView mRestMoney;//退回余额
    TextView mSnfCoin;
    TextView mVoucher;//退回抵用券
    TextView mRefundTime;//退款时间
    TextView mDescription;//差额说明
    View    mRefundMoneyContainer;
    View    mRestMoneyContainer;
    View    mSnfCoinContainer;
    View    mVoucherContainer;

    TextView mServiceNum;//服务编号
    TextView mServiceTime;//创建时间

    View    mMoneyLine;//金额分组线


    @Override
    protected void initData() {
        super.initData();

    }


    @Override
    protected void initView() {
        super.initView();
        // The layout has to be set before any findViewById call, or every lookup returns null.
        setContentView(R.layout.activity_return_result);
        tv_title = (TextView) findViewById(R.id.tv_title);
        top_view = (TopView) findViewById(R.id.top_view);
        top_view.setTitle("退款详情");
        setSwip(true);
        top_view.setLeftImage(1);
        listview = (ListView) findViewById(R.id.listview);
        adapter = new ReturnDetailAdapter(this);
        listview.setAdapter(adapter);

        mRefundAllMoney = (TextView) findViewById(R.id.refund_all_money);
        mRefundMoney = (TextView) findViewById(R.id.refund_money);
        mRestMoney = (TextView) findViewById(R.id.refund_detail_rest_money);
        mSnfCoin = (TextView) findViewById(R.id.refund_detail_snf_coin);
        mVoucher = (TextView) findViewById(R.id.refund_detail_voucher);
        mRefundTime = (TextView) findViewById(R.id.refund_detail_time);
        mDescription = (TextView) findViewById(R.id.refund_detail_distance_description);


        mRefundMoneyContainer = findViewById(R.id.refund_money_container);
        mRestMoneyContainer = findViewById(R.id.refund_detail_rest_money_container);
        mSnfCoinContainer = findViewById(R.id.refund_detail_snf_coin_container);
        mVoucherContainer = findViewById(R.id.refund_detail_voucher_container);

        mServiceNum = (TextView) findViewById(R.id.service_num);
        mServiceTime = (TextView) findViewById(R.id.service_time);
        mMoneyLine = findViewById(R.id.line_between_money);

        // getData is called last because it and its network callback write into every view bound
        // above.
        getData();



    }


    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();

    }



    public void getData(){
        Intent intent = getIntent();
        if (intent != null){
            showDialog();
            // The caller must put a serializable ReturnGoodsListModel.ReturnGoodsModel under the
            // key "data"; a different type makes this cast throw ClassCastException.
            ReturnGoodsListModel.ReturnGoodsModel goodsModel = (ReturnGoodsListModel.ReturnGoodsModel) intent.getSerializableExtra("data");
            if (goodsModel != null){
                // When a field is empty, the matching text view keeps whatever the layout gives
                // it.
                if (!TextUtils.isEmpty(goodsModel.refundNumber)){
                    mServiceNum.setText("服务编号：" + goodsModel.refundNumber);
                }
                if (!TextUtils.isEmpty(goodsModel.applyTime)){
                    mServiceTime.setText("创建时间：" + FormatUtils.formatDaySecond(goodsModel.applyTime));
                }

                if (goodsModel.orderInfo != null && goodsModel.orderInfo.commodityInfo != null){
                    String ware_title = "";
                    // The catch covers an empty commodityInfo list or a null first entry, and in
                    // that case the title is set to an empty string.
                    try {
                        ware_title = goodsModel.orderInfo.commodityInfo.get(0).ware_title;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tv_title.setText(ware_title);
                }
                // The adapter gets the whole record even when orderInfo is missing.
                adapter.refreshDate(goodsModel);

                //获取退款明细
                APIService.getRefundDetail(new Observer() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request only closes the dialog and shows no message, so the
                        // money rows keep their layout defaults.
                        dismissDialog();
                    }


                    @Override
                    public void onNext(Object o) {
                        showRefundResult((RefundResultDetailModel) o);
                    }

                    // A model with code 200 and non-null data fills the screen, and code 200 with
                    // null data fills nothing. Any other code shows the error text built from that
                    // code and the server msg, and a null model shows the text for code 0.
                    public void showRefundResult(RefundResultDetailModel model){
                        dismissDialog();
                        if (model != null){
                            if (model.code == 200){
                                if (model.data != null){

                                    //show money
                                    showMoneyIfExist(mRefundMoneyContainer, mRefundMoney,model.data.refundMoney);
                                    showMoneyIfExist(mVoucherContainer, mVoucher,model.data.voucher);
                                    showMoneyIfExist(mSnfCoinContainer, mSnfCoin,model.data.snf_coin);
                                    showMoneyIfExist(mRestMoneyContainer, mRestMoney,model.data.balance);

                                    //通用数据
                                    mRefundAllMoney.setText("￥"+model.data.totalMoney);
                                    mRefundTime.setText("退款时间：" + FormatUtils.formatDaySecond(model.data.refundTime));

                                    //差额说明
                                    mDescription.setText(
                                            "差额说明：" +
                                                    (TextUtils.isEmpty(model.data.differenceDescription) ? "无" : model.data.differenceDescription));
                                }
                            }else{
                                toast(ErrorCode.getErrorString(model.code, ReturnResultActivity.this, model.msg));
                            }
                        }else{
                            toast(ErrorCode.getErrorString(0, ReturnResultActivity.this, ""));
                        }
                    }
                }, goodsModel.refundId);
            }
        }
    }


    /**
     * shows the container with the amount, or hides it when the amount is empty or "0"
     */
    private void showMoneyIfExist(View container, TextView textView, String money){
        // Only the exact string "0" counts as zero, so "0.00" still shows the row as "￥0.00".
        if (!TextUtils.isEmpty(money) && !"0".equals(money)){
            container.setVisibility(View.VISIBLE);
            textView.setText("￥" + money);
        }else{
            container.setVisibility(View.GONE);
        }
    }

}
