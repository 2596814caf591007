/*
 * Shows a payment-success screen built from the launching Intent's extras: receiver name, phone
 * and address, goods total, shipping, the amount actually paid and up to three deductions.
 * initData copies the extras into fields, then initView inflates the layout, binds the views,
 * writes the receiver text and calls setMoneyCount, which reads those fields, so initData must
 * have run first or the field defaults are shown. Each deduction row appears only when its amount
 * is positive. A positive count in the KEY_SHOW_PROMOTION_DIALOG extra also opens a lottery dialog
 * whose confirm button starts ActivityPromotionActivity.
 */
package com.fenrevex.friendshop.activity.order.detail;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.ActivityPromotionActivity;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.dialog.GoToLotteryDialog;
import com.fenrevex.friendshop.functionutil.FormatUtils;
import com.fenrevex.friendshop.functionutil.SpanUtils;
import com.fenrevex.friendshop.view.TopView;

public class PaySuccessActivity extends BaseBusinessActivity {
    //支付成功后显示抽奖弹窗
    public static final String KEY_SHOW_PROMOTION_DIALOG = "KEY_SHOW_PROMOTION_DIALOG";

    TopView topView;

    /** 收货人姓名 */
    TextView tv_shouhuo_ren;
    /** 收货人电话 */
    TextView tv_shouhuo_phone;
    /** 收货人地址 */
    TextView tv_shouhuo_address;

    /** 商品总额 */
    TextView tv_all_goods_money;
    /** 运费 */
    TextView tv_yun_fei_money;
    /** 购物卡抵扣 */
    TextView tv_gou_wu_ka_money;
    RelativeLayout rl_shopping_card_money;
    /** 钱包余额抵扣 */
    TextView tv_yu_e_money;
    RelativeLayout rl_qian_bao_yu_e_money;
    /** 代金券抵扣 */
    TextView tv_dai_jin_quan_money;
    RelativeLayout rl_dai_jin_quan_money;
    /** 实付款 */
    TextView tv_shi_fu_money;

    /**
     * These defaults stay in place only when the Intent carries no extras bundle at all.
     */
    String snfId = "";
    double shiFuKuan = 0.0;
    int CountGoods = 0;
    double DiKou_Balance_snf_coin = 0.0;
    double DiKou_mBalance_rmb = 0.0;
    double DiKou_mBalance_voucher = 0.0;

    String cellphone = "";
    String shou_huo_ren = "";
    String detail_address = "";
    double allGoodsMoney = 0.0;
    double allYunfei = 0.0;

    @Override
    protected void initData() {
        super.initData();
        // A key missing from a present bundle gives 0 for getDouble and getInt and null for
        // getString, so a string field can then become null instead of keeping its "" default.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            snfId = bundle.getString("snfId");
            allGoodsMoney = bundle.getDouble("allGoodsMoney");
            allYunfei = bundle.getDouble("allYunfei");
            cellphone = bundle.getString("cellphone");
            shou_huo_ren = bundle.getString("shou_huo_ren");
            detail_address = bundle.getString("detail_address");
            shiFuKuan = bundle.getDouble("shiFuKuan");
            CountGoods = bundle.getInt("CountGoods");
            DiKou_Balance_snf_coin = bundle.getDouble("DiKou_Balance_snf_coin");
            DiKou_mBalance_rmb = bundle.getDouble("DiKou_mBalance_rmb");
            DiKou_mBalance_voucher = bundle.getDouble("DiKou_mBalance_voucher");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // The layout must be set before any findViewById call below, or every lookup would return
        // null.
        setContentView(R.layout.activity_pay_success);

        topView = (TopView) findViewById(R.id.topView);
        topView.setTitle("付款成功");
        topView.setLeftImage(1);

        tv_shouhuo_ren = (TextView) findViewById(R.id.tv_shouhuo_ren);
        tv_shouhuo_phone = (TextView) findViewById(R.id.tv_shouhuo_phone);
        tv_shouhuo_address = (TextView) findViewById(R.id.tv_shouhuo_address);

        // These values come straight from the extras read in initData.
        tv_shouhuo_phone.setText(cellphone);//收货人电话
        tv_shouhuo_ren.setText(shou_huo_ren);//收货人姓名
        tv_shouhuo_address.setText(detail_address);//收货地址

        tv_all_goods_money = (TextView) findViewById(R.id.tv_all_goods_money);
        tv_yun_fei_money = (TextView) findViewById(R.id.tv_yun_fei_money);
        rl_shopping_card_money = (RelativeLayout) findViewById(R.id.rl_shopping_card_money);
        rl_qian_bao_yu_e_money = (RelativeLayout) findViewById(R.id.rl_qian_bao_yu_e_money);
        rl_dai_jin_quan_money = (RelativeLayout) findViewById(R.id.rl_dai_jin_quan_money);
        tv_gou_wu_ka_money = (TextView) findViewById(R.id.tv_gou_wu_ka_money);
        tv_yu_e_money = (TextView) findViewById(R.id.tv_yu_e_money);
        tv_dai_jin_quan_money = (TextView) findViewById(R.id.tv_dai_jin_quan_money);
        tv_shi_fu_money = (TextView) findViewById(R.id.tv_shi_fu_money);

        // Called only after every money view and row layout has been looked up, because it writes
        // into all of them.
        setMoneyCount();

        setSwip(true);

        // Defaults to 0 when the extra is absent, so no dialog appears.
        int promotionTickets = getIntent().getIntExtra(KEY_SHOW_PROMOTION_DIALOG, 0);
        if(promotionTickets>0) {
            //大于0时显示弹窗
            GoToLotteryDialog goToLotteryDialog = new GoToLotteryDialog(this);
            // The count is combined with the slot_machine_count string resource, a red color and
            // size 16 to build the dialog text.
            CharSequence itemCount = SpanUtils.itemCountSpanFromResource(this, promotionTickets, R.string.slot_machine_count,
                    Color.parseColor("#ff2f2f"), 16);
            goToLotteryDialog.setContent(itemCount);

            // Confirming starts the promotion screen; nothing here finishes this activity, so it
            // stays on the back stack.
            goToLotteryDialog.setOnSureListener(new GoToLotteryDialog.OnSureListener(){
                @Override
                public void onSure() {
                    Intent intent = new Intent(PaySuccessActivity.this, ActivityPromotionActivity.class);
                    startActivity(intent);
                }
            });
            goToLotteryDialog.show();
        }
    }

    /**
     * Each amount is turned into text with "" + double, so 1234.5 becomes "1234.5" before
     * FormatUtils.formatGroupedNumber formats it and "￥" is put in front.
     */
    private void setMoneyCount() {

        tv_all_goods_money.setText("￥" + FormatUtils.formatGroupedNumber("" + allGoodsMoney));//商品总额
        tv_yun_fei_money.setText("￥" + FormatUtils.formatGroupedNumber("" + allYunfei));//运费

        // The paid amount goes through SpanUtils.labelPriceSpan with an empty label, a red color
        // and the sizes 13 and 30, not through the plain "￥" formatting used above.
        tv_shi_fu_money.setText(SpanUtils.labelPriceSpan("", shiFuKuan, Color.parseColor("#FF4642"), 13, 30));//实付款


        // A zero or negative amount, including the 0.0 read when the extra is missing, hides the
        // whole row with GONE so it takes no space; the same rule holds for the two checks below.
        if (DiKou_Balance_snf_coin > 0)//购物卡抵扣
        {
            rl_shopping_card_money.setVisibility(View.VISIBLE);
            tv_gou_wu_ka_money.setText("￥" + FormatUtils.formatGroupedNumber("" + DiKou_Balance_snf_coin));
        } else {
            rl_shopping_card_money.setVisibility(View.GONE);
        }
        if (DiKou_mBalance_rmb > 0)//钱包抵扣
        {
            rl_qian_bao_yu_e_money.setVisibility(View.VISIBLE);
            tv_yu_e_money.setText("￥" + FormatUtils.formatGroupedNumber("" + DiKou_mBalance_rmb));
        } else {
            rl_qian_bao_yu_e_money.setVisibility(View.GONE);
        }

        if (DiKou_mBalance_voucher > 0)//代金券抵扣
        {
            rl_dai_jin_quan_money.setVisibility(View.VISIBLE);
            tv_dai_jin_quan_money.setText("￥" + FormatUtils.formatGroupedNumber("" + DiKou_mBalance_voucher));
        } else {
            rl_dai_jin_quan_money.setVisibility(View.GONE);
        }
    }


    /**
     * No widget actions are added beyond the base class.
     */
    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();

    }


}
