/*
 * Collects return-shipment details and up to three photos for a refund, uploads the photos to
 * Alibaba OSS, then submits everything with the refund id from the launching intent.
 * checkNullBeforeSubmit validates the fields, resets the upload state and shows a dialog. It then
 * uses cached OSS auth from OssUtils.getValidAuth, or fetches new auth through oss(), whose
 * handler continues into upload(). upload() sends mPhotos one at a time, calling itself again from
 * each success callback and appending each URL plus a comma to mPicUrl. When no photos remain, it
 * trims the trailing comma and calls submitLogisticInfo, and a 200 reply finishes the screen with
 * result -1.
 */
package com.fenrevex.friendshop.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.SelectPhotoActivity;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.AliOSSAuthModel;
import com.fenrevex.friendshop.bean.Model;
import com.fenrevex.friendshop.bean.ShowPictureModel;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.Md5Utils2;
import com.fenrevex.friendshop.functionutil.OssUtils;
import com.fenrevex.friendshop.view.MaxSelectThreeView;
import com.fenrevex.friendshop.view.TopView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 *          1 选择图片
 *          2 上传服务器并提交运单信息
 */
public class ConfimYunDanInfoActivity extends BaseBusinessActivity {
    /**
     * Intent extra key; LookAlertDetailActivity stores the refund id under it, and
     * submitLogisticInfo reads it back.
     */
    public static final String KEY_REFUND_ID = "refundId";
    MaxSelectThreeView threePicView;//添加图片
    TopView top_view;
    EditText et_wuliu, et_odernum, et_connect, et_shuoming;
    /**
     * Position in mPhotos of the next photo to upload; reset to 0 on every submit.
     */
    private int mIndex;
    /**
     * Holds every path currently in threePicView after each selection; it stays null until the
     * first pick, which upload() treats as no photos.
     */
    private List<String> mPhotos;
    private AliOSSAuthModel mAliOSSAuthModel;
    /**
     * Accumulates comma-terminated photo URLs during upload; an empty string means none have been
     * uploaded yet.
     */
    private String mPicUrl = "";

    //提交的信息
    private String mLogisticCompany, mLogisticNumber, mCellphone, mRefundDescription;

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_confirm_yun_dan_info);
        threePicView = (MaxSelectThreeView) findViewById(R.id.threePicView);
        top_view = (TopView) findViewById(R.id.top_view);
        top_view.setTitle("提交运单信息");
        top_view.setLeftImage(1);
        setSwip(true);
        et_wuliu = (EditText) findViewById(R.id.et_wuliu);//物流
        et_odernum = (EditText) findViewById(R.id.et_odernum);//运单号
        et_connect = (EditText) findViewById(R.id.et_connect);//联系方式
        et_shuoming = (EditText) findViewById(R.id.et_shuoming);//说明
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        //图片
        threePicView.setOnAddListener(new MaxSelectThreeView.OnAddListener() {

            @Override
            public void AddClick() {
                Intent in = new Intent(ConfimYunDanInfoActivity.this,
                        SelectPhotoActivity.class);
                // Requests only the remaining slots: with one photo already added, maxselect is 2.
                // Request code 100 is matched in onActivityResult.
                in.putExtra("maxselect", 3 - threePicView.listpath.size());
                startActivityForResult(in, 100);

            }
        });

        //提交
        findViewById(R.id.tv_tijiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkNullBeforeSubmit();
            }
        });
    }

    /**
     * 查空设置数据
     */
    private void checkNullBeforeSubmit() {
        // Each field is stored before it is checked, and the first blank one stops the chain with
        // its own toast. Blankness is tested on the trimmed text, but the untrimmed text is what
        // gets sent; the description is optional.
        mLogisticCompany = et_wuliu.getText().toString();
        if (TextUtils.isEmpty(mLogisticCompany.trim())) {
            toast("请输入物流公司名称");
        } else {
            mLogisticNumber = et_odernum.getText().toString();
            if (TextUtils.isEmpty(mLogisticNumber.trim())) {
                toast("请输入运单编号");
            } else {
                mCellphone = et_connect.getText().toString();
                if (TextUtils.isEmpty(mCellphone.trim())) {
                    toast("请输入联系方式");
                } else {
                    mRefundDescription = et_shuoming.getText().toString();

                    //gotonext
                    mIndex = 0;
                    // Resetting both lets a retry after a failed upload start again from the first
                    // photo with no leftover URLs.
                    mPicUrl = "";
                    showDialog();
                    // A null result means no usable cached auth, so a new one is fetched; either
                    // path ends in upload().
                    AliOSSAuthModel model = OssUtils.getValidAuth();
                    if (model == null) {
                        oss();
                    } else {
                        mAliOSSAuthModel = model;
                        upload();
                    }

                }
            }
        }

    }

    private void submitLogisticInfo() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String refundId = intent.getStringExtra(KEY_REFUND_ID);
        // The last argument is the joined URL list, for example "u1,u2", or "" when no photos were
        // picked.
        APIService.submitLogisticInfo(new Observer<Model>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failed request hides the dialog and shows the generic code-0 message.
                dismissDialog();
                toast(ErrorCode.getErrorString(0, ConfimYunDanInfoActivity.this, ""));
            }

            @Override
            public void onNext(Model model) {
                handleSubmitLogisticResult(model);
            }
        }, refundId, mLogisticCompany, mLogisticNumber, mCellphone, mRefundDescription, mPicUrl);

    }

    public void handleSubmitLogisticResult(Model result) {
        dismissDialog();
        if (result == null) {
            toast(ErrorCode.getErrorString(0, ConfimYunDanInfoActivity.this, ""));
        } else if (result.code == 200) {
            toast("提交运单信息成功");
            // Result -1 is Activity.RESULT_OK; LookAlertDetailActivity finishes itself when it
            // receives it.
            setResult(-1);
            finish();
        } else {
            toast(ErrorCode.getErrorString(result.code, ConfimYunDanInfoActivity.this, result.msg));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK (-1) is handled, so a cancelled photo pick changes nothing.
        if (resultCode == -1) {
            switch (requestCode) {
                case 100:
                    Bundle bundle = data.getExtras();
                    // SelectPhotoActivity returns its picks under "photolist" as a list of
                    // ShowPictureModel.
                    List<ShowPictureModel> paths = (List<ShowPictureModel>) bundle.getSerializable("photolist");
                    if (mPhotos == null) {
                        mPhotos = new ArrayList<>();
                    } else {
                        mPhotos.clear();
                    }
                    for (ShowPictureModel model : paths) {
                        mPhotos.add(model.getPath());
                    }
                    // New paths are appended to the view's list, then mPhotos is refilled from
                    // that whole list. With one existing photo and two new ones, mPhotos ends with
                    // three paths, all uploaded on submit.
                    threePicView.listpath.addAll(mPhotos);
                    mPhotos.clear();
                    mPhotos.addAll(threePicView.listpath);
                    threePicView.refreshView();
                    break;
            }
        }
    }


    /**
     * 获取 oss 授权
     */
    public void oss() {
        APIService.aliOSSAuth(new Observer<AliOSSAuthModel>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                toast(ErrorCode.getErrorString(0, ConfimYunDanInfoActivity.this, ""));
            }

            @Override
            public void onNext(AliOSSAuthModel aliOSSAuthModel) {
                handleAliOSSAuthResult(aliOSSAuthModel);
            }
        }, "");
    }

    public void handleAliOSSAuthResult(AliOSSAuthModel result) {
        // Code 200 stores the auth and starts the upload chain; any other code ends the flow with
        // the mapped error.
        if (result.code == 200) {
            mAliOSSAuthModel = result;
            upload();
        } else {
            dismissDialog();
            toast(ErrorCode.getErrorString(result.code, result.msg));
        }
    }

    /**
     * 上传图片 oss
     */
    public void upload() {
        // This ends the chain: either no photos were picked or mIndex has passed the last one. The
        // trailing comma is cut, turning "a,b," into "a,b".
        if (mPhotos == null || mIndex >= mPhotos.size()) {
            // 如果没有要上传的图片或者图片已经上传完成
            if (!TextUtils.isEmpty(mPicUrl)){
                //去除最后一个（,）
                mPicUrl = mPicUrl.substring(0, mPicUrl.length() - 1);
            }
            submitLogisticInfo();
            return;
        }
        File file = new File(mPhotos.get(mIndex));
        // mIndex is advanced before the asynchronous upload, so the upload() call from onSuccess
        // picks the next photo. With two photos: 0 is sent, then 1, then mIndex is 2, which equals
        // the size, so the info is submitted.
        mIndex++;
        // The object name comes from Md5Utils2.md5Hex of the file bytes plus ".jpg", so identical
        // files map to the same key under realNameFolder.
        String fileName = Md5Utils2.md5Hex(OssUtils.readFileBytes(file)) + ".jpg";
        final String objectKey = OssUtils.realNameFolder + "/" + fileName;
        OssUtils.init(mAliOSSAuthModel, ConfimYunDanInfoActivity.this).asyncUpload(objectKey, file.getPath(), new OSSCompletedCallback() {
            @Override
            public void onSuccess(OSSRequest request, OSSResult result) {
                // The stored URL is built from the bucket and object key, then appended with a
                // trailing comma.
                String url = OssUtils.ossClient.presignPublicObjectURL(OssUtils.bucketName, objectKey);
                mPicUrl += (url + ",");
                upload();
            }

            @Override
            public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
                // A failure stops the chain: remaining photos are not uploaded and nothing is
                // submitted. The toast is posted through runOnUiThread.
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
            public void onProgress(Object request, long currentSize, long totalSize) {

            }
        });
    }

}
