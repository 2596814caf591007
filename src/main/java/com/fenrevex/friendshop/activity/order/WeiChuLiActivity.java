/*
 * Shows a seller's return address for an order and lets the buyer either withdraw the pending
 * request or submit shipping details with up to three photos. The address is loaded as soon as the
 * view is built, and the commit button does nothing until that load succeeds. On commit, the three
 * text fields are checked and OSS credentials are taken from the cache or fetched. upload() then
 * sends the photos one at a time, collecting their public URLs in picList, and
 * submitRefundRequest() posts the form with that list as JSON.
 */
package com.fenrevex.friendshop.activity.order;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.AliOSSAuthModel;
import com.fenrevex.friendshop.bean.GetOrderListModel;
import com.fenrevex.friendshop.bean.Model;
import com.fenrevex.friendshop.bean.SellerAddressModel;
import com.fenrevex.friendshop.bean.ShowPictureModel;
import com.fenrevex.friendshop.dialog.MyAlertDialog;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.OssUtils;
import com.fenrevex.friendshop.functionutil.HashUtil;
import com.fenrevex.friendshop.view.MyGridView;
import com.fenrevex.friendshop.view.TopView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class WeiChuLiActivity extends BaseBusinessActivity {
    TopView topView;

    /**
     * Read from the "orderDetail" extra. Its orderId is used by the address, submit and cancel
     * calls, and its first commodity id and server_id by the address call.
     */
    GetOrderListModel.OrderModel order;

    EditText tv_wuliugongsi;
    EditText ed_order_id;
    EditText ed_tui_des;

    /**
     * Trimmed copies of the three inputs, taken when commit is tapped. submitRefundRequest() reads
     * them only after all uploads finish, so it sends the values as they were at tap time.
     */
    String wuliugongsi = "";
    String wuliu_order_id = "";
    String tui_des = "";


    /**
     * Credentials used by every upload() step. They are set from OssUtils' cache or by
     * handleAuth() before the first upload() call.
     */
    AliOSSAuthModel aliOSSAuthModel;
    MyGridView mygridview;
    ComplaintsGridviewAdapter adapter;
    /**
     * Pictures chosen in the picker, as local paths. The picker limit keeps the total at three.
     */
    List<ShowPictureModel> modelList = new ArrayList<>();

    TextView tv_tuikuan_name, tv_tuikuan_adress;
    TextView tv_shangjia_shuoming;

    /**
     * Commit gate. It stays false until the seller address loads with code 200.
     */
    boolean isCommit = false;

    MyAlertDialog dialog;

    @Override
    protected void initData() {
        super.initData();
        if (getIntent().getExtras() != null) {
            order = (GetOrderListModel.OrderModel) getIntent().getSerializableExtra("orderDetail");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_wei_chu_li);
        topView = (TopView) findViewById(R.id.topView);
        topView.setTitle("商家未处理请求");
        topView.setLeftImage(1);
        dialog = new MyAlertDialog(WeiChuLiActivity.this, R.style.my_dialog);
        tv_tuikuan_name = (TextView) findViewById(R.id.tv_tuikuan_name);
        tv_tuikuan_adress = (TextView) findViewById(R.id.tv_tuikuan_adress);
        tv_shangjia_shuoming = (TextView) findViewById(R.id.tv_shangjia_shuoming);
        tv_wuliugongsi = (EditText) findViewById(R.id.tv_wuliugongsi);
        ed_order_id = (EditText) findViewById(R.id.ed_order_id);
        ed_tui_des = (EditText) findViewById(R.id.ed_tui_des);
        mygridview = (MyGridView) findViewById(R.id.mygridview);
        adapter = new ComplaintsGridviewAdapter(this);
        mygridview.setAdapter(adapter);
        adapter.refreshDate(modelList);
        getSellerAddress();

        setSwip(true);
    }

    private void getSellerAddress() {
        showDialog();
        APIService.getSellerAddress(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                toast(ErrorCode.getErrorString(0, WeiChuLiActivity.this));
            }

            @Override
            public void onNext(Object o) {
                SellerAddressModel model = (SellerAddressModel) o;
                handleSellerAddress(model);

            }
        }, order.commodityInfo.get(0).id, order.orderId, order.server_id);
    }

    public void handleSellerAddress(SellerAddressModel model) {
        dismissDialog();
        if (model != null) {
            // A code of 200 means success. Any other code is turned into a message by ErrorCode,
            // and a null model is reported with code 0.
            if (model.code == 200) {
                try {
                    // This is set before the views are filled, so an exception caught below still
                    // leaves commit enabled.
                    isCommit = true;
                    tv_tuikuan_name.setText(model.data.receiver + "       " + model.data.receiverCellphone);
                    tv_tuikuan_adress.setText(model.data.receiveAddress);
                    tv_shangjia_shuoming.setText(model.data.description);
                } catch (Exception e) {
                    toast("数据异常");
                }

            } else {
                toast(ErrorCode.getErrorString(model.code, this));
            }
        } else {
            toast(ErrorCode.getErrorString(0, this));
        }

    }


    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();

        adapter.setOnClickLisener(new ComplaintsGridviewAdapter.onClickLisener() {
            @Override
            public void imageclick(int type, int possition) {
                // Type 1 is the add tile, which opens the picker with request code 1 and a limit
                // of 3 minus the current count. For example, with one picture chosen, two more may
                // be picked. Any other type removes the picture at the tapped position.
                if (type == 1) {
                    Intent intent = new Intent(WeiChuLiActivity.this, SelectPhotoActivity.class);
                    intent.putExtra("maxselect", 3 - modelList.size());
                    startActivityForResult(intent, 1);
                } else {
                    modelList.remove(possition);
                    adapter.refreshDate(modelList);

                }
            }
        });


        findViewById(R.id.btn_chexiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelForReturnMoneyOrCommodity();
            }
        });


        findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until the seller address has loaded, so no request goes out
                // without a confirmed return address on screen.
                if (!isCommit) {
                    return;
                }
                wuliugongsi = tv_wuliugongsi.getText().toString().trim();
                wuliu_order_id = ed_order_id.getText().toString().trim();
                tui_des = ed_tui_des.getText().toString().trim();

                // The fields are checked in order, and the first empty one shows a toast and
                // stops. Nothing is uploaded or sent until all three are filled.
                if (TextUtils.isEmpty(wuliugongsi)) {
                    toast("请输入物流公司");
                    return;
                }

                if (TextUtils.isEmpty(wuliu_order_id)) {
                    toast("请输入物流单号");
                    return;
                }

                if (TextUtils.isEmpty(tui_des)) {
                    toast("请输入退款原因");
                    return;
                }

                showDialog();
                // picList.size() is the index of the next picture to upload. Clearing it makes
                // each commit, including a retry after a failed upload, start again from the first
                // picture.
                picList.clear();
                // Cached credentials are reused when OssUtils returns them. On null, oss() fetches
                // new ones, and handleAuth() then starts upload().
                AliOSSAuthModel m = OssUtils.getValidAuth();
                if (m == null) {
                    oss();
                } else {
                    aliOSSAuthModel = m;
                    upload();
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the picker started above. Returned pictures are appended to those
        // already chosen.
        if (resultCode == RESULT_OK && requestCode == 1) {
            List<ShowPictureModel> picList = (List<ShowPictureModel>) data.getExtras().getSerializable("photolist");
            modelList.addAll(picList);
            adapter.refreshDate(modelList);
        }
    }


    /**
     * Uploaded pictures, in the same order as modelList. Its size drives the upload loop.
     */
    List<PicModel> picList = new ArrayList<>();

    // Uploads the selected pictures one after another, then submits the request
    public void upload() {
        // Each successful upload adds one entry and calls upload() again. For example, with two
        // pictures: size 0 uploads the first, size 1 uploads the second, and size 2 submits. With
        // no pictures the request is submitted at once with an empty list.
        if (picList.size() < modelList.size()) {
            File file = new File(modelList.get(picList.size()).getPath());
            // The object key is the folder name, a hash of the file's bytes and ".jpg", so it
            // depends on the image content rather than its path.
            final String objectKey = OssUtils.realNameFolder + "/" + HashUtil.hash(OssUtils.readFileBytes(file)) + ".jpg";
            OssUtils.init(aliOSSAuthModel, WeiChuLiActivity.this)
                    .asyncUpload(objectKey, file.getPath(), new OSSCompletedCallback() {
                        @Override
                        public void onSuccess(OSSRequest request, OSSResult result) {
                            // The stored URL is the bucket's public URL for the key, built without
                            // a signature.
                            String url = OssUtils.ossClient.presignPublicObjectURL(OssUtils.bucketName, objectKey);
                            PicModel du = new PicModel();
                            du.type = "image";
                            du.url = url;
                            picList.add(du);
                            upload();
                        }

                        @Override
                        public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
                            // The toast is posted with runOnUiThread because the upload callbacks
                            // may arrive off the main thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    toast("上传图片失败");
                                }
                            });
                            // A failure ends the chain without submitting. The entries already
                            // uploaded stay in picList until the next commit clears it.
                            dismissDialog();
                        }
                    }, new OSSProgressCallback() {
                        @Override
                        public void onProgress(Object o, long l, long l1) {

                        }
                    });
        } else {

            submitRefundRequest();
        }
    }

    private void submitRefundRequest() {
        // Sends the courier company, order id, tracking number, reason and the picture list as
        // JSON.
        APIService.submitRefundRequest(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                toast(ErrorCode.getErrorString(0, WeiChuLiActivity.this));
            }

            @Override
            public void onNext(Object o) {
                Model model = (Model) o;
                handleRefundResult(model);
            }
        }, wuliugongsi, order.orderId, wuliu_order_id, tui_des, new Gson().toJson(picList));
    }

    public void handleRefundResult(Model model) {

        if (model != null) {
            if (model.code == 200) {
                // On success a one-button dialog is shown, and its button closes the dialog and
                // finishes the activity.
                dialog.updateDialog("提交成功", "我知道了", "", true, false);
                dialog.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {
                    @Override
                    public void onClick(int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
            } else {
                dismissDialog();
                toast(ErrorCode.getErrorString(model.code, WeiChuLiActivity.this));
            }
        } else {
            dismissDialog();
            toast(ErrorCode.getErrorString(0, WeiChuLiActivity.this));
        }
    }

    public void oss() {
        // The call takes an empty string argument. Its result goes to handleAuth(), and a network
        // error hides the progress dialog.
        APIService.aliOSSAuth(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                toast("网络异常");
                dismissDialog();
            }

            @Override
            public void onNext(Object o) {
                AliOSSAuthModel auth = (AliOSSAuthModel) o;
                handleAuth(auth);
            }
        }, "");
    }

    public void handleAuth(AliOSSAuthModel aliOSSAuthModel) {
        // The parameter shadows the field, so the field is set through this. Only code 200
        // continues to the uploads.
        if (aliOSSAuthModel.code == 200) {
            this.aliOSSAuthModel = aliOSSAuthModel;
            upload();
        } else {
            dismissDialog();
            toast(ErrorCode.getErrorString(aliOSSAuthModel.code, WeiChuLiActivity.this));
        }
    }

    private void cancelForReturnMoneyOrCommodity() {
        // This flow uses loadingDialog directly and checks for null and showing state before
        // showing or hiding it.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        APIService.cancelForReturnMoneyOrCommodity(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                toast(ErrorCode.getErrorString(0, WeiChuLiActivity.this));
            }

            @Override
            public void onNext(Object o) {
                Model model = (Model) o;
                handleCancelResult(model);
            }
        }, order.orderId);
    }

    /**
     * The loading dialog is hidden first, whatever the result.
     */
    public void handleCancelResult(Model model) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (model != null) {
            if (model.code == 200) {
                // After a successful withdrawal the same confirm dialog is reused, and its button
                // finishes the activity.
                dialog.updateDialog("撤销申请成功", "我知道了", "", true, false);
                dialog.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {
                    @Override
                    public void onClick(int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
            } else {
                toast(ErrorCode.getErrorString(model.code, WeiChuLiActivity.this));
            }
        } else {
            toast(ErrorCode.getErrorString(0, WeiChuLiActivity.this));
        }

    }

    /**
     * One uploaded picture. The field names become the JSON keys sent with the request.
     */
    public class PicModel implements Serializable {
        public String type;
        public String url;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes both the progress dialog and the result dialog so that neither is left attached
        // to a destroyed activity.
        dismissDialog();

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
