/*
 * Lets the user enter a country calling code and a phone number, and returns both to the caller as
 * one "+code number" string. Two raw JSON resources fill two maps: one from area name to code and
 * one from code to area name. Typing a code updates the area label from the second map. Tapping
 * the label opens AreaSelectionActivity with request 100, and a name it returns is turned back
 * into a code through the first map. The right top-bar button checks the code and the number
 * before calling setResult and finishing.
 */
package com.fenrevex.friendshop.activity.login;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.functionutil.PrefsUtils;
import com.fenrevex.friendshop.view.TopView;
import com.fenrevex.friendshop.viewutil.ResourceUtil;

import java.util.HashMap;
import java.util.Map;

public class AdressSetPhoneActivity extends BaseBusinessActivity {


    /**
     * Keyed by the area text that AreaSelectionActivity returns, and read in onActivityResult to
     * find the matching code.
     */
    private Map<String, String> areaNumberMap = new HashMap<>();

    /**
     * Keyed by the code typed into tv_quhao. It feeds the area label and the validity check that
     * runs before a result is returned.
     */
    private Map<String, String> numberAreaMap = new HashMap<>();
    TopView topView;
    EditText tv_quhao, ed_phone;
    TextView area;
    ResourceUtil resourceUtil;

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activityz_address_set_phone);
        topView = (TopView) findViewById(R.id.topView);
        topView.setTitle("");
        topView.setLeftImage(1);
        topView.setRightOneText("");
        ed_phone = (EditText) findViewById(R.id.ed_phone);

        resourceUtil = ResourceUtil.getInstance();
        readAreajson();

        tv_quhao = (EditText) findViewById(R.id.tv_quhao);
        // Moves the cursor to the end of any prefilled code, so typing continues after it.
        tv_quhao.setSelection(tv_quhao.getText().length());
        area = (TextView) findViewById(R.id.area);
        ed_phone.requestFocus();
        // The stored countryCodeMore value "0", which is also the default when nothing is stored,
        // disables both the code field and the area picker, so only the phone number can be
        // edited.
        if ("0".equals(PrefsUtils.getInstance().getString(PrefsUtils.countryCodeMore, "0"))) {
            tv_quhao.setEnabled(false);
            area.setEnabled(false);
        }
    }


    private void readAreajson() {
        String areajson = resourceUtil.readRaw(R.raw.area_num_ch);
        areaNumberMap = new Gson().fromJson(areajson, new TypeToken<Map<String, String>>() {
        }.getType());

        String numberareajson = resourceUtil.readRaw(R.raw.num_area_ch);

        numberAreaMap = new Gson().fromJson(numberareajson, new TypeToken<Map<String, String>>() {
        }.getType());
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        topView.setTopBarTitleViewListener(new TopView.TopBarTitleViewListener() {
            @Override
            public void onClickRight(View v) {
                // The checks run in this order: empty code, then unknown code, then empty phone.
                // Each one shows a toast and returns, so the activity finishes only when all three
                // pass.
                if (TextUtils.isEmpty(tv_quhao.getText())) {
                    Toast.makeText(AdressSetPhoneActivity.this, "请设置国家区号", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!numberAreaMap.containsKey(tv_quhao.getText().toString())) {
                    toast("国家代码无效");
                    return;
                }

                if (TextUtils.isEmpty(ed_phone.getText())) {
                    Toast.makeText(AdressSetPhoneActivity.this, "请设置手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                // For example, code 86 with phone 12345 gives "+86 12345".
                intent.putExtra("phone", "+" + tv_quhao.getText().toString() + " " + ed_phone.getText().toString());
                setResult(RESULT_OK, intent);
                finish();

            }
        });

        tv_quhao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // The code "1" skips the map lookup and gets a fixed label, but submitting still
                // requires "1" to be a key of numberAreaMap.
                if (str.equals("1")) {
                    area.setText("");
                } else if (numberAreaMap.containsKey(str)) {
                    area.setText(numberAreaMap.get(str));
                } else {
                    // When a code is unknown, the label keeps the invalid-code message. That
                    // message is then passed as "info" if the user opens the picker.
                    area.setText("国家代码无效");
                }
            }
        });

        area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AdressSetPhoneActivity.this, AreaSelectionActivity.class);
                // AreaSelectionActivity takes a non-empty "info" value as its starting selection.
                intent.putExtra("info", area.getText().toString().trim());
                startActivityForResult(intent, 100);
            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK leave the code and the label unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // AreaSelectionActivity sets the "area" extra every time it finishes with
                    // RESULT_OK, so data and the extra are present here.
                    String str = data.getStringExtra("area").trim();
                    String number = areaNumberMap.get(str);
                    // The returned area may not be a known country name
                    if (number == null) {
                        break;
                    }
                    tv_quhao.setText(number);
                    tv_quhao.setSelection(number.length());
                    area.setText(str);
                    break;
                default:
                    break;
            }
        }
    }
}
