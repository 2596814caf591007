/*
 * Builds the category tab: a search entry, a message entry with an unread dot, and an
 * ExpandableListView of first-level categories whose children are second-level categories.
 * initView(View) binds the views, creates the adapter, sets the dot and starts getClassify; the
 * listeners in initWidgetActions use those same fields, so they need initView(View) to have run
 * first. getClassify fetches through APIService, and its observer fills the adapter and sets
 * loaded. onHiddenChanged reads loaded to retry a failed fetch when the tab is shown again. A tap
 * on a child goes through the adapter's callback to either CommodityTypeActivity or
 * ActivityRouter, depending on the child's type string.
 */
package com.fenrevex.friendshop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.MainActivity;
import com.fenrevex.friendshop.activity.MainPagerActivity.CommodityTypeActivity;
import com.fenrevex.friendshop.activity.MainPagerActivity.SearchCommodityActivity;
import com.fenrevex.friendshop.activity.huodong.ActivityRouter;
import com.fenrevex.friendshop.adapter.ShopTypeListAdapter;
import com.fenrevex.friendshop.base.BaseActivity;
import com.fenrevex.friendshop.base.BaseFragment;
import com.fenrevex.friendshop.bean.GetClassifyModel;
import com.fenrevex.friendshop.bean.GetClassifyRequestModel;
import com.fenrevex.friendshop.bean.GetHomePageTypeModel;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.util.ErrorCode;

import java.util.ArrayList;

import rx.Observer;

/**
 * 分类(第二个tab)：搜索入口、消息入口，以及按一级分类分组、每行四个二级分类的列表。
 */
public class ShopTypeFragment extends BaseFragment {
    View searchLayout;
    View msgLayout;
    /**
     * Stays null until initView(View) assigns it.
     */
    ImageView redImage;
    ExpandableListView listview;
    /**
     * Created with the list view as well as the context, and then set as that same list view's
     * adapter.
     */
    ShopTypeListAdapter adapter;
    /**
     * 分类加载成功后为 true；失败时再次切到本页会重新加载。
     */
    boolean loaded = false;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop_type, container, false);
    }

    @Override
    protected void initView(View contentView) {
        searchLayout = contentView.findViewById(R.id.rl_search);
        msgLayout = contentView.findViewById(R.id.rl_msg);
        redImage = (ImageView) contentView.findViewById(R.id.iv_red);
        listview = (ExpandableListView) contentView.findViewById(R.id.listview);
        // Removes the default expand/collapse arrow drawn beside each group header.
        listview.setGroupIndicator(null);
        adapter = new ShopTypeListAdapter(mContext, listview);
        listview.setAdapter(adapter);

        // Sets the dot from the current unread state before the category request starts.
        refreshRed();
        // Starts the first load; the loading dialog appears only when the host is a BaseActivity.
        getClassify();
    }

    @Override
    protected void initWidgetActions() {
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens search with no extras.
                startActivity(new Intent(mContext, SearchCommodityActivity.class));
            }
        });
        msgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this fragment rather than the context, so the shared helper in
                // MainPageFragment can start the screen from a fragment.
                MainPageFragment.openMsgCenter(ShopTypeFragment.this);
            }
        });
        // 分组一直展开，点击分组头不收起
        listview.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        adapter.setOnShopTypeListener(new ShopTypeListAdapter.ShopTypeInterface() {
            @Override
            public void onClick(GetHomePageTypeModel type, String groupName) {
                // 类型 "1"、"2" 打开分类商品列表(标题为一级分类名，筛选处显示二级分类名)，
                // "3" 为活动，交给 ActivityRouter；其他类型不处理
                if (TextUtils.equals("1", type.getType()) || TextUtils.equals("2", type.getType())) {
                    Intent intent = new Intent(mContext, CommodityTypeActivity.class);
                    // Example: tapping child "B" of group "A" puts name = "A" and ChildenName =
                    // "B", with type and classifyId taken from B's model.
                    intent.putExtra("type", type.getType());
                    intent.putExtra("name", groupName);
                    intent.putExtra("classifyId", type.getId());
                    intent.putExtra("ChildenName", type.getName());
                    startActivity(intent);
                } else if (TextUtils.equals("3", type.getType())) {
                    // The whole child model is handed over, so the router decides from its fields
                    // what to open.
                    ActivityRouter.launch(mContext, type);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unread state can change while another screen covers this one, so the dot is recomputed
        // each time the fragment resumes.
        refreshRed();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When tabs are switched with show/hide, onResume does not run again, so this is where a
        // shown tab refreshes the dot and retries the load.
        if (!hidden) {
            refreshRed();
            // Retries only after a failed load: a network error, code 9500, or any other non-200
            // code.
            if (!loaded) {
                getClassify();
            }
        }
    }

    /**
     * 刷新消息入口的未读红点(收到新消息的广播时由 MainActivity 调用)。视图还没创建时不处理。
     */
    public void refreshRed() {
        if (redImage != null) {
            redImage.setVisibility(MainPageFragment.hasUnreadMsg() ? View.VISIBLE : View.GONE);
        }
    }

    public void getClassify() {
        // Shows the dialog only for a BaseActivity host, and dismissDialog applies the same check,
        // so other hosts never see a dialog.
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).showDialog();
        }
        APIService.getClassify(new Observer<GetClassifyRequestModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // loaded stays false here, so the next time the tab is shown it fetches again.
                dismissDialog();
                Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(GetClassifyRequestModel model) {
                handleClassify(model);
            }

            public void handleClassify(GetClassifyRequestModel model) {
                dismissDialog();
                // Only code 200 counts as success; loaded becomes true even when data is null, and
                // in that case the adapter keeps its old contents.
                if (model.code == 200) {
                    if (model.getData() != null) {
                        for (GetClassifyModel classify : model.getData()) {
                            // 适配器按二级分类个数计算行数，没有二级分类时按空列表处理
                            if (classify.getSubclass() == null) {
                                classify.setSubclass(new ArrayList<GetHomePageTypeModel>());
                            }
                        }
                        // The list passed in has already been modified in place, so every group
                        // has a non-null subclass list.
                        adapter.refreshData(model.getData());
                    }
                    loaded = true;
                } else if (model.code == 9500) {
                    // With a host other than MainActivity, nothing happens for code 9500 and
                    // loaded stays false.
                    if (mContext instanceof MainActivity) {
                        ((MainActivity) mContext).exit();
                    }
                } else {
                    // The toast text comes from ErrorCode, which receives the numeric code, the
                    // context and the server's msg.
                    Toast.makeText(mContext, ErrorCode.getErrorString(model.code, mContext, model.msg), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Uses the same host check as showDialog, so a dialog that was never shown is never dismissed.
     */
    private void dismissDialog() {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).dismissDialog();
        }
    }
}
