/*
 * Lists the gifts for the id passed in the "id" extra and opens a gift's skip URL in
 * WebViewActivity when it is tapped. Pages missing that id are closed. The list is loaded in
 * onResume only while it is empty, so coming back from the web page does not load it again. The
 * server response is copied into the list that both the adapter and the click handler use.
 */
package com.fenrevex.friendshop.activity.order;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.person.WebViewActivity;
import com.fenrevex.friendshop.adapter.ShowZengPinAdapter;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.GiftBean;
import com.fenrevex.friendshop.bean.GiftListModel;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.view.TopView;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class ZengPinShowActivity extends BaseBusinessActivity {
    private TopView topView;
    private ListView listView;
    private ShowZengPinAdapter adapter;
    private String mId;
    /**
     * Shared by the adapter and the click listener, so a clicked row's position indexes the same
     * gift the row shows.
     */
    private final List<GiftBean> list = new ArrayList<>(); //赠品展示集合

    @Override
    protected void initData() {
        super.initData();

        Intent intent = getIntent();
        if (intent != null) {
            mId = intent.getStringExtra("id");
        }
        if (TextUtils.isEmpty(mId)) {
            finish();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        // Reuses the address list layout, which supplies the topView and listView ids looked up
        // below.
        setContentView(R.layout.activity_address_list);
        topView = (TopView) findViewById(R.id.topView);
        listView = (ListView) findViewById(R.id.listView);

        topView.setLeftImage(1);
        topView.setTitle("赠品");

        listView.setAdapter(adapter = new ShowZengPinAdapter(this));
        setSwip(true);
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position comes straight from the adapter, which was filled from this same
                // list.
                GiftBean data = list.get(position);
                if (data != null) {
                    Intent it = new Intent(getBaseContext(), WebViewActivity.class);
                    it.putExtra("title", "赠品详情");
                    it.putExtra("url", data.giftSkipUrl);
                    startActivity(it);
                }
            }
        });
    }



    @Override
    protected void onResume() {
        super.onResume();
        // A fetch that failed or returned no items leaves the list empty, so the next resume tries
        // again.
        if (list.isEmpty()) {
            getGift();
        }
    }


    /**
     * 获取赠品数据
     */
    public void getGift() {
        // Repeats the id check from initData so a direct call without an id closes the page and
        // sends no request.
        if (TextUtils.isEmpty(mId)) {
            finish();
        } else {
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            APIService.getGiftListV2(new Observer() {
                @Override
                public void onCompleted() {
                    // Success and error each dismiss the dialog; onNext itself does not dismiss
                    // it.
                    dismissLoadingDialog();
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.log(e.toString());
                    Toast.makeText(getBaseContext(), ErrorCode.getErrorString(0, getBaseContext(), ""), Toast.LENGTH_LONG).show();
                    dismissLoadingDialog();
                }

                @Override
                public void onNext(Object response) {
                    GiftListModel model = (GiftListModel) response;
                    showGiftList(model);
                }

                public void showGiftList(GiftListModel model) {
                    if (model != null && 200 == model.code) {
                        //to assgin data
                        List<GiftBean> data = model.data;
                        // A null data field with code 200 means no gifts remain, so the page
                        // closes. An empty list is shown as an empty page.
                        if (data == null) {
                            Toast.makeText(getBaseContext(), "当前商品的赠品已送完.", Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            list.clear();
                            list.addAll(data);
                            adapter.refreshDate(list);
                        }
                    } else {
                        // A null response is reported with code 0 and no message, like a network
                        // error.
                        Toast.makeText(getBaseContext(), ErrorCode.getErrorString((model == null) ? 0 : model.code, getBaseContext(), (model == null) ? "" : model.msg), Toast.LENGTH_LONG).show();
                    }
                }

                private void dismissLoadingDialog() {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            }, mId);
        }
    }
}
