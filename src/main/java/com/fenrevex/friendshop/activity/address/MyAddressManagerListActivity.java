/*
 * Lets the user manage shipping addresses: list them, make one the default, edit one, delete one
 * after a confirmation, or add a new one from the footer button. Each operation calls APIService
 * with an anonymous Observer and shares the inherited loadingDialog, which is shown before the
 * request and dismissed in the callback. The list field holds what the last successful load
 * returned, and the adapter callbacks index into it. The list reloads on every resume, so
 * additions and edits made in the editor appear on return.
 */
package com.fenrevex.friendshop.activity.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.adapter.MyAddressManagerAdapter;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.dialog.MyAlertDialog;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.api.bean.AddressListMode;
import com.fenrevex.friendshop.framework.api.bean.AddressRequest;
import com.fenrevex.friendshop.framework.api.bean.SendCodeRequest;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.view.TopView;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class MyAddressManagerListActivity  extends BaseBusinessActivity{

	ListView listView;
	TopView topView;
	MyAddressManagerAdapter addressAdapter;
	TextView tv_ok;

	View footer;

	/**
	 * One dialog is reused for every delete confirmation; its listener is replaced on each tap so
	 * it always refers to the latest tapped position.
	 */
	MyAlertDialog delDialog;

	/**
	 * Replaced wholesale by each successful load rather than filled in place.
	 */
	List<AddressRequest> list = new ArrayList<>();
	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_address_list);
		topView = (TopView)findViewById(R.id.topView);
		topView.setTitle(getResources().getString(R.string.top_my_address));
		topView.setLeftImage(1);
		listView = (ListView)findViewById(R.id.listView);

		footer = LayoutInflater.from(this).inflate(R.layout.footer_view_address, null);
		tv_ok = (TextView)footer.findViewById(R.id.tv_ok);
		tv_ok.setText(getResources().getString(R.string.add_address));
		addressAdapter = new MyAddressManagerAdapter(MyAddressManagerListActivity.this);
		listView.addFooterView(footer);
		listView.setAdapter(addressAdapter);
		delDialog = new MyAlertDialog(MyAddressManagerListActivity.this, R.style.my_dialog);
		setSwip(true);

	}

	@Override
	protected void initWidgetActions() {
		super.initWidgetActions();
		addressAdapter.setOnMyClickListener(new MyAddressManagerAdapter.onListViewItemClickListener() {
			@Override
			public void onclick(AddressRequest address, int action) {
				// indexOf matches by equals, so the adapter must pass an element of this list; it
				// receives this same list through refreshDate.
				final int position = list.indexOf(address);
				// Action codes from the adapter: 0 sets the default, 1 edits, 2 deletes.
				if (action == 0) {
					// "1" marks a non-default address. onDefaultAddressSet writes "2" for the
					// chosen address and "1" for the rest, so tapping the current default sends no
					// request.
					if ("1".equals(list.get(position).isDefault)) {
						setDefaultShippingAddress(list.get(position).addressId);
					}
				} else if (action == 1) {
					Intent intent = new Intent(MyAddressManagerListActivity.this, EditShouHuoAddressActivity.class);
					Bundle bundle = new Bundle();
					// The editor receives the address under "data"; the footer button starts the
					// same editor without it, for a new address.
					bundle.putSerializable("data" , list.get(position));
					intent.putExtras(bundle);
					startActivity(intent);
				} else if (action == 2) {
					delDialog.updateDialog(getResources().getString(R.string.if_delete_address), getResources().getString(R.string.cancel),
							getResources().getString(R.string.sure),
							false, false);
					delDialog.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {
						@Override
						public void onClick(int id) {
							// Button 1 only closes the dialog; button 2 closes it and deletes the
							// address captured at the time of the tap.
							if (id == 1) {
								delDialog.dismiss();
							} else if (id == 2) {
								delDialog.dismiss();
								delShippingAddress(list.get(position).addressId);
							}
						}
					});
				}
			}
		});

		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(MyAddressManagerListActivity.this, EditShouHuoAddressActivity.class));
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		getAddressList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 删除收货地址
	 */
	public void delShippingAddress(String adressId){
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		APIService.delShippingAddress(new Observer<SendCodeRequest>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onNext(SendCodeRequest sendCodeRequest) {
				onShippingAddressDeleted(sendCodeRequest);
			}

			public void onShippingAddressDeleted(SendCodeRequest mode){
				// On success the loading dialog stays up. getAddressList skips show() because the
				// dialog is already showing, and that method's callback dismisses it.
				if (mode.code == 200) {
					getAddressList();
				} else {
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					toast(ErrorCode.getErrorString(mode.code, MyAddressManagerListActivity.this));
				}
			}
		},userId, adressId);
	}

	/**
	 * 设置默认地址
	 */
	public void setDefaultShippingAddress(final String adressId){
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		APIService.setDefaultShippingAddress(new Observer<SendCodeRequest>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				toast(ErrorCode.getErrorString(0, MyAddressManagerListActivity.this));
			}

			@Override
			public void onNext(SendCodeRequest sendCodeRequest) {
				onDefaultAddressSet(sendCodeRequest);
			}

			public void onDefaultAddressSet(SendCodeRequest mode) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (mode != null) {
					if (mode.code == 200) {
						// The flags are updated locally instead of reloading. For example, with
						// addresses A, B and C and B chosen, the result is A "1", B "2", C "1",
						// and then the adapter redraws.
						for (int i = 0; i < list.size(); i++) {
							if (list.get(i).addressId.equals(adressId)) {
								list.get(i).isDefault = "2";
							} else {
								list.get(i).isDefault = "1";
							}
						}
						addressAdapter.refreshDate(list);
					} else {
						toast(ErrorCode.getErrorString(mode.code, MyAddressManagerListActivity.this));
					}
				} else {
					toast(ErrorCode.getErrorString(0, MyAddressManagerListActivity.this));
				}
			}
		}, userId, adressId);

	}

	/**
	 * 查询地址列表
	 */
	public void getAddressList() {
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
				toast(ErrorCode.getErrorString(0, MyAddressManagerListActivity.this));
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
					if (mode.code == 200) {
						// Takes the server's list object itself, so later taps and the local
						// default-flag updates work on this new list.
						list = mode.data;
						addressAdapter.refreshDate(list);
					} else {
						toast(ErrorCode.getErrorString(mode.code, MyAddressManagerListActivity.this));
					}
				} else {
					toast(ErrorCode.getErrorString(0, MyAddressManagerListActivity.this));
				}
			}
		}, userId);
	}
}
