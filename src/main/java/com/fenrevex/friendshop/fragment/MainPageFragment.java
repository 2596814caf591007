/*
 * Home tab on BaseFragment. initView adds the banner and category header, then requests the home
 * page; pull-down repeats that request and pull-up loads more recommendations. Both requests write
 * into the shared moduleInfos list, which HomePageAdapter shows as groups. recommend points at the
 * recommendation module inside that list, so new pages are appended to its ware list in place.
 * dataType and retCount carry paging state between getMoreHomePage calls, and every successful
 * getHomePage resets them. PersonFragment also uses the static hasUnreadMsg.
 */
package com.fenrevex.friendshop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.MainActivity;
import com.fenrevex.friendshop.activity.MainPagerActivity.SearchCommodityActivity;
import com.fenrevex.friendshop.activity.MainPagerActivity.adapter.HomePageAdapter;
import com.fenrevex.friendshop.activity.MainPagerActivity.adapter.MainFourTypeAdapter;
import com.fenrevex.friendshop.activity.MainPagerActivity.adapter.MainImageAdapter;
import com.fenrevex.friendshop.activity.login.LoginActivity;
import com.fenrevex.friendshop.activity.person.PersonMsgActivity;
import com.fenrevex.friendshop.aliIm.CustomerServiceHelper;
import com.fenrevex.friendshop.aliIm.ImClient;
import com.fenrevex.friendshop.base.BaseActivity;
import com.fenrevex.friendshop.base.BaseFragment;
import com.fenrevex.friendshop.bean.GetHomePageBannerModel;
import com.fenrevex.friendshop.bean.GetHomePageModel;
import com.fenrevex.friendshop.bean.GetHomePageMoreRequestMode;
import com.fenrevex.friendshop.bean.GetHomePageRequestMode;
import com.fenrevex.friendshop.bean.GetHomePageTypeModel;
import com.fenrevex.friendshop.bean.HomePageBanKuaiModel;
import com.fenrevex.friendshop.bean.HomePageWareModel;
import com.fenrevex.friendshop.bean.UserBean;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.functionutil.PrefsUtils;
import com.fenrevex.friendshop.view.loopviewpager.AutoLoopViewPager;
import com.fenrevex.friendshop.view.pulltorefresh.PullToRefreshLayout;
import com.fenrevex.friendshop.view.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * 首页(第一个tab)：搜索入口、消息入口、第一屏轮播图、分类导航、各板块和"为你推荐"。
 * 下拉重新加载首页，上拉分页加载"为你推荐"商品。
 */
public class MainPageFragment extends BaseFragment {
    View searchLayout;
    View msgLayout;
    ImageView redImage;
    PullToRefreshLayout pull_refresh;
    ExpandableListView listview;

    // 列表头
    View bannerLayout;
    AutoLoopViewPager bannerPager;
    CirclePageIndicator bannerIndicator;
    View typeLayout;
    ViewPager typePager;
    CirclePageIndicator typeIndicator;

    HomePageAdapter adapter;
    /**
     * 板块数据，"为你推荐"(及其后返回的往期板块)追加在最后。
     */
    List<HomePageBanKuaiModel> moduleInfos = new ArrayList<>();
    /**
     * 为你推荐板块；上拉加载的商品追加到它的商品列表里。
     */
    HomePageBanKuaiModel recommend;
    /**
     * 分页状态：dataType 为 1 时还能继续加载推荐商品；retCount 为服务端返回的推荐结果条数，0 表示未返回。
     */
    int dataType = 1;
    int retCount = 0;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_page, container, false);
    }

    @Override
    protected void initView(View contentView) {
        searchLayout = contentView.findViewById(R.id.rl_search);
        msgLayout = contentView.findViewById(R.id.rl_msg);
        redImage = (ImageView) contentView.findViewById(R.id.iv_red);
        pull_refresh = (PullToRefreshLayout) contentView.findViewById(R.id.pull_refresh);
        listview = (ExpandableListView) contentView.findViewById(R.id.listview);

        // Inflated with the list as parent but not attached, so it gets the list's layout params
        // without being added twice.
        View headView = LayoutInflater.from(mContext).inflate(R.layout.fragment_main_page_head, listview, false);
        bannerLayout = headView.findViewById(R.id.rl_banner);
        bannerPager = (AutoLoopViewPager) headView.findViewById(R.id.viewpager_banner);
        bannerIndicator = (CirclePageIndicator) headView.findViewById(R.id.indicator_banner);
        typeLayout = headView.findViewById(R.id.rl_type);
        typePager = (ViewPager) headView.findViewById(R.id.viewpager_type);
        typeIndicator = (CirclePageIndicator) headView.findViewById(R.id.indicator_type);
        // 头部要在 setAdapter 之前加入
        listview.addHeaderView(headView);
        // Passing null removes the default expand arrow from group headers.
        listview.setGroupIndicator(null);
        adapter = new HomePageAdapter(mContext);
        listview.setAdapter(adapter);

        // Pull-down reloads the page and pull-up pages recommendations; onLoadMore decides whether
        // a request is actually sent.
        pull_refresh.setPullDownEnable(true);
        pull_refresh.setPullUpEnable(true);

        // Sets the dot from local IM and customer-service counts right away, before any network
        // reply.
        refreshRed();
        // The loading dialog is shown only for this first load. Later pull-down refreshes use the
        // pull header, but handleHomePage dismisses the dialog in every case, which is harmless
        // when none is showing.
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).showDialog();
        }
        getHomePage();
    }

    @Override
    protected void initWidgetActions() {
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, SearchCommodityActivity.class));
            }
        });
        msgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMsgCenter(MainPageFragment.this);
            }
        });
        // 分组一直展开，点击分组头不收起
        listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        pull_refresh.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                getHomePage();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // dataType 1 means more recommendation pages may exist. Any other value, such as 0
                // after an empty page or another module's type, ends paging, and the pull is
                // closed without a request.
                if (dataType == 1) {
                    getMoreHomePage();
                } else {
                    Toast.makeText(mContext, "没有更多数据", Toast.LENGTH_SHORT).show();
                    pull_refresh.loadmoreFinish(0);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从消息页面等返回时刷新红点
        refreshRed();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Tabs switched by show and hide do not get onResume, so the dot is also refreshed
            // when this tab becomes visible again.
            refreshRed();
        }
    }

    /**
     * 刷新消息入口的未读红点(收到新消息的广播时由 MainActivity 调用)。视图还没创建时不处理。
     */
    public void refreshRed() {
        if (redImage != null) {
            redImage.setVisibility(hasUnreadMsg() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 消息页面有未读时返回 true：与"我的"页的消息红点相同，为除推广员通知(在活动专区显示)外的 IM 未读
     * 加客服未读。未登录时为 false；IM 还没登录等异常按没有未读处理。
     */
    static boolean hasUnreadMsg() {
        // When not logged in, neither the IM client nor customer service is queried.
        if (!PrefsUtils.getInstance().getBoolean(PrefsUtils.isLogin, false)) {
            return false;
        }
        int unreadCount = 0;
        try {
            IYWConversationService service = ImClient.getImCore().getConversationService();
            YWConversation promotion = service.getConversationByUserId(PersonMsgActivity.ywcustommPromotion, "YOUR_IM_APP_KEY");
            // Total IM unread minus the promotion conversation's unread: 7 in total with 3 from
            // promotions gives 4. If there is no promotion conversation, nothing is subtracted.
            unreadCount = service.getAllUnreadCount() - (promotion != null ? promotion.getUnreadCount() : 0);
        } catch (Exception e) {
            LogUtil.log("hasUnreadMsg===>" + e);
        }
        // This is caught separately, so a failing customer-service lookup keeps whatever IM count
        // was already computed.
        try {
            unreadCount += CustomerServiceHelper.getUnreadCount();
        } catch (Exception e) {
            LogUtil.log("hasUnreadMsg kefu===>" + e);
        }
        return unreadCount > 0;
    }

    /**
     * 打开消息页面；未登录时先去登录。
     */
    static void openMsgCenter(final BaseFragment fragment) {
        if (PrefsUtils.getInstance().getBoolean(PrefsUtils.isLogin, false)) {
            // "1" 时消息页面显示客服会话；isHavePayOrder 不存表，和"我的"页一样取自getAllPersonalMsg
            APIService.getAllPersonalMsg(new Observer<UserBean>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // A failed request is handled like an empty reply: the message page still
                    // opens, with isHavePayOrder set to "".
                    onNext(null);
                }

                @Override
                public void onNext(UserBean user) {
                    // The reply can arrive after the fragment is detached, when starting an
                    // activity from it would throw; the reply is dropped instead.
                    if (!fragment.isAdded()) {
                        return;
                    }
                    Intent intent = new Intent(fragment.getActivity(), PersonMsgActivity.class);
                    intent.putExtra("isHavePayOrder", user != null && user.isHavePayOrder != null ? user.isHavePayOrder : "");
                    fragment.startActivity(intent);
                }
            }, PrefsUtils.getInstance().getString(PrefsUtils.shopFriendUserId, ""));
        } else {
            fragment.startActivityUpDown(new Intent(fragment.getActivity(), LoginActivity.class));
        }
    }

    /**
     * 加载首页；成功后整页替换，并重置推荐商品的分页状态。
     */
    public void getHomePage() {
        APIService.getHomePage(new Observer<GetHomePageRequestMode>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Failure closes both the first-load dialog and the pull-down header, so neither
                // keeps spinning.
                dismissDialog();
                pull_refresh.refreshFinish(0);
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(GetHomePageRequestMode model) {
                handleHomePage(model);
            }

            public void handleHomePage(GetHomePageRequestMode model) {
                dismissDialog();
                pull_refresh.refreshFinish(0);
                // Code 200 replaces the page, 9500 calls MainActivity.exit(), and any other code
                // shows the text ErrorCode maps from the code and msg.
                if (model.code == 200) {
                    GetHomePageModel data = model.getData();
                    // A 200 reply without data leaves the current page and the paging state as
                    // they were.
                    if (data == null) {
                        return;
                    }
                    refreshBanner(data.getFirstModuleInfo());
                    refreshType(data.getNavigationInfos());

                    // The list is cleared and refilled in place rather than replaced, so recommend
                    // and the adapter keep working on the same list object.
                    moduleInfos.clear();
                    if (data.getModuleInfos() != null) {
                        moduleInfos.addAll(data.getModuleInfos());
                    }
                    recommend = data.getWareListInfos();
                    // A recommendation module without a ware list is dropped and recommend is set
                    // to null. The next pull-up then sends sort "0" and count "0", and a returned
                    // page becomes the new recommend.
                    if (recommend != null && recommend.getWareListInfos() != null) {
                        moduleInfos.add(recommend);
                    } else {
                        recommend = null;
                    }
                    // Paging is reset so pull-up works again after a refresh, even if the previous
                    // session had reached the end.
                    dataType = 1;
                    retCount = 0;
                    adapter.refreshData(moduleInfos);

                    // The cart badge follows the count the home page reply returns; only a
                    // MainActivity host has the badge.
                    if (mContext instanceof MainActivity) {
                        ((MainActivity) mContext).setCartNumber(String.valueOf(data.getShoppingCartCount()));
                    }
                } else if (model.code == 9500) {
                    if (mContext instanceof MainActivity) {
                        ((MainActivity) mContext).exit();
                    }
                } else {
                    Toast.makeText(mContext, ErrorCode.getErrorString(model.code, mContext, model.msg), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 分页加载"为你推荐"：sort 为已显示的最后一个推荐商品的 sort(没有时为 "0")，count 为服务端返回的
     * retCount，还没有返回时为已加载的推荐商品数。
     */
    public void getMoreHomePage() {
        // Example: 20 recommended wares loaded, the last with sort "35", no retCount yet: sort is
        // "35" and count is "20". After a reply with retCount 40, count becomes "40" while sort
        // still follows the last ware.
        List<HomePageWareModel> wares = recommend != null ? recommend.getWareListInfos() : null;
        String sort = wares != null && wares.size() > 0 ? wares.get(wares.size() - 1).getSort() : "0";
        // retCount 0 means the server has not supplied one, so the number of wares already loaded
        // is sent instead.
        String count = retCount == 0 ? String.valueOf(wares != null ? wares.size() : 0) : String.valueOf(retCount);
        APIService.getMoreHomePage(new Observer<GetHomePageMoreRequestMode>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                pull_refresh.loadmoreFinish(0);
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(GetHomePageMoreRequestMode model) {
                handleMoreHomePage(model);
            }

            public void handleMoreHomePage(GetHomePageMoreRequestMode model) {
                pull_refresh.loadmoreFinish(0);
                if (model.code == 200) {
                    HomePageBanKuaiModel more = model.getWareListInfos();
                    // An empty or missing ware list sets dataType to 0, so the next pull-up only
                    // shows the no-more toast.
                    if (more == null || more.getWareListInfos() == null || more.getWareListInfos().size() == 0) {
                        // 没有返回商品：停止分页
                        dataType = 0;
                        Toast.makeText(mContext, "没有更多商品", Toast.LENGTH_SHORT).show();
                    } else if (more.getDataType() == 1) {
                        // 还是推荐商品：追加到为你推荐
                        if (recommend == null) {
                            // Reached when getHomePage returned no usable recommendation module.
                            // The first page then becomes recommend and is appended as a new
                            // group.
                            recommend = more;
                            moduleInfos.add(more);
                        } else {
                            // Appends into the module already inside moduleInfos, so the same
                            // group grows and no new group is added.
                            recommend.getWareListInfos().addAll(more.getWareListInfos());
                        }
                        // Kept for the next request's count. If the server returns 0 here, the
                        // next count falls back to the number of loaded wares.
                        retCount = more.getRetCount();
                        adapter.refreshData(moduleInfos);
                    } else {
                        // 推荐商品已经加载完，返回的是另一个板块(如往期商品)：作为新板块显示在最后，
                        // 它的"更多"由 HomePageAdapter 处理，之后不再分页
                        dataType = more.getDataType();
                        // The new module becomes the last group, after the recommendations, and
                        // stays there until the next getHomePage clears the list.
                        moduleInfos.add(more);
                        adapter.refreshData(moduleInfos);
                    }
                } else if (model.code == 9500) {
                    if (mContext instanceof MainActivity) {
                        ((MainActivity) mContext).exit();
                    }
                } else {
                    Toast.makeText(mContext, ErrorCode.getErrorString(model.code, mContext, model.msg), Toast.LENGTH_SHORT).show();
                }
            }
        }, sort, count);
    }

    /**
     * 第一屏轮播图；没有数据时隐藏。
     */
    public void refreshBanner(List<GetHomePageBannerModel> banners) {
        if (banners != null && banners.size() > 0) {
            bannerLayout.setVisibility(View.VISIBLE);
            // Keeps three pages on each side in memory, so auto-scrolling does not rebuild banner
            // views.
            bannerPager.setOffscreenPageLimit(3);
            bannerPager.setAdapter(new MainImageAdapter(banners, mContext));
            // Each refresh jumps back to the first banner and rebinds the indicator to the new
            // adapter before auto-scroll restarts.
            bannerPager.setCurrentItem(0);
            bannerIndicator.setViewPager(bannerPager, 0);
            bannerPager.startAutoScroll();
        } else {
            // Auto-scroll is stopped before hiding, so an earlier banner set does not keep
            // scrolling out of sight.
            bannerPager.stopAutoScrollEnable();
            bannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 分类导航，每页四个；没有数据时隐藏。
     */
    public void refreshType(List<GetHomePageTypeModel> types) {
        if (types != null && types.size() > 0) {
            typeLayout.setVisibility(View.VISIBLE);
            // Four types fit on one page, so the indicator is hidden. With 5 types there are two
            // pages and the dots show.
            typePager.setAdapter(new MainFourTypeAdapter(types, mContext));
            typeIndicator.setViewPager(typePager);
            // 只有一页时不显示指示器
            typeIndicator.setVisibility(types.size() > 4 ? View.VISIBLE : View.GONE);
        } else {
            typeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only a BaseActivity host owns the loading dialog; other hosts skip the call.
     */
    private void dismissDialog() {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).dismissDialog();
        }
    }
}
