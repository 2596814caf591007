/*
 * Lists the wares of one category in a ListView, with a banner, a sort bar, a horizontal strip of
 * upcoming wares and a hot-wares label stacked above the rows, and a past-wares block below them.
 * The "type" extra chooses the loading path. Type "2" loads a plain classify list that pages by
 * offset. Any other type loads a pre-sale list, then pages through getMorePreSaleClassifyWare,
 * steered by the shared retCount and dataType fields. Each response also refreshes the category
 * list used by the popup, and choosing a category there reloads the page from offset zero.
 */
package com.fenrevex.friendshop.activity.MainPagerActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.MainPagerActivity.adapter.CommodityTypeAdapter;
import com.fenrevex.friendshop.activity.MainPagerActivity.adapter.CommodityTypeWillAdapter;
import com.fenrevex.friendshop.activity.MainPagerActivity.adapter.MainImageAdapter;
import com.fenrevex.friendshop.activity.shop.CommodityDetailActivity;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.GetClassifyWareRequstModel;
import com.fenrevex.friendshop.bean.GetHomePageBannerModel;
import com.fenrevex.friendshop.bean.GetHomePageTypeModel;
import com.fenrevex.friendshop.bean.GetMorePreSaleClassifyWareModel;
import com.fenrevex.friendshop.bean.ListWareModel;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.DensityUtil;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.view.TopView;
import com.fenrevex.friendshop.view.pulltorefresh.PullToRefreshLayout;
import com.fenrevex.friendshop.view.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class CommodityTypeActivity extends BaseBusinessActivity {
    TopView top_view;
    PullToRefreshLayout pull_refresh;
    ListView listview;
    LinearLayout ll_type;
    String type;
    CommodityTypeAdapter adapter;
    /**
     * Rows shared by both loading paths; its size is also the offset sent on the next page
     * request, so it must be cleared whenever a load starts at zero.
     */
    ArrayList<ListWareModel> list = new ArrayList<>();
    TextView text_quanbu;
    TextView text_quanbu_head;
    RelativeLayout tv_all_head;
    RelativeLayout tv_all;
    String classifyId;
    TextView tv_xiaoliang;
    TextView tv_xiaoliang_head;
    TextView tv_xinpin_head;
    TextView tv_xinpin;
    TextView tv_jiage;
    TextView tv_jiage_head;
    TextView tv_date_head;
    TextView tv_date;

    /**
     * Sort code sent with every request: "1" sales, "2" newest (the default), "3" or "4" price in
     * either direction, "5" the date sort shown only for pre-sale types.
     */
    String currentsort = "2";
    CommodityTypePopupWindowN popupWindow;
    String name;

    /**
     * Registered in initView and unregistered in onDestroy, so the two calls stay paired over the
     * activity's life.
     */
    private MainBroadcastReceiver broadcastReceiver = new MainBroadcastReceiver();
    public class MainBroadcastReceiver extends BroadcastReceiver {

        public MainBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields -1, which matches no case, so unrelated broadcasts on the
            // same filter are ignored.
            int action=intent.getIntExtra("mqtt_broadcast_friendpsh_push_type_key",-1);
            switch (action){
                // Action 104 carries a ware id and its new collect state; only the upcoming-wares
                // strip is updated, not the main list.
                case 104:
                    //同步商品收藏状态
                    String isCollect=intent.getStringExtra("isCollect");
                    String id=intent.getStringExtra("id");
                    willAdapter.refreshIscollect(id,isCollect);
                    break;
            }
        }
    }
    LinearLayout ll_container;
    RecyclerView recyclerView;
    LinearLayout ll_will_layout;
    RelativeLayout rl_more;
    CommodityTypeWillAdapter willAdapter;
    RelativeLayout fire_layout;
    RelativeLayout ll_banner_layout;
    MyViewpager view_pager_head;
    CirclePageIndicator indicator;
    RelativeLayout layout;

    String childenName;

    /**
     * Reads the launch extras before initView uses them: type picks the loading path, classifyId
     * the category, name the title bar text.
     */
    @Override
    protected void initData() {
        super.initData();
        type = getIntent().getStringExtra("type");
        classifyId= getIntent().getStringExtra("classifyId");
        name = getIntent().getStringExtra("name");
        // childenName stays null without the extra, and initView then keeps the layout's default
        // label for the category selector.
        if(getIntent().getStringExtra("ChildenName") != null) {
            childenName = getIntent().getStringExtra("ChildenName");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Views are looked up first, then every header and footer is inflated and attached before
     * setAdapter, because older ListView versions reject headers added after the adapter is set.
     */
    @Override
    protected void initView() {
        super.initView();
        // The receiver is registered before the content view exists; it touches only willAdapter,
        // which initFootView creates later in this method.
        IntentFilter intentFilter=new IntentFilter("mqtt_broadcast_friendpsh_intent_filter");
        registerReceiver(broadcastReceiver,intentFilter);
        setContentView(R.layout.activity_commodity_type);
        top_view = (TopView) findViewById(R.id.top_view);
        pull_refresh = (PullToRefreshLayout) findViewById(R.id.pull_refresh);
        listview = (ListView) findViewById(R.id.listview);
        ll_type = (LinearLayout) findViewById(R.id.ll_type);
        // These tv_* views belong to the sticky copy of the sort bar inside ll_type; the matching
        // *_head views are found in the list header by initHeadViewTwo.
        tv_all = (RelativeLayout) findViewById(R.id.tv_all);
        tv_xiaoliang = (TextView) findViewById(R.id.tv_xiaoliang);
        text_quanbu = (TextView) findViewById(R.id.text_quanbu);
        tv_xinpin = (TextView) findViewById(R.id.tv_xinpin);
        tv_jiage = (TextView) findViewById(R.id.tv_jiage);
        tv_date = (TextView) findViewById(R.id.tv_date);


        top_view.setLeftImage(1);
        top_view.setTitle(name);
        top_view.setRightOneImage(R.drawable.search_topview_white);
        adapter = new CommodityTypeAdapter(this);
        adapter.setType(type);

        // Header order decides the on-screen order: banner, sort bar, upcoming strip, hot label,
        // with the past-wares block as the only footer.
        initHeadViewBanner();
        initHeadViewTwo();
        initFootView();
        initHuoReView();
        initFootOlderView();

        // Both copies of the category label are set so the sticky bar and the header bar read the
        // same.
        if (!TextUtils.isEmpty(childenName)) {
            text_quanbu_head.setText(childenName);
            text_quanbu.setText(childenName);
        }

        // All optional sections start hidden; the first response decides which ones appear.
        fire_layout.setVisibility(View.GONE);
        ll_will_layout.setVisibility(View.GONE);
        orderlayout.setVisibility(View.GONE);
        ll_banner_layout.setVisibility(View.GONE);

        listview.setAdapter(adapter);
        // Only pull-up (load more) is used; the onRefresh handler below is empty, so pull-down
        // stays off.
        pull_refresh.setPullUpEnable(true);
        pull_refresh.setPullDownEnable(false);
        // Offset 0 clears list and loads the first page for the current type and sort.
        getClassifyWare(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The banner header; ll_banner_layout and layout both point to the same R.id.layout view, and
     * refreshBanner shows or hides it.
     */
    public void initHeadViewBanner() {
        View view = View.inflate(this, R.layout.commodity_type_head, null);
        ll_banner_layout = (RelativeLayout) view.findViewById(R.id.layout);
        view_pager_head = (MyViewpager) view.findViewById(R.id.viewpager_head);
        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        layout = (RelativeLayout) view.findViewById(R.id.layout);
        listview.addHeaderView(view);
    }

    /**
     * The in-list sort bar. When it scrolls away, the onScroll handler shows the sticky copy in
     * ll_type, and the click handlers bind both copies to the same sort methods.
     */
    public void initHeadViewTwo() {
        View view = View.inflate(this, R.layout.commodity_type_head_two, null);
        tv_xiaoliang_head = (TextView) view.findViewById(R.id.tv_xiaoliang);
        text_quanbu_head = (TextView) view.findViewById(R.id.text_quanbu);
        tv_xinpin_head = (TextView) view.findViewById(R.id.tv_xinpin);
        tv_all_head = (RelativeLayout) view.findViewById(R.id.tv_all);
        tv_jiage_head = (TextView) view.findViewById(R.id.tv_jiage);
        tv_date_head = (TextView) view.findViewById(R.id.tv_date);
        listview.addHeaderView(view);
    }

    //筛选排序
    public void buySort() {
        // Every sort change reloads from offset 0, so list is cleared and paging starts over.
        currentsort = "1";
        getClassifyWare(0);

    }

    public void newSort() {
        currentsort = "2";
        getClassifyWare(0);
    }

    /**
     * The selected state of the price button is the direction toggle. The first tap finds it
     * unselected, sets code "4" and selects it; the second tap sets "3" and clears it. Both copies
     * are kept in the same state.
     */
    public void priceSort() {
        if (tv_jiage_head.isSelected()) {
            currentsort = "3";
            tv_jiage_head.setSelected(false);
            tv_jiage.setSelected(false);
        } else {
            tv_jiage_head.setSelected(true);
            tv_jiage.setSelected(true);
            currentsort = "4";
        }
        getClassifyWare(0);
    }

    /**
     * "5" is only reachable on pre-sale types, because the type "2" path hides both date buttons.
     */
    public void sendSort() {
        currentsort = "5";
        getClassifyWare(0);
    }

    /**
     * Hot-wares label header; the pre-sale path shows it only when the hot list is non-empty.
     */
    public void initHuoReView() {
        View view = View.inflate(this, R.layout.item_commodity_type_huore, null);
        fire_layout = (RelativeLayout) view.findViewById(R.id.layout);
        listview.addHeaderView(view);
    }

    LinearLayout orderlayout;
    /**
     * Although named a footer, this view is added as a header: a horizontal RecyclerView of
     * upcoming wares placed above the main rows.
     */
    public void initFootView() {
        View view = View.inflate(this, R.layout.item_commodity_jijiang_, null);
        ll_will_layout = (LinearLayout)view.findViewById(R.id.ll_will_layout);
        rl_more = (RelativeLayout)view.findViewById(R.id.rl_more);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // A horizontal RecyclerView inside a list header needs a fixed height; 138 dp is converted
        // to pixels by initRecylviewHight.
        initRecylviewHight(138);
        willAdapter = new CommodityTypeWillAdapter(this);
        recyclerView.setAdapter(willAdapter);
        // Tapping an upcoming ware opens its detail page by id.
        willAdapter.setOnClickListen(new CommodityTypeWillAdapter.OnClickListen() {
            @Override
            public void Onclick(ListWareModel model) {
                Intent intent = new Intent(CommodityTypeActivity.this, CommodityDetailActivity.class);
                intent.putExtra("id",model.getId());
                startActivity(intent);
            }
        });
        listview.addHeaderView(view);
    }

    TextView tv_more;

    /**
     * The only footer: a container of past wares that handleMorePreSaleClassifyWare fills once
     * paging reaches a non-"1" dataType.
     */
    public void initFootOlderView() {
        View view = View.inflate(this, R.layout.item_commodity_type_wangqi, null);
        orderlayout = (LinearLayout) view.findViewById(R.id.layout);
        tv_more = (TextView) view.findViewById(R.id.tv_more);
        ll_container = (LinearLayout) view.findViewById(R.id.ll_container);
        listview.addFooterView(view);
        // Opens the full past-ware list, passing the sort value of the last past ware shown as the
        // "sort" extra and isPastWare 1.
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CommodityTypeActivity.this, HomePageMoreActivity.class);
                intent.putExtra("sort", ""+oldSort);
                intent.putExtra("isPastWare", 1);
                startActivity(intent);
            }
        });

    }

    /**
     * Relies on initView having already assigned every view used here; each sort action is bound
     * on both the header copy and the sticky copy.
     */
    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        tv_xiaoliang_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buySort();
            }
        });
        tv_xiaoliang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buySort();
            }
        });
        tv_xinpin_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newSort();
            }
        });
        tv_xinpin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                newSort();
            }
        });
        tv_jiage_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                priceSort();
            }
        });
        tv_jiage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                priceSort();
            }
        });
        tv_date_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSort();
            }
        });
        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSort();
            }
        });

        // Both category buttons open the same popup, anchored to whichever was tapped.
        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showPopUpWindow(v);

            }
        });
        top_view.setTopBarTitleViewListener(new TopView.TopBarTitleViewListener() {
            @Override
            public void onClickRight(View v) {
                startActivity(new Intent(CommodityTypeActivity.this, SearchCommodityActivity.class));
            }

        });

        tv_all_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showPopUpWindow(v);
            }
        });
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                LogUtil.debug("=====i==>" + firstVisibleItem);
                // Item 0 is the banner header, so once anything past it is the first visible item,
                // the sticky sort bar in ll_type appears in place of the scrolled-off header copy.
                if (firstVisibleItem > 0) {
                    ll_type.setVisibility(View.VISIBLE);
                } else {
                    ll_type.setVisibility(View.GONE);
                }
            }
        });


        pull_refresh.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Type "2" pages by plain offset: with 20 rows loaded, the request asks for offset
                // "20".
                if(TextUtils.equals("2",type)) {
                    getClassifyWare(list.size());
                } else {
                    // The pre-sale path keeps paging only while the last response reported
                    // dataType "1"; after a different dataType, later pulls just toast and end the
                    // loading state.
                    if("1".equals(dataType)) {
                        // A retCount of "0" means no more-call has returned a count yet, so the
                        // row count is used instead. With 12 hot rows from the first load, "12" is
                        // sent; once a response sets retCount to "30", "30" is sent.
                        getMorePreSaleClassifyWare("0".equals(retCount) ? list.size() + "":retCount);
                    }else {
                        toast("没有更多数据");
                        pull_refresh.loadmoreFinish(0);
                    }
                }
            }
        });

        // Opens the full upcoming-ware list for this category (isPastWare 2), passing
        // willAdapter.getData() as the "sort" extra.
        rl_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CommodityTypeActivity.this, HomePageMoreActivity.class);
                intent.putExtra("isPastWare", 2);
                intent.putExtra("moduleId", classifyId);
                intent.putExtra("sort", willAdapter.getData());
                startActivity(intent);
            }
        });
    }

    /**
     * Category list for the popup; it starts empty and is replaced by each successful first-page
     * response, so the popup cannot open until one has arrived.
     */
    List<GetHomePageTypeModel> classifys =new ArrayList<>();
    public void showPopUpWindow(View v) {
        // With no categories loaded, the tap does nothing and the button is not marked selected.
        if(classifys !=null && classifys.size()>0) {
            v.setSelected(true);
            // The popup is built once, on the first tap, with the list and name current at that
            // moment, then reused.
            if (popupWindow == null) {
                popupWindow = new CommodityTypePopupWindowN(this, classifys,name);
            }
            popupWindow.showWindow(v);
            // The listeners are set again on each show so the dismiss callback clears the selected
            // state of the button that opened the popup this time.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    v.setSelected(false);
                }
            });
            popupWindow.setMainPopupWindowInterface(new CommodityTypePopupWindowN.MainPopupWindowInterface() {
                @Override
                public void onClick(GetHomePageTypeModel model, String title) {
                    LogUtil.debug("======>" + new Gson().toJson(model));
                    // A chosen category replaces classifyId and type, so the reload can switch
                    // between the plain and pre-sale paths.
                    classifyId = model.getId();
                    type = model.getType();
                    adapter.setType(type);
                    top_view.setTitle(title);
                    text_quanbu_head.setText(model.getName());
                    text_quanbu.setText(model.getName());
                    getClassifyWare(0);
                }
            });
        }
    }

    /**
     * Starts a first-page or next-page load. Offset 0 clears list first, then the request path is
     * chosen by type; each path decides which header sections are visible.
     */
    public void getClassifyWare(int total) {
        showDialog();
        if(total == 0) {
            list.clear();
        }
        if ("2".equals(type)) {
            // Date sort is hidden here, so currentsort should not be "5" on this path unless it
            // was chosen under a pre-sale category.
            tv_date_head.setVisibility(View.GONE);
            tv_date.setVisibility(View.GONE);
            pull_refresh.setPullUpEnable(true);
            APIService.getClassifyWare(new Observer<GetClassifyWareRequstModel>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    pull_refresh.loadmoreFinish(0);
                    dismissDialog();
                    toast("网络异常");
                }

                @Override
                public void onNext(GetClassifyWareRequstModel getClassifyWareRequstModel) {
                    handleClassifyWare(getClassifyWareRequstModel);
                }

                public void handleClassifyWare(GetClassifyWareRequstModel getClassifyWareRequstModel) {
                    dismissDialog();
                    // The dialog and the load-more state are ended before the code check, so
                    // failures do not leave the spinner running.
                    pull_refresh.loadmoreFinish(0);
                    if (getClassifyWareRequstModel.code == 200) {
                        // Each page response replaces the popup categories, even when only
                        // appending a later page.
                        classifys = getClassifyWareRequstModel.getData().getClassifys();
                        fire_layout.setVisibility(View.GONE);
                        ll_will_layout.setVisibility(View.GONE);
                        orderlayout.setVisibility(View.GONE);

                        refreshBanner(getClassifyWareRequstModel.getData().getBannerInfos());

                        // Rows are appended, so paging accumulates; the offset-0 clear in
                        // getClassifyWare keeps a new sort from mixing with old rows.
                        list.addAll(getClassifyWareRequstModel.getData().getWareListInfos());
                        adapter.refreshDate(list);

                    } else {
                        toast(ErrorCode.getErrorString(getClassifyWareRequstModel.code, getClassifyWareRequstModel.msg));
                    }
                }
            }, classifyId,""+total,currentsort);
        }else {
            // Each pre-sale first load also resets the paging state, so a previous category's
            // retCount or dataType is not carried into the new list.
            pull_refresh.setPullUpEnable(true);
            tv_date_head.setVisibility(View.VISIBLE);
            tv_date.setVisibility(View.VISIBLE);
            retCount = "0";
            dataType = "1";
            APIService.getPreSaleClassifyWare(new Observer<GetClassifyWareRequstModel>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    dismissDialog();
                    toast("网络异常");
                }

                @Override
                public void onNext(GetClassifyWareRequstModel getClassifyWareRequstModel) {
                    handlePreSaleClassifyWare(getClassifyWareRequstModel);
                }

                // Fills banner, upcoming strip and hot rows from one response. Later pages of the
                // same list come from getMorePreSaleClassifyWare.
                public void handlePreSaleClassifyWare(GetClassifyWareRequstModel getClassifyWareRequstModel) {
                    dismissDialog();
                    if (getClassifyWareRequstModel.code == 200) {
                        classifys = getClassifyWareRequstModel.getData().getClassifys();
                        fire_layout.setVisibility(View.VISIBLE);

                        refreshBanner(getClassifyWareRequstModel.getData().getBannerInfos());

                        // The upcoming strip shows only with at least one ware; the "more" link
                        // inside it shows only when the server sets isMoreWillWares to "1".
                        if (getClassifyWareRequstModel.getData().getWillWareListInfos() != null && getClassifyWareRequstModel.getData().getWillWareListInfos().size() > 0) {

                            ll_will_layout.setVisibility(View.VISIBLE);
                            rl_more.setVisibility(TextUtils.equals("1", getClassifyWareRequstModel.getData().getIsMoreWillWares()) ? View.VISIBLE : View.GONE);
                            willAdapter.refreshData(getClassifyWareRequstModel.getData().getWillWareListInfos());
                        }else {
                            ll_will_layout.setVisibility(View.GONE);
                        }
                        orderlayout.setVisibility(View.GONE);
                        // fire_layout may already have been set visible above; this check is the
                        // final word, hiding the label when the hot list is empty.
                        if (getClassifyWareRequstModel.getData().getHotWareListInfos().size() > 0) {
                            fire_layout.setVisibility(View.VISIBLE);
                        } else {
                            fire_layout.setVisibility(View.GONE);
                        }
                        // Hot wares become the first rows of the main list and the basis for the
                        // row-count offset on the first more-call.
                        list.addAll(getClassifyWareRequstModel.getData().getHotWareListInfos());
                        adapter.refreshDate(list);

                    } else {
                        toast(ErrorCode.getErrorString(getClassifyWareRequstModel.code, getClassifyWareRequstModel.msg));
                    }
                }
            }, classifyId,currentsort);
        }

    }

    /**
     * Pre-sale paging state. oldSort is the last past ware's sort, passed to HomePageMoreActivity.
     * retCount is the next offset, where "0" means use the row count. dataType "1" means more rows
     * of the main list remain.
     */
    String oldSort = "0",retCount = "0",dataType = "1";
    //分页加载更多预售商品
    public void getMorePreSaleClassifyWare(String sort) {
        // sort is the offset computed in onLoadMore, sent alongside classifyId and the current
        // sort code.
        showDialog();

        APIService.getMorePreSaleClassifyWare(new Observer<GetMorePreSaleClassifyWareModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                toast("网络异常");
                pull_refresh.loadmoreFinish(0);
            }

            @Override
            public void onNext(GetMorePreSaleClassifyWareModel getMorePreSaleClassifyWareModel) {
                handleMorePreSaleClassifyWare(getMorePreSaleClassifyWareModel);
            }

            // The response either continues the main list (dataType "1"), ends it with past wares,
            // or ends it with nothing.
            public void handleMorePreSaleClassifyWare(GetMorePreSaleClassifyWareModel getMorePreSaleModel) {
                dismissDialog();
                pull_refresh.loadmoreFinish(0);
                if (getMorePreSaleModel.code == 200) {
                    // Stored before branching, so any value other than "1" stops further main-list
                    // paging in onLoadMore.
                    dataType = getMorePreSaleModel.wareListInfos.getDataType();
                    if("1".equals(getMorePreSaleModel.wareListInfos.getDataType())) {
                        list.addAll(getMorePreSaleModel.wareListInfos.getWareListInfos());
                        retCount = getMorePreSaleModel.wareListInfos.getRetCount();
                        adapter.refreshDate(list);
                    }else if (getMorePreSaleModel.wareListInfos.getWareListInfos() != null && getMorePreSaleModel.wareListInfos.getWareListInfos().size() > 0) {
                        orderlayout.setVisibility(View.VISIBLE);
                        ll_container.removeAllViews();
                        // A separate local adapter is used only to produce row views; calling
                        // getView with no convertView and no parent gives each item a fresh view
                        // for the LinearLayout.
                        CommodityTypeAdapter adapter = new CommodityTypeAdapter(CommodityTypeActivity.this, getMorePreSaleModel.wareListInfos.getWareListInfos());
                        for (int i = 0; i < getMorePreSaleModel.wareListInfos.getWareListInfos().size(); i++) {
                            View view = adapter.getView(i, null, null);
                            ll_container.addView(view);
                            // Overwritten on each pass, so after the loop it holds the sort of the
                            // last past ware, e.g. the third item's sort when three are returned.
                            oldSort = getMorePreSaleModel.wareListInfos.getWareListInfos().get(i).getSort();
                        }

                    } else {
                        // Neither more rows nor past wares came back, so the footer is hidden and
                        // paging ends with dataType left as the response set it.
                        toast("没有更多商品");
                        orderlayout.setVisibility(View.GONE);
                    }
                } else {
                    toast(ErrorCode.getErrorString(getMorePreSaleModel.code, getMorePreSaleModel.msg));
                }
            }
        }, classifyId, sort, currentsort);
    }


    /**
     * A non-empty list gets a new adapter on every call, and the indicator is rebound to it; a
     * null or empty list hides the whole banner header.
     */
    public void refreshBanner(List<GetHomePageBannerModel> modelList) {
        if (modelList != null && modelList.size() > 0) {
            ll_banner_layout.setVisibility(View.VISIBLE);
            MainImageAdapter modelListAdapter = new MainImageAdapter(modelList, this);
            view_pager_head.setAdapter(modelListAdapter);
            indicator.setViewPager(view_pager_head);
        } else {
            ll_banner_layout.setVisibility(View.GONE);
        }
    }

    //控制recylerview的高度
    public void initRecylviewHight(float size) {
        // Changes only the height of the existing layout params, keeping the width and any other
        // settings from the layout file.
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        // dp2px scales the dp value by screen density, so the strip keeps the same physical height
        // on every display.
        layoutParams.height = DensityUtil.dp2px(this, size);
        recyclerView.setLayoutParams(layoutParams);
    }

}
