/*
 * Runs a feedback form with required text, optional contact details and photos chosen through
 * SelectPhotoActivity, and sends it to the server. Tapping the right top-bar button starts a
 * submission. It reuses cached OSS credentials from OssUtils.getValidAuth() or fetches new ones
 * through oss(). upload() then sends the photos one at a time, and each success callback calls
 * upload() again until every photo is done. The shared fields index and picUrl carry progress
 * between these calls. The final upload() call posts the feedback through APIService.feedback, and
 * a confirmation dialog closes the screen on success.
 */
package com.fenrevex.friendshop.activity.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.dodola.rocoo.Hack;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.SelectPhotoActivity;
import com.fenrevex.friendshop.adapter.ComplaintsGridviewAdapter;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.AliOSSAuthModel;
import com.fenrevex.friendshop.bean.ShowPictureModel;
import com.fenrevex.friendshop.dialog.MyAlertDialog;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.api.bean.SendCodeRequest;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.functionutil.Md5Utils2;
import com.fenrevex.friendshop.functionutil.OssUtils;
import com.fenrevex.friendshop.view.MyGridView;
import com.fenrevex.friendshop.view.TopView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class FriendShopReturnActivity extends BaseBusinessActivity {
	TopView topView;
	ComplaintsGridviewAdapter adapter;

	MyGridView gridview;
	EditText et_content, et_connnect;
	MyAlertDialog dialog;
	/**
	 * Photos picked so far, in the order upload() sends them; removal and appending both refresh
	 * the adapter.
	 */
	List<ShowPictureModel> modelList = new ArrayList<ShowPictureModel>();
	AliOSSAuthModel aliOSSAuthModel;
	/**
	 * Position of the next photo upload() will send; it is advanced before each async upload and
	 * reset to 0 for every new submission.
	 */
	int index = 0;
	/**
	 * Public URLs of uploaded photos, each followed by a comma until upload() trims the last one.
	 */
	String picUrl = "";

	public FriendShopReturnActivity() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_shop_return);
		topView = (TopView) findViewById(R.id.topView);
		gridview = (MyGridView) findViewById(R.id.gridview);
		et_content = (EditText) findViewById(R.id.et_content);
		et_connnect = (EditText) findViewById(R.id.et_connnect);

		topView.setTitle(getResources().getString(R.string.problem_feedback));
		topView.setRightOneText(getResources().getString(R.string.commit));
		topView.setLeftImage(1);
		adapter = new ComplaintsGridviewAdapter(this);
		gridview.setAdapter(adapter);
		adapter.refreshDate(modelList);
		dialog = new MyAlertDialog(this, R.style.my_dialog);
		setSwip(true);
	}

	@Override
	protected void initWidgetActions() {
		super.initWidgetActions();
		adapter.setOnClickLisener(new ComplaintsGridviewAdapter.onClickLisener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void imageclick(int type, int position) {
				// Type 1 opens the photo picker; any other type removes the photo at position.
				if (type == 1) {
					Intent intent = new Intent(FriendShopReturnActivity.this,
							SelectPhotoActivity.class);
					// The picker is told how many more photos fit, e.g. with one photo already
					// chosen it gets maxselect 2.
					intent.putExtra("maxselect", 3 - modelList.size());
					startActivityForResult(intent, 1);
				} else {
					modelList.remove(position);
					adapter.refreshDate(modelList);
				}
			}
		});
		topView.setTopBarTitleViewListener(new TopView.TopBarTitleViewListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClickRight(View view) {
				if (TextUtils.isEmpty(et_content.getText().toString())) {
					toast("反馈内容不能为空");
				} else {
					if (loadingDialog != null && !loadingDialog.isShowing()) {
						loadingDialog.show();
					}
					// Resetting here makes a retry after a failed upload start again from the
					// first photo instead of appending to stale URLs.
					index = 0;
					picUrl = "";
					AliOSSAuthModel aliOSSAuthModelTmp = OssUtils.getValidAuth();
					// With no valid cached credentials, oss() fetches them and calls upload()
					// itself on success.
					if (null == aliOSSAuthModelTmp) {
						oss();
					} else {
						aliOSSAuthModel = aliOSSAuthModelTmp;
						upload();
					}
				}

			}

		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the picker launch; its "photolist" result is appended to the
		// current photos.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			Bundle bundle = data.getExtras();
			@SuppressWarnings("unchecked")
			List<ShowPictureModel> list = (List<ShowPictureModel>) bundle
					.getSerializable("photolist");
			modelList.addAll(list);
			adapter.refreshDate(modelList);
		}
	}

	/**
	 * Uploads photo number index, or posts the feedback once index reaches the list size. Each
	 * successful upload callback calls this method again, so photos go strictly one after another.
	 */
	public void upload() {
		if (index < modelList.size()) {
			File file = new File(modelList.get(index).getPath());
			// Incremented before the async call so the recursive upload() from onSuccess picks the
			// following photo.
			index += 1;
			// The key is the MD5 of the file bytes plus ".jpg" inside the feedback folder, so
			// identical images map to the same object key.
			String objectKey = OssUtils.feedbackFolder + "/" + Md5Utils2.md5Hex(OssUtils.readFileBytes(file))
					+ ".jpg";
			OssUtils.init(aliOSSAuthModel, this).asyncUpload(objectKey, file.getPath(),
					new OSSCompletedCallback() {
						{
							if (Boolean.FALSE) {
								System.out.println(Hack.class);
							}
						}

						@Override
						public void onFailure(OSSRequest arg0, ClientException arg1,
								ServiceException arg2) {
							// A failed upload ends the chain here, and no feedback is posted for
							// this submission.
							if (loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							// The OSS callback may arrive off the main thread, so the toast is
							// posted to the UI thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									toast("上传图片失败");
								}
							});
						}

						@Override
						public void onSuccess(OSSRequest arg0, OSSResult arg1) {
							String publicUrl = OssUtils.ossClient.presignPublicObjectURL(OssUtils.bucketName,
									objectKey);
							// Two photos yield "u1,u2," here, which is trimmed to "u1,u2" before
							// posting.
							picUrl += publicUrl + ",";
							upload();
						}
					}, new OSSProgressCallback() {
						{
							if (Boolean.FALSE) {
								System.out.println(Hack.class);
							}
						}

						@Override
						public void onProgress(Object arg0, long arg1, long arg2) {

						}
					});

		} else {
			// picUrl stays empty when no photos were chosen, and this check avoids calling
			// substring with an end of -1.
			if (!"".equals(picUrl)) {
				picUrl = picUrl.substring(0, picUrl.length() - 1);
			}
			APIService.feedback(
					new Observer() {
						{
							if (Boolean.FALSE) {
								System.out.println(Hack.class);
							}
						}

						@Override
						public void onNext(Object obj) {
							SendCodeRequest model = (SendCodeRequest) obj;
							handleFeedback(model);
						}

						@Override
						public void onCompleted() {
						}

						@Override
						public void onError(Throwable e) {
							if (loadingDialog != null && loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							toast("网络异常");
						}

						public void handleFeedback(SendCodeRequest model) {
							// Code 200 shows the thank-you dialog; any other code hides the
							// loading dialog and shows the mapped error text.
							if (model.code == 200) {
								dialog.updateDialog(getResources().getString(R.string.thanks_your_feedback),
										getResources().getString(R.string.i_know), "", true, false);
								dialog.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {
									{
										if (Boolean.FALSE) {
											System.out.println(Hack.class);
										}
									}

									@Override
									public void onClick(int index) {
										// This index is the dialog's button parameter, not the
										// upload counter field; button 3 closes the dialog and the
										// screen.
										if (index == 3) {
											dialog.dismiss();
											finish();
										}
									}
								});
							} else {
								if (loadingDialog != null && loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}
								toast(ErrorCode.getErrorString(model.code, FriendShopReturnActivity.this,
										model.msg));
							}

						}
					}, userId, et_content.getText().toString(), picUrl, et_connnect.getText().toString());
		}
	}

	/**
	 * Downloads a fixed object key, logs its Content-Length, and reads the stream to the end
	 * without keeping the bytes; failures are only logged.
	 */
	public void down() {
		OssUtils.init(aliOSSAuthModel, this).asyncDownload("12346.jpg",
				new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
					{
						if (Boolean.FALSE) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void onFailure(GetObjectRequest arg0, ClientException arg1,
							ServiceException arg2) {
						handleFailure(arg0, arg1, arg2);
					}

					@Override
					public void onSuccess(GetObjectRequest arg0, GetObjectResult arg1) {
						handleSuccess(arg0, arg1);
					}

					public void handleSuccess(GetObjectRequest request, GetObjectResult result) {
						LogUtil.log("Content-Length", "" + result.getContentLength());

						InputStream inputStream = result.getObjectContent();
						byte[] buffer = new byte[2048];
						try {
							// 读取并丢弃下载内容
							while (inputStream.read(buffer) != -1) {
							}
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							// Closing in finally releases the stream even when a read throws.
							try {
								inputStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}

					public void handleFailure(GetObjectRequest request, ClientException clientExcepion,
							ServiceException serviceException) {
						// 请求异常
						if (clientExcepion != null) {
							// 本地异常如网络异常等
							clientExcepion.printStackTrace();
						}
						if (serviceException != null) {
							// 服务异常
							LogUtil.log("ErrorCode", serviceException.getErrorCode());
							LogUtil.log("RequestId", serviceException.getRequestId());
							LogUtil.log("HostId", serviceException.getHostId());
							LogUtil.log("RawMessage", serviceException.getRawMessage());
						}
					}
				});
	}

	public void oss() {
		// 阿里云鉴权
		APIService.aliOSSAuth(new Observer() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onNext(Object obj) {
				AliOSSAuthModel model = (AliOSSAuthModel) obj;
				handleAuth(model);
			}

			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				Toast.makeText(FriendShopReturnActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}

			// On code 200 the returned credentials are stored and the upload chain starts; other
			// codes end the submission with an error toast.
			public void handleAuth(AliOSSAuthModel model) {
				if (model.code == 200) {
					aliOSSAuthModel = model;
					upload();
				} else {
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					toast(ErrorCode.getErrorString(model.code, model.msg));
				}
			}

		}, "");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog left showing on a destroyed activity would leak its window, so it is dismissed
		// here.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

}
