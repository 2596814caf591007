/*
 * Edits or creates a shipping address. When the type extra is 2, initData takes the passed
 * AddressRequest and looks up the indices of its province and city in the bundled city data, so
 * the city and district pickers can start from them. Province, city and district are picked in
 * SelectAddressActivity with request codes 0, 1 and 2, and the phone in AdressSetPhoneActivity
 * with code 3. onActivityResult stores the returned text and indices and clears the lower levels
 * when a higher one changes. Saving checks the fields in order, sends them through
 * APIService.setShippingAddress and finishes the screen on a 200 code.
 */
package com.fenrevex.friendshop.activity.address;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.login.AdressSetPhoneActivity;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.CityBean;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.api.bean.AddressRequest;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.PrefsUtils;
import com.fenrevex.friendshop.view.TopView;
import com.fenrevex.friendshop.viewutil.CityData;

import rx.Observer;

public class EditShouHuoAddressActivity extends BaseBusinessActivity {
    LinearLayout ll_set_default;
    TopView topView;
    EditText ed_address_detail;
    EditText tv_user_name;
    TextView tv_user_phone;
    TextView tv_user_sheng;
    TextView tv_user_shi;
    TextView tv_user_qu;

    //选择的省市区下标
    int selectOneIndex = -1;
    /**
     * Index of the chosen city inside the province at selectOneIndex. The value -1 means no city
     * is chosen, and it is reset to -1 whenever a different province is picked.
     */
    int SelectTwoIndex = -1;
    //总得城市数据对象
    CityBean cityBean = null;

    /**
     * The address being edited, set only when type is 2. Its addressId goes with the save, and an
     * empty id is sent when this is null.
     */
    AddressRequest addressRequest;

    /**
     * Launch mode from the "type" extra. A value of 2 loads an existing address for editing, and 1
     * makes a successful save hand the saved address back to the caller. It stays 0 when the
     * intent has no extras.
     */
    int type = 0;

    /**
     * Whether the address is saved as the default. The ll_set_default toggle flips it, and it is
     * sent with every save.
     */
    boolean isDefault = false;

    /**
     * Intent extra key. When the launching intent sets it to true, a successful save also stores
     * the receiver's name, phone and address in PrefsUtils.
     */
    public static final String KEY_REQUEST_SAVE_RECEIVER_INFO = "KEY_REQUEST_SAVE_RECEIVER_INFO";

    @Override
    protected void initData() {
        super.initData();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            type = extras.getInt("type");
            if (type == 2) {//修改
                addressRequest = (AddressRequest)extras.getSerializable("data");
                // The city data is parsed only in edit mode, so cityBean stays null when a new
                // address is added.
                cityBean = new Gson().fromJson(CityData.getCityData(), CityBean.class);
                // The province is found by exact name match. If none matches, selectOneIndex stays
                // -1 and the city loop below does not run, because of its selectOneIndex check.
                for(int i = 0; i < cityBean.data.size(); i ++){
                    if(cityBean.data.get(i).name.equals(addressRequest.province)){
                        selectOneIndex = i;
                        break;
                    }
                }
                // Example: for a saved address whose province is third in the data and whose city
                // is second in that province's list, the two loops leave selectOneIndex 2 and
                // SelectTwoIndex 1.
                for(int i = 0; selectOneIndex != -1 && i < cityBean.data.get(selectOneIndex).city.size(); i ++){
                    if(cityBean.data.get(selectOneIndex).city.get(i).name.equals(addressRequest.city)){
                        SelectTwoIndex = i;
                        break;
                    }
                }
            }
        }


    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_edit_shouhuo_address);
        topView = (TopView) findViewById(R.id.topView);
        topView.setTitle(getResources().getString(R.string.edit_address));
        topView.setLeftImage(1);
        ed_address_detail = (EditText) findViewById(R.id.ed_address_detail);
        tv_user_name = (EditText) findViewById(R.id.tv_user_name);
        tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
        tv_user_sheng = (TextView) findViewById(R.id.tv_user_sheng);
        tv_user_shi = (TextView) findViewById(R.id.tv_user_shi);
        tv_user_qu = (TextView) findViewById(R.id.tv_user_qu);
        ll_set_default = (LinearLayout) findViewById(R.id.ll_set_default);
        // Only edit mode fills the fields from the passed address.
        if (addressRequest != null) {
            tv_user_name.setText(addressRequest.receiverName);
            tv_user_phone.setText(addressRequest.cellphone);
            tv_user_sheng.setText(addressRequest.province);
            tv_user_shi.setText(addressRequest.city);
            tv_user_qu.setText(addressRequest.district);
            ed_address_detail.setText(addressRequest.address);
            // An isDefault value ending in "2" marks the address as the default. When the value
            // equals "2", the toggle is hidden, so isDefault stays true for the save.
            isDefault = addressRequest.isDefault.endsWith("2") ? true : false;
            ll_set_default.setSelected(isDefault);
            if (addressRequest.isDefault.equals("2")) {
                ll_set_default.setVisibility(View.GONE);
            }
        }
        setSwip(true);
    }


    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        ll_set_default.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view's selected state is set from the old isDefault before the field is
                // flipped, so both end up with the same value.
                ll_set_default.setSelected(!isDefault);
                isDefault = !isDefault;
            }
        });
        findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = tv_user_name.getText().toString();
                String phone = tv_user_phone.getText().toString();
                String sheng = tv_user_sheng.getText().toString();
                String shi = tv_user_shi.getText().toString();
                String qu = tv_user_qu.getText().toString();
                String address = ed_address_detail.getText().toString();
                // The checks run in field order and only the first empty field is reported.
                // addAddress runs only when all six fields are non-empty.
                if (TextUtils.isEmpty(name)) {
                    toast(getResources().getString(R.string.edit_address_name));
                } else if (TextUtils.isEmpty(phone)) {
                    toast(getResources().getString(R.string.toast_phone_number_not_empty));
                } else if (TextUtils.isEmpty(sheng)) {
                    toast(getResources().getString(R.string.choose_province));
                } else if (TextUtils.isEmpty(shi)) {
                    toast(getResources().getString(R.string.choose_city));
                } else if (TextUtils.isEmpty(qu)) {
                    toast(getResources().getString(R.string.choose_qu));
                } else if (TextUtils.isEmpty(address)) {
                    toast(getResources().getString(R.string.edit_address_detail));
                } else {
                    addAddress(name, phone, sheng, shi, qu, address);
                }
            }
        });
        findViewById(R.id.rl_sheng).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditShouHuoAddressActivity.this, SelectAddressActivity.class);
                // The "type" extra is passed as the string "0", "1" or "2" to choose which level
                // SelectAddressActivity lists. The same number is used as the request code.
                intent.putExtra("type", "0");
                startActivityForResult(intent, 0);
            }
        });
        findViewById(R.id.rl_shi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A city can be picked only once a province index is known, either from initData
                // or from a request-code-0 result.
                if (selectOneIndex == -1) {
                    toast(getResources().getString(R.string.choose_province));
                } else {
                    //传递index下标去选择市(根据下标获取对象)
                    Intent intent = new Intent(EditShouHuoAddressActivity.this, SelectAddressActivity.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("oneIndex", selectOneIndex);
                    startActivityForResult(intent, 1);
                }
            }
        });
        findViewById(R.id.rl_qu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectOneIndex == -1) {//必须保证前两个地址选项有选择
                    toast(getResources().getString(R.string.choose_province));
                } else if (SelectTwoIndex == -1) {
                    toast(getResources().getString(R.string.choose_city));
                } else {
                    //传递index下标去选择区(根据下标获取对象)
                    Intent intent = new Intent(EditShouHuoAddressActivity.this, SelectAddressActivity.class);
                    intent.putExtra("type", "2");
                    intent.putExtra("oneIndex", selectOneIndex);
                    intent.putExtra("twoIndex", SelectTwoIndex);
                    startActivityForResult(intent, 2);
                }
            }
        });
        // The phone is not typed here. Tapping it opens AdressSetPhoneActivity, and the field is
        // filled from that screen's request-code-3 result.
        findViewById(R.id.tv_user_phone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditShouHuoAddressActivity.this, AdressSetPhoneActivity.class);
                startActivityForResult(intent, 3);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are applied, so a cancelled picker leaves the fields and indices
        // as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                // The old province text is read before it is overwritten so that a change can be
                // detected. Picking the same province again keeps the city, the district and
                // SelectTwoIndex.
                String tempProvices = tv_user_sheng.getText().toString().trim();
                String currentProvinces = data.getExtras().getString("data");
                selectOneIndex = data.getExtras().getInt("oneIndex");
                tv_user_sheng.setText(currentProvinces);
                if (!tempProvices.equals(currentProvinces)) {
                    SelectTwoIndex = -1;
                    tv_user_shi.setText("");
                    tv_user_qu.setText("");
                }
            } else if (requestCode == 1) {
                // The city works the same way: a different city clears only the district, while
                // both indices are always taken from the result.
                String tempCity = tv_user_shi.getText().toString().trim();
                String currentCity = data.getExtras().getString("data");
                selectOneIndex = data.getExtras().getInt("oneIndex");
                SelectTwoIndex = data.getExtras().getInt("twoIndex");
                tv_user_shi.setText(currentCity);
                if (!tempCity.equals(currentCity)) {
                    tv_user_qu.setText("");
                }
            } else if (requestCode == 2) {
                String qu = data.getExtras().getString("data");
                tv_user_qu.setText(qu);
            } else if (requestCode == 3) {
                String phone = data.getStringExtra("phone");
                tv_user_phone.setText(phone);
            }
        }
    }

    /*
     * 处理地址逻辑
     */
    private void addAddress(String name, String phone, String sheng, String shi, String qu, String detail) {
        // The loading dialog is shown only if it exists and is not already showing, so it is never
        // shown twice.
        if (loadingDialog != null && !loadingDialog.isShowing())
            loadingDialog.show();

        // The observer comes first, followed by userId, the edited address's id (empty when
        // adding), name, phone, a fixed country literal, province, city, district, detail and
        // isDefault.
        APIService.setShippingAddress(new Observer<AddressRequest>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On error the dialog is dismissed with no message, and the form stays open for
                // another try.
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
            }

            @Override
            public void onNext(AddressRequest addressRequest) {
                handleSaveResponse(addressRequest);
            }

            // Success requires a non-null response with code 200. Any other code shows ErrorCode's
            // text for that code with the server message, and a null response shows the text for
            // code 0.
            public void handleSaveResponse(AddressRequest addressRequest) {
                dismissDialog();
                if (null != addressRequest) {
                    if (addressRequest.code == 200) {
                        if(getIntent().getBooleanExtra(KEY_REQUEST_SAVE_RECEIVER_INFO, false)){
                            PrefsUtils.getInstance().putString2(PrefsUtils.receiverNameForPromotion,addressRequest.receiverName);
                            PrefsUtils.getInstance().putString2(PrefsUtils.receiverPhoneForPromotion,addressRequest.cellphone);
                            PrefsUtils.getInstance().putString2(PrefsUtils.receiverAddressForPromotion,addressRequest.address);

                        }
                        // Only type 1 sets a result carrying the saved address. Other modes finish
                        // without setting one.
                        if (type == 1) {
                            Intent intent = new Intent();
                            intent.putExtra("address", addressRequest);
                            setResult(RESULT_OK, intent);
                        }
                        finish();
                    } else {
                        toast(ErrorCode.getErrorString(addressRequest.code, EditShouHuoAddressActivity.this, addressRequest.msg));
                    }
                } else {
                    toast(ErrorCode.getErrorString(0, EditShouHuoAddressActivity.this, ""));
                }
            }
        }, userId, null == addressRequest ? "" : addressRequest.addressId, name, phone, "中国", sheng, shi, qu, detail, isDefault);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog here keeps it from outliving the activity if the screen closes
        // while a save is pending.
        dismissDialog();
    }
}
