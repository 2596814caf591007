/*
 * Lets the user review one ordered item with text, a star rating, an anonymity choice and up to
 * three pictures, then submits the review. The send button checks the input and shows the loading
 * dialog. It then gets OSS credentials, either cached through OssUtils.getValidAuth or fetched by
 * oss(). With those credentials, upload() sends the pictures to OSS one after another. Once every
 * picture is stored, it calls sendComment with their URLs. The fields content, star_count,
 * isAnonymous, aliOSSAuthModel and uploadModel carry state between these asynchronous steps. Each
 * failure path dismisses loadingDialog and shows a toast.
 */
package com.fenrevex.friendshop.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.SelectPhotoActivity;
import com.fenrevex.friendshop.adapter.ComplaintsGridviewAdapter;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.AliOSSAuthModel;
import com.fenrevex.friendshop.bean.Model;
import com.fenrevex.friendshop.bean.ShowPictureModel;
import com.fenrevex.friendshop.dialog.MyAlertDialog;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.FormatUtils;
import com.fenrevex.friendshop.functionutil.Md5Utils2;
import com.fenrevex.friendshop.functionutil.OssUtils;
import com.fenrevex.friendshop.view.MyGridView;
import com.fenrevex.friendshop.view.TopView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * @description 评论页
 */
public class SendCommentActivity extends BaseBusinessActivity {
	TopView topView;//标题栏
	ImageView iv_image;
	EditText ed_content;
	TextView tv_name;
	TextView tv_price;
	RatingBar rb_xing;
	private CheckBox shop_car_checkbox; 
	/**
	 * Order, product and display values from the launching intent's extras; they stay empty
	 * strings when no extras are supplied.
	 */
	String orderId="";
	String commditId="";
    String name="";
	String price="";
	String iconUrl="";
	
	MyAlertDialog IknowDialog;
	
	MyGridView mygridview;
	ComplaintsGridviewAdapter adapter;
	/**
	 * Pictures picked in the grid, in display order; upload() reads paths from this list by index.
	 */
	List<ShowPictureModel> modelList=new ArrayList<>();
	
	String content="";//评论内容
	int star_count=0;//评论分数
	String isAnonymous = "";
	
	/**
	 * Results of successful uploads, kept in the same order as modelList; its size doubles as the
	 * index of the next picture to upload.
	 */
	List<PicModel> uploadModel=new ArrayList<>();
	
	/**
	 * Created when the activity is constructed; upload() posts the final submit through it.
	 */
	Handler handler=new Handler();

	
	
	@Override
	protected void initData() {
		super.initData();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			orderId = extras.getString("orderId");
			commditId = extras.getString("commditId");
			name = extras.getString("name");
			price = extras.getString("price");
			iconUrl = extras.getString("iconUrl");
			
		}

	}
	
	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_send_comment);
		topView=(TopView) this.findViewById(R.id.topView);
		topView.setTitle("发表评价");
		topView.setLeftImage(1);
		iv_image =  (ImageView)findViewById(R.id.iv_image);
		ed_content =  (EditText)findViewById(R.id.ed_content);
		tv_name = (TextView)findViewById(R.id.tv_name);
		tv_price = (TextView)findViewById(R.id.tv_price);
		rb_xing = (RatingBar)findViewById(R.id.rb_xing);
		shop_car_checkbox = (CheckBox)findViewById(R.id.shop_car_checkbox);

		tv_name.setText(name);
		Glide.with(this).load(iconUrl).crossFade().placeholder(R.mipmap.icon_default_image).into(iv_image);
		tv_price.setText(FormatUtils.formatGroupedNumber(price));

		IknowDialog=new MyAlertDialog(this, R.style.my_dialog);
		
		mygridview=(MyGridView) findViewById(R.id.mygridview);
		adapter=new ComplaintsGridviewAdapter(this);
		mygridview.setAdapter(adapter);
		adapter.refreshDate(modelList);
		
		setSwip(true);
	}

	@Override
	protected void initWidgetActions() {
		super.initWidgetActions();
		//发送评价
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				content = ed_content.getText().toString().trim();
				if(TextUtils.isEmpty(content)){
					toast("评论内容不能为空");
					return;
				}
				// The cast drops any fraction, so a rating of 3.5 is sent as 3.
				star_count = (int) rb_xing.getRating();
				// A ticked checkbox maps to "0" (anonymous) and an unticked one to "1".
				isAnonymous = shop_car_checkbox.isChecked()?"0":"1";

				// loadingDialog comes from the base class and stays open across the upload chain
				// until a success or failure path dismisses it.
				if (loadingDialog != null && !loadingDialog.isShowing()) {
					loadingDialog.show();
				}
				// Clearing first makes a retry after a failed upload start again from the first
				// picture, not from where the last attempt stopped.
				uploadModel.clear();
				// A null result means no usable credentials are cached, so they are fetched first
				// and oss() continues into upload() on success.
				AliOSSAuthModel ossAuthModel = OssUtils.getValidAuth();
				if (ossAuthModel == null) {
					oss();
				} else {
					aliOSSAuthModel = ossAuthModel;
					upload();
				}
			}
		});
		
		adapter.setOnClickLisener(new ComplaintsGridviewAdapter.onClickLisener() {
			
			@Override
			public void imageclick(int choice,int position) {
				// Choice 1 is the add tile; any other choice removes the picture at position.
				if(choice==1){//选择图片
					Intent about=new Intent(SendCommentActivity.this, SelectPhotoActivity.class);
					// Limits the picker to the slots still free out of three, e.g. with one
					// picture already chosen the picker allows two more.
					about.putExtra("maxselect", 3-modelList.size());
					startActivityForResult(about, 1);
				}else{//删除图片
					modelList.remove(position);
					adapter.refreshDate(modelList);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the photo picker started above; the returned pictures are appended,
		// not swapped in.
		if(resultCode==RESULT_OK){
			if(requestCode==1){
				List<ShowPictureModel> list=(List<ShowPictureModel>) data.getExtras().getSerializable("photolist");;//得到新Activity 关闭后返回的数据
				modelList.addAll(list);
				adapter.refreshDate(modelList);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(IknowDialog!=null && IknowDialog.isShowing()){
			IknowDialog.dismiss();
		}
		
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void showToast(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 上传阿里云oss图片
	 */
	AliOSSAuthModel aliOSSAuthModel;
	/**
	 * Uploads one picture per call and calls itself again from the success callback. With three
	 * pictures, calls run at indexes 0, 1 and 2. The fourth call finds sizes 3 and 3 and submits
	 * the review. If no pictures were chosen, the review is submitted right away.
	 */
	public void upload() {
		if (uploadModel.size() < modelList.size()) {
			final File file=new File(modelList.get(uploadModel.size()).getPath());
			// The key is the evaluation folder plus the MD5 hex of the file's bytes with a .jpg
			// suffix, so it depends on the image content and not on the local file name.
			final String objectKey = OssUtils.evaluateImageFolder + "/" + Md5Utils2.md5Hex(OssUtils.readFileBytes(file)) + ".jpg";
			OssUtils.init(aliOSSAuthModel, this).asyncUpload(objectKey, file.getPath(), new OSSCompletedCallback() {

				@Override
				public void onSuccess(OSSRequest request, OSSResult result) {
					// Stores the bucket's public object URL, not the local path, so the server
					// receives addresses it can load.
					String objectURL = OssUtils.ossClient.presignPublicObjectURL(OssUtils.bucketName, objectKey);
					PicModel model=new PicModel();
					model.type="image";
					model.url=objectURL;
					uploadModel.add(model);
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
							toast("上传图片失败");
						}
					});
				}
			}, new OSSProgressCallback() {

				@Override
				public void onProgress(Object request, long currentSize, long totalSize) {
				}
			});
		} else { //上传图片结束
			// Posting through the handler runs sendComment from the handler's queue and not inside
			// the OSS callback.
			handler.post(new Runnable() {

				@Override
				public void run() {
					sendComment();
				}
			});
		}
	}

	/**
	 * 提交评价
	 */
	private void sendComment() {
		// The loading dialog is dismissed on both success and error paths. On code 200 the
		// thank-you dialog's button returns RESULT_OK to the caller and closes the page. Other
		// codes show a toast and leave the page open for another try.
		APIService.submitComment(new Observer() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				toast(ErrorCode.getErrorString(0, SendCommentActivity.this, ""));
            }

            @Override
            public void onNext(Object response) {
                Model result = (Model) response;
                showCommentResult(result);
            }
			public void showCommentResult(Model model) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (model!=null) {
					if (model.code==200) {
						IknowDialog.updateDialog("感谢您的评价", "我知道了", "", true, false);
						IknowDialog.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {

							@Override
							public void onClick(int index) {
								IknowDialog.dismiss();
								Intent it=new Intent();
								setResult(RESULT_OK, it);
								finish();
							}
						});
					} else {
						toast(ErrorCode.getErrorString(model.code, SendCommentActivity.this, model.msg));
					}
				} else {
					toast(ErrorCode.getErrorString(0, SendCommentActivity.this, ""));
				}
			}
		}, orderId, commditId, content, new Gson().toJson(uploadModel), star_count + "", isAnonymous);
	}
	
	/**
	 * oss 权限获取
	 */
	public void oss() {
		// A response with code 200 saves the credentials in aliOSSAuthModel and starts the upload
		// chain. Any other outcome dismisses the loading dialog and shows a toast.
		APIService.aliOSSAuth(new Observer() {

			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				toast(ErrorCode.getErrorString(0, SendCommentActivity.this, ""));
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
			}

			@Override
			public void onNext(Object response) {
				AliOSSAuthModel result = (AliOSSAuthModel) response;
                handleOssAuth(result);
			}

            public void handleOssAuth(AliOSSAuthModel model) {
                if (model != null) {
                    if (model.code == 200) {
						aliOSSAuthModel = model;
						upload();
                    } else {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
                        toast(ErrorCode.getErrorString(model.code, SendCommentActivity.this, model.msg));
                    }
                } else {
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
                    toast(ErrorCode.getErrorString(0, SendCommentActivity.this, ""));
                }
            }
		}, "");
	}
	
	/**
	 * Per-picture entry serialized by Gson into the submit request; type is always "image" here
	 * and url is the OSS object URL.
	 */
	public class PicModel implements Serializable {
		public String type;
		public String url;
	}
}
