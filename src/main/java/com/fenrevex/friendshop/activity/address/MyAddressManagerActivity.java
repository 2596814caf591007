/*
 * Shows the user's shipping addresses in a list and lets them add, edit, delete or mark one as the
 * default. Each action goes through an APIService observer that shows a progress dialog and toasts
 * ErrorCode text on failure. The shared field list is cleared and refilled by getAddressList,
 * which runs on every onResume, so coming back from EditShouHuoAddressActivity reloads it;
 * setDefaultShippingAddress edits it in place. When launched with extra "type" 1, tapping an
 * address hands it back to the caller through setResult and closes the screen.
 */
package com.fenrevex.friendshop.activity.address;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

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

/**
 * 管理收货地址
 */
public class MyAddressManagerActivity extends BaseBusinessActivity {

    TopView topView;
    ListView listView;
    MyAddressManagerAdapter addressAdapter;
    MyAlertDialog myAlertDialog;
    MyAlertDialog delDialog;
    /**
     * Stays 0 when there are no extras; initWidgetActions reads it, so selection mode only works
     * if initData has set it by then.
     */
    int type = 0;//0：管理 1：选择
    /**
     * Backing list given to the adapter on every refresh; all three network callbacks read or
     * change it.
     */
    List<AddressRequest> list = new ArrayList<>();

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
            // getInt gives 0 when the key is absent, so a bundle without "type" stays in manage
            // mode.
            type = bundle.getInt("type");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_address_list);
        topView = (TopView) findViewById(R.id.topView);
        topView.setTitle("管理收货地址");
        topView.setRightOneText("新增");
        topView.setLeftImage(1);
        listView = (ListView) findViewById(R.id.listView);
        addressAdapter = new MyAddressManagerAdapter(this);
        listView.setAdapter(addressAdapter);
        myAlertDialog = new MyAlertDialog(this, R.style.my_dialog);
        delDialog = new MyAlertDialog(this, R.style.my_dialog);
        setSwip(true);
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        topView.setTopBarTitleViewListener(new TopView.TopBarTitleViewListener() {
            @Override
            public void onClickRight(View view) {
                // Extra "type" 0 opens the editor for a new address; the edit branch below passes
                // 2 together with the serialized address under "data".
                Intent intent = new Intent(MyAddressManagerActivity.this, EditShouHuoAddressActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });

        // The select listener is only installed in selection mode, so in manage mode tapping an
        // address does not return anything.
        if (type == 1) {
            addressAdapter.setOnSelectAddressListener(new MyAddressManagerAdapter.onSelectAddressListen() {
                @Override
                public void selectAddress(AddressRequest address) {
                    Intent intent = new Intent();
                    intent.putExtra("address", address);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
        addressAdapter.setOnMyClickListener(new MyAddressManagerAdapter.onListViewItemClickListener() {
            @Override
            public void onclick(final AddressRequest address, int position) {
                // Here position is an action index from the row, not the row's index in the list:
                // 0 sets the default, 1 opens the editor, 2 deletes.
                if (position == 0) {//默认地址设置
                    // The request is only sent when isDefault is "1". The success handler in
                    // setDefaultShippingAddress writes "2" to the chosen address and "1" to all
                    // others, so tapping the address that is already default does nothing.
                    if ("1".equals(address.isDefault)) {
                        setDefaultShippingAddress(address.addressId);
                    }
                } else if (position == 1) {
                    Intent intent = new Intent(MyAddressManagerActivity.this, EditShouHuoAddressActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", address);
                    intent.putExtras(bundle);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                } else if (position == 2) {//删除
                    // The same dialog is reused for every row, and its listener is replaced on
                    // each tap so that it captures this row's address.
                    delDialog.updateDialog(getResources().getString(R.string.if_delete_address), getResources().getString(R.string.cancel), getResources().getString(R.string.sure), false, false);
                    delDialog.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {
                        @Override
                        public void onClick(int type) {
                            // A callback value of 2 is taken as confirmation and deletes the
                            // address; 1 only closes the dialog.
                            if (type == 1) {
                                delDialog.dismiss();
                            } else if (type == 2) {
                                delDialog.dismiss();
                                delShippingAddress(address.addressId);

                            }
                        }
                    });
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume also picks up addresses added or changed in the editor
        // screen.
        getAddressList();
    }

    /*
     * 获取地址列表
     * */
    public void getAddressList() {
        // Clearing before the request means onError hands the adapter an empty list rather than
        // stale rows.
        list.clear();
        showDialog();
        APIService.getShippingAddress(new Observer<AddressListMode>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                addressAdapter.refreshDate(list);
                toast(ErrorCode.getErrorString(0, MyAddressManagerActivity.this, ""));
            }

            @Override
            public void onNext(AddressListMode mode) {
                dismissDialog();
                if (mode!=null){
                    if (mode.code==200){
                        list.addAll(mode.data);
                        addressAdapter.refreshDate(list);
                        // An empty result opens a prompt: confirming opens the editor for a new
                        // address, and cancelling finishes this screen.
                        if (list.size()==0){
                            myAlertDialog.updateDialog(getResources().getString(R.string.no_set_address), getResources().getString(R.string.cancel), getResources().getString(R.string.sure), false, false);
                            myAlertDialog.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {
                                @Override
                                public void onClick(int type) {
                                    myAlertDialog.dismiss();
                                    if (type == 2) {
                                        Intent intent = new Intent(MyAddressManagerActivity.this, EditShouHuoAddressActivity.class);
                                        intent.putExtra("type", 0);
                                        startActivity(intent);
                                    } else {
                                        finish();
                                    }
                                }
                            });
                        }
                    }else {
                        // For any code other than 200, the toast text comes from ErrorCode using
                        // the code and the server message.
                        toast(ErrorCode.getErrorString(mode.code, MyAddressManagerActivity.this, mode.msg));
                    }
                }else {
                    // A null response is reported like a network error, using code 0 and an empty
                    // message.
                    toast(ErrorCode.getErrorString(0, MyAddressManagerActivity.this, ""));
                }
            }
        }, userId);
    }

    /*
     *  删除收货地址
     * */
    public void delShippingAddress(String addressId) {
        showDialog();
        APIService.delShippingAddress(new Observer<SendCodeRequest>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                toast(ErrorCode.getErrorString(0, MyAddressManagerActivity.this, ""));
            }

            @Override
            public void onNext(SendCodeRequest request) {
                // On success the progress dialog is not dismissed here, because getAddressList
                // shows it again and dismisses it when the reload ends; only the failure path
                // dismisses it.
                if (request.code == 200) {
                    getAddressList();
                } else {
                    dismissDialog();
                    toast(ErrorCode.getErrorString(request.code, MyAddressManagerActivity.this, request.msg));
                }
            }
        }, userId, addressId);
    }

    /*
     * 设为默认收货地址
     * */
    public void setDefaultShippingAddress(final String addressId) {
        showDialog();
        APIService.setDefaultShippingAddress(new Observer<SendCodeRequest>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                toast(ErrorCode.getErrorString(0, MyAddressManagerActivity.this, ""));
            }

            @Override
            public void onNext(SendCodeRequest request) {
                dismissDialog();
                if (request != null) {
                    if (request.code == 200) {
                        // Updates the local copies instead of refetching. For addresses A, B and C
                        // with B chosen, B becomes "2" and A and C become "1".
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).addressId.equals(addressId)) {
                                list.get(i).isDefault = "2";
                            } else {
                                list.get(i).isDefault = "1";
                            }
                        }
                        addressAdapter.refreshDate(list);
                    } else {
                        toast(ErrorCode.getErrorString(request.code, MyAddressManagerActivity.this, request.msg));
                    }
                } else {
                    toast(ErrorCode.getErrorString(0, MyAddressManagerActivity.this, ""));
                }
            }
        }, userId, addressId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog still showing while the activity is destroyed, so no dialog window
        // outlives it.
        if (myAlertDialog!=null&&myAlertDialog.isShowing()){
            myAlertDialog.dismiss();
        }
        if (delDialog!=null&&delDialog.isShowing()){
            delDialog.dismiss();
        }
        dismissDialog();
    }

}
