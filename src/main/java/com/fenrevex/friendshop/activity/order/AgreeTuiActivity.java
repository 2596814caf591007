/*
 * Lets the buyer, once the seller has agreed to a refund, enter the return carrier, tracking
 * number and reason, attach up to three photos and submit them, or withdraw the request instead.
 * The order arrives as a serializable intent extra. On start the seller's return address and a
 * remaining-time value are fetched and shown, and a Handler counts that value down once per
 * second. The commit button only acts after that fetch succeeds: it validates the three fields,
 * obtains OSS credentials (cached or fresh), uploads each photo in turn and then sends the fields
 * with the uploaded URLs as JSON.
 */
package com.fenrevex.friendshop.activity.order;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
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
import com.fenrevex.friendshop.functionutil.HashUtil;
import com.fenrevex.friendshop.functionutil.HtmlTextUtil;
import com.fenrevex.friendshop.functionutil.OssUtils;
import com.fenrevex.friendshop.view.MyGridView;
import com.fenrevex.friendshop.view.TopView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * 商家同意退款后提交退货物流信息
 */
public class AgreeTuiActivity extends BaseBusinessActivity {

	TopView topView;
	EditText tv_wuliugongsi;
	MyGridView mygridview;
	ComplaintsGridviewAdapter adapter;
	EditText ed_order_id;
	EditText ed_tui_des;
	TextView tv_time;

	TextView tv_tuikuan_name;
	TextView tv_tuikuan_adress;
	TextView tv_shangjia_shuoming;

	/**
	 * Trimmed field values captured when commit is tapped; submitRefundRequest reads them only at
	 * the end of the upload chain, so they must be set before it starts.
	 */
	String wuliugongsi = "";
	String wuliu_order_id = "";
	String tui_des = "";

	MyAlertDialog dialog;

	/**
	 * Photos chosen in the picker, shown by the grid adapter; picList fills in the same order as
	 * photos are uploaded.
	 */
	List<ShowPictureModel> modelList = new ArrayList<ShowPictureModel>();

	GetOrderListModel.OrderModel order;
	/**
	 * Stays false until the seller address loads with code 200, so taps on the commit button do
	 * nothing before then.
	 */
	boolean isCommit = false;

	@Override
	protected void initData() {
		super.initData();
		if (getIntent().getExtras() != null) {
			// Left null when the intent has no extras; getSellerAddress and both API submissions
			// dereference it.
			order = (GetOrderListModel.OrderModel) getIntent().getSerializableExtra("orderDetail");
		}
	}

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_agree_tui);
		topView = (TopView) findViewById(R.id.topView);
		topView.setTitle("\u5546\u5bb6\u540c\u610f\u9000\u6b3e");
		topView.setLeftImage(1);
		dialog = new MyAlertDialog(this, R.style.my_dialog);
		tv_time = (TextView) findViewById(R.id.tv_time);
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
		// Reads order, which initData sets from the intent.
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
				toast(ErrorCode.getErrorString(0, AgreeTuiActivity.this));
			}

			@Override
			public void onNext(Object o) {
				SellerAddressModel model = (SellerAddressModel) o;
				onSellerAddressResult(model);
			}

			public void onSellerAddressResult(SellerAddressModel model) {
				dismissDialog();
				if (model != null) {
					// 200 is the success code; other codes get their message from ErrorCode, while
					// a null response or a network error uses code 0.
					if (model.code == 200) {
						try {
							// Set before model.data is read, so it is already true if reading the
							// fields throws and the catch below shows its toast.
							isCommit = true;
							time = model.data.time;
							tv_time.setText(HtmlTextUtil.formatTime(model.data.time));
							tv_tuikuan_name.setText(model.data.receiver + "       " + model.data.receiverCellphone);
							tv_tuikuan_adress.setText(model.data.receiveAddress);
							tv_shangjia_shuoming.setText(model.data.description);
							// First countdown tick runs one second after the values are shown.
							handler.sendEmptyMessageDelayed(1, 1000);
						} catch (Exception e) {
							toast("\u6570\u636e\u5f02\u5e38");
						}
					} else {
						toast(ErrorCode.getErrorString(model.code, AgreeTuiActivity.this));
					}
				} else {
					toast(ErrorCode.getErrorString(0, AgreeTuiActivity.this));
				}
			}
		}, order.commodityInfo.get(0).id, order.orderId, order.server_id);
	}


	/**
	 * Remaining time from the server, reduced by one per one-second tick, so it is handled as
	 * seconds.
	 */
	long time = 0;

	// 每秒刷新一次剩余时间
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					// Example: time 2 ticks to 1 and is rescheduled, then ticks to 0 and is not
					// rescheduled, so the countdown stops at zero and never goes negative.
					if (time > 0) {
						time--;
						tv_time.setText(HtmlTextUtil.formatTime(time));
					}
					if (time > 0) {
						handler.sendEmptyMessageDelayed(1, 1000);
					}
					break;
			}
		}
	};


	@Override
	protected void initWidgetActions() {
		super.initWidgetActions();
		adapter.setOnClickLisener(new ComplaintsGridviewAdapter.onClickLisener() {
			@Override
			public void imageclick(int position,int item) {
				// Position 1 is the add tile and opens the picker; any other value deletes the
				// photo at index item.
				if(position==1){
					Intent intent = new Intent(AgreeTuiActivity.this, SelectPhotoActivity.class);
					// Caps the total at three: with two photos already chosen the picker allows
					// one more.
					intent.putExtra("maxselect", 3 - modelList.size());
					startActivityForResult(intent, 1);
				}else{
					modelList.remove(item);
					adapter.refreshDate(modelList);
				}
			}
		});

		findViewById(R.id.btn_chexiao).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cancelForReturnMoneyOrCommodity();
			}
		});

		findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isCommit) {
					wuliugongsi = tv_wuliugongsi.getText().toString().trim();
					wuliu_order_id = ed_order_id.getText().toString().trim();
					tui_des = ed_tui_des.getText().toString().trim();

					if (TextUtils.isEmpty(wuliugongsi)) {
						toast("\u8bf7\u8f93\u5165\u7269\u6d41\u516c\u53f8");
					} else if (TextUtils.isEmpty(wuliu_order_id)) {
						toast("\u8bf7\u8f93\u5165\u7269\u6d41\u5355\u53f7");
					} else if (TextUtils.isEmpty(tui_des)) {
						toast("\u8bf7\u8f93\u5165\u9000\u6b3e\u539f\u56e0");
					} else {
						showDialog();
						// picList size is the upload cursor, so clearing it makes every commit,
						// including one after a failed upload, start again from the first photo.
						picList.clear();
						// A still-valid cached credential skips the auth request.
						AliOSSAuthModel model = OssUtils.getValidAuth();
						if (model == null) {
							oss();
						} else {
							aliOSSAuthModel = model;
							upload();
						}
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				// Request code 1 is the picker launched from the add tile; its list is appended,
				// not replacing earlier picks.
				List<ShowPictureModel> list = (List<ShowPictureModel>) data.getExtras().getSerializable("photolist");
				modelList.addAll(list);
				adapter.refreshDate(modelList);
			}
		}
	}

	AliOSSAuthModel aliOSSAuthModel;

	// 逐张上传图片，全部上传完成后提交退款申请
	public void upload() {
		// picList.size() is the index of the next photo to upload; with no photos it equals
		// modelList.size() at once and the request is submitted directly.
		if (picList.size() < modelList.size()) {
			final File file = new File(modelList.get(picList.size()).getPath());
			// The key comes from a hash of the file's bytes, so identical images map to the same
			// object key.
			final String ossKey = OssUtils.realNameFolder + "/" + HashUtil.hash(OssUtils.readFileBytes(file)) + ".jpg";
			OssUtils.init(aliOSSAuthModel, this).asyncUpload(ossKey, file.getPath(), new OSSCompletedCallback() {
						@Override
						public void onSuccess(OSSRequest request, OSSResult result) {
							// A presigned public URL for the uploaded object is what gets sent to
							// the server.
							String url = OssUtils.ossClient.presignPublicObjectURL(OssUtils.bucketName, ossKey);
							PicModel model = new PicModel();
							model.type = "image";
							model.url = url;
							picList.add(model);
							// Recursing only from the success callback uploads photos one at a
							// time, so picList keeps the same order as modelList.
							upload();
						}

						@Override
						public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
							// The toast is posted through runOnUiThread; the chain stops here and
							// no refund request is sent.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									toast("\u4e0a\u4f20\u56fe\u7247\u5931\u8d25");
								}
							});
							dismissDialog();
						}
					},
					new OSSProgressCallback() {
						@Override
						public void onProgress(Object request, long currentSize, long totalSize) {
						}
					});
		} else {
			submitRefundRequest();
		}
	}

	public void oss() {
		APIService.aliOSSAuth(new Observer() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				toast("\u7f51\u7edc\u5f02\u5e38");
				dismissDialog();
			}

			@Override
			public void onNext(Object o) {
				AliOSSAuthModel model = (AliOSSAuthModel) o;
				onAliOSSAuthResult(model);
			}

			public void onAliOSSAuthResult(AliOSSAuthModel model) {
				// Credentials from a 200 response are stored for upload; any other code ends the
				// commit with a toast.
				if (model.code == 200) {
					aliOSSAuthModel = model;
					upload();
				} else {
					dismissDialog();
					toast(ErrorCode.getErrorString(model.code, AgreeTuiActivity.this));
				}
			}
		}, "");
	}


	List<PicModel> picList = new ArrayList<PicModel>();

	/**
	 * Gson turns picList into a JSON array of objects with url and type, and type is always
	 * "image" here.
	 */
	public class PicModel implements Serializable {
		public String url;
		public String type;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

		// Drops any pending countdown tick so the handler does not update tv_time after the
		// activity is destroyed.
		handler.removeMessages(1);
	}

	private void cancelForReturnMoneyOrCommodity() {
		showDialog();
		APIService.cancelForReturnMoneyOrCommodity(new Observer() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				dismissDialog();
				toast(ErrorCode.getErrorString(0, AgreeTuiActivity.this));
			}

			@Override
			public void onNext(Object o) {
				Model model = (Model) o;
				onCancelResult(model);
			}

			public void onCancelResult(Model model) {
				dismissDialog();
				if (model != null) {
					if (model.code == 200) {
						// On success a confirmation dialog is shown whose button closes it and
						// finishes the activity.
						dialog.updateDialog("\u64a4\u9500\u7533\u8bf7\u6210\u529f", "\u6211\u77e5\u9053\u4e86", "", true, false);
						dialog.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {
							@Override
							public void onClick(int which) {
								dialog.dismiss();
								finish();
							}
						});
					} else {
						toast(ErrorCode.getErrorString(model.code, AgreeTuiActivity.this));
					}
				} else {
					toast(ErrorCode.getErrorString(0, AgreeTuiActivity.this));
				}
			}
		}, order.orderId);
	}

	private void submitRefundRequest() {
		APIService.submitRefundRequest(new Observer() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				dismissDialog();
				toast(ErrorCode.getErrorString(0, AgreeTuiActivity.this));
			}

			@Override
			public void onNext(Object obj) {
				Model model = (Model) obj;
				onSubmitResult(model);
			}

			public void onSubmitResult(Model model) {
				// On success the loading dialog is not dismissed here; the confirmation button
				// finishes the activity, and dismissDialog runs only on the failure branches.
				if (model != null) {
					if (model.code == 200) {
						dialog.updateDialog("\u63d0\u4ea4\u6210\u529f", "\u6211\u77e5\u9053\u4e86", "", true, false);
						dialog.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {
							@Override
							public void onClick(int which) {
								dialog.dismiss();
								finish();
							}
						});
					} else {
						dismissDialog();
						toast(ErrorCode.getErrorString(model.code, AgreeTuiActivity.this));
					}
				} else {
					dismissDialog();
					toast(ErrorCode.getErrorString(0, AgreeTuiActivity.this));
				}
			}
		}, wuliugongsi, order.orderId, wuliu_order_id, tui_des, new Gson().toJson(picList));
	}
}
