/*
 * Collects a return request for one order: the order model in the intent's "data" extra fills the
 * goods list and title, and the user picks a return type, a reason, goods, up to three photos and
 * a note. Submitting checks those choices, shows the loading dialog and gets OSS credentials,
 * either cached from OssUtils.getValidAuth or fetched by oss(). upload() then sends the photos one
 * by one, each success starting the next, and builds a comma-joined URL list in mPicUrl. When no
 * photos remain it calls submitRefundApply, which posts everything and closes the screen on code
 * 200. Both picker dialogs share mChooseDialog, which is dismissed before a new one opens and on
 * stop.
 */
package com.fenrevex.friendshop.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.SelectPhotoActivity;
import com.fenrevex.friendshop.activity.order.adapter.ReturnDetailAdapter;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.AliOSSAuthModel;
import com.fenrevex.friendshop.bean.Model;
import com.fenrevex.friendshop.bean.ReturnGoodsListModel;
import com.fenrevex.friendshop.bean.ShowPictureModel;
import com.fenrevex.friendshop.dialog.ChooseWheelItemDialog;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.Md5Utils2;
import com.fenrevex.friendshop.functionutil.OssUtils;
import com.fenrevex.friendshop.view.MaxSelectThreeView;
import com.fenrevex.friendshop.view.TopView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observer;

public class ReturnGoodsDetailActivity extends BaseBusinessActivity {
    MaxSelectThreeView threePicView;//只能添加三张图片的自定义view
    TopView top_view;
    TextView tv_title;
    ListView listview;
    TextView tv_return_reasion;
    EditText et_shuoming;
    ReturnDetailAdapter adapter;
    /**
     * Local paths of every photo picked so far, in picking order; null until the first picker
     * result arrives, and upload() reads it by mIndex.
     */
    private List<String> mPhotos;
    private AliOSSAuthModel mAliOSSAuthModel;
    private ReturnGoodsListModel.ReturnGoodsModel mOrderModel;
    /**
     * Position in mPhotos of the next photo to upload; set back to 0 on each submit.
     */
    private int mIndex;
    /**
     * Comma-joined public URLs of the uploaded photos, rebuilt from empty on each submit and sent
     * as one string.
     */
    private String mPicUrl = "";
    /**
     * The one open picker dialog, for either type or reason; null when none is shown.
     */
    private ChooseWheelItemDialog mChooseDialog;
    TextView mReturnGoodsType;
    /**
     * One-based position of the chosen return type, sent as a string; 0 until a type is picked.
     */
    private int mReturnGoodsTypeIndex;

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen closes any open picker so it does not outlive the visible activity.
        dismissChooseDialogIfNeed();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_return_goods_detail);
        threePicView = (MaxSelectThreeView) findViewById(R.id.threePicView);
        tv_title = (TextView) findViewById(R.id.tv_title);
        top_view = (TopView) findViewById(R.id.top_view);
        top_view.setTitle("申请售后");
        setSwip(true);
        top_view.setLeftImage(1);
        listview = (ListView) findViewById(R.id.listview);
        mReturnGoodsType = (TextView) findViewById(R.id.tv_return_type);
        tv_return_reasion = (TextView) findViewById(R.id.tv_return_reasion);
        et_shuoming = (EditText) findViewById(R.id.et_shuoming);
        // The adapter holds the order's goods with a checked state; at submit, getCheckedNum gates
        // it and getIdList supplies the ids.
        adapter = new ReturnDetailAdapter(this, true);
        listview.setAdapter(adapter);
        // getData must run after the adapter exists, since it loads the order into it.
        getData();
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        threePicView.setOnAddListener(new MaxSelectThreeView.OnAddListener() {
            @Override
            public void AddClick() {
                Intent intent = new Intent(ReturnGoodsDetailActivity.this, SelectPhotoActivity.class);
                // Only the free slots may be picked: with two photos already shown, maxselect is 3
                // - 2 = 1.
                intent.putExtra("maxselect", 3 - threePicView.listpath.size());
                // Request code 100 is the one onActivityResult accepts.
                startActivityForResult(intent, 100);
            }
        });
        findViewById(R.id.return_goods_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissChooseDialogIfNeed();
                mChooseDialog = new ChooseWheelItemDialog(ReturnGoodsDetailActivity.this, R.style.my_dialog);
                // Types come from a string-array resource, so the saved index follows that array's
                // order.
                mChooseDialog.showData(Arrays.asList(getResources().getStringArray(R.array.return_goods_types)));
                mChooseDialog.setOnClickEventListener(new ChooseWheelItemDialog.OnClickEventListener() {
                    @Override
                    public void itemselect(int index, String title) {
                        // The wheel index is zero-based and the server value one-based: picking
                        // the first type stores 1.
                        mReturnGoodsTypeIndex = index + 1;
                        mReturnGoodsType.setText(title);
                    }
                });
            }
        });
        findViewById(R.id.ll_tuihuo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissChooseDialogIfNeed();
                mChooseDialog = new ChooseWheelItemDialog(ReturnGoodsDetailActivity.this, R.style.my_dialog);
                List<String> datas = new ArrayList<String>();
                datas.add("拍错/不喜欢/效果不好");
                datas.add("配送信息有误");
                datas.add("保质期与商品描述不符");
                datas.add("版本/颜色/容量与描述不符");
                datas.add("收到商品少件/破损/污渍等");
                datas.add("卖家发错货");
                datas.add("其他原因");
                mChooseDialog.showData(datas);
                mChooseDialog.setOnClickEventListener(new ChooseWheelItemDialog.OnClickEventListener() {
                    @Override
                    public void itemselect(int index, String title) {
                        tv_return_reasion.setText(title);
                    }
                });
            }
        });
        findViewById(R.id.tv_tijiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order (type, reason, checked goods), and only the first one that
                // fails shows a toast.
                if (TextUtils.isEmpty(mReturnGoodsType.getText().toString().trim())) {
                    toast("请选择退货类型");
                } else if (TextUtils.isEmpty(tv_return_reasion.getText().toString().trim())) {
                    toast("请选择退货原因");
                } else if (adapter.getCheckedNum() == 0) {
                    toast("请选择要退货的商品");
                } else {
                    showDialog();
                    // Restarting from the first photo with an empty URL list means a second submit
                    // after a failed upload does not keep URLs from the earlier try.
                    mIndex = 0;
                    mPicUrl = "";
                    // A cached valid credential skips the network call; otherwise oss() fetches
                    // one and then calls upload() itself.
                    AliOSSAuthModel ossAuthModel = OssUtils.getValidAuth();
                    if (ossAuthModel == null) {
                        oss();
                    } else {
                        mAliOSSAuthModel = ossAuthModel;
                        upload();
                    }
                }
            }
        });
    }

    private void dismissChooseDialogIfNeed() {
        if (mChooseDialog != null) {
            mChooseDialog.dismiss();
            mChooseDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                // Extras are read only for RESULT_OK on request 100; the "photolist" extra carries
                // ShowPictureModel items whose paths are used.
                Bundle bundle = data.getExtras();
                List<ShowPictureModel> listToUpload = (List<ShowPictureModel>) bundle.getSerializable("photolist");
                // mPhotos is what upload() walks. Each picker batch is appended to it and to the
                // view's listpath.
                if (mPhotos == null) {
                    mPhotos = new ArrayList<String>();
                }
                for (ShowPictureModel model : listToUpload) {
                    mPhotos.add(model.getPath());
                    threePicView.listpath.add(model.getPath());
                }
                threePicView.refreshView();
            }
        }
    }

    private void submitRefundApply() {
        // Without an order model or order id, no request is sent.
        if ((mOrderModel != null) && (!TextUtils.isEmpty(mOrderModel.orderInfo.orderId))) {
            APIService.submitRefundApply(new Observer() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    dismissChooseDialogIfNeed();
                    dismissDialog();
                    // Code 0 selects the generic error text.
                    toast(ErrorCode.getErrorString(0, ReturnGoodsDetailActivity.this, ""));
                }

                @Override
                public void onNext(Object o) {
                    handleSubmitResult((Model) o);
                }

                private void handleSubmitResult(Model model) {
                    dismissDialog();
                    if (model == null) {
                        toast(ErrorCode.getErrorString(0, ReturnGoodsDetailActivity.this, ""));
                    } else if (model.code == 200) {
                        toast("提交售后申请成功");
                        finish();
                    } else {
                        toast(ErrorCode.getErrorString(model.code, ReturnGoodsDetailActivity.this, model.msg));
                    }
                }
            }, mOrderModel.orderInfo.orderId, mOrderModel.orderInfo.commodityInfo.get(0).ware_id
                    , adapter.getIdList(), tv_return_reasion.getText().toString().trim(), et_shuoming.getText().toString().trim(), mPicUrl,
                    Integer.toString(mReturnGoodsTypeIndex));
        }
    }

    public void getData() {
        Intent intent = getIntent();
        if (null != intent) {
            // Reads the order passed under the "data" key; a missing intent or extra leaves the
            // list and title unset.
            ReturnGoodsListModel.ReturnGoodsModel orderModel = (ReturnGoodsListModel.ReturnGoodsModel) intent.getSerializableExtra("data");
            if (null != orderModel) {
                mOrderModel = orderModel;
                adapter.refreshDate(mOrderModel);
                String ware_title = "";
                // A missing first commodity throws here and leaves the title empty.
                try {
                    ware_title = mOrderModel.orderInfo.commodityInfo.get(0).ware_title;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                tv_title.setText(ware_title);
            }
        }
    }

    /**
     * Requests OSS credentials with an empty argument; on code 200 it stores them in
     * mAliOSSAuthModel and starts upload(), and on error it closes the loading dialog.
     */
    public void oss() {
        APIService.aliOSSAuth(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                toast(ErrorCode.getErrorString(0, ReturnGoodsDetailActivity.this, ""));
            }

            @Override
            public void onNext(Object o) {
                handleOssAuthResult((AliOSSAuthModel) o);
            }

            void handleOssAuthResult(AliOSSAuthModel ossAuthModel) {
                if (ossAuthModel.code == 200) {
                    mAliOSSAuthModel = ossAuthModel;
                    upload();
                } else {
                    dismissDialog();
                    toast(ErrorCode.getErrorString(ossAuthModel.code, ossAuthModel.msg));
                }
            }
        }, "");
    }

    /**
     * 把文件传到阿里云服务器
     */
    public void upload() {
        // Each call uploads one photo and the success callback calls upload() again, so photos go
        // up one after another; once mIndex reaches the list size, or there are no photos, control
        // passes to submission.
        if (mPhotos != null && mIndex < mPhotos.size()) {
            File file = new File(mPhotos.get(mIndex));
            mIndex++;
            // The key is the folder, then the MD5 of the file's bytes, then ".jpg", so identical
            // images get the same key.
            final String objectKey = OssUtils.realNameFolder + "/" + Md5Utils2.md5Hex(OssUtils.readFileBytes(file)) + ".jpg";
            OssUtils.init(mAliOSSAuthModel, this).asyncUpload(objectKey, file.getPath(), new OSSCompletedCallback() {
                @Override
                public void onSuccess(OSSRequest ossRequest, OSSResult ossResult) {
                    // A presigned public URL for the stored object is what goes into the submitted
                    // list.
                    String authUrl = OssUtils.ossClient.presignPublicObjectURL(OssUtils.bucketName, objectKey);    //获取到公共URL
                    mPicUrl = mPicUrl + authUrl + ",";
                    upload();
                }

                @Override
                public void onFailure(OSSRequest ossRequest, ClientException e, ServiceException e1) {
                    // A failed upload ends the chain: later photos are skipped and no request is
                    // submitted, and the toast is posted through runOnUiThread.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toast("上传图片失败");
                        }
                    });
                }
            }, new OSSProgressCallback() {
                @Override
                public void onProgress(Object o, long l, long l1) {

                }
            });
        } else {
            if (!TextUtils.isEmpty(mPicUrl)) {
                // Drops the trailing comma left by the loop: "a,b," becomes "a,b"; an empty string
                // is left as is.
                mPicUrl = mPicUrl.substring(0, mPicUrl.length() - 1);
            }
            submitRefundApply();
        }
    }
}
