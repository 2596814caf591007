/*
 * Lets the user choose how much of a stored balance to apply to an order and returns that amount
 * to the caller. The balance is the shopping card when the "type" extra is 1 and the wallet when
 * it is 0. initData reads the extras into fields, and initView and the listeners in
 * initWidgetActions then rely on them, so initData must run first. The text watcher keeps the
 * input to a valid money format, "use all" fills in the cap, and confirm checks the entry against
 * that cap before returning it as "usenum".
 */
package com.fenrevex.friendshop.activity.order;

import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dodola.rocoo.Hack;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.functionutil.FormatUtils;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.view.TopView;

public class LookYueActivity extends BaseBusinessActivity{
    TopView topView;
    TextView tv_miaoshu,tv_tishi_type;
    EditText edittext;
    TextView tv_useall,tv_confirm;
    int type = 0;
    /**
     * money is the balance passed in and tempMoney is an amount already chosen earlier; tempMoney
     * is added back to both the shown balance and the cap, so money 50, allGoodsMoney 30 and
     * tempMoney 20 display a balance of 70 and a usable 50.
     */
    double money = 0,allGoodsMoney = 0,tempMoney = 0;

    public LookYueActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // A missing extra defaults to 0, which selects the wallet branch; any other value leaves
        // the labels and title unset.
        type = getIntent().getIntExtra("type", 0);
        money = getIntent().getDoubleExtra("money", 0);
        tempMoney = getIntent().getDoubleExtra("tempMoney", 0);
        LogUtil.debug(">>>>> "+tempMoney);
        allGoodsMoney = getIntent().getDoubleExtra("allGoodsMoney", 0);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_lookyue);
        setSwip(true);
        topView = (TopView)findViewById(R.id.topView);
        tv_confirm = (TextView)findViewById(R.id.tv_confirm);
        tv_tishi_type = (TextView)findViewById(R.id.tv_tishi_type);
        tv_miaoshu = (TextView)findViewById(R.id.tv_miaoshu);
        tv_useall = (TextView)findViewById(R.id.tv_useall);
        edittext = (EditText)findViewById(R.id.edittext);
        topView.setLeftImage(1);
        // Prefills the field with the previously chosen amount so reopening the screen shows the
        // current choice.
        if (tempMoney != 0)
            edittext.setText(FormatUtils.formatNumber(tempMoney+""));
        if(type==1){   //1 购物卡 0 钱包
            tv_tishi_type.setText("使用购物卡");
            tv_miaoshu.setText("购物卡余额"+ FormatUtils.formatGroupedNumber((money+tempMoney)+"")+"元,"
                    +"可用余额"+FormatUtils.formatGroupedNumber((allGoodsMoney+tempMoney)+"")+"元");
            topView.setTitle("购物卡");
        }else if(type==0){
            tv_tishi_type.setText("使用钱包余额");
            tv_miaoshu.setText("钱包余额"+ FormatUtils.formatGroupedNumber((money+tempMoney)+"")+"元,"
                    +"可用余额"+FormatUtils.formatGroupedNumber((allGoodsMoney+tempMoney)+"")+"元");
            topView.setTitle("钱包余额");
        }

    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        edittext.addTextChangedListener(new TextWatcher() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cuts input to two decimals: for "12.345", length 6 minus 1 minus the dot index 2
                // gives 3, so it keeps subSequence(0, 5), "12.34".
                if (s.toString().contains(".")) {
                    if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                        s = s.toString().subSequence(0,
                                s.toString().indexOf(".") + 3);
                        // setText fires onTextChanged again with the shortened text, which then
                        // passes every check; the later checks in this call also see the shortened
                        // s.
                        edittext.setText(s);
                        edittext.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0." with the cursor after the dot, so the text stays
                // parseable on confirm.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    edittext.setText(s);
                    edittext.setSelection(2);
                }

                // Blocks leading zeros: "05" is cut back to "0", while "0.5" is kept because its
                // second character is the dot.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        edittext.setText(s.subSequence(0, 1));
                        edittext.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tv_useall.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                // Fills in the full cap, formatted the same way the confirm check formats it, and
                // moves the cursor to the end.
                edittext.setText(""+ FormatUtils.formatNumber((allGoodsMoney+tempMoney)+""));
                Editable text = edittext.getText();
                Selection.setSelection(text, text.length());
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(edittext.getText().toString())){
                    String str = edittext.getText().toString();
                    // Comparing against the formatted cap rather than the raw sum means the "use
                    // all" value compares equal and is accepted.
                    if(Double.parseDouble(str) > Double.parseDouble(FormatUtils.formatNumber((allGoodsMoney+tempMoney)+""))){
                        Toast.makeText(LookYueActivity.this, "超出可使用数量", Toast.LENGTH_SHORT).show();
                    }else {
                        Intent intent = new Intent();
                        intent.putExtra("usenum", Double.parseDouble(str));
                        // -1 is Activity.RESULT_OK; the caller reads the chosen amount as a double
                        // under "usenum".
                        setResult(-1, intent);
                        finish();
                    }
                }else {
                    Toast.makeText(LookYueActivity.this, "请输入您要是使用金额", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
