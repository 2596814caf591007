/*
 * Shows a checkout screen for one order: it reads the order id, remaining payment seconds, amounts
 * and delivery details from the launching intent, and counts the remaining time down once per
 * second. It offers payment rows that stored flags can hide. Alipay first fetches payment details
 * from the server and then runs the Alipay helper. WeChat, UnionPay and bank card first ask the
 * server for a trade number and then start SuperPaymentPlugin, whose outcome comes back through
 * onActivityResult; every success path opens PaySuccessActivity with the same order fields and
 * finishes this screen. Back, or the top-bar back button, asks for confirmation and, if the user
 * gives up, cancels the order on the server before closing.
 */
package com.fenrevex.friendshop.activity.order.detail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.dao.UserDao;
import com.fenrevex.friendshop.activity.WebViewOrderActivity;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.AliPayModel;
import com.fenrevex.friendshop.bean.Model;
import com.fenrevex.friendshop.bean.OrderTimeModel;
import com.fenrevex.friendshop.bean.PostOrderDataModel;
import com.fenrevex.friendshop.dialog.MyAlertDialog;
import com.fenrevex.friendshop.dialog.MyAlertHaveTitleDialog;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.functionutil.SpanUtils;
import com.fenrevex.friendshop.functionutil.PrefsUtils;
import com.fenrevex.friendshop.functionutil.util.PayResult;
import com.fenrevex.friendshop.functionutil.util.PayResultInterface;
import com.fenrevex.friendshop.functionutil.util.AliPayHelper;
import com.fenrevex.friendshop.view.TopView;
import com.dorrafen.superpayment.SuperPaymentPlugin;

import rx.Observer;

/**
 * initView reads CountGoods, moreTime and shiFuKuan to fill the views and start the countdown, so
 * those values appear only if initData has filled them from the extras beforehand.
 */
public class ShouYinTaiActivity extends BaseBusinessActivity {

    /**
     * 倒计时
     */
    TextView tv_min, tv_seconde;
    /**
     * Title bar whose left button opens the same give-up dialog as the hardware back key.
     */
    TopView topView;
    /**
     * Single reused dialog for the payment tip; its text and listener are replaced on each tap.
     */
    MyAlertDialog dialog;
    /**
     * 支付宝
     */
    RelativeLayout rl_ali_pay;
    /**
     * 银联支付
     */
    RelativeLayout rl_yinlian_pay;
    /**
     * 快捷支付
     */
    RelativeLayout rl_fase_pay;
    /**
     * 微信支付
     */
    RelativeLayout rl_weixin_pay;
    /**
     * metalk支付
     */
    RelativeLayout rl_metalk_pay;
    /**
     * 封装的dialog
     */
    com.fenrevex.friendshop.dialog.MyAlertHaveTitleDialog FangQiDialog;
    /**
     * 共件商品
     */
    TextView tv_count_goods;
    /**
     * 支付金额
     */
    TextView tv_pay_money;

    /**
     * 剩余支付时间(秒)
     */
    int moreTime = 0;


    /**
     * 保存一个订单Id
     */
    String snfId = "";

    /**
     * 实付款
     */
    double shiFuKuan = 0;

    /**
     * 商品件数
     */
    int CountGoods = 0;

    /**
     * 抵扣的snf币
     */
    double DiKou_Balance_snf_coin = 0;

    /**
     * 抵扣的余额(人民币)
     */
    double DiKou_mBalance_rmb = 0;

    /**
     * 代金券
     */
    double DiKou_mBalance_voucher = 0;

    /**
     * Like shou_huo_ren and detail_address below, only carried forward into the PaySuccessActivity
     * intent after a successful payment.
     */
    String cellphone = "";

    String shou_huo_ren = "";
    String detail_address = "";
    // 支付用户id
    String paymentId = "";
    /**
     * 保存支付类型
     */
    int payType = 0;
    /**
     * 商品总金额
     */
    double allGoodsMoney = 0;
    /**
     * 运费总金额
     */
    double allYunfei = 0;

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        // With no extras every field keeps its default of empty strings and zeros, so the
        // countdown never starts and the amount shows zero.
        if (bundle != null) {
            snfId = bundle.getString("snfId");
            // moreTime arrives as a String extra and is parsed here; a missing or non-numeric
            // value makes Integer.parseInt throw.
            moreTime = Integer.parseInt(bundle.getString("moreTime"));
            cellphone = bundle.getString("cellphone");
            shou_huo_ren = bundle.getString("shou_huo_ren");
            detail_address = bundle.getString("detail_address");
            shiFuKuan = bundle.getDouble("shiFuKuan");
            allGoodsMoney = bundle.getDouble("allGoodsMoney");
            allYunfei = bundle.getDouble("allYunfei");
            CountGoods = bundle.getInt("CountGoods");
            DiKou_Balance_snf_coin = bundle.getDouble("DiKou_Balance_snf_coin");
            DiKou_mBalance_rmb = bundle.getDouble("DiKou_mBalance_rmb");
            DiKou_mBalance_voucher = bundle.getDouble("DiKou_mBalance_voucher");
            payType = bundle.getInt("payType");
        }

        // paymentId is required by the WeChat, UnionPay and bank-card branches of payMoney, which
        // stop with a toast when it is empty.
        paymentId = UserDao.getInstance().getPaymentUserId(userId);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_shou_yin_tai);
        topView = (TopView) findViewById(R.id.topView);
        topView.setTitle("收银台");
        topView.setLeftImage(1);
        // Both dialogs are built once here and reused; later taps only update their text and
        // listener.
        dialog = new MyAlertDialog(this, R.style.my_dialog);
        rl_ali_pay = (RelativeLayout) findViewById(R.id.rl_ali_pay);
        rl_yinlian_pay = (RelativeLayout) findViewById(R.id.rl_yinlian_pay);
        rl_fase_pay = (RelativeLayout) findViewById(R.id.rl_fase_pay);
        rl_weixin_pay = (RelativeLayout) findViewById(R.id.rl_weixin_pay);
        rl_metalk_pay = (RelativeLayout) findViewById(R.id.rl_metalk_pay);
        FangQiDialog = new MyAlertHaveTitleDialog(this, R.style.my_dialog);
        tv_count_goods = (TextView) findViewById(R.id.tv_count_goods);
        // Example: CountGoods 3 shows "共3件商品".
        tv_count_goods.setText("共" + CountGoods + "件商品");
        tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);

        tv_min = (TextView) findViewById(R.id.tv_min);
        tv_seconde = (TextView) findViewById(R.id.tv_seconde);

        // Each payment row is hidden when its stored flag equals 1; any other value, including the
        // default 0 when the flag was never stored, shows it. The same rule repeats for the four
        // rows below.
        if (PrefsUtils.getInstance().getInt(PrefsUtils.aliPayHidden, 0) == 1) {
            rl_ali_pay.setVisibility(View.GONE);
        } else {
            rl_ali_pay.setVisibility(View.VISIBLE);
        }

        if (PrefsUtils.getInstance().getInt(PrefsUtils.wechatPayHidden, 0) == 1) {
            rl_weixin_pay.setVisibility(View.GONE);
        } else {
            rl_weixin_pay.setVisibility(View.VISIBLE);
        }

        if (PrefsUtils.getInstance().getInt(PrefsUtils.unionPayHidden, 0) == 1) {
            rl_yinlian_pay.setVisibility(View.GONE);
        } else {
            rl_yinlian_pay.setVisibility(View.VISIBLE);
        }

        if (PrefsUtils.getInstance().getInt(PrefsUtils.bankCardPayHidden, 0) == 1) {
            rl_fase_pay.setVisibility(View.GONE);
        } else {
            rl_fase_pay.setVisibility(View.VISIBLE);
        }

        if (PrefsUtils.getInstance().getInt(PrefsUtils.metalkPayHidden, 0) == 1) {
            rl_metalk_pay.setVisibility(View.GONE);
        } else {
            rl_metalk_pay.setVisibility(View.VISIBLE);
        }


        setSwip(false);
        // Example: moreTime 905 shows 15 minutes and 5 seconds; neither value is zero-padded, so
        // the seconds appear as "5", not "05".
        tv_min.setText(moreTime / 60 + "");
        tv_seconde.setText(moreTime % 60 + "");
        // When time remains, the first tick comes after one second; each tick lowers moreTime by
        // one and reschedules itself.
        if (moreTime > 0) {
            handler.sendEmptyMessageDelayed(1, 1000);
        }


        // labelPriceSpan builds the styled text from the label, the amount and the colour #FF4642;
        // the two trailing numbers are passed through to it unchanged.
        tv_pay_money.setText(SpanUtils.labelPriceSpan("实付款: ", shiFuKuan, Color.parseColor("#FF4642"), 13, 30));
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();

        topView.setTopBarLeftListener(new TopView.TopBarLeftListener() {
            @Override
            public void onClickLeft() {
                // Button 2 ("放弃") cancels the order on the server; any other choice only dismisses
                // the dialog and leaves the countdown running.
                FangQiDialog.updateDialog("放弃付款吗?", "放弃支付后,此订单将被关闭", "继续支付", "放弃", false, false);
                FangQiDialog.setMyDialogInterface(new MyAlertHaveTitleDialog.MyDialogInterface() {
                    @Override
                    public void onClick(int which) {
                        FangQiDialog.dismiss();
                        // 2: 放弃支付
                        if (which == 2) {
                            closeOrderPay();
                        }
                    }
                });
            }
        });
        //点击支付宝支付
        rl_ali_pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Alipay does not go through postOrderData: getApliPay fetches the order title,
                // description and amount, then hands them to aliPay.
                getApliPay();
            }
        });
        //微信支付
        rl_weixin_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The method string sent to the server is also the key payMoney matches on, so
                // these three literals must stay the same in both places.
                postOrderData("wechat");
            }
        });
        //银联支付
        rl_yinlian_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postOrderData("unionpay");

            }
        });
        //快捷支付
        rl_fase_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postOrderData("bankcard");

            }
        });
        //点击支付提示按钮
        findViewById(R.id.tv_pay_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog has a single button; whichever button is reported, the listener only
                // dismisses it.
                dialog.updateDialog("尊敬的觅友购用户,为保证银行卡信息和账户资金安全,我们的支付服务由第三方支付平台“重庆易极付”提供,交易过程中如有出现与“易极付”有关的信息,请放心使用。", "我知道了", "", true, true);
                dialog.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {
                    @Override
                    public void onClick(int which) {
                        dialog.dismiss();
                    }
                });
            }
        });
        //点击metalk支付, 打开H5支付页
        rl_metalk_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the order id to a web payment page and finishes this screen, so no result
                // comes back here and onDestroy stops the countdown.
                Intent intent = new Intent(ShouYinTaiActivity.this, WebViewOrderActivity.class);
                intent.putExtra("url", "https://payment.securecom-media.com");
                intent.putExtra("title", "");
                intent.putExtra("orderId", snfId);
                startActivity(intent);
                finish();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled; the payment outcome is read from the
        // "resultCode" int extra, which defaults to -1 when absent.
        if (resultCode == RESULT_OK && requestCode == 1) {
            int code = data.getIntExtra("resultCode", -1);
            // Codes 10 and 11 both open PaySuccessActivity with identical extras; 0 shows a
            // cancelled toast, and anything else, including the -1 default, shows a failure toast.
            if (code == 10) {
                Intent intent = new Intent(this, PaySuccessActivity.class);
                intent.putExtra("snfId", snfId);
                intent.putExtra("shiFuKuan", shiFuKuan);
                intent.putExtra("CountGoods", CountGoods);
                intent.putExtra("DiKou_Balance_snf_coin", DiKou_Balance_snf_coin);
                intent.putExtra("DiKou_mBalance_rmb", DiKou_mBalance_rmb);
                intent.putExtra("DiKou_mBalance_voucher", DiKou_mBalance_voucher);
                intent.putExtra("cellphone", cellphone);
                intent.putExtra("shou_huo_ren", shou_huo_ren);
                intent.putExtra("detail_address", detail_address);
                intent.putExtra("allGoodsMoney", allGoodsMoney);
                intent.putExtra("allYunfei", allYunfei);
                // KEY_SHOW_PROMOTION_DIALOG is forwarded from the intent that launched this
                // screen, defaulting to 0 when it was not set.
                intent.putExtra("KEY_SHOW_PROMOTION_DIALOG", getIntent().getIntExtra("KEY_SHOW_PROMOTION_DIALOG", 0));
                startActivity(intent);
                finish();
            } else if (code == 11) {
                Intent intent = new Intent(this, PaySuccessActivity.class);
                intent.putExtra("snfId", snfId);
                intent.putExtra("shiFuKuan", shiFuKuan);
                intent.putExtra("CountGoods", CountGoods);
                intent.putExtra("DiKou_Balance_snf_coin", DiKou_Balance_snf_coin);
                intent.putExtra("DiKou_mBalance_rmb", DiKou_mBalance_rmb);
                intent.putExtra("DiKou_mBalance_voucher", DiKou_mBalance_voucher);
                intent.putExtra("cellphone", cellphone);
                intent.putExtra("shou_huo_ren", shou_huo_ren);
                intent.putExtra("detail_address", detail_address);
                intent.putExtra("allGoodsMoney", allGoodsMoney);
                intent.putExtra("allYunfei", allYunfei);
                intent.putExtra("KEY_SHOW_PROMOTION_DIALOG", getIntent().getIntExtra("KEY_SHOW_PROMOTION_DIALOG", 0));
                startActivity(intent);
                finish();
            } else if (code == 0) {
                toast("交易取消");
            } else {
                toast("交易失败");
            }

        }


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both dialogs are closed so that none stays attached to a destroyed window.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        if (FangQiDialog != null && FangQiDialog.isShowing()) {
            FangQiDialog.dismiss();
        }
        // Removing pending what-1 messages ends the countdown chain so no tick touches the views
        // after the screen is gone; every reschedule in the handler uses what 1.
        handler.removeMessages(1);
    }


    //易极支付
    private void payMoney(String type, String tradeNo) {
        // Dispatches on the method string passed through postOrderData. For WeChat, UnionPay and
        // bank card, an empty paymentId or trade number stops with a toast before
        // SuperPaymentPlugin is started. An unrecognised type does nothing.
        if ("alipay".equals(type)) {
            // 支付宝走 getApliPay 流程
        } else if ("wechat".equals(type)) {   //微信支付
            if (TextUtils.isEmpty(paymentId) || TextUtils.isEmpty(tradeNo)) {
                toast("数据异常");
                return;
            }
            SuperPaymentPlugin.startPayment(ShouYinTaiActivity.this, 2, tradeNo, 2, null, "YOUR_WECHAT_APP_ID", 1);


        } else if ("unionpay".equals(type)) {  //银联支付
            if (TextUtils.isEmpty(paymentId) || TextUtils.isEmpty(tradeNo)) {
                toast("数据异常");
                return;
            }
            SuperPaymentPlugin.startPayment(ShouYinTaiActivity.this, 4, tradeNo, 2, null, null, 1);

        } else if ("bankcard".equals(type)) {  //快捷支付

            if (TextUtils.isEmpty(paymentId) || TextUtils.isEmpty(tradeNo)) {
                toast("数据异常");
                return;
            }
            // Only the bank-card call passes paymentId to the plugin; the other two branches check
            // it but pass null in that position.
            SuperPaymentPlugin.startPayment(ShouYinTaiActivity.this, 1, tradeNo, 0, paymentId, "YOUR_WECHAT_APP_ID", 1);

        }

    }


    //支付宝支付
    private void aliPay(String orderId, String orderTitle, String introduce, String moneyCount) {
        // The helper reports a status code: 1 and 3 both open PaySuccessActivity with the order
        // extras, and any other status shows a failure toast and keeps the screen open. orderId is
        // given as the helper's last argument.
        AliPayHelper.getInstance(this).pay2(userId, orderTitle, introduce, moneyCount, new PayResultInterface() {
            @Override
            public void onPayResult(PayResult payResult, String resultInfo, int resultStatus) {
                if (resultStatus == 1) {
                    Intent intent = new Intent(ShouYinTaiActivity.this, PaySuccessActivity.class);
                    intent.putExtra("snfId", snfId);
                    intent.putExtra("shiFuKuan", shiFuKuan);
                    intent.putExtra("CountGoods", CountGoods);
                    intent.putExtra("DiKou_Balance_snf_coin", DiKou_Balance_snf_coin);
                    intent.putExtra("DiKou_mBalance_rmb", DiKou_mBalance_rmb);
                    intent.putExtra("DiKou_mBalance_voucher", DiKou_mBalance_voucher);
                    intent.putExtra("cellphone", cellphone);
                    intent.putExtra("shou_huo_ren", shou_huo_ren);
                    intent.putExtra("detail_address", detail_address);
                    intent.putExtra("allGoodsMoney", allGoodsMoney);
                    intent.putExtra("allYunfei", allYunfei);
                    intent.putExtra("KEY_SHOW_PROMOTION_DIALOG", getIntent().getIntExtra("KEY_SHOW_PROMOTION_DIALOG", 0));
                    startActivity(intent);
                    finish();
                } else if (resultStatus == 3) {
                    Intent intent = new Intent(ShouYinTaiActivity.this, PaySuccessActivity.class);
                    intent.putExtra("snfId", snfId);
                    intent.putExtra("shiFuKuan", shiFuKuan);
                    intent.putExtra("CountGoods", CountGoods);
                    intent.putExtra("DiKou_Balance_snf_coin", DiKou_Balance_snf_coin);
                    intent.putExtra("DiKou_mBalance_rmb", DiKou_mBalance_rmb);
                    intent.putExtra("DiKou_mBalance_voucher", DiKou_mBalance_voucher);
                    intent.putExtra("cellphone", cellphone);
                    intent.putExtra("shou_huo_ren", shou_huo_ren);
                    intent.putExtra("detail_address", detail_address);
                    intent.putExtra("allGoodsMoney", allGoodsMoney);
                    intent.putExtra("allYunfei", allYunfei);
                    intent.putExtra("KEY_SHOW_PROMOTION_DIALOG", getIntent().getIntExtra("KEY_SHOW_PROMOTION_DIALOG", 0));
                    startActivity(intent);
                    finish();
                } else {
                    toast("交易失败");
                }
            }
        }, orderId);
    }


    /**
     * 获取支付宝支付信息
     * 参数:orderId 订单id, 支付类型 alipay
     */
    public void getApliPay() {
        // The loading dialog is dismissed on every path below: silently on error, and before the
        // code check when a response arrives.
        showDialog();
        APIService.aliPay(new Observer() {
                              @Override
                              public void onCompleted() {
                              }

                              @Override
                              public void onError(Throwable e) {
                                  dismissDialog();
                              }

                              @Override
                              public void onNext(Object o) {
                                  handleResult((AliPayModel) o);
                              }

                              public void handleResult(AliPayModel model) {
                                  LogUtil.log(">>>>>>>" + new Gson().toJson(model));
                                  dismissDialog();
                                  // Only code 200 proceeds. model.data is read directly, so a 200
                                  // response must carry data.
                                  if (model != null && model.code == 200) {
                                      aliPay(snfId, model.data.orderTitle, model.data.introduce, model.data.moneyCount);
                                  } else {
                                      if (model != null) {
                                          // ErrorCode turns the server code and message into
                                          // display text; a null model falls back to code 0 and an
                                          // empty message.
                                          toast(ErrorCode.getErrorString(model.code, ShouYinTaiActivity.this, model.msg));
                                      } else {
                                          toast(ErrorCode.getErrorString(0, ShouYinTaiActivity.this, ""));
                                      }
                                  }
                              }
                          }

                , snfId, "alipay");
    }


    /**
     * 提交订单
     * 参数:orderId 订单id
     * method 支付类型
     * 返回 交易号
     */

    private void postOrderData(final String method) {
        // method is final so the anonymous observer can pass it to payMoney once the trade number
        // arrives.
        showDialog();
        APIService.postOrderData(new Observer() {
                                     @Override
                                     public void onCompleted() {
                                     }

                                     @Override
                                     public void onError(Throwable e) {
                                         // A network error only hides the loading dialog, with no
                                         // toast, so the user can tap a payment row again.
                                         dismissDialog();
                                     }

                                     @Override
                                     public void onNext(Object o) {
                                         handleResult((PostOrderDataModel) o);
                                     }

                                     public void handleResult(PostOrderDataModel model) {
                                         LogUtil.log(">>>>>>>" + new Gson().toJson(model));
                                         dismissDialog();
                                         if (model != null && model.code == 200) {
                                             // trade_num from the server becomes the tradeNo that
                                             // payMoney hands to SuperPaymentPlugin.
                                             payMoney(method, model.data.trade_num);
                                         } else if (model != null && model.code == 304) {
                                             toast("订单已过期,请重新下单");
                                             return;
                                         } else {
                                             if (model != null) {
                                                 toast(ErrorCode.getErrorString(model.code, ShouYinTaiActivity.this, model.msg));
                                             } else {
                                                 toast(ErrorCode.getErrorString(0, ShouYinTaiActivity.this, ""));
                                             }
                                         }
                                     }
                                 }

                , snfId, method
        );
    }


    /**
     * 支付倒计时
     */

    Handler handler = new Handler() {
        // Both message codes lower moreTime by one, refresh the views and reschedule with what 1
        // while time remains. The chain ends when moreTime reaches 0, leaving the display at 0 and
        // 0. Example: a tick at moreTime 61 shows 1 and 0 and schedules the next tick.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    moreTime--;
                    tv_min.setText(moreTime / 60 + "");
                    tv_seconde.setText(moreTime % 60 + "");
                    if (moreTime > 0) {
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
                // what 2 is sent by getOrderTime with no delay right after a server refresh. It
                // ticks immediately, so a server time of 300 shows 4 and 59 at once, and the chain
                // then continues as what 1.
                case 2:
                    moreTime--;
                    tv_min.setText(moreTime / 60 + "");
                    tv_seconde.setText(moreTime % 60 + "");
                    if (moreTime > 0) {
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }
                    break;
            }
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is intercepted; repeats and all other keys get the default
        // handling. Returning true keeps the activity open until the user chooses in the dialog.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // Same give-up dialog and same choice handling as the top-bar back button.
            FangQiDialog.updateDialog("放弃付款吗?", "放弃支付后,此订单将被关闭", "继续支付", "放弃", false, false);
            FangQiDialog.setMyDialogInterface(new MyAlertHaveTitleDialog.MyDialogInterface() {
                @Override
                public void onClick(int which) {
                    FangQiDialog.dismiss();
                    // 2: 放弃支付
                    if (which == 2) {
                        closeOrderPay();
                    }

                }
            });
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * 关闭订单
     */
    private void closeOrderPay() {
        // On code 200 the screen finishes. Any other reply leaves it open with a toast so the user
        // can try again or pay. A network error shows the generic code-0 message.
        showDialog();
        APIService.PaycancelOrder(new Observer() {
                                      @Override
                                      public void onCompleted() {

                                      }

                                      @Override
                                      public void onError(Throwable e) {
                                          dismissDialog();
                                          toast(ErrorCode.getErrorString(0, ShouYinTaiActivity.this, ""));
                                      }

                                      @Override
                                      public void onNext(Object o) {
                                          handleResult((Model) o);
                                      }

                                      public void handleResult(Model model) {
                                          dismissDialog();
                                          LogUtil.log(">>>>>>" + new Gson().toJson(model));
                                          if (model != null && model.code == 200) {
                                              finish();
                                          } else {
                                              if (model != null) {
                                                  toast(ErrorCode.getErrorString(model.code, ShouYinTaiActivity.this, model.msg));
                                              } else {
                                                  toast(ErrorCode.getErrorString(0, ShouYinTaiActivity.this, ""));
                                              }
                                          }
                                      }
                                  }

                , snfId);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * 获取剩余时间
     */

    private void getOrderTime() {
        // Asks the server for the remaining payment seconds of snfId. Errors and non-200 replies
        // are ignored, so the local countdown keeps its own value.
        APIService.getPaySurplusTime(new Observer() {
                                         @Override
                                         public void onCompleted() {
                                         }

                                         @Override
                                         public void onError(Throwable e) {
                                         }

                                         @Override
                                         public void onNext(Object o) {
                                             handleResult((OrderTimeModel) o);
                                         }

                                         public void handleResult(OrderTimeModel model) {
                                             LogUtil.log(">>>>>" + new Gson().toJson(model));
                                             if (model != null && model.code == 200) {
                                                 // The time arrives as a string. Pending ticks are
                                                 // removed before sending what 2, so only one
                                                 // countdown chain runs at a time.
                                                 moreTime = Integer.parseInt(model.time);
                                                 handler.removeMessages(1);
                                                 handler.sendEmptyMessage(2);
                                             }
                                         }
                                     }
                , snfId
        );
    }


    /**
     * 等待卖家确认
     */

    private void waitSellerConfirm(String orderId) {
        // Sends orderId to the server. The reply is not inspected: success and error alike only
        // dismiss the loading dialog.
        showDialog();
        APIService.waitSellerConfirm(new Observer() {
                                         @Override
                                         public void onCompleted() {

                                         }

                                         @Override
                                         public void onError(Throwable e) {
                                             dismissDialog();
                                         }

                                         @Override
                                         public void onNext(Object o) {
                                             handleResult((Model) o);
                                         }

                                         public void handleResult(Model model) {
                                             dismissDialog();

                                         }
                                     }

                , orderId);
    }

}
