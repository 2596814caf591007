/*
 * Shows the shopping cart as an expandable list of goods and their variants loaded from the
 * server. It offers a settlement bar for choosing variants and checking out, and an edit mode for
 * select-all, clearing, moving to collect and deleting. All state lives in mShopCartBeans. The
 * adapter renders that list, and the per-variant flags settlementSelected, editSelected and
 * longAndDelete decide what each action sends. Every successful server change ends in
 * getShopCartList, which rebuilds the list. Its callbacks then redraw the top bar, bottom bars,
 * totals and the empty or network tip through switchEditMode and setStatus.
 */
package com.fenrevex.friendshop.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.MainActivity;
import com.fenrevex.friendshop.activity.order.NewConfirmOrderActivity;
import com.fenrevex.friendshop.activity.shop.CommodityDetailActivity;
import com.fenrevex.friendshop.adapter.shop.ShopNewCartExpandableListAdapter;
import com.fenrevex.friendshop.adapter.shop.callback.ItemCallback;
import com.fenrevex.friendshop.adapter.shop.callback.ItemLongCallback;
import com.fenrevex.friendshop.adapter.shop.callback.KeyCallBack;
import com.fenrevex.friendshop.base.BaseActivity;
import com.fenrevex.friendshop.base.BaseFragment;
import com.fenrevex.friendshop.bean.ConfirmCommodityDetailModel;
import com.fenrevex.friendshop.bean.DelShopCartModel;
import com.fenrevex.friendshop.bean.EditShopCartModel;
import com.fenrevex.friendshop.bean.Model;
import com.fenrevex.friendshop.bean.OrderTypeBean;
import com.fenrevex.friendshop.bean.ShopCartBean;
import com.fenrevex.friendshop.bean.ShopCartModel;
import com.fenrevex.friendshop.bean.ShopType;
import com.fenrevex.friendshop.dialog.MyAlertDialog;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.functionutil.SpanUtils;
import com.fenrevex.friendshop.functionutil.PrefsUtils;
import com.fenrevex.friendshop.view.TopView;
import com.fenrevex.friendshop.view.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import rx.Observer;

/**
 * Receives adapter events through ItemCallback and KeyCallBack (edit toggles, selection changes,
 * single deletion) and pull-to-refresh events through OnPullListener.
 */
public class ShopNewCartFragment extends BaseFragment implements ItemCallback, KeyCallBack, PullToRefreshLayout.OnPullListener {
    // 顶部
    private TopView mTopView;

    //列表部分
    private PullToRefreshLayout mPullToRefreshLayout;
    private ExpandableListView mExpandableListView;

    //设置相关
    private View mSettlementLayout;
    /**
     * Only one of this and mSettlementLayout is ever visible: switchEditMode shows this edit bar
     * only when the cart has goods and edit mode is on.
     */
    private View mEditOperationLayout;
    /**
     * Settlement select-all toggle. calcTotalPrice resets its state after every recalculation, and
     * a fresh load copies it into each buyable variant.
     */
    private View mSettlementSelectView;
    private TextView mSettlementNumberTextView;
    private TextView mSettlementPriceTextView;
    private View mSettlementView;
    /**
     * Edit-mode select-all toggle. handleEditMode(MODE_SELECTED) pushes its state into every
     * variant's editSelected, and a fresh load copies it into every variant.
     */
    private View mEditSelectView;
    private View mEditClearView;
    private View mEditToFocusView;
    private View mEditDeleteView;

    //标准状态页面
    private View mStandardTipsLayout;
    private ImageView mStandardTipsImageView;
    private TextView mStandardTipsTextView;
    private TextView mStandardTipsOperationTextView;

    /**
     * Visible only in STATUS_DEFAULT; in every other status setStatus makes it INVISIBLE, so it
     * still keeps its space in the layout.
     */
    private View mCartBottomLayout;

    private ShopNewCartExpandableListAdapter mShopNewCartAdapter;

    //处理模式(更新数据[更新状态]、全选、清理无法购买的宝贝、加入关注、删除)
    private final int MODE_UPDATE = -1;
    private final int MODE_SELECTED = 0;
    private final int MODE_CLEAR = 1;
    private final int MODE_TO_FOCUS = 2;
    private final int MODE_DELETE = 3;

    //删除类型(标准删除、需要加入关注)
    private final int DELETE_TYPE_SINGLE = 0;
    private final int DELETE_TYPE_MULTIPLE = 1;

    //状态（默认初始状态、初始状态、网络异常、空购物车）
    private final int STATUS_DEFAULT = -1;
    private final int STATUS_INIT = 0;
    private final int STATUS_NETWORK = 1;
    private final int STATUS_CART = 2;

    /**
     * The single cart model. The same instance is handed to the adapter's constructor, and this
     * class clears, refills and prunes it in place before notifying the adapter. It outlives the
     * view, which is why onDestroyView resets its flags.
     */
    private final List<ShopCartBean> mShopCartBeans = new ArrayList<>();

    /**
     * True only until the first onResume, which starts the initial refresh; while it is true,
     * refreshFragment does nothing.
     */
    private boolean mFirstLoading = true;
    /**
     * Last value given to setStatus; the tip button reads it to choose between retrying and going
     * shopping.
     */
    private int mCurrentStatus = STATUS_DEFAULT;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop_new_cart, container, false);
    }

    /**
     * Binds the views and creates the adapter around mShopCartBeans. It starts in STATUS_INIT, so
     * only the list area shows until the first load answers.
     */
    @Override
    protected void initView(View convertView) {
        mTopView = (TopView) convertView.findViewById(R.id.shop_new_cart_topView);

        mPullToRefreshLayout = (PullToRefreshLayout) convertView.findViewById(R.id.shop_new_cart_pulltorefreshlayout);
        mExpandableListView = (ExpandableListView) convertView.findViewById(R.id.shop_new_cart_expandablelistview);

        mSettlementLayout = convertView.findViewById(R.id.shop_new_cart_settlement_linearlayout);
        mEditOperationLayout = convertView.findViewById(R.id.shop_new_cart_edit_linearlayout);
        mSettlementSelectView = convertView.findViewById(R.id.shop_new_cart_settlement_select_textview);
        mSettlementNumberTextView = (TextView) convertView.findViewById(R.id.shop_new_cart_settlement_number_textview);
        mSettlementPriceTextView = (TextView) convertView.findViewById(R.id.shop_new_cart_settlement_price_textview);
        mSettlementView = convertView.findViewById(R.id.shop_new_cart_settlement_textview);
        mEditSelectView = convertView.findViewById(R.id.shop_new_cart_edit_select_textview);
        mEditClearView = convertView.findViewById(R.id.shop_new_cart_edit_clear_textview);
        mEditToFocusView = convertView.findViewById(R.id.shop_new_cart_edit_to_focus_textview);
        mEditDeleteView = convertView.findViewById(R.id.shop_new_cart_edit_delete_textview);

        mCartBottomLayout = convertView.findViewById(R.id.shop_new_cart_bottom_relativelayout);

        mStandardTipsLayout = convertView.findViewById(R.id.standard_tips_layout);
        mStandardTipsImageView = (ImageView) convertView.findViewById(R.id.standard_tips_imageview);
        mStandardTipsTextView = (TextView) convertView.findViewById(R.id.standard_tips_textview);
        mStandardTipsOperationTextView = (TextView) convertView.findViewById(R.id.standard_tips_operation_textview);

        mPullToRefreshLayout.setPullDownEnable(true);
        mPullToRefreshLayout.setPullUpEnable(true);

        mExpandableListView.setDividerHeight(0);
        mExpandableListView.setGroupIndicator(null);
        mExpandableListView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.activity_bg));
        mExpandableListView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // The adapter exists only after this line, so every other method assumes initView has
        // already run. setItemCallback routes adapter events back to this fragment.
        mExpandableListView.setAdapter(mShopNewCartAdapter = new ShopNewCartExpandableListAdapter(mExpandableListView, mShopCartBeans));
        mShopNewCartAdapter.setItemCallback(this);

        mTopView.setLeftImage(0);
        mTopView.setTitle("购物车");

        // Passes update false, so the adapter's edit mode is not flipped; the call still sets the
        // top bar and shows a zero total.
        switchEditMode(STATUS_INIT, false, false);
    }

    @Override
    protected void initWidgetActions() {
        mTopView.setTopBarLeftListener(new TopView.TopBarLeftListener() {
            @Override
            public void onClickLeft() {
                // In edit mode the left button cancels it. Inside MainActivity it also calls
                // switchEditMode(true), which flips the adapter's edit mode with updateStatus
                // true. In any other host outside edit mode it finishes the activity.
                if (mShopNewCartAdapter.canEditMode() || (mContext instanceof MainActivity)) {
                    switchEditMode(true);
                } else {
                    getActivity().finish();
                }
            }
        });

        mTopView.setTopBarTitleViewListener(new TopView.TopBarTitleViewListener() {
            @Override
            public void onClickRight(View clickView) {
                // In edit mode the right button saves quantities through editShopCartV2, which
                // leaves edit mode only after the server accepts. Outside edit mode it enters edit
                // mode.
                if (mShopNewCartAdapter.canEditMode()) {
                    editShopCartV2();
                } else {
                    switchEditMode();
                }
            }
        });

        mPullToRefreshLayout.setOnPullListener(this);

        mStandardTipsOperationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the two tip states have an action. In STATUS_DEFAULT or STATUS_INIT the tip
                // is hidden, and a click falls through the switch.
                switch (mCurrentStatus) {
                    case STATUS_CART:
                        try {
                            if (mContext instanceof MainActivity) {
                                ((MainActivity) mContext).goToShopFragment();
                            } else {
                                // Outside MainActivity, starts MainActivity with NEW_TASK and
                                // CLEAR_TOP, first storing isChangeSetFragment true and
                                // mainCurrentIndex 1, then finishes the current activity. Any
                                // exception is only logged.
                                Activity activity = getActivity();
                                Intent intent = new Intent(activity, MainActivity.class);

                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                PrefsUtils.getInstance().putBoolean2(PrefsUtils.isChangeSetFragment, true);
                                PrefsUtils.getInstance().putInt2(PrefsUtils.mainCurrentIndex, 1);
                                activity.startActivity(intent);
                                activity.finish();
                            }
                        } catch (Exception e) {
                            LogUtil.log(e.toString());

                            e.printStackTrace();
                        }
                        break;
                    case STATUS_NETWORK:
                        // Retries after a failed load. getShopCartList shows no loading dialog
                        // itself, so only the tip stays on screen until it answers.
                        getShopCartList();
                        break;
                }
            }
        });

        mExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                // Outside edit mode, a child tap opens the goods detail using the group's ware_id;
                // the child position is not used. In edit mode it returns false, leaving the tap
                // to the list's default handling.
                if (!mShopNewCartAdapter.canEditMode()) {
                    try {
                        Intent intent = new Intent(getContext(), CommodityDetailActivity.class);

                        intent.putExtra("id", mShopCartBeans.get(groupPosition).ware_id);

                        startActivity(intent);
                    } catch (Exception e) {
                        LogUtil.log(e.toString());

                        e.printStackTrace();
                    }

                    return true;
                } else {
                    return false;
                }
            }
        });

        mExpandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View itemView, int position, long id) {
                LogUtil.log("Position " + position + " --> " + id);

                // Positions come from view tags, because the position argument counts group and
                // child rows together.
                final int tagPosition = (Integer) itemView.getTag(R.id.tag_child_position);

                // The long press is ignored in edit mode, when the child-position tag is
                // Integer.MAX_VALUE, or when the adapter is not an ItemLongCallback. Returning
                // false then lets the list handle it as usual.
                if (mShopNewCartAdapter.canEditMode() || Integer.MAX_VALUE == tagPosition || !(mShopNewCartAdapter instanceof ItemLongCallback)) {
                    return false;
                }

                final MyAlertDialog dialog = new MyAlertDialog(getContext(), R.style.my_dialog);

                dialog.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {
                    @Override
                    public void onClick(int type) {
                        // Dialog type 2 confirms and passes the group and child tags to the
                        // adapter. Type 1, or any other value, only dismisses the dialog.
                        switch (type) {
                            case 1:
                                break;
                            case 2:
                                if (mShopNewCartAdapter instanceof ItemLongCallback) {
                                    mShopNewCartAdapter.itemLongCallback((Integer) itemView.getTag(R.id.tag_group_position), tagPosition);
                                }
                                break;
                        }

                        dialog.dismiss();
                    }
                });
                dialog.updateDialog(String.format(Locale.getDefault(), "确定要删除这个宝贝吗?"), "取消", "确定", false, false);

                // Consumes the long press, so no click follows it.
                return true;
            }
        });

        mSettlementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds checkout input: one ConfirmCommodityDetailModel for each goods item that
                // has a settlementSelected variant, holding one OrderTypeBean per selected
                // variant. For example, goods A with a1 selected and a2 not, plus goods B with
                // nothing selected, gives one model for A with one OrderTypeBean. Status and stock
                // are not checked here, because calcTotalPrice has already cleared
                // settlementSelected on variants that cannot be bought.
                OrderTypeBean orderTypeBean;
                ConfirmCommodityDetailModel confirmCommodityDetailModel;
                ShopCartBean cartBean;
                List<ShopType> shopTypes;
                ArrayList<OrderTypeBean> orderTypeBeans;
                ArrayList<ConfirmCommodityDetailModel> confirmCommodityDetailModels = new ArrayList<>();

                for (ShopCartBean bean : mShopCartBeans) {
                    cartBean = bean;

                    if (cartBean == null) {
                        continue;
                    }

                    shopTypes = cartBean.type;

                    if (shopTypes == null) {
                        continue;
                    }

                    orderTypeBeans = new ArrayList<>();

                    for (ShopType type : shopTypes) {
                        if (type == null || !(type.settlementSelected)) {
                            continue;
                        }

                        orderTypeBean = new OrderTypeBean(type.price, type.market_price, type.join_count,
                                type.norms, type.icon, type.stock_id);

                        orderTypeBeans.add(orderTypeBean);
                    }

                    if (orderTypeBeans.isEmpty()) {
                        continue;
                    }

                    confirmCommodityDetailModel = new ConfirmCommodityDetailModel(cartBean.ware_id, cartBean.title, cartBean.defaultIcon, orderTypeBeans);

                    confirmCommodityDetailModels.add(confirmCommodityDetailModel);
                }

                // With no selected variant, the button does nothing.
                if (!confirmCommodityDetailModels.isEmpty()) {
                    Context context = getContext();
                    Intent intent = new Intent(context, NewConfirmOrderActivity.class);

                    intent.putExtra("confirmOrders", confirmCommodityDetailModels);

                    context.startActivity(intent);
                }
            }
        });

        mSettlementSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mShopCartBeans.isEmpty()) {
                    return;
                }

                mSettlementSelectView.setSelected(!mSettlementSelectView.isSelected());

                // Pushes the new toggle state into every variant. calcTotalPrice then unselects
                // variants that cannot be bought and resets the toggle to count > 0, so select-all
                // in a cart with no buyable variant stays unselected.
                calcTotalPrice(true, mSettlementSelectView.isSelected());
            }
        });

        mEditSelectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flip the toggle first: handleEditMode(MODE_SELECTED) copies its new state into
                // every variant's editSelected.
                mEditSelectView.setSelected(!mEditSelectView.isSelected());

                handleEditMode(MODE_SELECTED);
            }
        });

        mEditClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearFailureCommodityOfCart();
            }
        });

        mEditToFocusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commodityMoveToCollect();
            }
        });

        mEditDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is built here only to skip an empty selection and to put its size in
                // the confirm text. delCart builds it again on confirm, so it picks up any
                // selection change made in between.
                final List<DelShopCartModel> delShopCartModels = buildDelShopCartModels(DELETE_TYPE_MULTIPLE);

                if (delShopCartModels.isEmpty()) {
                    return;
                }

                final MyAlertDialog dialog = new MyAlertDialog(mContext, R.style.my_dialog);

                dialog.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {
                    @Override
                    public void onClick(int type) {
                        switch (type) {
                            case 1:
                                break;
                            case 2:
                                delCart(DELETE_TYPE_MULTIPLE);
                                break;
                        }

                        dialog.dismiss();
                    }
                });
                dialog.updateDialog(String.format(Locale.getDefault(), "确定要删除这个%s宝贝吗?", delShopCartModels.isEmpty() ? "" : delShopCartModels.size()), "取消", "确定", false, false);
            }
        });
    }

    /**
     * The bean list outlives the view, so every settlement and edit flag is reset here. The
     * recreated select-all views start unselected, and the model must match them. longAndDelete
     * flags are left as they are.
     */
    @Override
    public void onDestroyView() {
        ShopCartBean cartBean;
        List<ShopType> shopTypes;

        if (!mShopCartBeans.isEmpty()) {
            for (ShopCartBean bean : mShopCartBeans) {
                cartBean = bean;

                if (cartBean == null) {
                    continue;
                }

                shopTypes = cartBean.type;

                if (shopTypes == null) {
                    continue;
                }

                for (ShopType type : shopTypes) {
                    if (type == null) {
                        continue;
                    }

                    type.editSelected = false;
                    type.settlementSelected = false;
                }
            }
        }

        if (mSettlementSelectView != null) {
            mSettlementSelectView.setSelected(false);
        }

        if (mEditSelectView != null) {
            mEditSelectView.setSelected(false);
        }

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The first resume starts the refresh animation. Later resumes reload only when the host
        // is MainActivity and its current fragment is a cart; any exception there is swallowed.
        if (mFirstLoading) {
            mFirstLoading = false;

            mPullToRefreshLayout.autoRefresh();
        } else {
            if (mShopCartBeans.isEmpty()) {
                // An empty list falls back to STATUS_INIT, which hides a stale empty-cart tip
                // until the reload answers.
                switchEditMode(STATUS_INIT, false, false);
            }

            try {
                if (mContext instanceof MainActivity && ((MainActivity) mContext).currentFragment instanceof ShopNewCartFragment) {
                    getShopCartList();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reloads on request from outside, and if edit mode is on it leaves it, because
     * switchEditMode(true) flips the mode. Before the first resume it does nothing.
     */
    public void refreshFragment() {
        if (!mFirstLoading) {
            getShopCartList();

            if (mShopNewCartAdapter.canEditMode()) {
                switchEditMode(true);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean consumed = false;

        // Back leaves edit mode and reports the key as consumed; otherwise it returns false so the
        // host handles the key.
        if ((KeyEvent.KEYCODE_BACK == keyCode) && mShopNewCartAdapter.canEditMode()) {
            switchEditMode(true);

            consumed = true;
        }

        return consumed;
    }

    /**
     * Adapter event codes: 0 flips edit mode, 1 resyncs the edit select-all after a variant's
     * editSelected changed, and 2 redraws status, top bar and totals without flipping. Any other
     * value is ignored.
     */
    @Override
    public void itemCallback(int type) {
        switch (type) {
            case 0:
                switchEditMode();

                break;
            case 1:
                handleEditMode(MODE_UPDATE);

                break;
            case 2:
                switchEditMode(false, false);
                break;
        }
    }

    /**
     * Single deletion sends every variant whose longAndDelete flag is set.
     */
    @Override
    public void deleteCart() {
        delCart(DELETE_TYPE_SINGLE);
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        getShopCartList();
    }

    /**
     * Pull-up loads no data; after 1000 ms it ends the load-more gesture with result 0.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        mPullToRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullToRefreshLayout.loadmoreFinish(0);
            }
        }, 1000);
    }

    /**
     * Stores the status, fills the tip for the two tip states and sets visibility. DEFAULT hides
     * the tip, shows the bottom bar and allows pulling unless edit mode is on. INIT hides the tip,
     * makes the bottom bar invisible and turns pulling off. NETWORK and CART show the tip, make
     * the bottom bar invisible and turn pulling off.
     */
    private void setStatus(int status) {
        mCurrentStatus = status;

        switch (status) {
            case STATUS_NETWORK:
                mStandardTipsImageView.setImageResource(R.drawable.not_network);
                mStandardTipsTextView.setText("当前网络不给力，请重试");
                mStandardTipsOperationTextView.setText("重新加载");

                break;
            case STATUS_CART:
                mStandardTipsImageView.setImageResource(R.drawable.empty_cart);
                mStandardTipsTextView.setText("购物车空空如也~");
                mStandardTipsOperationTextView.setText("去逛逛");

                try {
                    Activity activity = getActivity();

                    // An empty cart also sets MainActivity's cart badge to "0"; failures are only
                    // logged.
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).setCartNumber("0");
                    }
                } catch (Exception e) {
                    LogUtil.log(e.toString());

                    e.printStackTrace();
                }
                break;
        }

        boolean defaultStatus = (mCurrentStatus == STATUS_DEFAULT);

        mStandardTipsLayout.setVisibility(!defaultStatus && (mCurrentStatus != STATUS_INIT) ? View.VISIBLE : View.GONE);
        mCartBottomLayout.setVisibility(defaultStatus ? View.VISIBLE : View.INVISIBLE);

        // Pulling is enabled only in STATUS_DEFAULT outside edit mode, so switchEditMode must
        // change the adapter's mode before calling setStatus.
        mPullToRefreshLayout.setPullDownEnable(defaultStatus && !mShopNewCartAdapter.canEditMode());
        mPullToRefreshLayout.setPullUpEnable(defaultStatus && !mShopNewCartAdapter.canEditMode());
    }

    /**
     * Flips edit mode with updateStatus false, through the overload below.
     */
    private void switchEditMode() {
        switchEditMode(false);
    }

    /**
     * Clears the edit select-all before flipping, so entering or leaving edit mode never starts
     * with everything checked.
     */
    private void switchEditMode(boolean updateStatus) {
        if (mEditSelectView != null) {
            mEditSelectView.setSelected(false);
        }

        switchEditMode(true, updateStatus);
    }

    /**
     * Status comes from the list: an empty list gives STATUS_CART, anything else STATUS_DEFAULT.
     */
    private void switchEditMode(boolean update, boolean updateStatus) {
        int status = mShopCartBeans.isEmpty() ? STATUS_CART : STATUS_DEFAULT;

        switchEditMode(status, update, updateStatus);
    }

    /**
     * The central redraw. It optionally flips the adapter's edit mode, applies the status, sets
     * the top bar text, recalculates totals and picks the bottom bar. The flip comes first,
     * because setStatus and the rest read canEditMode.
     */
    private void switchEditMode(int status, boolean update, boolean updateStatus) {
        if (update) {
            mShopNewCartAdapter.setEditMode(updateStatus, !mShopNewCartAdapter.canEditMode());
        }

        setStatus(status);

        boolean canEditMode = mShopNewCartAdapter.canEditMode();

        if (mShopCartBeans.isEmpty()) {
            // With no goods the right button is hidden; the left icon is 0 inside MainActivity and
            // 1 in any other host.
            mTopView.setLeftImage((mContext instanceof MainActivity) ? 0 : 1);
            mTopView.setRightOneImageGone();
        } else {
            if (canEditMode) {
                mTopView.setRl_leftOneText("取消");
                mTopView.setRightOneText("完成");
            } else {
                mTopView.setLeftImage((mContext instanceof MainActivity) ? 0 : 1);
                mTopView.setRightOneText("编辑");
            }
        }

        calcTotalPrice();

        // The settlement bar shows when the cart is empty or edit mode is off, and the edit bar
        // shows in the opposite case, so exactly one of them is visible.
        mSettlementLayout.setVisibility(mShopCartBeans.isEmpty() || !canEditMode ? View.VISIBLE : View.GONE);
        mEditOperationLayout.setVisibility(mShopCartBeans.isEmpty() || !canEditMode ? View.GONE : View.VISIBLE);
    }

    /**
     * Recomputes count and price without changing any selection.
     */
    private double calcTotalPrice() {
        return calcTotalPrice(false, false);
    }

    /**
     * Sums count and price over selected variants. With setStatus true, it first forces every
     * variant's settlementSelected to status. It then updates the settlement toggle, the count
     * text and the price text, and returns the price.
     */
    private double calcTotalPrice(boolean setStatus, boolean status) {
        int count = 0;
        double price = 0;
        boolean selectedAll = true;

        if (!mShopNewCartAdapter.isEmpty()) {
            ShopCartBean cartBean;
            List<ShopType> shopTypes;

            for (ShopCartBean bean : mShopCartBeans) {
                cartBean = bean;

                if (cartBean == null) {
                    continue;
                }

                shopTypes = cartBean.type;

                if (shopTypes == null) {
                    continue;
                }

                for (ShopType type : shopTypes) {
                    if (type == null) {
                        continue;
                    }

                    if (setStatus) {
                        type.settlementSelected = status;
                    }

                    if (type.settlementSelected) {
                        // A variant counts only when its goods status equals "40" and its stock is
                        // above 0; otherwise settlementSelected is cleared, so it never reaches
                        // checkout. For example, join_count 2 at price 9.5 plus join_count 1 at
                        // price 20 gives count 3 and price 39.0.
                        if (TextUtils.equals("40", cartBean.status) && (type.stock > 0)) {
                            count += type.join_count;
                            price += type.join_count * type.price;
                        } else {
                            type.settlementSelected = false;
                        }
                    } else if (!setStatus && TextUtils.equals("40", cartBean.status) && (type.stock > 0) && selectedAll) {
                        selectedAll = false;
                    }
                }
            }

            mShopNewCartAdapter.notifySpecifyPosition();
        }

        if (mSettlementSelectView != null) {
            // When forcing a state, the toggle shows selected only if something was counted.
            // Otherwise it needs a non-empty cart, a count above 0 and every buyable variant
            // selected.
            mSettlementSelectView.setSelected(setStatus ? count > 0 : (!mShopCartBeans.isEmpty() && (count > 0) && selectedAll));
        }

        if (mSettlementNumberTextView != null) {
            mSettlementNumberTextView.setText(SpanUtils.itemCountSpan(count, Color.parseColor("#FF4642"), 16));
        }

        if (mSettlementPriceTextView != null) {
            mSettlementPriceTextView.setText(SpanUtils.labelPriceSpan("总价:", price, Color.parseColor("#FF4642"), 12, 20));
        }

        return price;
    }

    /**
     * Walks goods and variants with iterators, so entries can be removed during the walk. Null
     * goods, null variants, and goods whose variant list is null or ends up empty are removed from
     * mShopCartBeans along the way.
     */
    private void handleEditMode(int mode) {
        boolean noSelected = false;

        if (!mShopCartBeans.isEmpty()) {
            boolean selected = mEditSelectView.isSelected();

            ShopCartBean cartBean;
            List<ShopType> shopTypes;
            Iterator<ShopCartBean> cartBeanIterator = mShopCartBeans.iterator();

            cartLoop:
            while (cartBeanIterator.hasNext()) {
                cartBean = cartBeanIterator.next();

                if (cartBean == null) {
                    cartBeanIterator.remove();

                    continue;
                }

                shopTypes = cartBean.type;

                if (shopTypes != null) {
                    Iterator<ShopType> typeIterator = shopTypes.iterator();
                    ShopType type;

                    while (typeIterator.hasNext()) {
                        type = typeIterator.next();

                        if (type == null) {
                            typeIterator.remove();

                            continue;
                        }

                        switch (mode) {
                            case MODE_UPDATE:
                                // the first unselected item ends the whole scan
                                if (!type.editSelected) {
                                    // For example, variants that are selected, unselected, then
                                    // selected stop the scan at the second one, so noSelected is
                                    // true and the toggle is cleared. The labelled break also
                                    // skips the empty-list check for the current goods.
                                    noSelected = true;

                                    break cartLoop;
                                }
                                break;
                            case MODE_SELECTED:
                                // Copies the edit select-all state into every variant.
                                type.editSelected = selected;
                                break;
                            case MODE_CLEAR:
                                if (!(TextUtils.equals("40", cartBean.status) && (type.stock > 0))) {
                                    typeIterator.remove();
                                }
                                break;
                            case MODE_TO_FOCUS:
                            case MODE_DELETE:
                                if (type.editSelected) {
                                    typeIterator.remove();
                                }
                                break;
                        }
                    }
                }

                if ((shopTypes == null) || shopTypes.isEmpty()) {
                    cartBeanIterator.remove();
                }
            }

            // MODE_UPDATE only resyncs the toggle: it is checked when the list is non-empty and no
            // unselected variant was found. The other modes notify the adapter, and those that
            // remove selected entries also clear the toggle.
            if (MODE_UPDATE == mode) {
                if (mEditSelectView != null) {
                    mEditSelectView.setSelected(!mShopCartBeans.isEmpty() && !noSelected);
                }
            } else {
                if ((MODE_SELECTED != mode) && (MODE_CLEAR != mode)) {
                    mEditSelectView.setSelected(false);
                }

                mShopNewCartAdapter.notifySpecifyPosition();
            }
        }

        // If nothing is left, switchEditMode() flips the adapter's edit mode and, because the list
        // is empty, shows STATUS_CART.
        if (mShopCartBeans.isEmpty()) {
            switchEditMode();
        }
    }

    /**
     * Returns one entry per chosen variant, paired with its goods' ware_id. For example, goods
     * with three variants, two of them editSelected, give two entries sharing the same ware_id.
     * Null goods and null lists are skipped, and an empty cart gives an empty list, never null.
     */
    private List<DelShopCartModel> buildDelShopCartModels(int mode) {
        List<DelShopCartModel> delShopCartModels = new ArrayList<>();

        if (!mShopCartBeans.isEmpty()) {
            List<ShopType> shopTypes;
            ShopCartBean cartBean;

            for (ShopCartBean bean : mShopCartBeans) {
                cartBean = bean;

                if (cartBean == null) {
                    continue;
                }

                shopTypes = cartBean.type;

                if (shopTypes == null) {
                    continue;
                }

                for (ShopType type : shopTypes) {
                    if ((type == null) || !(DELETE_TYPE_SINGLE == mode ? type.longAndDelete : type.editSelected)) {
                        continue;
                    }

                    delShopCartModels.add(new DelShopCartModel(cartBean.ware_id, type.stock_id));
                }
            }
        }

        return delShopCartModels;
    }

    /**
     * The loading dialog appears only when the host is a BaseActivity; with any other host these
     * helpers do nothing.
     */
    private void showDialog() {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).showDialog();
        }
    }

    private void dismissDialog() {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).dismissDialog();
        }
    }

    /**
     * On success, onNext rebuilds the list and onCompleted redraws it; on failure, onError redraws
     * instead. Both callbacks end the refresh animation and dismiss the loading dialog that the
     * editing calls show, which is why those calls only reload on success.
     */
    private void getShopCartList() {
        APIService.getShopCartListV2(new Observer() {
            @Override
            public void onNext(Object model) {
                handleCartModel((ShopCartModel) model);
            }

            @Override
            public void onCompleted() {
                dismissDialog();

                switchEditMode(false, false);
                // An empty result shows the empty-cart tip.
                setStatus(mShopCartBeans.isEmpty() ? STATUS_CART : STATUS_DEFAULT);

                mPullToRefreshLayout.refreshFinish(0);
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.log(e.toString());

                dismissDialog();
                Toast.makeText(getContext(), ErrorCode.getErrorString(0, mContext, ""), Toast.LENGTH_LONG).show();

                switchEditMode(false, false);
                // After an error, goods already loaded stay on screen; only an empty list switches
                // to the retry tip.
                setStatus(mShopCartBeans.isEmpty() ? STATUS_NETWORK : STATUS_DEFAULT);

                mPullToRefreshLayout.refreshFinish(0);
            }

            public void handleCartModel(ShopCartModel model) {
                if (model == null) {
                    Toast.makeText(getContext(), ErrorCode.getErrorString(0, getContext(), ""), Toast.LENGTH_LONG).show();
                } else if (200 == model.code) {
                    int count = 0;

                    // The list is cleared only on code 200. Other codes keep the previous goods,
                    // and onCompleted still redraws them.
                    mShopCartBeans.clear();

                    List<ShopCartBean> cartBeans = model.data;

                    if ((cartBeans != null) && !cartBeans.isEmpty()) {
                        List<ShopType> shopTypes;
                        ShopCartBean cartBean;

                        for (ShopCartBean bean : cartBeans) {
                            cartBean = bean;

                            if (cartBean == null) {
                                continue;
                            }

                            shopTypes = cartBean.type;

                            if (shopTypes != null) {
                                for (ShopType type : shopTypes) {
                                    if (type != null) {
                                        // The badge count sums join_count over all variants,
                                        // whatever their status or stock; for example 2 + 3 gives
                                        // "5". originalCount keeps the server quantity. The new
                                        // flags copy the current select-all toggles, but
                                        // settlement selection applies only to buyable variants.
                                        count += type.join_count;

                                        type.originalCount = type.join_count;
                                        type.editSelected = mEditSelectView.isSelected();
                                        type.settlementSelected = mSettlementSelectView.isSelected() &&
                                                TextUtils.equals("40", cartBean.status) && (type.stock > 0);
                                    }
                                }
                            }

                            // Goods with a null variant list are still added; handleEditMode
                            // removes them later.
                            mShopCartBeans.add(bean);
                        }
                    }

                    if (mContext instanceof MainActivity) {
                        ((MainActivity) mContext).setCartNumber(String.valueOf(count));
                    }

                    mShopNewCartAdapter.notifyDataSetChanged();
                } else if (9500 == model.code) {
                    Activity activity = getActivity();

                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).exit();
                    } else {
                        Toast.makeText(mContext, ErrorCode.getErrorString(model.code, mContext, model.msg), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(mContext, ErrorCode.getErrorString(model.code, mContext, model.msg), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Sends a request with no list. On code 200 it reloads the cart, and the reload's callbacks
     * dismiss the dialog. On failure the dialog is dismissed here and a message is shown.
     */
    private void clearFailureCommodityOfCart() {
        showDialog();

        APIService.clearFailureCommodityOfCart(new Observer() {
            @Override
            public void onNext(Object model) {
                handleResult((Model) model);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.log(e.toString());

                dismissDialog();
                Toast.makeText(getContext(), ErrorCode.getErrorString(0, mContext, ""), Toast.LENGTH_LONG).show();
            }

            public void handleResult(Model result) {
                if ((result == null) || (200 != result.code)) {
                    Toast.makeText(getContext(), ErrorCode.getErrorString(result == null ? 0 : result.code, mContext, result == null ? "" : result.msg), Toast.LENGTH_LONG).show();

                    dismissDialog();
                } else {
                    getShopCartList();
                }
            }
        });
    }

    /**
     * Sends the editSelected variants; an empty cart or empty selection sends nothing and shows no
     * dialog. On success it reloads the cart.
     */
    private void commodityMoveToCollect() {
        if (!mShopCartBeans.isEmpty()) {
            final List<DelShopCartModel> delShopCartModels = buildDelShopCartModels(DELETE_TYPE_MULTIPLE);

            if (!delShopCartModels.isEmpty()) {
                showDialog();

                APIService.commodityMoveToCollectV2(new Observer() {
                        @Override
                        public void onNext(Object model) {
                            handleResult((Model) model);
                        }

                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtil.log(e.toString());

                            dismissDialog();
                            Toast.makeText(getContext(), ErrorCode.getErrorString(0, mContext, ""), Toast.LENGTH_LONG).show();
                        }

                        public void handleResult(Model result) {
                            if ((result == null) || (200 != result.code)) {
                                dismissDialog();

                                Toast.makeText(getContext(), ErrorCode.getErrorString(result == null ? 0 : result.code, mContext, result == null ? "" : result.msg), Toast.LENGTH_LONG).show();
                            } else {
                                getShopCartList();
                            }
                        }
                    }, delShopCartModels);
            }
        }
    }

    /**
     * The delete type decides which flag chooses the variants; if none match, no request is made.
     */
    private void delCart(final int deleteType) {
        List<DelShopCartModel> delShopCartModels = buildDelShopCartModels(deleteType);

        if (!delShopCartModels.isEmpty()) {
            showDialog();

            APIService.delCartV2(new Observer() {
                @Override
                public void onNext(Object model) {
                    handleResult((Model) model);
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.log(e.toString());

                    // longAndDelete is cleared even on error, so a failed single delete leaves no
                    // flags behind for the next single delete to resend.
                    clearLongAndDelete();

                    dismissDialog();
                    Toast.makeText(getContext(), ErrorCode.getErrorString(0, mContext, ""), Toast.LENGTH_LONG).show();
                }

                public void handleResult(Model result) {
                    clearLongAndDelete();

                    if ((result == null) || (200 != result.code)) {
                        dismissDialog();

                        Toast.makeText(getContext(), ErrorCode.getErrorString(result == null ? 0 : result.code, mContext, result == null ? "" : result.msg), Toast.LENGTH_LONG).show();
                    } else {
                        getShopCartList();
                    }
                }

                // Only single deletes set the variants through longAndDelete, so the multiple path
                // leaves those flags alone.
                private void clearLongAndDelete() {
                    if (!mShopCartBeans.isEmpty() && (DELETE_TYPE_SINGLE == deleteType)) {
                        for (ShopCartBean bean : mShopCartBeans) {
                            if (bean == null) {
                                continue;
                            }

                            List<ShopType> shopTypes = bean.type;

                            if (shopTypes == null) {
                                continue;
                            }

                            for (ShopType type : shopTypes) {
                                if (type == null) {
                                    continue;
                                }

                                type.longAndDelete = false;
                            }
                        }
                    }
                }
            }, delShopCartModels);
        }
    }

    /**
     * Sends every variant's current join_count, not only the changed ones, as one
     * EditShopCartModel per variant. With no variants nothing is sent, and edit mode stays on.
     */
    private void editShopCartV2() {
        ArrayList<EditShopCartModel> editShopCartModels = new ArrayList<>();

        ShopCartBean cartBean;
        List<ShopType> shopTypes;

        for (ShopCartBean bean : mShopCartBeans) {
            cartBean = bean;

            if (cartBean == null) {
                continue;
            }

            shopTypes = cartBean.type;

            if (shopTypes == null) {
                continue;
            }

            for (ShopType type : shopTypes) {
                if (type == null) {
                    continue;
                }
                
                editShopCartModels.add(new EditShopCartModel(cartBean.ware_id, type.stock_id, type.stock_id, String.valueOf(type.join_count)));
            }
        }

        if (!editShopCartModels.isEmpty()) {
            showDialog();

            APIService.editShopCartV2(new Observer() {
                @Override
                public void onNext(Object model) {
                    handleResult((Model) model);
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.log(e.toString());

                    dismissDialog();
                    Toast.makeText(mContext, ErrorCode.getErrorString(0, mContext, ""), Toast.LENGTH_LONG).show();
                }

                public void handleResult(Model result) {
                    if ((result == null) || (200 != result.code)) {
                        dismissDialog();

                        Toast.makeText(getContext(), ErrorCode.getErrorString(result == null ? 0 : result.code, mContext, result == null ? "" : result.msg), Toast.LENGTH_LONG).show();
                    } else {
                        // Leaves edit mode before reloading, so the redraw in the reload's
                        // onCompleted shows the settlement bar.
                        switchEditMode();

                        getShopCartList();
                    }
                }
            }, editShopCartModels);
        }
    }
}
