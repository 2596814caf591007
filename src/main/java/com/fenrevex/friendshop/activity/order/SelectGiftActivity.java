/*
 * Lets the user choose gift items for one ware's promotion and hands the choice back to the
 * calling screen. initData reads the ware and activity ids, the activity rule and presentNumber
 * from the extras. initView builds the tips text and the expandable gift list from those values,
 * so it needs initData to have run first. onResume loads the gift groups from the server while
 * allList is empty. The save button trims allList to the gift types with a positive join_count and
 * returns it with RESULT_OK.
 */
package com.fenrevex.friendshop.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.order.adapter.SelectGiftExpandableListAdapter;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.GiftType;
import com.fenrevex.friendshop.bean.ItemGiftModel;
import com.fenrevex.friendshop.bean.RequestGiftModel;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.view.TopView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import rx.Observer;

/**
 * Description: 选择赠品
 */
public class SelectGiftActivity extends BaseBusinessActivity {

    private TopView mTopView;
    private TextView mTipsTextView;
    private ExpandableListView mExpandableListView;

    private SelectGiftExpandableListAdapter mSelectGiftExpandableListAdapter;

    /**
     * These defaults apply only when there is no extras bundle at all. When the bundle lacks a
     * key, getString gives null and getInt gives 0.
     */
    String ware_id = "";
    String activity_id = "";
    String activityName = "";
    String activityRule = "";
    String activityType = "";
    int presentNumber = 0;
    // 已选的
    int selectCount = 0;

    /**
     * allList is replaced by the server data, its emptiness decides whether onResume fetches, and
     * the save handler filters it in place.
     */
    List<ItemGiftModel> allList = new ArrayList<>();

    @Override
    protected void initData() {
        super.initData();

        Bundle bundle=getIntent().getExtras();
        if (bundle!=null){
            ware_id = bundle.getString("ware_id");
            activity_id = bundle.getString("activity_id");
            activityName = bundle.getString("activityName");
            activityType = bundle.getString("activityType");
            activityRule = bundle.getString("activityRule");
            presentNumber = bundle.getInt("presentNumber");
        }
        LogUtil.log("ware_id>>> " + ware_id + " activity_id >>> " + activity_id);
        LogUtil.log("activityType>>> " + activityType + " activityRule >>> " + activityRule);
    }

    private void getData() {

        showDialog();
        APIService.getGiftInfo(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
            }

            @Override
            public void onNext(Object o) {
                showGiftList((RequestGiftModel) o);
            }

            public void showGiftList(RequestGiftModel model) {
                dismissDialog();

                if (model != null) {
                    if (model.code == 200) {
                        LogUtil.log("result>>>>" + new Gson().toJson(model));
                        // The adapter gets the same list object, so the save handler reads the
                        // join_count values the adapter holds.
                        allList = model.data;
                        // 刷新适配器
                        mSelectGiftExpandableListAdapter.refreshData(allList);
                    } else {
                        // A non-200 reply shows the generic text for code 0 rather than the
                        // server's message.
                        toast(ErrorCode.getErrorString(0, SelectGiftActivity.this, ""));
                    }
                } else {
                    toast(ErrorCode.getErrorString(0, SelectGiftActivity.this, ""));
                }
            }
        }, ware_id, activity_id);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_select_gift);

        this.mTopView = (TopView) findViewById(R.id.select_gift_topview);
        this.mTipsTextView = (TextView) findViewById(R.id.select_gift_textview);
        this.mExpandableListView = (ExpandableListView) findViewById(R.id.select_gift_expandablelistview);
        // Returning true consumes the tap, so a group never collapses or expands when its header
        // is tapped.
        this.mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPos, long id) {
                // 拦截分组点击，分组不会被折叠
                return true;
            }
        });

        setSwip(true);
        this.mTopView.setLeftImage(3);
        this.mTopView.setTitle("选择赠品");
        this.mTopView.setRightOneText("保存");
        this.mTopView.setTopBarLeftListener(new TopView.TopBarLeftListener() {
            @Override
            public void onClickLeft() {
                SelectGiftActivity.this.finish();
            }
        });
        // Following the tips text, rule "1" caps the total number of gifts at presentNumber and
        // rule "2" caps each kind. Any other value leaves the tips text as the layout sets it.
        if ("1".equals(activityRule)) {
            this.mTipsTextView.setText(String.format(Locale.getDefault(), "共可以选择 %s 件商品作为活动赠品", presentNumber));
        } else if ("2".equals(activityRule)) {
            this.mTipsTextView.setText(String.format(Locale.getDefault(), "每种商品可以选择 %s 件商品作为活动赠品", presentNumber));
        }

        // activityRule must be a numeric string, because null or text makes parseInt throw
        // NumberFormatException before the list is built.
        this.mSelectGiftExpandableListAdapter = new SelectGiftExpandableListAdapter(
                SelectGiftActivity.this, Integer.parseInt(activityRule),presentNumber, mExpandableListView);
        this.mExpandableListView.setAdapter(mSelectGiftExpandableListAdapter);
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        this.mTopView.setTopBarTitleViewListener(new TopView.TopBarTitleViewListener() {

            @Override
            public void onClickRight(View view) {

                // For example, a group whose types have join_count 2 and 0 keeps only the first
                // type, with giftCount 2, and adds 2 to selectCount. A group whose types are all 0
                // loses every type and is then removed, and null groups stay in the list.
                Iterator<ItemGiftModel> iterator = allList.iterator();
                while (iterator.hasNext()) {
                    ItemGiftModel item = iterator.next();
                    if (item != null) {
                        List<GiftType> list = item.type;
                        if (list != null) {
                            Iterator<GiftType> childIterator = list.iterator();
                            while (childIterator.hasNext()) {
                                GiftType type = childIterator.next();
                                if (type != null && type.join_count > 0) {
                                    selectCount += type.join_count;
                                    type.giftCount = type.join_count;
                                } else {
                                    // Removing through the iterator avoids
                                    // ConcurrentModificationException while the list is changed
                                    // during the walk.
                                    childIterator.remove();
                                }
                            }
                        }
                        if (list == null || list.size() == 0) {
                            iterator.remove();
                        } else {
                            // Kept groups copy type and giftTitle into giftType and giftName, the
                            // fields the receiving screen reads.
                            item.giftType = item.type;
                            item.giftName = item.giftTitle;
                        }
                    }
                }

                Intent intent = new Intent();
                // The cast holds for the initial ArrayList, but it throws if the server's
                // model.data is another kind of List.
                intent.putExtra("giftList", (ArrayList<ItemGiftModel>) allList);
                intent.putExtra("ware_id", ware_id);
                intent.putExtra("activity_id", activity_id);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetching only while the list is empty means coming back to the screen keeps the counts
        // already chosen instead of reloading them.
        if (allList.isEmpty()) {
            // get gift data
            getData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the dialog here covers a request still running when the activity is destroyed.
        dismissDialog();
    }
}
