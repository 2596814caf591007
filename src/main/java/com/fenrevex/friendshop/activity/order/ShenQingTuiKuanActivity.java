/*
 * Collects a refund or return request for one order: a reason picked from a wheel dialog, a
 * required description and up to three photos, then uploads the photos to Alibaba OSS and submits
 * the request. initView reads the order that initData took from the "order" intent extra. Pressing
 * the submit button validates the input, clears picList, and either reuses a still-valid OSS
 * credential or fetches one through oss(). upload() then works through modelList one photo per
 * success callback, appending each public URL to picList; when picList has caught up, it sends
 * picList as JSON to applyForReturnMoneyOrCommodity, which finishes the activity with RESULT_OK on
 * code 200.
 */
package com.fenrevex.friendshop.activity.order;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.google.gson.Gson;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.SelectPhotoActivity;
import com.fenrevex.friendshop.adapter.ComplaintsGridviewAdapter;
import com.fenrevex.friendshop.aliIm.AliImManager;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.AliOSSAuthModel;
import com.fenrevex.friendshop.bean.GetOrderListModel;
import com.fenrevex.friendshop.bean.Model;
import com.fenrevex.friendshop.bean.ShowPictureModel;
import com.fenrevex.friendshop.dialog.ChooseWheelItemDialog;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.functionutil.OssUtils;
import com.fenrevex.friendshop.functionutil.FormatUtil;
import com.fenrevex.friendshop.functionutil.HashUtil;
import com.fenrevex.friendshop.functionutil.HtmlTextUtil;
import com.fenrevex.friendshop.view.MyGridView;
import com.fenrevex.friendshop.view.TopView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * 申请退款退货
 */
public class ShenQingTuiKuanActivity extends BaseBusinessActivity {
    MyGridView mygridview;
    ComplaintsGridviewAdapter adapter;
    TopView topView;
    TextView ed_tui_case;
    ChooseWheelItemDialog dialog;
    TextView ed_tui_money, ed_tui_num;
    GetOrderListModel.OrderModel order;
    /**
     * Set by the wheel dialog selection and read again from ed_tui_case on submit; it is sent with
     * the apply request.
     */
    String reason = "";
    TextView btn_next;
    String memo = "";
    EditText ed_tui_des;
    String images = "";
    /**
     * Photos chosen so far; the grid shows this list, and upload() walks it by index.
     */
    List<ShowPictureModel> modelList = new ArrayList<>();
    /**
     * Credential used by upload(); it comes either from OssUtils.getValidAuth() or from a code 200
     * reply to oss().
     */
    AliOSSAuthModel aliOSSAuthModel;
    /**
     * Results of the uploads so far. Its size is also the index of the next photo in modelList to
     * upload, so it has to be emptied before each submit.
     */
    List<PicModel> picList = new ArrayList<>();
    LinearLayout ll_numer_show;

    @Override
    protected void initData() {
        super.initData();
        // initView dereferences order and its first commodity, so the caller must put an
        // OrderModel with at least one commodity under "order".
        order = (GetOrderListModel.OrderModel) getIntent().getSerializableExtra("order");
        LogUtil.log("order>>>>" + new Gson().toJson(order));
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_shen_qing_tui_kuan);
        topView = (TopView) findViewById(R.id.topView);
        topView.setTitle("申请退款退货");
        topView.setLeftImage(1);
        AliImManager.init();
        btn_next = (TextView) findViewById(R.id.btn_next);
        ed_tui_des = (EditText) findViewById(R.id.ed_tui_des);
        ed_tui_case = (TextView) findViewById(R.id.ed_tui_case);
        ed_tui_money = (TextView) findViewById(R.id.ed_tui_money);
        ed_tui_num = (TextView) findViewById(R.id.ed_tui_num);
        mygridview = (MyGridView) findViewById(R.id.mygridview);
        adapter = new ComplaintsGridviewAdapter(this);
        mygridview.setAdapter(adapter);
        adapter.refreshDate(modelList);
        ll_numer_show = (LinearLayout) findViewById(R.id.ll_numer_show);
        // The quantity row is hidden only when the first commodity's ware_count string equals "1";
        // any other string, including null, shows it.
        if ("1".equals(order.commodityInfo.get(0).ware_count)) {
            ll_numer_show.setVisibility(View.GONE);
        } else {
            ll_numer_show.setVisibility(View.VISIBLE);
        }
        dialog = new ChooseWheelItemDialog(this, R.style.my_dialog);
        ed_tui_num.setText(order.commodityInfo.get(0).ware_count);
        // The line shows at most one deduction, checked in the order balance, voucher, shopping
        // card. For example, costMoney "0" and costVoucher "5" shows only the voucher even if
        // costCoin is also nonzero. The tests compare strings with "0", so a value such as "0.00"
        // counts as nonzero.
        String tempStr = "总金额: ¥" + FormatUtil.formatAmount(order.totalAmount) + " ( 实付款: ¥" + FormatUtil.formatAmount(order.payAmount) + " ; ";
        if (!"0".equals(order.costMoney)) {
            tempStr += "余额抵扣: ¥" + FormatUtil.formatAmount(order.costMoney) + " )";
        } else if (!"0".equals(order.costVoucher)) {
            tempStr += "代金券抵扣: ¥" + FormatUtil.formatAmount(order.costVoucher) + " )";
        } else if (!"0".equals(order.costCoin)) {
            tempStr += "购物卡抵扣: ¥" + FormatUtil.formatAmount(order.costCoin) + " )";
        } else {
            tempStr += "抵扣金额: ¥0" + " )";
        }
        ed_tui_money.setText(HtmlTextUtil.fromHtml(tempStr));
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        // A first argument of 1 opens the photo picker; any other value removes the photo at
        // position from modelList and refreshes the grid.
        adapter.setOnClickLisener(new ComplaintsGridviewAdapter.onClickLisener() {
            @Override
            public void imageclick(int i, int position) {
                if (i == 1) {
                    Intent intent = new Intent(ShenQingTuiKuanActivity.this, SelectPhotoActivity.class);
                    // Caps the picker so the total stays at three: with two photos already chosen,
                    // only one more can be picked.
                    intent.putExtra("maxselect", 3 - modelList.size());
                    // Request code 1 matches the only case handled in onActivityResult.
                    startActivityForResult(intent, 1);
                } else {
                    modelList.remove(position);
                    adapter.refreshDate(modelList);
                }


            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reason is read from the field, so the submit uses whatever text the field
                // shows.
                reason = ed_tui_case.getText().toString().trim();

                memo = ed_tui_des.getText().toString().trim();
                if (TextUtils.isEmpty(reason)) {
                    toast("请选择退货理由");
                    return;
                }
                if (TextUtils.isEmpty(memo)) {
                    toast("请填写退货说明");
                    return;
                }
                if (loadingDialog != null && !loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                // Because upload() uses picList's size as its index, clearing it restarts from the
                // first photo. A retry after a failed upload therefore uploads every photo again.
                picList.clear();
                // A null result means no usable credential, so oss() requests one and calls
                // upload() itself when the reply has code 200.
                AliOSSAuthModel aliOSSAuthModelTemp = OssUtils.getValidAuth();
                if (aliOSSAuthModelTemp == null) {
                    oss();
                } else {
                    aliOSSAuthModel = aliOSSAuthModelTemp;
                    upload();
                }

            }
        });
        ed_tui_case.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The seven reasons are rebuilt on each tap. A selection writes both the reason
                // field and the text shown.
                List<String> list = new ArrayList<>();
                list.add("外观/型号于描述不符");
                list.add("卖家发错货");
                list.add("假冒品牌");
                list.add("做工问题");
                list.add("收到商品少件/破损/污渍等");
                list.add("质量问题");
                list.add("其他");
                dialog.showData(list);
                // The listener is replaced each time the dialog opens, so only the latest one is
                // active.
                dialog.setOnClickEventListener(new ChooseWheelItemDialog.OnClickEventListener() {
                    @Override
                    public void itemselect(int position, String value) {
                        reason = value;
                        ed_tui_case.setText(reason);

                    }
                });

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies to request code 1 are handled. The "photolist" photos are
        // appended, so earlier picks stay in the grid.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    List<ShowPictureModel> datas = (List<ShowPictureModel>) data.getExtras().getSerializable("photolist");
                    modelList.addAll(datas);
                    adapter.refreshDate(modelList);
                    break;
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the loading dialog from outliving the activity's window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Uploads the selected pictures one after another; once all are uploaded, submits the request.
     */
    public void upload() {
        // picList.size() is the index of the next photo. With three photos, calls upload indexes
        // 0, 1 and 2, and the fourth call, with picList size 3, submits.
        if (picList.size() < modelList.size()) {
            File uploadfile = new File(modelList.get(picList.size()).getPath());
            byte[] fileType = OssUtils.readFileBytes(uploadfile);
            // The object key comes from a hash of the file's bytes, so identical images map to the
            // same key; the suffix is always ".jpg".
            final String objectKey = OssUtils.realNameFolder + "/" + HashUtil.hash(fileType) + ".jpg";
            OssUtils.init(aliOSSAuthModel, this).asyncUpload(objectKey, uploadfile.getPath(),
                    new OSSCompletedCallback() {
                        @Override
                        public void onSuccess(OSSRequest request, OSSResult result) {
                            String bucketName = OssUtils.bucketName;
                            String objectkey = objectKey;
                            String url = OssUtils.ossClient.presignPublicObjectURL(bucketName, objectkey);
                            PicModel model = new PicModel();
                            model.type = "image";
                            model.url = url;
                            picList.add(model);
                            // Calling upload() again from the success callback makes the uploads
                            // sequential, so picList keeps the same order as modelList.
                            upload();
                        }

                        @Override
                        public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    toast("上传失败");
                                }
                            });
                            return;
                        }
                    }, new OSSProgressCallback() {

                        @Override
                        public void onProgress(Object o, long l, long l1) {

                        }
                    });
        } else {
            // With no photos, this runs at once and submits the JSON of an empty list, "[]".
            applyForReturnMoneyOrCommodity(new Gson().toJson(picList));
        }


    }

    /**
     * One uploaded picture, serialized by Gson as an object with type and url; upload() always
     * sets type to "image".
     */
    public class PicModel implements Serializable {
        public String type;
        public String url;
    }

    public void oss() {
        APIService.aliOSSAuth(new Observer() {
            @Override
            public void onNext(Object o) {
                handleAuthResult((AliOSSAuthModel) o);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                toast(ErrorCode.getErrorString(0, ShenQingTuiKuanActivity.this));
            }

            public void handleAuthResult(AliOSSAuthModel aliOSSAuthModelTemp) {
                // The loading dialog stays open only for a code 200 credential, because the upload
                // chain continues with it.
                if (loadingDialog != null && loadingDialog.isShowing()
                        && (aliOSSAuthModelTemp == null || aliOSSAuthModelTemp.code != 200)) {
                    loadingDialog.dismiss();
                }
                if (aliOSSAuthModelTemp != null) {
                    if (aliOSSAuthModelTemp.code == 200) {
                        aliOSSAuthModel = aliOSSAuthModelTemp;
                        upload();
                    } else {
                        toast(ErrorCode.getErrorString(aliOSSAuthModelTemp.code, ShenQingTuiKuanActivity.this));
                    }
                } else {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    toast(ErrorCode.getErrorString(0, ShenQingTuiKuanActivity.this));
                    return;
                }
            }
        }, "");
    }

    /**
     * images is the JSON array built from picList. order.orderId, reason and memo are the values
     * captured at submit.
     */
    private void applyForReturnMoneyOrCommodity(String images) {
        APIService.applyForReturnMoneyOrCommodity(new Observer() {
            @Override
            public void onNext(Object o) {
                handleApplyResult((Model) o);
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                toast(ErrorCode.getErrorString(0, ShenQingTuiKuanActivity.this));
            }

            public void handleApplyResult(Model model) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (model != null) {
                    // Code 200 finishes with RESULT_OK and an empty intent. Other codes are turned
                    // into a message by ErrorCode and leave the form open for another try.
                    if (model.code == 200) {
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        toast(ErrorCode.getErrorString(model.code, ShenQingTuiKuanActivity.this));
                    }
                } else {
                    toast(ErrorCode.getErrorString(0, ShenQingTuiKuanActivity.this));
                }
            }
        }, order.orderId, reason, memo, images);
    }
}
