/*
 * Shows the user's shipping addresses and reloads them from the server every time the screen
 * resumes. When the launching intent carries an int extra "type" equal to 1, the screen acts as a
 * picker: tapping an address returns it to the caller as the "address" extra with RESULT_OK and
 * closes. The footer button opens the address manager. It stays hidden until a load returns at
 * least one address. An empty result instead sets up a dialog that offers to add an address or
 * leave.
 */
package com.fenrevex.friendshop.activity.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.adapter.MyAddressAdapter;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.dialog.MyAlertDialog;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.api.bean.AddressListMode;
import com.fenrevex.friendshop.framework.api.bean.AddressRequest;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.view.TopView;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class MyAddressListActivity extends BaseBusinessActivity {
	ListView listView;
	TopView topView;
	MyAddressAdapter addressAdapter;
	TextView tv_ok;
	View footer;
	MyAlertDialog myAlertDialog;
	/**
	 * Set from the intent's "type" extra; Bundle.getInt yields 0 when the key is absent, and only
	 * 1 turns on picker mode in initWidgetActions.
	 */
	int type = 0;

	List<AddressRequest> list = new ArrayList<>();

	@Override
	protected void initData() {
		super.initData();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			type = bundle.getInt("type");
			LogUtil.log("type >>>>>>" + type);
		}
	}

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_address_list);
		topView = (TopView) findViewById(R.id.topView);
		topView.setTitle(getResources().getString(R.string.my_address));
		topView.setLeftImage(1);
		listView = (ListView) findViewById(R.id.listView);
		footer = LayoutInflater.from(this).inflate(R.layout.footer_view_address,
				null);
		tv_ok = (TextView) footer.findViewById(R.id.tv_ok);
		tv_ok.setText(getResources().getString(R.string.tv_ok_manage));
		// Hidden at first; onAddressListLoaded makes it visible only when the loaded list is
		// non-empty.
		tv_ok.setVisibility(View.GONE);
		addressAdapter = new MyAddressAdapter(MyAddressListActivity.this);
		// The footer is added before setAdapter, which ListView requires for footers on older
		// platform versions.
		listView.addFooterView(footer);
		listView.setAdapter(addressAdapter);
		myAlertDialog = new MyAlertDialog(this, R.style.my_dialog);
		setSwip(true);
	}

	@Override
	protected void initWidgetActions() {
		super.initWidgetActions();
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MyAddressListActivity.this,
						MyAddressManagerListActivity.class);
				startActivity(intent);
			}
		});
		// Outside picker mode no item listener is installed, so tapping an address does nothing
		// here.
		if (type == 1) {
			addressAdapter.setOnMyClickListener(new MyAddressAdapter.onListViewItemClickListener() {
				@Override
				public void onclick(AddressRequest addressRequest) {
					Intent intent = new Intent();
					intent.putExtra("address", addressRequest);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
			});

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume makes changes made in the manager or editor screens show up on
		// return.
		getAddressList();
	}

	/**
	 * 查询地址列表
	 */
	public void getAddressList() {
		LogUtil.log("getaddresslist>>>>>>>");
		// Cleared before the request so a success appends to an empty list instead of duplicating
		// entries, and the error path hands the adapter an empty list.
		list.clear();
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		APIService.getShippingAddress(new Observer<AddressListMode>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				addressAdapter.refreshDate(list);
				toast(ErrorCode.getErrorString(0, MyAddressListActivity.this));
			}

			@Override
			public void onNext(AddressListMode addressListMode) {
				onAddressListLoaded(addressListMode);
			}

			public void onAddressListLoaded(AddressListMode mode) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (mode != null) {
					// Only code 200 is treated as success; other codes become a message through
					// ErrorCode, and a null response or transport error uses code 0.
					if (mode.code == 200) {
						list.addAll(mode.data);
						addressAdapter.refreshDate(list);
						if (list.size() == 0) {
							tv_ok.setVisibility(View.GONE);
							myAlertDialog.updateDialog(getResources().getString(R.string.no_set_address), getResources().getString(R.string.cancel),
									getResources().getString(R.string.sure), false, false);
							myAlertDialog.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {
								@Override
								public void onClick(int position) {
									myAlertDialog.dismiss();
									// Button 2 opens the editor to create an address; any other
									// button finishes this screen, since there is nothing to
									// choose.
									if (position == 2) {
										startActivity(new Intent(MyAddressListActivity.this, EditShouHuoAddressActivity.class));
									} else {
										finish();
									}
								}
							});
						} else {
							tv_ok.setVisibility(View.VISIBLE);
						}

					} else {
						toast(ErrorCode.getErrorString(mode.code,
								MyAddressListActivity.this));
					}
				} else {
					toast(ErrorCode.getErrorString(0, MyAddressListActivity.this));
				}
			}
		}, userId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myAlertDialog != null && myAlertDialog.isShowing()) {
			myAlertDialog.dismiss();
		}
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
}
