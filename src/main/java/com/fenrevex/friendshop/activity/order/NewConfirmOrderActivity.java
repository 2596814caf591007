/*
 * Builds an order confirmation screen: initData turns the launching intent's goods into a
 * TempCommodity JSON list and a sku-keyed goodsMap. It then calls readyOrderData, which asks the
 * server for the address, balances, per-group freight and voucher limits and rebuilds adapterList.
 * Money state lives in shared double fields; setMoneyCount recomputes shiFuKuan from them and
 * repaints the footer after every voucher checkbox change and after results from LookYueActivity,
 * NewOrderActivity and the address pages. The submit button needs an address and goes through a
 * pay-password check when any deduction is used. setOrderData then serialises adapterList, and
 * getOrderInfo creates the order and opens a cashier or success page.
 */
package com.fenrevex.friendshop.activity.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.dao.UserDao;
import com.fenrevex.friendshop.activity.EditBeiZhuActivity;
import com.fenrevex.friendshop.activity.address.EditShouHuoAddressActivity;
import com.fenrevex.friendshop.activity.address.MyAddressManagerActivity;
import com.fenrevex.friendshop.activity.login.UnBindPhoneActivity;
import com.fenrevex.friendshop.activity.order.adapter.ConfrimOrderNewAdapter;
import com.fenrevex.friendshop.activity.order.detail.PaySuccessActivity;
import com.fenrevex.friendshop.activity.order.detail.ShouYinTaiActivity;
import com.fenrevex.friendshop.activity.person.SetPayPassWordActivity;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.CommodityInfoConfrim;
import com.fenrevex.friendshop.bean.ConfirmCommodityDetailModel;
import com.fenrevex.friendshop.bean.CreateConfrimOrderModel;
import com.fenrevex.friendshop.bean.GetOrderDataModel;
import com.fenrevex.friendshop.bean.OrderTypeBean;
import com.fenrevex.friendshop.bean.ShopGoodsDetail;
import com.fenrevex.friendshop.bean.TuiKeBean;
import com.fenrevex.friendshop.dialog.MyAlertDialog;
import com.fenrevex.friendshop.dialog.OneImageDialog;
import com.fenrevex.friendshop.dialog.VeryPassWordDialog;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.api.bean.AddressRequest;
import com.fenrevex.friendshop.framework.api.bean.SendCodeRequest;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.functionutil.Md5Utils;
import com.fenrevex.friendshop.functionutil.FormatUtils;
import com.fenrevex.friendshop.functionutil.Md5Utils2;
import com.fenrevex.friendshop.functionutil.SpanUtils;
import com.fenrevex.friendshop.functionutil.PrefsUtils;
import com.fenrevex.friendshop.view.TopView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;

public class NewConfirmOrderActivity extends BaseBusinessActivity {

    ListView listView;
    RelativeLayout ll_select_address;
    /**
     * Cart groups read from the "confirmOrders" extra when type is 0; only initData reads them, to
     * build tempCommodities and goodsMap.
     */
    private ArrayList<ConfirmCommodityDetailModel> mCommodityNormDatas = new ArrayList<>();
    /**
     * Reused for the missing-address prompt shown by goToSetAddress.
     */
    MyAlertDialog addAddressDialog;
    TextView tv_shou_huo_ren;
    TextView tv_cell_phone;
    TextView tv_detail_address;
    TextView confirm_order_payment_money_button;
    RelativeLayout rl_select_shopping_card;
    TextView tv_can_pay_card;
    RelativeLayout rl_select_yu_e;
    TextView tv_can_pay_yu_e;
    TextView tv_all_goods_money;
    TextView tv_yun_fei_money;
    RelativeLayout rl_dai_jin_quan_money;
    TextView tv_dai_jin_quan_money;
    RelativeLayout rl_shopping_card_money;
    TextView tv_gou_wu_ka_money;
    RelativeLayout rl_qian_bao_yu_e_money;
    TextView tv_yu_e_money;
    ConfrimOrderNewAdapter adapter;
    TopView topView;
    /**
     * Decides whether handler message 2 builds the password dialog or the set-password prompt;
     * refreshed from UserDao in onResume.
     */
    boolean isHavePayPassWord = false;
    /**
     * Created anew each time handler message 2 runs; checkPsw uses it to clear the entry on
     * failure or dismiss it on success.
     */
    VeryPassWordDialog dialog;
    /**
     * Reused for the set-pay-password prompt and dismissed in onDestroy if still showing.
     */
    MyAlertDialog tipDialog;

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs again after SetPayPassWordActivity returns, so a password set there counts
        // for the next submit.
        isHavePayPassWord = UserDao.getInstance().hasPayPassword(userId);
    }

    /**
     * Address used for the order; null until the server returns one with a receiver name or the
     * user picks one. The submit button checks it, and getOrderInfo reads its addressId.
     */
    private AddressRequest mAddressRequest;

    @Override
    protected void initData() {
        // Reads the launch extras and starts the order-data request at once; the asynchronous
        // response handler writes to views that initView creates.
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // type 0 means cart goods from "confirmOrders"; any other value means one item from
            // "orderDetail". The same field later hides the balance rows and picks "ware" or
            // "club" as the item type in setOrderData.
            type = bundle.getInt("type");
            if (type == 0) {
                mCommodityNormDatas = (ArrayList<ConfirmCommodityDetailModel>) getIntent().getSerializableExtra("confirmOrders");
                // Each OrderTypeBean is one sku of a ware and becomes one TempCommodity for the
                // request. It adds join_count to CountGoods and join_count*price to allGoodsMoney,
                // e.g. 2 at 15.5 adds 31.0.
                for (int i = 0; i < mCommodityNormDatas.size(); i++) {
                    for (int j = 0; j < mCommodityNormDatas.get(i).type.size(); j++) {
                        OrderTypeBean bean = mCommodityNormDatas.get(i).type.get(j);
                        TempCommodity commodity = new TempCommodity();
                        commodity.count = bean.join_count+"";
                        commodity.ware_id = mCommodityNormDatas.get(i).ware_id;
                        commodity.sku_id = bean.stock_id;
                        tempCommodities.add(commodity);
                        CountGoods = CountGoods+bean.join_count;
                        allGoodsMoney = allGoodsMoney+bean.join_count*bean.price;
                        String normsLabel = "";
                        String arrDetail = new Gson().toJson(bean.norms);
                        // Spec label is name:size pairs, each followed by two spaces, e.g.
                        // "colour:red  size:L  " with a trailing gap.
                        for (int k = 0; k < bean.norms.size(); k++) {
                            normsLabel = normsLabel + bean.norms.get(k).name + ":" + bean.norms.get(k).size + "  ";
                        }
                        ShopGoodsDetail shopGoods = new ShopGoodsDetail(mCommodityNormDatas.get(i).ware_id, bean.stock_id, bean.join_count, bean.price,
                                bean.market_price, mCommodityNormDatas.get(i).title, normsLabel, mCommodityNormDatas.get(i).defaultIcon, arrDetail);
                        // Keyed by stock_id so readyOrderData can match the server's sku_id back
                        // to this detail; a repeated stock_id keeps only the later entry.
                        goodsMap.put(mCommodityNormDatas.get(i).type.get(j).stock_id, shopGoods);
                        LogUtil.log(">>>>>"+new Gson().toJson(shopGoods));
                    }
                }
            }else {
                tuiModel = (TuiKeBean) getIntent().getSerializableExtra("orderDetail");
                // count and price arrive as strings and are parsed here; count 3 at price 9.9
                // gives allGoodsMoney of about 29.7 in double arithmetic.
                CountGoods = Integer.parseInt(tuiModel.count);
                allGoodsMoney = Integer.parseInt(tuiModel.count)*Double.parseDouble(tuiModel.price);
                TempCommodity commodity = new TempCommodity();
                commodity.count = tuiModel.count;
                commodity.ware_id = tuiModel.id;
                commodity.sku_id =tuiModel.stockId;
                tempCommodities.add(commodity);
                // The item's own selectedType and arrDetail stand in for the norms label and JSON
                // that the cart path builds.
                ShopGoodsDetail shopGoods = new ShopGoodsDetail(tuiModel.id, tuiModel.stockId, Integer.parseInt(tuiModel.count), Double.parseDouble(tuiModel.price),
                        Double.parseDouble(tuiModel.marketPrice), tuiModel.name, tuiModel.selectedType, tuiModel.icon, tuiModel.arrDetail);
                goodsMap.put(tuiModel.stockId, shopGoods);
            }
            // Sends the goods JSON with an empty address id, so the server picks the address.
            // Without intent extras no request is made and the page stays empty.
            readyOrderData(new Gson().toJson(tempCommodities),"");
        }

    }

    /**
     * Goods payload for the order-data call: filled in initData, then cleared and rebuilt from
     * adapterList by updateAddress.
     */
    List<TempCommodity> tempCommodities = new ArrayList<>();
    /**
     * Filled only in initData. readyOrderData places these same objects into each group, so flags
     * later set on a group's goods, such as isNoBuy, change the map entries too.
     */
    Map<String, ShopGoodsDetail> goodsMap = new HashMap<>();
    private TuiKeBean tuiModel;
    /**
     * 0 for the cart flow, anything else for the single-item flow; set from the "type" extra.
     */
    int type = 0;

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_new_confirm_order);
        setSwip(true);
        topView = (TopView) findViewById(R.id.top_view);
        topView.setTitle("确定订单");
        topView.setLeftImage(1);
        addAddressDialog = new MyAlertDialog(this, R.style.my_dialog);
        listView = (ListView) findViewById(R.id.listView);
        confirm_order_payment_money_button = (TextView) findViewById(R.id.confirm_order_payment_money_button);
        LayoutInflater infalter = LayoutInflater.from(this);
        // Header holds the receiver block and footer the balance selectors and money rows; as list
        // header and footer views they scroll with the goods.
        View headView = infalter.inflate(R.layout.layout_confirm_order_header, null);
        ll_select_address = (RelativeLayout) headView.findViewById(R.id.ll_select_address);
        tv_shou_huo_ren = (TextView) headView.findViewById(R.id.tv_shou_huo_ren);
        tv_cell_phone = (TextView) headView.findViewById(R.id.tv_cell_phone);
        tv_detail_address = (TextView) headView.findViewById(R.id.tv_detail_address);

        View footer = infalter.inflate(R.layout.layout_confirm_order_footer, null);
        rl_select_shopping_card = (RelativeLayout) footer.findViewById(R.id.rl_select_shopping_card);
        tv_can_pay_card = (TextView) footer.findViewById(R.id.tv_can_pay_card);
        rl_select_yu_e = (RelativeLayout) footer.findViewById(R.id.rl_select_yu_e);
        tv_can_pay_yu_e = (TextView) footer.findViewById(R.id.tv_can_pay_yu_e);
        tv_all_goods_money = (TextView) footer.findViewById(R.id.tv_all_goods_money);
        tv_yun_fei_money = (TextView) footer.findViewById(R.id.tv_yun_fei_money);
        rl_dai_jin_quan_money = (RelativeLayout) footer.findViewById(R.id.rl_dai_jin_quan_money);
        tv_dai_jin_quan_money = (TextView) footer.findViewById(R.id.tv_dai_jin_quan_money);
        rl_shopping_card_money = (RelativeLayout) footer.findViewById(R.id.rl_shopping_card_money);
        tv_gou_wu_ka_money = (TextView) footer.findViewById(R.id.tv_gou_wu_ka_money);
        rl_qian_bao_yu_e_money = (RelativeLayout) footer.findViewById(R.id.rl_qian_bao_yu_e_money);
        tv_yu_e_money = (TextView) footer.findViewById(R.id.tv_yu_e_money);


        // Header and footer are added before setAdapter, the order older ListView versions
        // require.
        listView.addHeaderView(headView);
        listView.addFooterView(footer);
        tipDialog = new MyAlertDialog(this, R.style.my_dialog);

        // initWidgetActions registers listeners on this adapter and on the header and footer
        // views, so it needs initView to have run first.
        adapter = new ConfrimOrderNewAdapter(this);
        listView.setAdapter(adapter);
    }

    /**
     * Message 2 is posted by readyGotoOrder 200 ms after submit and starts the password step or
     * the set-password prompt. Message 1 is posted 500 ms after the pay or success page opens and
     * finishes this activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 2:
                    if (isHavePayPassWord) {
                        dialog = new VeryPassWordDialog(NewConfirmOrderActivity.this, R.style.my_dialog);
                        dialog.setConFirmListener(new VeryPassWordDialog.onConfirmListener() {
                            @Override
                            public void confirm(String psw) {
                                // The listener treats the literal value "forget" as a recovery
                                // request rather than a password; it opens UnBindPhoneActivity
                                // with type 2 only when a cellphone is stored for userId.
                                if ("forget".equals(psw)) {
                                    String cellphone = UserDao.getInstance().getCellphone(userId);
                                    if (!TextUtils.isEmpty(cellphone)) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(NewConfirmOrderActivity.this, UnBindPhoneActivity.class);
                                        intent.putExtra("type", 2);
                                        intent.putExtra("cellphone", cellphone);
                                        startActivity(intent);
                                    }
                                } else {
                                    // Any other value is verified with the server; a code of 200
                                    // dismisses the dialog and creates the order.
                                    checkPsw(psw);
                                }
                            }
                        });
                    } else {
                        tipDialog.updateDialog("您还没有设置支付密码,请先去设置支付密码", "取消", "确定", false, false);
                        tipDialog.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {
                            @Override
                            public void onClick(int which) {
                                // which is 1 for the first label passed to updateDialog and 2 for
                                // the second; only 2 opens SetPayPassWordActivity with type 2.
                                if (which == 1) {
                                    tipDialog.dismiss();
                                } else if (which == 2) {
                                    tipDialog.dismiss();
                                    Intent intent = new Intent(NewConfirmOrderActivity.this, SetPayPassWordActivity.class);
                                    intent.putExtra("type", 2);
                                    startActivity(intent);
                                }
                            }
                        });
                    }
                    break;
                case 1:
                    // Removes this page after the follow-up page has been started.
                    finish();
                    break;
            }
        }
    };

    /**
     * Total item count summed from quantities in initData or on request 1000; passed on to the pay
     * or success page.
     */
    int CountGoods = 0;

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        ll_select_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewConfirmOrderActivity.this, MyAddressManagerActivity.class);
                intent.putExtra("type", 1);
                // Request 100; the chosen address returns through onActivityResult and triggers a
                // fresh order-data call.
                startActivityForResult(intent, 100);
            }
        });

        rl_select_shopping_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens only when card balance exists. The cap sent as allGoodsMoney is the
                // smaller of balance and shiFuKuan, e.g. balance 50 and shiFuKuan 30 gives 30.
                // tempMoney carries the amount already applied, and the answer returns as request
                // 400.
                if (mBalance_snf_coin > 0) {
                    Intent intent = new Intent(NewConfirmOrderActivity.this, LookYueActivity.class);
                    intent.putExtra("money", mBalance_snf_coin);
                    intent.putExtra("tempMoney", DiKou_Balance_snf_coin);
                    if (shiFuKuan > mBalance_snf_coin) {
                        intent.putExtra("allGoodsMoney", mBalance_snf_coin);
                    } else {
                        intent.putExtra("allGoodsMoney", shiFuKuan);
                    }
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, 400);
                }
            }
        });
        rl_select_yu_e.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the card row but for wallet balance, with type 0 and request 300.
                if (mBalance_rmb > 0) {
                    Intent intent = new Intent(NewConfirmOrderActivity.this, LookYueActivity.class);
                    intent.putExtra("money", mBalance_rmb);
                    intent.putExtra("tempMoney", DiKou_mBalance_rmb);
                    if (shiFuKuan > mBalance_rmb) {
                        intent.putExtra("allGoodsMoney", mBalance_rmb);
                    } else {
                        intent.putExtra("allGoodsMoney", shiFuKuan);
                    }
                    intent.putExtra("type", 0);
                    startActivityForResult(intent, 300);
                }
            }
        });

        adapter.setOnMyClickListener(new ConfrimOrderNewAdapter.onListViewItemClickListener() {
            @Override
            public void onclick(final boolean isChecked, final int position) {
                // True only when now, in epoch seconds, lies strictly between the promotion start
                // and end. A null mActivityInfo or an unparsable time lands in the catch and
                // leaves the flag false.
                boolean canNotSelect = false;
                try {
                    long startTime = Long.parseLong(mActivityInfo.startTime);
                    long endTime = Long.parseLong(mActivityInfo.endTime);
                    long nowTime = System.currentTimeMillis() / 1000;
                    if (nowTime < endTime && nowTime > startTime) {
                        canNotSelect = true;
                    } else {
                        canNotSelect = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Checking a voucher during the promotion first shows a notice, and the
                // calculation runs only after that dialog is dismissed; unchecking is never
                // delayed.
                if (canNotSelect && isChecked) {
                    OneImageDialog.showDialog(NewConfirmOrderActivity.this, R.string.notice_can_not_slot_during_promotion)
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {

                                    calculateMoneyAfterCheck(isChecked, position);
                                }
                            });
                } else {
                    calculateMoneyAfterCheck(isChecked, position);
                }
            }

            @Override
            public void sendBeiZhu(int position, String memo) {
                Intent intent = new Intent(NewConfirmOrderActivity.this, EditBeiZhuActivity.class);
                intent.putExtra("name", memo);
                intent.putExtra("position", position);
                startActivityForResult(intent, 200);
            }
        });

        findViewById(R.id.confirm_order_confirm_order_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order can be placed only while an address with a receiver name is held.
                if (mAddressRequest == null ||
                        TextUtils.isEmpty(mAddressRequest.receiverName)) {
                    toast("请先设置地址");
                } else {
                    readyGotoOrder();
                }
            }
        });
    }

    /**
     * One entry per group from the server, holding its goods, freight, voucher limit, chosen
     * voucher, check state and memo; this list drives both the adapter and setOrderData.
     */
    ArrayList<CommodityInfoConfrim> adapterList = new ArrayList<>();

    /**
     * Checking takes the smallest of the group's voucherLimit, the remaining mBalance_voucher and
     * shiFuKuan, e.g. limit 20, balance 15 and shiFuKuan 10 give 10. That amount moves from
     * mBalance_voucher into DiKou_mBalance_voucher and is stored as the group's costVoucher.
     * Unchecking returns costVoucher to the balance and zeroes it.
     */
    private void calculateMoneyAfterCheck(boolean isChecked, int position) {
        if (isChecked) {
            adapterList.get(position).isCheck = true;

            double voucher = 0.0;
            if (Double.parseDouble(adapterList.get(position).voucherLimit) >= mBalance_voucher) {
                voucher = mBalance_voucher;
            } else {
                voucher = Double.parseDouble(adapterList.get(position).voucherLimit);
            }
            if (voucher > shiFuKuan) {
                adapterList.get(position).costVoucher = shiFuKuan;
                DiKou_mBalance_voucher += shiFuKuan;
                mBalance_voucher -= shiFuKuan;
            } else {
                adapterList.get(position).costVoucher = voucher;
                DiKou_mBalance_voucher += voucher;
                mBalance_voucher -= voucher;
            }
        } else {
            adapterList.get(position).isCheck = false;
            DiKou_mBalance_voucher -= adapterList.get(position).costVoucher;
            mBalance_voucher += adapterList.get(position).costVoucher;
            adapterList.get(position).costVoucher = 0;
        }
        // All groups show the same remaining voucher balance, so every row is updated, not only
        // the toggled one.
        for (int i = 0; i < adapterList.size(); i++) {
            adapterList.get(i).balance_voucher = mBalance_voucher + "";
        }
        adapter.refreshDate(adapterList);


        // Recomputes shiFuKuan, so the cap for the next group checked already reflects this
        // voucher.
        setMoneyCount();

    }

    /**
     * Shows the loading dialog and sends userId with the MD5 hex of the password bytes. On code
     * 200 it dismisses the password dialog and calls setOrderData; otherwise it shows the
     * ErrorCode text and clears the entry.
     */
    private void checkPsw(String psw) {
        // Shows the dialog only if it is not already up; a null loadingDialog skips both showing
        // and dismissing.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        APIService.checkPayPassword(new Observer() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Transport or parse failures are reported through ErrorCode with code 0 and an
                // empty message.
                toast(ErrorCode.getErrorString(0, NewConfirmOrderActivity.this, ""));
                dialog.clearPsw();
            }

            @Override
            public void onNext(Object o) {
                SendCodeRequest request = (SendCodeRequest) o;
                handleResult(request);
            }

            public void handleResult(SendCodeRequest result) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (result != null) {
                    if (result.code == 200) {
                        //提交订单
                        dialog.dismiss();
                        setOrderData();
                    } else {
                        toast(ErrorCode.getErrorString(result.code, NewConfirmOrderActivity.this, result.msg));
                        dialog.clearPsw();
                    }
                } else {
                    int code = 0;
                    toast(ErrorCode.getErrorString(code, NewConfirmOrderActivity.this, ""));
                    dialog.clearPsw();
                }
            }
        }, userId, Md5Utils2.toHex(Md5Utils.md5(psw.getBytes())));
    }

    /**
     * Sum of price*count over all goods: set in initData, rebuilt on request 1000, and only read
     * by readyOrderData.
     */
    private double allGoodsMoney = 0.0;
    /**
     * Sum of every group's freight string, reset and summed again in readyOrderData and on request
     * 1000.
     */
    private double allYunfei = 0.0;
    private double mBalance_rmb = 0.0;//钱包余额
    private double mBalance_snf_coin = 0.0;//购物卡余额
    private double mBalance_voucher = 0.0;//代金券余额
    /**
     * Keeps the server's voucher balance unchanged so request 1000 can restore mBalance_voucher
     * after vouchers were spent.
     */
    private double mBalance_voucher1 = 0.0;//代金券余额//固定值
    /**
     * The three DiKou amounts are subtracted in setMoneyCount; if any is above zero,
     * readyGotoOrder requires the pay password.
     */
    private double DiKou_Balance_snf_coin = 0.0;//购物卡抵扣
    private double DiKou_mBalance_rmb = 0.0;//钱包余额抵扣
    private double DiKou_mBalance_voucher = 0.0;//代金券抵扣
    /**
     * Goods plus freight minus the three DiKou amounts, rounded through FormatUtils.formatNumber.
     * It caps balance and voucher use and is sent with the order.
     */
    private double shiFuKuan = 0.0;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled child page changes nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100://刷新地址
                    // The chosen address arrives as a serialisable extra; updateAddress reloads
                    // order data, which rebuilds the groups and clears the voucher deduction.
                    Bundle bundle = data.getExtras();
                    AddressRequest request = (AddressRequest) bundle.getSerializable("address");
                    if (request != null) {
                        updateAddress(request);
                    }

                    break;
                case 200:
                    String name = data.getStringExtra("name");
                    // The row index returns in the "index" extra and defaults to 0 when absent.
                    int index = data.getIntExtra("index", 0);
                    adapterList.get(index).memo = name;
                    adapter.refreshDate(adapterList);
                    break;
                case 300:
                    // usenum is the amount chosen in LookYueActivity and is 0 when absent; zero
                    // hides the wallet row in setMoneyCount.
                    DiKou_mBalance_rmb = data.getDoubleExtra("usenum", 0.00);
                    setMoneyCount();
                    break;
                case 400:
                    DiKou_Balance_snf_coin = data.getDoubleExtra("usenum", 0.00);
                    setMoneyCount();
                    break;
                case 1000:
                    // NewOrderActivity returns the edited groups. Totals and deductions reset, the
                    // voucher balance comes back from mBalance_voucher1, and totals are summed
                    // again. E.g. goods 10x2 and 5x1 with freight 6 give allGoodsMoney 25,
                    // CountGoods 3 and shiFuKuan 31.
                    adapterList = (ArrayList<CommodityInfoConfrim>) data.getSerializableExtra("mCommodityNormDatas");
                    allGoodsMoney = 0;
                    allYunfei = 0;
                    CountGoods = 0;
                    mBalance_voucher = mBalance_voucher1;
                    DiKou_Balance_snf_coin = 0;
                    DiKou_mBalance_rmb = 0;
                    DiKou_mBalance_voucher = 0;
                    shiFuKuan = 0;
                    for (int i = 0; i < adapterList.size(); i++) {
                        for (int j = 0; j < adapterList.get(i).commodityData.size(); j++) {
                            allGoodsMoney += adapterList.get(i).commodityData.get(j).price * adapterList.get(i).commodityData.get(j).count;//商品金额，价格*件数
                            CountGoods += adapterList.get(i).commodityData.get(j).count;//商品数量
                        }

                        // Voucher checks are cleared because the deduction they fed was just reset
                        // to 0.
                        adapterList.get(i).isCheck = false;
                        adapterList.get(i).costVoucher = 0;
                        adapterList.get(i).balance_voucher = mBalance_voucher + "";
                        allYunfei += Double.parseDouble(adapterList.get(i).freight);//运费
                    }

                    shiFuKuan = allGoodsMoney + allYunfei;
                    adapter.refreshDate(adapterList);
                    setMoneyCount();

                    break;
            }
        }
    }

    /**
     * Recomputes shiFuKuan and repaints the footer. Each deduction row shows only when its amount
     * is above zero; otherwise its selector hint shows the usable amount, the smaller of balance
     * and shiFuKuan. Goods 100, freight 10, card 30, wallet 0 and voucher 5 give shiFuKuan 75.
     */
    private void setMoneyCount() {
        shiFuKuan = allGoodsMoney + allYunfei - DiKou_Balance_snf_coin - DiKou_mBalance_rmb - DiKou_mBalance_voucher;
        // Round-trips through formatNumber text to trim floating-point error before the value is
        // compared and displayed.
        shiFuKuan = Double.parseDouble(FormatUtils.formatNumber(shiFuKuan + ""));
        // A negative zero compares equal to 0, so this stores positive zero and keeps a minus sign
        // out of the label.
        if (shiFuKuan == 0) {
            shiFuKuan = 0;
        }
        confirm_order_payment_money_button.setText(SpanUtils.labelPriceSpan("实付款: ", shiFuKuan, Color.parseColor("#FF4642"), 13, 30));//实际支付款
        tv_all_goods_money.setText("￥" + FormatUtils.formatGroupedNumber(allGoodsMoney + ""));
        tv_yun_fei_money.setText("￥" + FormatUtils.formatGroupedNumber(allYunfei + ""));


        if (DiKou_Balance_snf_coin > 0) {
            rl_shopping_card_money.setVisibility(View.VISIBLE);
            tv_gou_wu_ka_money.setText("￥" + FormatUtils.formatGroupedNumber(DiKou_Balance_snf_coin + ""));
            tv_can_pay_card.setText("使用" + FormatUtils.formatGroupedNumber(DiKou_Balance_snf_coin + "") + "元");
        } else {
            rl_shopping_card_money.setVisibility(View.GONE);
            // With no card amount applied, the hint shows the lower of card balance and shiFuKuan,
            // matching the cap LookYueActivity receives.
            if (shiFuKuan > mBalance_snf_coin) {
                tv_can_pay_card.setText("可用" + FormatUtils.formatGroupedNumber(mBalance_snf_coin + "") + "元");
            } else {
                tv_can_pay_card.setText("可用" + FormatUtils.formatGroupedNumber(shiFuKuan + "") + "元");
            }
        }
        if (DiKou_mBalance_rmb > 0) {
            rl_qian_bao_yu_e_money.setVisibility(View.VISIBLE);
            tv_yu_e_money.setText("￥" + FormatUtils.formatGroupedNumber(DiKou_mBalance_rmb + ""));
            tv_can_pay_yu_e.setText("使用" + FormatUtils.formatGroupedNumber(DiKou_mBalance_rmb + "") + "元");
        } else {
            rl_qian_bao_yu_e_money.setVisibility(View.GONE);
            // Same lower-of-two rule for the wallet hint, written with the comparison reversed; a
            // tie shows the same figure either way.
            if (mBalance_rmb > shiFuKuan) {
                tv_can_pay_yu_e.setText("可用" + FormatUtils.formatGroupedNumber(shiFuKuan + "") + "元");
            } else {
                tv_can_pay_yu_e.setText("可用" + FormatUtils.formatGroupedNumber(mBalance_rmb + "") + "元");
            }
        }


        // Vouchers have no selector hint because they are chosen per group; only the deduction row
        // toggles.
        if (DiKou_mBalance_voucher > 0) {
            rl_dai_jin_quan_money.setVisibility(View.VISIBLE);
            tv_dai_jin_quan_money.setText("￥" + FormatUtils.formatGroupedNumber(DiKou_mBalance_voucher + ""));
        } else {
            rl_dai_jin_quan_money.setVisibility(View.GONE);
        }

    }


    /**
     * Fills the header; the address line joins province, city, district and street without
     * separators. getOrderInfo later reads these TextViews back, prefixes included.
     */
    private void setAddressInfo() {
        if (mAddressRequest != null) {
            tv_shou_huo_ren.setText("收货人: " + mAddressRequest.receiverName);
            tv_cell_phone.setText(mAddressRequest.cellphone);
            tv_detail_address.setText("收货地址: " + mAddressRequest.province + mAddressRequest.city + mAddressRequest.district + mAddressRequest.address);
        }
    }

    /**
     * Prompts for a missing address; confirming opens EditShouHuoAddressActivity as request 100
     * and passes saveReceiver, the promotion flag from readyOrderData, under
     * KEY_REQUEST_SAVE_RECEIVER_INFO.
     */
    private void goToSetAddress(final boolean saveReceiver) {
        addAddressDialog.updateDialog(getResources().getString(R.string.no_set_address), getResources().getString(R.string.cancel), getResources().getString(R.string.sure), false, false);
        addAddressDialog.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {
            @Override
            public void onClick(int which) {
                // Either button closes the dialog; only the second continues to address entry.
                addAddressDialog.dismiss();
                if (which == 2) {
                    Intent intent = new Intent(NewConfirmOrderActivity.this, EditShouHuoAddressActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("KEY_REQUEST_SAVE_RECEIVER_INFO", saveReceiver);
                    startActivityForResult(intent, 100);
                }
            }
        });
    }

    /**
     * Loads checkout data for a goods JSON list and an address id, empty on first load. It stores
     * promotion info, sets or asks for the address, sets the balance selectors and balances, and
     * rebuilds adapterList from the server's groups. A failed call only dismisses the loading
     * dialog.
     */
    private void readyOrderData(String goods, String addressId) {
        showDialog();
        APIService.getOrderData(new Observer() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
            }

            @Override
            public void onNext(Object o) {
                GetOrderDataModel request = (GetOrderDataModel) o;
                handleResult(request);
            }

            public void handleResult(GetOrderDataModel result) {
                dismissDialog();
                if (result != null) {
                    if (result.code == 200) {
                        // Same strict promotion-window test as the voucher click, taken from this
                        // response; a parse failure leaves the flag false.
                        boolean canNotSelect = false;
                        try {
                            long endTime = Long.parseLong(result.data.activityInfo.endTime);
                            long startTime = Long.parseLong(result.data.activityInfo.startTime);
                            long nowTime = System.currentTimeMillis() / 1000;
                            if (nowTime < endTime && nowTime > startTime) {
                                canNotSelect = true;
                            } else {
                                canNotSelect = false;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Kept for the voucher click check and getPromotionCount.
                        mActivityInfo = result.data.activityInfo;

                        if (result.data.addressInfo == null
                                || TextUtils.isEmpty(result.data.addressInfo.receiverName)) {
                            goToSetAddress(canNotSelect);
                        } else {
                            mAddressRequest = result.data.addressInfo;
                            setAddressInfo();
                            // While the promotion runs, the receiver's name, phone and street
                            // address are written to prefs.
                            if (canNotSelect) {
                                saveReceiverInfo(result.data.addressInfo.receiverName, result.data.addressInfo.cellphone, result.data.addressInfo.address);
                            }
                        }
                        // The single-item flow never offers wallet or card balance; otherwise a
                        // balance sent as exactly "0" hides its row.
                        if (type == 1){
                            rl_select_yu_e.setVisibility(View.GONE);
                            rl_select_shopping_card.setVisibility(View.GONE);
                        }else {
                            if ("0".equals(result.data.balance_rmb)){
                                rl_select_yu_e.setVisibility(View.GONE);
                            }else {
                                rl_select_yu_e.setVisibility(View.VISIBLE);
                            }
                            if ("0".equals(result.data.balance_snf_coin)){
                                rl_select_shopping_card.setVisibility(View.GONE);
                            }else {
                                rl_select_shopping_card.setVisibility(View.VISIBLE);
                            }
                        }
                        mBalance_rmb = Double.parseDouble(result.data.balance_rmb);
                        mBalance_snf_coin = Double.parseDouble(result.data.balance_snf_coin);
                        // Both voucher fields start equal; checks spend mBalance_voucher while
                        // mBalance_voucher1 stays as the reference for request 1000.
                        mBalance_voucher = Double.parseDouble(result.data.balance_voucher);
                        mBalance_voucher1 = Double.parseDouble(result.data.balance_voucher);
                        tv_can_pay_card.setText("可用" + FormatUtils.formatGroupedNumber(mBalance_snf_coin + "") + "元");
                        tv_can_pay_yu_e.setText("可用" + FormatUtils.formatGroupedNumber(mBalance_rmb + "") + "元");


                        // Groups are rebuilt on every load, so earlier memos and voucher checks
                        // are dropped.
                        adapterList.clear();
                        // freight is summed anew on every reload
                        allYunfei = 0;
                        // The voucher deduction resets because all checks are cleared, while the
                        // card and wallet deductions keep their values into setMoneyCount.
                        DiKou_mBalance_voucher = 0;

                        for (int i = 0; i < result.data.commodityInfo.size(); i++) {
                            allYunfei = allYunfei + Double.parseDouble(result.data.commodityInfo.get(i).freight);

                            CommodityInfoConfrim commodityInfoConfrim = new CommodityInfoConfrim();
                            commodityInfoConfrim.memo = "";
                            commodityInfoConfrim.freight = result.data.commodityInfo.get(i).freight;
                            commodityInfoConfrim.voucherLimit = result.data.commodityInfo.get(i).voucherLimit;
                            commodityInfoConfrim.balance_voucher = result.data.balance_voucher;

                            List<ShopGoodsDetail> shopGoods = new ArrayList<>();
                            for (int j = 0; j < result.data.commodityInfo.get(i).commodityData.size(); j++) {
                                // Each server sku_id is matched to the ShopGoodsDetail built in
                                // initData, so grouping follows the server and details follow the
                                // intent.
                                shopGoods.add(goodsMap.get(result.data.commodityInfo.get(i).commodityData.get(j).sku_id));
                            }
                            commodityInfoConfrim.commodityData = shopGoods;

                            commodityInfoConfrim.costVoucher = 0;

                            commodityInfoConfrim.isCheck = false;
                            adapterList.add(commodityInfoConfrim);
                        }
                        // Set before setMoneyCount, which recomputes it with the current
                        // deductions anyway.
                        shiFuKuan = allYunfei + allGoodsMoney;
                        setMoneyCount();

                        adapter.refreshDate(adapterList);
                    } else {
                        // A non-200 code shows the ErrorCode text built from the server code and
                        // msg; a null result shows a network notice.
                        toast(ErrorCode.getErrorString(result.code, NewConfirmOrderActivity.this, result.msg));
                    }
                } else {
                    toast("网络异常");
                }
            }
        }, goods, addressId);
    }

    /**
     * Promotion window and limits from the last order-data response, null until it arrives; times
     * are epoch-second strings.
     */
    private GetOrderDataModel.ActivityInfo mActivityInfo;

    /**
     * Stores receiver name, phone and street address under the promotion keys in PrefsUtils; it is
     * called only when the promotion window is open.
     */
    private void saveReceiverInfo(String name, String phone, String address) {

        PrefsUtils.getInstance().putString2(PrefsUtils.receiverNameForPromotion, name);
        PrefsUtils.getInstance().putString2(PrefsUtils.receiverPhoneForPromotion, phone);
        PrefsUtils.getInstance().putString2(PrefsUtils.receiverAddressForPromotion, address);

    }

    /**
     * Dismisses the loading, password and tip dialogs if still showing, so none outlives the
     * activity window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
    }

    /**
     * Rebuilds the goods payload from adapterList rather than the intent, so lists edited on
     * request 1000 are kept, then reloads with the chosen address id.
     */
    private void updateAddress(AddressRequest request) {
        tempCommodities.clear();
        for (int i = 0; i < adapterList.size(); i++) {
            for (int j = 0; j < adapterList.get(i).commodityData.size(); j++) {
                TempCommodity TempCommodity = new TempCommodity();
                TempCommodity.count = adapterList.get(i).commodityData.get(j).count + "";
                TempCommodity.ware_id = adapterList.get(i).commodityData.get(j).ware_id;
                TempCommodity.sku_id = adapterList.get(i).commodityData.get(j).sku_id;
                tempCommodities.add(TempCommodity);
            }
        }
        readyOrderData(new Gson().toJson(tempCommodities), request.addressId);
    }

    /**
     * Any deduction above zero requires the pay password, reached through handler message 2 after
     * 200 ms; with none the order is created at once.
     */
    private void readyGotoOrder() {

        if (DiKou_Balance_snf_coin > 0 || DiKou_mBalance_rmb > 0 || DiKou_mBalance_voucher > 0) {
            handler.sendEmptyMessageDelayed(2, 200);
        } else {
            setOrderData();
        }
    }

    /**
     * One group of the create-order payload as serialised by Gson: its memo, voucher amount and
     * goods.
     */
    public class CreateOrder implements Serializable {
        public String memo;
        public double costVoucher;
        public List<CreateOrderItem> commodityInfo;
    }

    /**
     * One goods line: type is "ware" for the cart flow and "club" otherwise, and attrJson is the
     * norms JSON from initData or the item's arrDetail.
     */
    public class CreateOrderItem implements Serializable {
        public String type;
        public String ware_id;
        public String sku_id;
        public int count;
        public String attrJson;
    }

    /**
     * Goods entry for the order-data request; count is kept as a string here.
     */
    public class TempCommodity implements Serializable {
        public String ware_id;
        public String sku_id;
        public String count;
    }

    /**
     * Creates the order from the payload with the rounded wallet and card deductions, address id
     * and shiFuKuan. Code 200 opens ShouYinTaiActivity or PaySuccessActivity with all totals, then
     * finishes via message 1. 303 marks unbuyable goods for NewOrderActivity; 435 and 436 show
     * their own notices.
     */
    private void getOrderInfo(String tempPost) {
        showDialog();
        APIService.createOrder(new Observer() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
            }

            @Override
            public void onNext(Object o) {
                CreateConfrimOrderModel commodityDetailModel = (CreateConfrimOrderModel) o;
                handleResult(commodityDetailModel);
            }

            public void handleResult(CreateConfrimOrderModel result) {
                dismissDialog();
                if (result != null) {
                    if (result.code == 200) {
                        // A rounded amount of zero or less skips the cashier and goes straight to
                        // PaySuccessActivity without remainPayTime or payType.
                        if (Double.parseDouble(FormatUtils.formatNumber(shiFuKuan + "")) > 0) {
                            Intent intent = new Intent(NewConfirmOrderActivity.this, ShouYinTaiActivity.class);
                            intent.putExtra("moreTime", result.result.remainPayTime);
                            intent.putExtra("snfId", result.result.snfId);
                            intent.putExtra("shiFuKuan", shiFuKuan);
                            intent.putExtra("CountGoods", CountGoods);
                            intent.putExtra("allGoodsMoney", allGoodsMoney);
                            intent.putExtra("allYunfei", allYunfei);
                            intent.putExtra("DiKou_Balance_snf_coin", DiKou_Balance_snf_coin);
                            intent.putExtra("DiKou_mBalance_rmb", DiKou_mBalance_rmb);
                            intent.putExtra("DiKou_mBalance_voucher", DiKou_mBalance_voucher);
                            // Receiver details are read back from the header text, so they include
                            // the label prefixes set in setAddressInfo.
                            intent.putExtra("cellphone", tv_cell_phone.getText().toString().trim());
                            intent.putExtra("shou_huo_ren", tv_shou_huo_ren.getText().toString().trim());
                            intent.putExtra("detail_address", tv_detail_address.getText().toString().trim());
                            intent.putExtra("payType", 0);
                            intent.putExtra("KEY_SHOW_PROMOTION_DIALOG", getPromotionCount());
                            startActivity(intent);
                            handler.sendEmptyMessageDelayed(1, 500);
                        } else {
                            Intent intent = new Intent(NewConfirmOrderActivity.this, PaySuccessActivity.class);
                            intent.putExtra("snfId", result.result.snfId);
                            intent.putExtra("shiFuKuan", shiFuKuan);
                            intent.putExtra("CountGoods", CountGoods);
                            intent.putExtra("allGoodsMoney", allGoodsMoney);
                            intent.putExtra("allYunfei", allYunfei);
                            intent.putExtra("DiKou_Balance_snf_coin", DiKou_Balance_snf_coin);
                            intent.putExtra("DiKou_mBalance_rmb", DiKou_mBalance_rmb);
                            intent.putExtra("DiKou_mBalance_voucher", DiKou_mBalance_voucher);
                            intent.putExtra("cellphone", tv_cell_phone.getText().toString().trim());
                            intent.putExtra("shou_huo_ren", tv_shou_huo_ren.getText().toString().trim());
                            intent.putExtra("detail_address", tv_detail_address.getText().toString().trim());
                            intent.putExtra("KEY_SHOW_PROMOTION_DIALOG", getPromotionCount());
                            startActivity(intent);
                            handler.sendEmptyMessageDelayed(1, 500);
                        }
                    } else if (result.code == 303) {
                        // An empty attr matches by ware_id, marking every sku of that ware;
                        // otherwise attr is compared with sku_id. Matches get isNoBuy and the
                        // server code, and an empty list changes nothing.
                        if (result.data.size() > 0) {
                            for (int i = 0; i < result.data.size(); i++) {
                                if (TextUtils.isEmpty(result.data.get(i).attr)) {
                                    for (int j = 0; j < adapterList.size(); j++) {
                                        for (int k = 0; k < adapterList.get(j).commodityData.size(); k++) {
                                            if (adapterList.get(j).commodityData.get(k).ware_id.equals(result.data.get(i).id)) {
                                                adapterList.get(j).commodityData.get(k).isNoBuy = true;
                                                adapterList.get(j).commodityData.get(k).code = result.data.get(i).code;
                                            }
                                        }
                                    }
                                } else {
                                    for (int j = 0; j < adapterList.size(); j++) {
                                        for (int k = 0; k < adapterList.get(j).commodityData.size(); k++) {
                                            if (adapterList.get(j).commodityData.get(k).sku_id.equals(result.data.get(i).attr)) {
                                                adapterList.get(j).commodityData.get(k).isNoBuy = true;
                                                adapterList.get(j).commodityData.get(k).code = result.data.get(i).code;
                                            }
                                        }
                                    }
                                }

                            }
                            // The marked groups go to NewOrderActivity as request 1000, and its
                            // edited list returns to onActivityResult, where totals are rebuilt.
                            Intent intent = new Intent(NewConfirmOrderActivity.this, NewOrderActivity.class);
                            intent.putExtra("mCommodityData", adapterList);
                            startActivityForResult(intent, 1000);
                        }
                    } else if (result.code == 435) {
                        toast("代金券抵扣异常，请重新设置");
                    } else {

                        // Code 436 shows the server message in a one-button dialog; any other code
                        // goes through ErrorCode.
                        if (result != null && result.code == 436) {
                            final MyAlertDialog alertDialog = new MyAlertDialog(NewConfirmOrderActivity.this, R.style.my_dialog);
                            alertDialog.updateDialog(result.msg, "知道了", "", true, true);
                            alertDialog.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {
                                @Override
                                public void onClick(int which) {
                                    alertDialog.dismiss();
                                }
                            });
                        } else {
                            toast(ErrorCode.getErrorString(result.code, NewConfirmOrderActivity.this, result.msg));
                        }
                    }
                } else {
                    // A null result is reported as code 0 with an empty message.
                    int code = 0;
                    toast(ErrorCode.getErrorString(code, NewConfirmOrderActivity.this, ""));
                }
            }
        }, tempPost, Double.parseDouble(FormatUtils.formatNumber(DiKou_mBalance_rmb + "")), Double.parseDouble(FormatUtils.formatNumber(DiKou_Balance_snf_coin + "")), mAddressRequest.addressId, Double.parseDouble(FormatUtils.formatNumber(shiFuKuan + "")));
    }

    /**
     * 创建订单
     */
    public void setOrderData() {
        // Builds one CreateOrder per group in adapterList order, carrying memo and costVoucher so
        // each group's voucher use travels with its goods.
        List<CreateOrder> creates = new ArrayList<>();
        for (int i = 0; i < adapterList.size(); i++) {

            CreateOrder createOrder = new CreateOrder();
            createOrder.memo = adapterList.get(i).memo;
            createOrder.costVoucher = adapterList.get(i).costVoucher;
            List<CreateOrderItem> createOrderItems = new ArrayList<>();
            for (int j = 0; j < adapterList.get(i).commodityData.size(); j++) {
                CreateOrderItem item = new CreateOrderItem();
                // Taken from the page type, so every line in one order has the same item type.
                item.type = type == 0 ? "ware" : "club";
                item.ware_id = adapterList.get(i).commodityData.get(j).ware_id;
                item.sku_id = adapterList.get(i).commodityData.get(j).sku_id;
                item.count = adapterList.get(i).commodityData.get(j).count;
                item.attrJson = adapterList.get(i).commodityData.get(j).attrJson;
                createOrderItems.add(item);
            }
            createOrder.commodityInfo = createOrderItems;
            creates.add(createOrder);
        }
        getOrderInfo(new Gson().toJson(creates));
    }
    /**
     * While the promotion runs, returns the floored ratio of wallet plus card plus shiFuKuan to
     * consume, capped at countAll minus achievedCount. Paid 250, consume 100, achieved 0, countAll
     * 10 gives 2; achieved 8 gives floor(10-8)=2. A ratio of 1 or less, a closed window or a parse
     * failure gives 0.
     */
    private int getPromotionCount(){
        int[] count = {0};
        if (mActivityInfo != null){
            boolean canNotSelect = false;

            try {
                long endTime = Long.parseLong(mActivityInfo.endTime);
                long startTime = Long.parseLong(mActivityInfo.startTime);
                long nowTime = System.currentTimeMillis() / 1000;
                if (nowTime < endTime && nowTime > startTime) {
                    canNotSelect = true;
                } else {
                    canNotSelect = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (canNotSelect){
                try {
                    // The voucher deduction is left out of the amount counted toward the
                    // promotion.
                    double childCount = Double.parseDouble(FormatUtils.formatNumber((DiKou_mBalance_rmb + DiKou_Balance_snf_coin + shiFuKuan) + ""))
                            / Double.parseDouble(mActivityInfo.consume);
                    if (childCount > 1 && childCount + Double.parseDouble(mActivityInfo.achievedCount) <=Double.parseDouble(mActivityInfo.countAll)){
                        count[0] = (int) Math.floor(childCount);
                    }else if (childCount > 1 && childCount + Double.parseDouble(mActivityInfo.achievedCount) >Double.parseDouble(mActivityInfo.countAll)){
                        count[0] = (int) Math.floor(Double.parseDouble(mActivityInfo.countAll) - Double.parseDouble(mActivityInfo.achievedCount));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        return count[0];
    }
}
