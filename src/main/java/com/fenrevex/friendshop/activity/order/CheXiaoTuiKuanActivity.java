/*
 * Confirmation screen for withdrawing the refund or return request of one order. The order id
 * comes from the "orderId" extra. The confirm button sends it to the cancel API while the
 * inherited loading dialog is shown, and the cancel button just closes the screen. On success a
 * dialog appears whose button finishes the activity; failures show a toast whose message ErrorCode
 * chooses from the response code.
 */
package com.fenrevex.friendshop.activity.order;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.Model;
import com.fenrevex.friendshop.dialog.MyAlertDialog;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.view.TopView;

import rx.Observer;

/**
 * 撤销退款申请
 */
public class CheXiaoTuiKuanActivity extends BaseBusinessActivity {

	TopView topView;
	Button btn_cancel;
	Button btn_sure;
	MyAlertDialog dialog;
	String  orderId;

	@Override
	protected void initData() {
		super.initData();
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			// orderId stays null when the intent carries no extras.
			orderId = bundle.getString("orderId");
		}
	}

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_che_xiao_tui_kuan);
		topView = (TopView) findViewById(R.id.topView);
		topView.setTitle("\u64a4\u9500\u7533\u8bf7");
		topView.setLeftImage(1);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		dialog = new MyAlertDialog(CheXiaoTuiKuanActivity.this, R.style.my_dialog);
		setSwip(true);
	}

	@Override
	protected void initWidgetActions() {
		super.initWidgetActions();
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelForReturnMoneyOrCommodity();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void cancelForReturnMoneyOrCommodity() {
		// The loading dialog is shown only when it is not already visible.
		if(loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		APIService.cancelForReturnMoneyOrCommodity(new Observer() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				if(loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				toast(ErrorCode.getErrorString(0,CheXiaoTuiKuanActivity.this));
			}

			@Override
			public void onNext(Object o) {
				Model model = (Model) o;
				onCancelResult(model);
			}

			public void onCancelResult(Model model) {
				if(loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (model != null) {
					// 200 is success; other codes are mapped by ErrorCode, and a null response or
					// a network error uses code 0.
					if (model.code == 200) {
						dialog.updateDialog("\u64a4\u9500\u7533\u8bf7\u6210\u529f", "\u6211\u77e5\u9053\u4e86", "", true, false);
						dialog.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {
							@Override
							public void onClick(int which) {
								dialog.dismiss();
								finish();
							}
						});
					} else {
						toast(ErrorCode.getErrorString(model.code,CheXiaoTuiKuanActivity.this));
					}
				} else {
					toast(ErrorCode.getErrorString(0,CheXiaoTuiKuanActivity.this));
				}
			}
		}, orderId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

		// Dismisses both dialogs so neither stays attached to the destroyed activity's window.
		if(dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

}
