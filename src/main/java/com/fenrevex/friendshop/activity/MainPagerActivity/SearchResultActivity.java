/*
 * Runs a product search for the query passed in the "searchKey" extra and shows the results in a
 * pull-up-to-load list. Every request goes through searchCommodity, which records the sort code
 * and empties the list when a new search starts. On a code 200 response it appends the page, keeps
 * the response as requestMode for the next page's offset and pre-sale flag, and toggles the empty
 * view. Sort buttons, the price toggle and the keyboard action each start a new search from offset
 * "0"; loading more reuses the last sort.
 */
package com.fenrevex.friendshop.activity.MainPagerActivity;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.MainPagerActivity.adapter.CommodityTypeAdapter;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.GetWareMoreRequestMode;
import com.fenrevex.friendshop.bean.ListWareModel;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.view.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;

import rx.Observer;

public class SearchResultActivity extends BaseBusinessActivity {
    EditText et_search;
    PullToRefreshLayout pull_refresh;
    LinearLayout ll_emptyview;
    ListView listview;
    RelativeLayout tv_all;
    CommodityTypeAdapter adapter;
    TextView jiage;
    /**
     * Results gathered across pages; emptied at the start of each new search.
     */
    ArrayList<ListWareModel> list = new ArrayList<>();
    /**
     * Last successful response; its offset and isPreSaleNext drive the next onLoadMore request.
     * Before any response it is a default instance.
     */
    GetWareMoreRequestMode requestMode = new GetWareMoreRequestMode();
    /**
     * Time of the last accepted keyboard search; starting at 0 lets the first one through.
     */
    long currenttime = 0;
    String searchKey;
    /**
     * Sort code of the latest request, reused by onLoadMore so extra pages keep the same order.
     */
    String currentSort;
    LinearLayout ll_type;
    RelativeLayout layout;

    @Override
    protected void initData() {
        super.initData();
        // Read here so that initView can fill the search box with it.
        searchKey = getIntent().getStringExtra("searchKey");
    }


    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_search_result);
        pull_refresh = findViewById(R.id.pull_refresh);
        ll_emptyview = findViewById(R.id.ll_emptyview);
        listview = findViewById(R.id.listview);
        jiage = findViewById(R.id.tv_jiage);
        ll_type = findViewById(R.id.ll_type);
        tv_all = findViewById(R.id.tv_all);
        et_search = findViewById(R.id.et_search);
        // Relies on initData having set searchKey; the cursor is placed after the text.
        et_search.setText(searchKey);
        et_search.setSelection(searchKey.length());
        adapter = new CommodityTypeAdapter(this, true);
        listview.setAdapter(adapter);
        if (list.size() > 0) {
            ll_emptyview.setVisibility(View.GONE);
        }
        adapter.refreshDate(list);
        // Only pull-up loading is enabled, and onRefresh has no body.
        pull_refresh.setPullDownEnable(false);
        pull_refresh.setPullUpEnable(true);
        // The first search uses the same offset "0" and sort "2" as the tv_xinpin button.
        searchCommodity("0", false, "2", 1);
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Debounces the keyboard action: one arriving within 1000 ms of the last accepted
                // one is ignored, e.g. actions at t, t+400 and t+1200 ms search only at t and
                // t+1200. searchKey is replaced with the box text, so later pages use the new
                // query.
                if (System.currentTimeMillis() - currenttime > 1000) {
                    currenttime = System.currentTimeMillis();
                    searchKey = textView.getText().toString();
                    LogUtil.log("=====5555>");
                    searchCommodity("0", false, "2", 1);
                }

                return false;
            }
        });
        pull_refresh.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                LogUtil.log("=====111>");
                // Continues the current search with the offset and pre-sale flag from the last
                // response and the stored sort code.
                searchCommodity(requestMode.getOffset(), requestMode.getIsPreSaleNext(), currentSort, 2);
            }
        });
        findViewById(R.id.tv_xiaoliang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.log("=====2222>");
                searchCommodity("0", false, "1", 1);
            }
        });
        findViewById(R.id.tv_xinpin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.log("=====3333>");
                searchCommodity("0", false, "2", 1);
            }
        });
        jiage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.log("=====4444>");
                // The selection flag is read before it is flipped, so the first tap sends "4", the
                // next "3", then "4" again.
                if (!jiage.isSelected()) {
                    searchCommodity("0", false, "4", 1);
                } else {
                    searchCommodity("0", false, "3", 1);
                }
                jiage.setSelected(!jiage.isSelected());
            }
        });
        findViewById(R.id.tv_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchCommodity("0", false, "5", 1);
            }
        });
    }

    // loadType 1 starts a new search, 2 appends the next page
    public void searchCommodity(String offset, boolean isPreSale, String currentSort, int loadType) {
        // The dialog opens before the request and is dismissed on both error and response. For
        // loadType 1 the list is emptied at once, before the server answers.
        showDialog();
        this.currentSort = currentSort;
        if (loadType == 1) {
            list.clear();
        }
        APIService.searchCommodity(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                toast("网络异常");
                // Only a load-more has a pull-up indicator to end; a new search has none.
                if (loadType == 2) {
                    pull_refresh.loadmoreFinish(0);
                }
            }

            @Override
            public void onNext(Object o) {
                handleResult((GetWareMoreRequestMode) o);
            }

            public void handleResult(GetWareMoreRequestMode model) {
                dismissDialog();
                if (model.code == 200) {
                    // Keeping the whole response lets the next page continue where this one ended.
                    requestMode = model;
                    list.addAll(model.getData());
                    LogUtil.log("========list.size---->" + list.size());
                    adapter.refreshDate(list);
                    if (list.size() > 0) {
                        ll_emptyview.setVisibility(View.GONE);
                    } else {
                        ll_emptyview.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On a non-200 code the list is left unchanged and only the error text is
                    // shown.
                    toast(ErrorCode.getErrorString(model.code, model.msg));
                }
                // Ends the pull-up indicator whether or not the code was 200.
                if (loadType == 2) {
                    pull_refresh.loadmoreFinish(0);
                }
            }
        }, searchKey, offset, isPreSale, currentSort);
    }
}
