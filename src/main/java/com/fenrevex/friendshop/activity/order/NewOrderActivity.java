/*
 * Shows an order's goods after some became unavailable and either sends the user back to the main
 * screen or returns an order list holding only the still-buyable items. initData reads the grouped
 * goods from the "mCommodityData" extra and sets isALLCanPay. initView fills the list and picks
 * the header text and button label from that flag. The button handler in initWidgetActions then
 * acts on the same flag.
 */
package com.fenrevex.friendshop.activity.order;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dodola.rocoo.Hack;
import com.google.gson.Gson;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.MainActivity;
import com.fenrevex.friendshop.activity.order.adapter.NewOrderOutAdapter;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.CommodityInfoConfrim;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.functionutil.PrefsUtils;
import com.fenrevex.friendshop.view.TopView;

import java.util.ArrayList;
import java.util.List;

public class NewOrderActivity extends BaseBusinessActivity {
    TopView topView;
    ListView  listView;
    View headView,footView;
    TextView tv_title_tip;
    TextView tv_btn;
    ArrayList<CommodityInfoConfrim> mCommodityNormDatas;
    NewOrderOutAdapter outAdapter;
    /**
     * Stays true only when every item in every group has isNoBuy set; an empty list also leaves it
     * true.
     */
    boolean isALLCanPay = true;
    ArrayList<CommodityInfoConfrim> leftList =new ArrayList<>();

    public NewOrderActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        mCommodityNormDatas = (ArrayList<CommodityInfoConfrim>) getIntent().getSerializableExtra("mCommodityData");
        for(int i=0;i<mCommodityNormDatas.size();i++){
            for(int j=0;j<mCommodityNormDatas.get(i).commodityData.size();j++){
                // One buyable item is enough to clear the flag; break leaves only the inner loop,
                // and the outer loop keeps running without changing the result.
                if(!mCommodityNormDatas.get(i).commodityData.get(j).isNoBuy){
                    isALLCanPay = false;
                    break;
                }
            }
        }
        LogUtil.debug(" >>>>>>  "+new Gson().toJson(mCommodityNormDatas));
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_new_order);
        topView = (TopView)findViewById(R.id.topView);
        topView.setTitle("提示");
        topView.setLeftImage(1);
        listView = (ListView)findViewById(R.id.lv_all_order);
        headView = LayoutInflater.from(this).inflate(R.layout.head_view_new_order,null);
        tv_title_tip =(TextView)headView.findViewById(R.id.tv_title_tip);
        footView = LayoutInflater.from(this).inflate(R.layout.footer_view_new_order,null);
        tv_btn = (TextView)footView.findViewById(R.id.tv_sure);
        // Header and footer are added before setAdapter, which older platform versions require.
        listView.addHeaderView(headView);
        listView.addFooterView(footView);
        outAdapter = new NewOrderOutAdapter(this);
        listView.setAdapter(outAdapter);
        outAdapter.refreshData(mCommodityNormDatas);
        // True means nothing can be bought, so the header apologises and the button offers to keep
        // browsing; otherwise it offers to build a new order.
        if(isALLCanPay){
            tv_title_tip.setText("抱歉,此订单内商品均无法购买");
            tv_btn.setText("继续逛逛");
        }else {
            tv_title_tip.setText("部分宝贝已经无法购买，是否继续生成新订单？");
            tv_btn.setText("生成新订单");
        }
        setSwip(true);
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        tv_btn.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                if(isALLCanPay){
                    Intent intent =new Intent(NewOrderActivity.this,MainActivity.class);
                    // Stores the main-screen flags in preferences before starting MainActivity
                    // with CLEAR_TOP, which returns to an existing instance on the stack.
                    PrefsUtils.getInstance().putBoolean2(PrefsUtils.isChangeSetFragment,true);
                    PrefsUtils.getInstance().putInt2(PrefsUtils.mainCurrentIndex,1);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }else {
                    // Cleared first so that repeated taps do not append the same groups twice.
                    leftList.clear();
                    for(int i=0;i<mCommodityNormDatas.size();i++){
                        CommodityInfoConfrim left = new CommodityInfoConfrim();
                        List commondtyList = new ArrayList<>();
                        for(int j=0;j<mCommodityNormDatas.get(i).commodityData.size();j++) {
                            if (!mCommodityNormDatas.get(i).commodityData.get(j).isNoBuy) {
                                commondtyList.add(mCommodityNormDatas.get(i).commodityData.get(j));
                            }
                        }
                        if(commondtyList.size() > 0){
                            // Reuses the original group object and replaces its item list, so the
                            // groups in mCommodityNormDatas are modified too, and the freshly
                            // created object is discarded. For groups A [x no-buy, y] and B [z
                            // no-buy], the result is [A with [y]], and B is dropped.
                            left = mCommodityNormDatas.get(i);
                            left.commodityData =commondtyList;

                            leftList.add(left);
                        }
                    }
                    Intent intent = new Intent();
                    // ArrayList is Serializable, so the filtered groups travel as a serializable
                    // extra with RESULT_OK (-1).
                    intent.putExtra("mCommodityNormDatas",leftList);
                    setResult(-1,intent);
                    finish();
                }
            }
        });
    }

    public void showToast(String msg) {
        Toast.makeText(NewOrderActivity.this, msg, Toast.LENGTH_SHORT).show();
    }

}
