/*
 * Shows the user's shopping cart as a pull-to-refresh list with two modes that share the item list
 * mShopCartBeans. Normal mode lets the user tick items for checkout, shows the running total and
 * starts order confirmation. Edit mode shows quantity steppers and offers spec change, delete and
 * move to favourites. Every server call goes through APIService with an rx Observer: onNext
 * changes the list, then onCompleted or onError redraws the tips view, bottom bar and top bar.
 * Mode changes always pass through the posted mUpdateEditMode runnable, and setEditMode keeps
 * originalCount in step so quantity edits can be rolled back.
 */
package com.fenrevex.friendshop.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.MainActivity;
import com.fenrevex.friendshop.activity.login.LoginActivity;
import com.fenrevex.friendshop.activity.order.ConfirmOrderActivity;
import com.fenrevex.friendshop.activity.shop.ChangeNormsDialog;
import com.fenrevex.friendshop.activity.shop.CommodityDetailActivity;
import com.fenrevex.friendshop.adapter.shop.callback.CommodityNormsCallback;
import com.fenrevex.friendshop.base.BaseActivity;
import com.fenrevex.friendshop.base.BaseFragment;
import com.fenrevex.friendshop.bean.AttributeBean;
import com.fenrevex.friendshop.bean.ConfirmCommodityDetailModel;
import com.fenrevex.friendshop.bean.DelShopCartModel;
import com.fenrevex.friendshop.bean.EditShopCartModel;
import com.fenrevex.friendshop.bean.Model;
import com.fenrevex.friendshop.bean.ShopCartBean;
import com.fenrevex.friendshop.bean.ShopCartModel;
import com.fenrevex.friendshop.bean.ShopType;
import com.fenrevex.friendshop.bundle.ChangeNormsBundle;
import com.fenrevex.friendshop.dialog.MyAlertDialog;
import com.fenrevex.friendshop.fragment.widget.header.ClassicRefreshHeaderView;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.DensityUtil;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.functionutil.SpanUtils;
import com.fenrevex.friendshop.functionutil.PrefsUtils;
import com.fenrevex.friendshop.functionutil.TouchAreaUtils;
import com.fenrevex.friendshop.view.TopView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observer;

public class ShopCartFragment extends BaseFragment implements OnRefreshListener {
    /**
     * Inflates the cart layout; the second initView below looks up the widgets inside the returned
     * root.
     */
    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop_car, container, false);
    }

    /**
     * TopView
     */
    private TopView mTopView;

    /**
     * 购物车列表控件
     */
    private IRecyclerView mRecyclerView;

    /**
     * 正常视图下的结算线性布局
     */
    private View mNormalBottomLayout;

    /**
     * 编辑视图下的结算线性布局
     */
    private View mEditBottomLayout;

    /**
     * 结算布局
     */
    private View mBottomRelativeLayout;

    /**
     * 结算区域全选按钮
     */
    private TextView mSettlementTextView;

    /**
     * 结算区域总价
     */
    private TextView mSettlementPriceTextView;

    /**
     * 结算区域结算按钮
     */
    private Button mSettlementButton;

    /**
     * 编辑区域全选按钮
     */
    private TextView mEditTextView;

    /**
     * 编辑区域移入收藏按钮
     */
    private Button mCollectionButton;

    /**
     * 编辑区域删除按钮
     */
    private Button mDeleteButton;

    private View mStandardTipsLayout;

    private ImageView mStandardTipsImageView;

    private TextView mStandardTipsTextView;

    private TextView mStandardTipsOperationTextView;

    /**
     * Adapter
     */
    private RecyclerView.Adapter mRecyclerViewAdapter;

    /**
     * LinearLayoutManager
     */
    private LinearLayoutManager mLinearLayoutManager;

    /**
     * 向下的箭头
     */
    private Drawable mDownArrowDrawable;

    /**
     * 编辑模式
     */
    private boolean mEditMode;

    /**
     * Status codes read by setStatus and by the tips button: -1 hides the tips view, 0 shows the
     * network error page, 1 shows the empty cart page.
     */
    private final int STATUS_DEFAULT = -1;

    private final int STATUS_NETWORK = 0;

    private final int STATUS_CART = 1;

    /**
     * The single copy of the cart contents. The adapter, the price total, the select-all boxes and
     * every server call read or replace this list in place, so it is cleared and refilled rather
     * than reassigned.
     */
    private final List<ShopCartBean> mShopCartBeans = new ArrayList<>();

    /**
     * Remembered so the tips button knows whether to retry loading or to open the shop.
     */
    private int mCurrentStatus = STATUS_DEFAULT;

    /**
     * Binds the widgets, sets up the refresh header and adapter, then draws the empty starting
     * state. The bottom bar stays invisible until a load finds items.
     */
    @Override
    protected void initView(View rootView) {
        mTopView = (TopView) rootView.findViewById(R.id.shop_car_topView);
        mRecyclerView = (IRecyclerView) rootView.findViewById(R.id.shop_car_show_recyclerview);
        mNormalBottomLayout = rootView.findViewById(R.id.shop_car_settlement_linearlayout);
        mEditBottomLayout = rootView.findViewById(R.id.shop_car_edit_linearlayout);
        mBottomRelativeLayout = rootView.findViewById(R.id.shop_car_bottom_relativelayout);
        mSettlementTextView = (TextView) rootView.findViewById(R.id.shop_car_settlement_select_checkbox);
        mSettlementPriceTextView = (TextView) rootView.findViewById(R.id.shop_car_settlement_price_textview);
        mSettlementButton = (Button) rootView.findViewById(R.id.shop_car_settlement_button);
        mEditTextView = (TextView) rootView.findViewById(R.id.shop_car_edit_select_checkbox);
        mCollectionButton = (Button) rootView.findViewById(R.id.shop_car_edit_collection_button);
        mDeleteButton = (Button) rootView.findViewById(R.id.shop_car_edit_delete_button);
        mStandardTipsLayout = rootView.findViewById(R.id.standard_tips_layout);
        mStandardTipsImageView = (ImageView) rootView.findViewById(R.id.standard_tips_imageview);
        mStandardTipsTextView = (TextView) rootView.findViewById(R.id.standard_tips_textview);
        mStandardTipsOperationTextView = (TextView) rootView.findViewById(R.id.standard_tips_operation_textview);

        mTopView.setLeftImage(0);
        mTopView.setTitle("购物车");
        mBottomRelativeLayout.setVisibility(View.INVISIBLE);

        // 下拉刷新头部
        ClassicRefreshHeaderView refreshHeaderView = new ClassicRefreshHeaderView(getContext());
        // The refresh header is 80dp tall, converted to pixels for the current screen.
        refreshHeaderView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dp2px(getContext(), 80f)));
        mRecyclerView.setRefreshHeaderView(refreshHeaderView);
        mRecyclerView.setLoadMoreEnabled(false);
        mRecyclerView.setRefreshEnabled(true);
        mRecyclerView.setOnRefreshListener(this);
        // Makes item change animations instant, so the many notifyItemChanged calls for checkbox
        // updates redraw rows in place without a cross-fade.
        mRecyclerView.getItemAnimator().setChangeDuration(0L);
        mRecyclerView.setLayoutManager(mLinearLayoutManager = new LinearLayoutManager(getContext()));
        // The adapter binds straight from mShopCartBeans by index; any change to that list must be
        // followed by a notify call on mRecyclerViewAdapter.
        mRecyclerView.setIAdapter(mRecyclerViewAdapter = new RecyclerView.Adapter<CarViewHolder>() {

            @Override
            public CarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new CarViewHolder(LayoutInflater.from(getContext()).
                        inflate(R.layout.item_shop_car, parent, false));
            }

            @Override
            public void onBindViewHolder(CarViewHolder holder, int position) {
                holder.update(mShopCartBeans.get(position));
            }

            @Override
            public int getItemCount() {
                return mShopCartBeans.size();
            }
        });
        // If the arrow cannot be loaded, the error is only logged and mDownArrowDrawable stays
        // null, so edit mode then shows the spec label with no arrow.
        try {
            mDownArrowDrawable = AppCompatResources.getDrawable(getActivity(), R.mipmap.down_arrow);
            mDownArrowDrawable.setBounds(0, 0,
                    mDownArrowDrawable.getIntrinsicWidth(),
                    mDownArrowDrawable.getIntrinsicHeight());
        } catch (Exception e) {
            LogUtil.log(e.toString());
            e.printStackTrace();
        }
        // Runs the same refresh used after every server reply, here with an empty list: no edit
        // button, unticked select-all boxes and a total of 0.
        setEditMode();
        setTotalPrice();
        setStatus(STATUS_DEFAULT);
    }

    @Override
    protected void initWidgetActions() {
        // In edit mode the left slot reads "取消". Tapping it toggles the mode back, and setEditMode
        // then restores each join_count from originalCount, discarding unsaved quantity changes.
        mTopView.setTopBarLeftListener(new TopView.TopBarLeftListener() {
            @Override
            public void onClickLeft() {
                mTopView.post(mUpdateEditMode);
            }
        });

        // The right button reads "完成" in edit mode. With items present it submits the edited
        // quantities through editShopCart, which leaves edit mode only after the server accepts.
        // Otherwise the tap just toggles the mode.
        mTopView.setTopBarTitleViewListener(new TopView.TopBarTitleViewListener() {
            @Override
            public void onClickRight(View view) {
                if (mEditMode && !mShopCartBeans.isEmpty()) {
                    editShopCart();
                    return;
                }
                mTopView.post(mUpdateEditMode);
            }
        });

        // Shared by both select-all boxes. It flips the box and copies the new value onto every
        // item. It writes editSelected in edit mode and settlementSelected otherwise, so each mode
        // keeps its own ticks.
        View.OnClickListener checkListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TextView tv = (TextView) v;
                boolean selectBoolean = !tv.isSelected();
                // With nothing in the cart the box is forced off and disabled instead of toggled.
                if (mShopCartBeans.isEmpty()) {
                    tv.setSelected(false);
                    tv.setEnabled(false);
                    return;
                }

                tv.setEnabled(true);
                for (int index = 0; index < mShopCartBeans.size(); ++index) {
                    ShopCartBean scb = mShopCartBeans.get(index);
                    if (scb != null) {
                        if (mEditMode) {
                            scb.editSelected = selectBoolean;
                        } else {
                            scb.settlementSelected = selectBoolean;
                        }
                    }
                }
                // Only the rows now on screen are redrawn; rows scrolled off read the new flags
                // when they are bound again.
                notifySpecifyPosition();

                // Only the checkout box changes the total; the edit box falls through to default
                // and does nothing more here.
                switch (tv.getId()) {
                    case R.id.shop_car_settlement_select_checkbox:
                        setTotalPrice();
                    default:

                        break;
                }

                tv.setSelected(selectBoolean);

            }
        };

        mSettlementTextView.setOnClickListener(checkListener);
        mEditTextView.setOnClickListener(checkListener);

        // One handler for the checkout, move-to-favourites and delete buttons, chosen by view id.
        View.OnClickListener buttonListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.shop_car_settlement_button:
                        // Builds one order entry per item ticked for checkout. The confirm screen
                        // is opened only when at least one item is ticked.
                        ArrayList<ConfirmCommodityDetailModel> ccdmList = new ArrayList<>();
                        for (ShopCartBean shopCartBean : mShopCartBeans) {
                            if (shopCartBean.settlementSelected) {
                                ConfirmCommodityDetailModel ccdm = new ConfirmCommodityDetailModel();
                                buildType(shopCartBean.type);
                                ccdmList.add(ccdm);
                            }
                        }

                        if (!ccdmList.isEmpty()) {
                            Context contact = getContext();
                            Intent intent = new Intent(contact, ConfirmOrderActivity.class);
                            intent.putExtra("confirmOrders", ccdmList);
                            contact.startActivity(intent);
                        }

                        LogUtil.log(String.valueOf(mSettlementPriceTextView.getText()));

                        break;
                    case R.id.shop_car_edit_collection_button:
                        commodityMoveToCollect();

                        break;
                    case R.id.shop_car_edit_delete_button:
                        // false marks a button press, so the confirm dialog does not undo the
                        // ticks when it is cancelled.
                        delCart(false);

                        break;
                    default:

                        break;
                }
            }
        };

        mSettlementButton.setOnClickListener(buttonListener);
        mCollectionButton.setOnClickListener(buttonListener);
        mDeleteButton.setOnClickListener(buttonListener);

        mStandardTipsOperationTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With an empty cart the button leaves for the shop tab of MainActivity. After a
                // network failure it reloads the list. The cast is guarded because the host may
                // not be a MainActivity.
                switch (mCurrentStatus) {
                    case STATUS_CART:
                        try {
                            ((MainActivity) getActivity()).goToShopFragment();
                        } catch (Exception e) {
                            LogUtil.log(e.toString());
                            e.printStackTrace();
                        }
                        break;
                    case STATUS_NETWORK:
                        getShopCartList();
                        break;
                    default:

                        break;
                }
            }
        });

    }

    /**
     * Each pull-to-refresh reloads the whole cart from the server.
     */
    @Override
    public void onRefresh() {
        getShopCartList();
    }

    @Override
    public void onDestroyView() {

        if (mEditMode) {
            mTopView.post(mUpdateEditMode);
        }

        super.onDestroyView();
        mSettlementTextView.setSelected(false);
    }

    /**
     * True only until the first onResume. That first call shows the refresh header; every later
     * resume reloads the list directly.
     */
    private boolean mFirstLoading = true;

    @Override
    public void onResume() {
        super.onResume();

        if (mFirstLoading) {
            mFirstLoading = false;
            // Posted so the refresh header is shown only after the list has been attached and laid
            // out.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.setRefreshing(true);
                }
            });
        } else {
            getShopCartList();
        }
    }

    /**
     * Stores the status and switches the full-screen tips view. Any value other than 0 or 1 hides
     * it. The empty-cart case also sets the MainActivity cart badge to "0".
     */
    private void setStatus(int status) {
        mCurrentStatus = status;
        switch (status) {
            case STATUS_NETWORK:
                mStandardTipsLayout.setVisibility(View.VISIBLE);
                mStandardTipsImageView.setImageResource(R.drawable.not_network);
                mStandardTipsTextView.setText("当前网络不给力，请重试");
                mStandardTipsOperationTextView.setText("重新加载");
                break;
            case STATUS_CART:
                mStandardTipsLayout.setVisibility(View.VISIBLE);
                mStandardTipsImageView.setImageResource(R.drawable.empty_cart);
                mStandardTipsTextView.setText("购物车空空如也~");
                mStandardTipsOperationTextView.setText("去逛逛");
                try {
                    ((MainActivity) getActivity()).setCartNumber("0");
                } catch (Exception e) {
                    LogUtil.log(e.toString());
                    e.printStackTrace();
                }
                break;
            default:
                mStandardTipsLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Sums price × join_count over items ticked for checkout. For example, one ticked item at 12.5
     * with count 2 plus an unticked item gives 25.0. An empty list gives 0.
     */
    private double calcTotalPrice() {
        double totalPrice = 0;
        for (ShopCartBean shopCartBean : mShopCartBeans) {
            double temp = 0;
            if (shopCartBean.settlementSelected) {
                double dProCount = shopCartBean.join_count;
                temp = shopCartBean.price * dProCount;
            }
            totalPrice += temp;
        }
        return totalPrice;
    }

    /**
     * 设置编辑模式
     */
    private void setEditMode() {
        int editSelected = 0;
        int settlementSelected = 0;
        for (ShopCartBean shopCartBean : mShopCartBeans) {
            // Entering or staying in edit mode makes the current count the new rollback point.
            // Leaving edit mode restores the count saved on entry, so stepper changes that were
            // never saved are dropped.
            if (mEditMode) {
                // 进入编辑模式的时候保存原始数量,并取消所有已经勾选的编辑选项
                shopCartBean.originalCount = shopCartBean.join_count;
                // Both branches clear editSelected, so after this call the edit select-all box is
                // always unselected.
                shopCartBean.editSelected = false;
            } else {

                // 退出编辑模式的时候,恢复产品数量
                shopCartBean.join_count = shopCartBean.originalCount;
                shopCartBean.editSelected = false;
            }

            // 修改checkbox属性
            if (shopCartBean.editSelected) {
                editSelected += 1;
            }

            if (shopCartBean.settlementSelected) {
                settlementSelected += 1;
            }
        }

        // edit全选框
        if (mEditTextView != null) {
            mEditTextView.setEnabled(true);
            // A box shows as selected only when the list is non-empty and every item carries its
            // flag. For example, 3 of 3 ticked selects it, while 0 of 0 does not.
            mEditTextView.setSelected(!mShopCartBeans.isEmpty()
                    && editSelected == mShopCartBeans.size());
        }

        // settlement全选框
        if (mSettlementTextView != null) {
            mSettlementTextView.setEnabled(true);
            mSettlementTextView.setSelected(!mShopCartBeans.isEmpty()
                    && settlementSelected == mShopCartBeans.size());
        }

        // The cancel text appears only in edit mode with items; an empty cart never offers cancel.
        if (mEditMode && !mShopCartBeans.isEmpty()) {
            mTopView.setRl_leftOneText("取消");
        } else {
            mTopView.setLeftImage(0);
        }

        // 完成还是编辑
        if (mShopCartBeans.isEmpty()) {
            mTopView.setRightOneImageGone();
        } else {
            mTopView.setRightOneText(mEditMode ? "完成" : "编辑");
        }

        // 底部控件的状态
        mNormalBottomLayout.setVisibility(mEditMode ? View.GONE : View.VISIBLE);
        // Exactly one of the two bottom bars is shown, matching the mode.
        mEditBottomLayout.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
    }

    /**
     * Writes the "总价:" label with the result of calcTotalPrice. The null guard covers calls made
     * before the views are bound.
     */
    private void setTotalPrice() {
        if (mSettlementPriceTextView != null) {
            mSettlementPriceTextView
                    .setText(SpanUtils.labelPriceSpan("总价:", calcTotalPrice(),
                            Color.parseColor("#FF4642"), 12, 16));
        }
    }

    /**
     * Turns an item's spec list into three strings. Index 0 holds the ids joined by commas, index
     * 1 the "name:size" lines, and index 2 a JSON array of AttributeBean. For types (3, Color,
     * Red) and (7, Size, L) that gives "3,7", "Color:Red\nSize:L" and "[{...},{...}]". A null or
     * empty list gives "", "" and "[]".
     */
    private String[] buildType(List<ShopType> types) {
        String[] arr = new String[3];
        final StringBuilder stringID = new StringBuilder();
        final StringBuilder abc = new StringBuilder();
        final ArrayList<AttributeBean> attributeBeanList = new ArrayList<>();
        if (types != null && !types.isEmpty()) {
            for (ShopType type : types) {
                // A failure on one entry is logged and the loop moves on, so that entry may leave
                // a partial append.
                try {
                    stringID.append(type.id);
                    stringID.append(",");
                    abc.append(type.name).append(":").append(type.size)
                            .append("\n");

                    AttributeBean ab = new AttributeBean();
                    ab.id = type.id;
                    ab.name = type.name;
                    ab.size = type.size;
                    attributeBeanList.add(ab);

                } catch (Exception e) {
                    LogUtil.log(e.toString());
                    e.printStackTrace();
                }
            }
        }
        // Drops the trailing comma; skipped when nothing was appended.
        if (stringID.length() != 0) {
            stringID.setLength(stringID.length() - 1);
        }
        arr[0] = stringID.toString().trim();
        arr[1] = abc.toString().trim();

        Gson gson = new Gson();
        // The builder is reused for the JSON text once its plain text has already been copied into
        // arr[1].
        abc.setLength(0);
        abc.append("[");
        for (AttributeBean ab : attributeBeanList) {
            abc.append(gson.toJson(ab));
            abc.append(",");
        }
        // Length above 1 means at least one object followed "[", so the last character is a
        // trailing comma to remove. "[" alone is left as is, giving "[]".
        if (1 < abc.length()) {
            abc.setLength(abc.length() - 1);
        }
        abc.append("]");
        arr[2] = abc.toString();
        return arr;
    }

    /**
     * Redraws only the cart rows now visible. The layout positions are shifted down by two, the
     * offset this code applies between list rows and mShopCartBeans indices. For example, visible
     * positions 2..6 refresh indices 0..4, and indices outside the list are never passed.
     */
    private void notifySpecifyPosition() {
        final int positionStart = mLinearLayoutManager
                .findFirstVisibleItemPosition() - 2;
        final int positionEnd = mLinearLayoutManager
                .findLastVisibleItemPosition() - 2;
        for (int index = 0; index < mShopCartBeans.size(); ++index) {
            if (positionStart <= index && index <= positionEnd) {
                mRecyclerViewAdapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * Clears both select-all boxes when the cart has become empty; a non-empty cart is left alone.
     */
    private void updateCheckBoxStatus() {
        if (mShopCartBeans.isEmpty()) {
            if (mEditTextView != null) {
                mEditTextView.setSelected(false);
            }
            if (mSettlementTextView != null) {
                mSettlementTextView.setSelected(false);
            }
        }
    }

    /**
     * The only place mEditMode flips. It is always posted, not called directly, so the switch runs
     * after the current click or callback has finished.
     */
    private Runnable mUpdateEditMode = new Runnable() {

        @Override
        public void run() {
            mEditMode = !mEditMode;
            setEditMode();
            updateCheckBoxStatus();
            notifySpecifyPosition();
        }
    };

    /**
     * Rounds dp to the nearest pixel: 5dp at density 3 is 15.5, truncated to 15; at density 1.5 it
     * gives 7.5 + 0.5 = 8.
     */
    private int dp2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Row view for one cart item. It holds its widgets, and update rebinds every listener to the
     * bean of the current position.
     */
    private final class CarViewHolder extends RecyclerView.ViewHolder {
        private final CheckBox mCheckBox;
        private final ImageView mPictureImageView;
        private final TextView mStatusTextView;
        private final TextView mNameTextView;
        private final TextView mPriceTextView;
        private final TextView mNumberTextView;
        private final TextView mTypeTextView;
        private final ImageView mLeftImageView;
        private final ImageView mRightImageView;
        private final TextView mMiddleTextView;

        public CarViewHolder(View itemView) {
            super(itemView);
            mCheckBox = (CheckBox) itemView.findViewById(R.id.shop_car_checkbox);
            mPictureImageView = (ImageView) itemView
                    .findViewById(R.id.shop_car_picture_imageview);
            mStatusTextView = (TextView) itemView
                    .findViewById(R.id.shop_car_status_textview);
            mNameTextView = (TextView) itemView.findViewById(R.id.shop_car_name_textview);
            mPriceTextView = (TextView) itemView.findViewById(R.id.shop_car_price_textview);
            mNumberTextView = (TextView) itemView
                    .findViewById(R.id.shop_car_number_textview);
            mTypeTextView = (TextView) itemView
                    .findViewById(R.id.shop_car_type_textview);
            mLeftImageView = (ImageView) itemView
                    .findViewById(R.id.shop_car_left_imageview);
            mRightImageView = (ImageView) itemView
                    .findViewById(R.id.shop_car_right_imageview);
            mMiddleTextView = (TextView) itemView
                    .findViewById(R.id.shop_car_middle_textview);
        }

        /**
         * Called on each bind. New listeners are set every time, so recycled rows never act on a
         * previous item. Every mode-dependent look is recomputed from mEditMode.
         */
        public void update(final ShopCartBean bean) {
            // 勾选框
            TouchAreaUtils.expandTouchArea(mCheckBox, 50, 50, 50, 50);
            // 长按删除
            itemView.setOnLongClickListener(new View.OnLongClickListener() {

                // In normal mode a long press marks just this item for editing and opens the
                // delete confirmation. In edit mode it does nothing but still consumes the press.
                @Override
                public boolean onLongClick(View v) {
                    if (!mEditMode) {
                        bean.editSelected = true;
                        delCart(true);
                        return true;
                    }
                    return true;
                }
            });
            mTypeTextView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (!mEditMode) {
                        bean.editSelected = true;
                        delCart(true);
                        return true;
                    }
                    return true;
                }
            });
            // 点击跳转到商品详情
            final View.OnClickListener goToCommodityDetail = new View.OnClickListener() {

                // Opens the item's detail page only outside edit mode, so edit-mode taps on the
                // row do not navigate.
                @Override
                public void onClick(View v) {
                    if (!mEditMode) {
                        Intent intent = new Intent(getContext(),
                                CommodityDetailActivity.class);
                        intent.putExtra("id", bean.id);
                        startActivity(intent);
                    }
                }
            };
            itemView.setOnClickListener(goToCommodityDetail);

            // The tag carries the bound bean so the click handler updates the item shown now, not
            // one captured by an earlier bind.
            mCheckBox.setTag(bean);
            mCheckBox.setChecked(mEditMode ? bean.editSelected
                    : bean.settlementSelected);
            mCheckBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Stores the tick in the flag for the current mode. The matching select-all
                    // box is then selected only if the tick was on and every item now carries that
                    // flag; any unticked item turns it off.
                    boolean selected = mCheckBox.isChecked();
                    ShopCartBean temp = (ShopCartBean) mCheckBox.getTag();
                    if (mEditMode) {
                        temp.editSelected = selected;
                    } else {
                        temp.settlementSelected = selected;
                    }

                    if (selected) {
                        for (ShopCartBean shopCartBean : mShopCartBeans) {
                            if (!(mEditMode ? shopCartBean.editSelected
                                    : shopCartBean.settlementSelected)) {
                                selected = false;
                                break;
                            }
                        }
                    }

                    if (mEditMode) {
                        mEditTextView.setSelected(selected);
                    } else {
                        mSettlementTextView.setSelected(selected);
                        setTotalPrice();
                    }
                }
            });

            // 图片
            Glide.with((Context) mContext).load(bean.url).crossFade().placeholder(R.mipmap.icon_default_image).into(mPictureImageView);
            /*
             * 商品状态: 已下架 / 已售罄
             */
            mStatusTextView.setText(TextUtils.equals("50", bean.status) ? "已下架"
                    : (bean.stock > 0 ? "" : "已售罄"));

            // The status label is "已下架" when status equals "50", else "已售罄" when stock is 0 or
            // less, else empty. An empty label hides the view.
            mStatusTextView.setVisibility(TextUtils.isEmpty(mStatusTextView
                    .getText()) ? View.GONE : View.VISIBLE);

            // 名称
            mNameTextView.setText(bean.title);

            // 价格
            mPriceTextView.setText(SpanUtils.wrappedPriceSpan(true, bean.price,
                    bean.market_price));

            // 数量
            mNumberTextView.setText(String.format(Locale.getDefault(), "x%s",
                    bean.join_count));

            // Shows the "name:size" lines from buildType; an item without specs shows an empty
            // label.
            mTypeTextView.setText(buildType(bean.type)[1]);

            //间距
            int btvPadding = dp2px(5f);
            // In edit mode the spec label gets 5dp side padding, white text on grey and a down
            // arrow, so it looks tappable for changing specs.
            mTypeTextView.setPadding(mEditMode ? btvPadding : 0, 0,
                    mEditMode ? btvPadding : 0, 0);

            // 规格
            mTypeTextView.setTextColor(mEditMode ? Color.WHITE : Color
                            .parseColor("#A1A1A1")
            );

            // Grey fill only in edit mode; normal mode leaves the label transparent.
            mTypeTextView.setBackgroundColor(mEditMode ? Color.parseColor("#A1A1A1")
                            : Color.TRANSPARENT
            );

            mTypeTextView.setCompoundDrawables(null,
                    null,
                    mEditMode ? mDownArrowDrawable
                            : null,
                    null);

            setCommodityNumber(bean);
            final View.OnClickListener actionListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.shop_car_left_imageview:
                            // The count stays between 1 and limit. For example, with limit 5 a
                            // count of 5 cannot rise and a count of 1 cannot fall. Each change
                            // redraws the stepper and the total at once, but is sent to the server
                            // only when the edit is submitted.
                            if (1 < bean.join_count) {
                                bean.join_count--;
                                setCommodityNumber(bean);
                            }
                            break;
                        case R.id.shop_car_right_imageview:
                            if (bean.limit > bean.join_count) {
                                bean.join_count++;
                                setCommodityNumber(bean);
                            }
                            break;
                        case R.id.shop_car_type_textview:
                            // Changing specs needs a login. Logged-out users go to LoginActivity;
                            // logged-in users in normal mode get the detail page instead of the
                            // dialog.
                            if (PrefsUtils.getInstance()
                                    .getBoolean(PrefsUtils.isLogin, false)) {
                                if (mEditMode) {
                                    ChangeNormsDialog norms = new ChangeNormsDialog(getContext(), R.style.Transparent);
                                    ChangeNormsBundle bundle = new ChangeNormsBundle(1,
                                            bean.id,
                                            ((BaseActivity) getActivity()).getLoadingDialog(), null
                                    );
                                    norms.setCommodityNormsCallback(new CommodityNormsCallback() {
                                        @Override
                                        public void normsChanged(List<ShopCartBean> shopCartBeen) {
                                            // The dialog returns the whole updated cart. It
                                            // replaces the list, and each count becomes the new
                                            // rollback point. A null result leaves the list
                                            // untouched.
                                            if (shopCartBeen != null) {
                                                mShopCartBeans.clear();
                                                for (ShopCartBean s : shopCartBeen) {
                                                    // 保存原始数量
                                                    s.originalCount = s.join_count;

                                                    mShopCartBeans.add(s);
                                                }
                                                mRecyclerViewAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    });
                                    // Fills the dialog with the item's market price, its current
                                    // count, the ids of its non-null spec entries and its sale
                                    // type.
                                    bundle
                                            .marketPrice = String.valueOf(bean.market_price);
                                    bundle.timeDelivery = null;
                                    bundle.number = bean.join_count;
                                    ArrayList<String> arrayList = new ArrayList<>();
                                    if (bean.type != null && !bean.type.isEmpty()) {
                                        for (ShopType shopType : bean.type) {
                                            if (shopType != null) {
                                                arrayList.add(shopType.id);
                                            }
                                        }
                                    }
                                    bundle.types = arrayList;
                                    bundle.sale_type = bean.sale_type;

                                    norms.show(bundle);
                                } else {
                                    goToCommodityDetail.onClick(itemView);
                                }
                            } else {
                                startActivityUpDown(new Intent(getContext(), LoginActivity
                                        .class));
                            }
                            break;
                        default:

                            break;
                    }
                }
            };
            mTypeTextView.setOnClickListener(actionListener);
            mLeftImageView.setOnClickListener(actionListener);
            mRightImageView.setOnClickListener(actionListener);

            // Edit mode swaps the price and "x count" text for the minus, count and plus stepper.
            mPriceTextView.setVisibility(mEditMode ? View.GONE : View.VISIBLE);
            mNumberTextView
                    .setVisibility(mEditMode ? View.GONE : View.VISIBLE);
            mLeftImageView.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
            mRightImageView
                    .setVisibility(mEditMode ? View.VISIBLE : View.GONE);
            mMiddleTextView.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
        }

        /**
         * Enables minus only above 1 and plus only below limit, picks icons to match, shows the
         * count and recomputes the total. The total is refreshed even when bean is null.
         */
        private void setCommodityNumber(ShopCartBean bean) {

            if (bean != null) {
                boolean canReduce = 1 < bean.join_count;
                boolean canIncrease = bean.join_count < bean.limit;

                mLeftImageView.setImageResource(canReduce ? R.mipmap.icon_shop_car_reduce_pressed
                        : R.mipmap.icon_shop_car_reduce_normal);
                mLeftImageView.setEnabled(canReduce);
                mRightImageView.setImageResource(canIncrease ? R.mipmap.icon_shop_car_increase_pressed
                        : R.mipmap.icon_shop_car_increase_normal);
                mRightImageView.setEnabled(canIncrease);
                mMiddleTextView.setText(String.valueOf(bean.join_count));
            }

            // 计算总价
            setTotalPrice();
        }
    }

    /**
     * Joins the ids of the non-null spec entries with commas, for example "3,7"; a null or empty
     * list gives "". This is the attribute key sent with delete, move and edit requests.
     */
    private String getShopType(List<ShopType> types) {
        StringBuilder stringBuilder = new StringBuilder();
        if (types != null && !types.isEmpty()) {
            for (ShopType shopType : types) {
                if (shopType != null) {
                    stringBuilder.append(shopType.id + ",");
                }
            }
            if (stringBuilder.length() != 0) {
                stringBuilder.setLength(stringBuilder.length() - 1);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Sets the badge to the sum of join_count over all items: counts 2 and 3 give "5". A host that
     * is not MainActivity only causes a logged exception.
     */
    private void updateCartNumber() {
        try {
            int shopNumber = 0;
            for (ShopCartBean shopCartBean : mShopCartBeans) {
                if (shopCartBean != null) {
                    shopNumber += shopCartBean.join_count;
                }
            }
            ((MainActivity) getActivity())
                    .setCartNumber(String.valueOf(shopNumber));
        } catch (Exception e) {
            LogUtil.log(e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 获取购物车列表
     */
    private void getShopCartList() {

        if (mEditTextView != null) {
            mEditTextView.setSelected(false);
        }

        if (mSettlementTextView != null) {
            mSettlementTextView.setSelected(false);
        }

        mBottomRelativeLayout.setVisibility(mShopCartBeans.isEmpty() ? View.INVISIBLE : View.VISIBLE);

        APIService.getShopCartList(new Observer<ShopCartModel>() {

            @Override
            public void onCompleted() {
                // After a successful load an empty cart shows the empty page and hides the bottom
                // bar. The refresh header is closed, and setEditMode resets the ticks and rollback
                // counts for the new list.
                setStatus(mShopCartBeans.isEmpty() ? STATUS_CART : STATUS_DEFAULT);
                mBottomRelativeLayout.setVisibility(mShopCartBeans.isEmpty() ? View.INVISIBLE : View.VISIBLE);
                mRecyclerView.setRefreshing(false);
                setEditMode();
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.log(e.toString());
                Toast.makeText(getContext(), ErrorCode.getErrorString(0, mContext, ""), Toast.LENGTH_LONG).show();
                // On failure the error page appears only when there is nothing to show; an
                // existing list stays on screen.
                setStatus(mShopCartBeans.isEmpty() ? STATUS_NETWORK : STATUS_DEFAULT);
                mRecyclerView.setRefreshing(false);
                setEditMode();
            }

            @Override
            public void onNext(ShopCartModel shopCartModel) {
                handleShopCartModel(shopCartModel);
            }

            public void handleShopCartModel(ShopCartModel scm) {
                if (scm == null) {
                    Toast.makeText(getContext(), ErrorCode.getErrorString(0, getContext(), ""), Toast.LENGTH_LONG).show();
                } else {
                    // Code 200 replaces the list and records each count as its rollback point,
                    // skipping null entries. Code 9500 makes a MainActivity host call exit. Any
                    // other code shows the server message through ErrorCode.
                    if (200 == scm.code) {
                        mShopCartBeans.clear();
                        List<ShopCartBean> shopCartBeans = scm.data;
                        if (shopCartBeans != null && !shopCartBeans.isEmpty()) {
                            for (ShopCartBean shopCartBean : shopCartBeans) {
                                if (shopCartBean != null) {
                                    // 保存原始数量
                                    shopCartBean.originalCount = shopCartBean.join_count;

                                    mShopCartBeans.add(shopCartBean);
                                }
                            }
                        }
                        mRecyclerViewAdapter.notifyDataSetChanged();
                        updateCartNumber();
                    } else if (9500 == scm.code && getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).exit();
                    } else {
                        Toast.makeText(mContext, ErrorCode.getErrorString(scm.code, mContext, scm.msg), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

    }

    /**
     * 移入收藏
     */
    private void commodityMoveToCollect() {
        // Only runs in edit mode with at least one item ticked for editing. The ticked items are
        // kept so they can be removed locally once the server confirms.
        if (mShopCartBeans.isEmpty()) {
            return;
        }
        if (!mEditMode) {
            return;
        }
        final ArrayList<ShopCartBean> shopCartBeans = new ArrayList<>();
        ArrayList<DelShopCartModel> deleteIDList = new ArrayList<>();
        for (ShopCartBean shopCartBean : mShopCartBeans) {
            if (shopCartBean.editSelected) {
                // 把已经被勾选的产品保存起来
                shopCartBeans.add(shopCartBean);

                // 准备删除列表
                DelShopCartModel dscm = new DelShopCartModel();
                dscm.id = shopCartBean.id;
                dscm.attr = getShopType(shopCartBean.type);
                deleteIDList.add(dscm);
            }
        }
        // 没有选中的,跳出
        if (shopCartBeans.isEmpty()) {
            return;
        }
        // The loading dialog stays up until onCompleted or onError dismisses it.
        final MainActivity activity = ((MainActivity) getActivity());
        activity.showDialog();
        APIService.commodityMoveToCollect(new Observer<Model>() {

            @Override
            public void onCompleted() {
                // Runs after onNext, so the total, empty page and bars reflect the items already
                // removed.
                setTotalPrice();
                setStatus(mShopCartBeans.isEmpty() ? STATUS_CART : STATUS_DEFAULT);
                activity.dismissDialog();
                setEditMode();
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.log(e.toString());
                Toast.makeText(getContext(), ErrorCode.getErrorString(0, mContext, ""), Toast.LENGTH_LONG).show();
                activity.dismissDialog();
                setEditMode();
            }

            @Override
            public void onNext(Model m) {
                handleMoveResult(m);
            }

            public void handleMoveResult(Model m) {
                if (m != null && 200 == m.code) {
                    // removeAll drops the moved items by equality against the saved selection,
                    // then the badge is recounted.
                    mShopCartBeans.removeAll(shopCartBeans);
                    mRecyclerViewAdapter.notifyDataSetChanged();
                    // 全选取消勾选
                    mEditTextView.setSelected(false);
                    // 全选,取消,结算框状态
                    updateCheckBoxStatus();
                    // 更新数量
                    updateCartNumber();
                } else {
                    Toast.makeText(
                            getContext(),
                            m == null ? "移入收藏失败，请稍后重试." : m.msg,
                            Toast.LENGTH_LONG).show();
                }
            }
        }, deleteIDList);
    }

    /**
     * 提交编辑后的购物车
     */
    private void editShopCart() {
        // 非编辑模式或购物车为空时,只切换编辑模式
        if (!mEditMode) {
            mTopView.post(mUpdateEditMode);
            return;
        }

        if (mShopCartBeans.isEmpty()) {
            mTopView.post(mUpdateEditMode);
            return;
        }

        final MainActivity activity = ((MainActivity) getActivity());
        activity.showDialog();

        // Every item is sent with its current count and spec ids, ticked or not.
        ArrayList<EditShopCartModel> editList = new ArrayList<>();
        for (ShopCartBean shopCartBean : mShopCartBeans) {
            EditShopCartModel se = new EditShopCartModel();
            se.id = shopCartBean.id;
            se.join_count = String.valueOf(shopCartBean.join_count);
            se.stock_id = getShopType(shopCartBean.type);
            editList.add(se);
        }

        APIService.editShopCart(new Observer<Model>() {

            @Override
            public void onCompleted() {
                // The loading dialog closes on either outcome, and setEditMode redraws the bars.
                activity.dismissDialog();
                setEditMode();
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.log(e.toString());
                Toast.makeText(getContext(), ErrorCode.getErrorString(0, mContext, ""), Toast.LENGTH_LONG).show();
                activity.dismissDialog();
                setEditMode();
            }

            @Override
            public void onNext(Model m) {
                handleEditResult(m);
            }

            public void handleEditResult(Model m) {
                // On success the posted toggle leaves edit mode. If onCompleted's setEditMode runs
                // first while still in edit mode, it copies the new counts into originalCount, so
                // the exit keeps them. On failure every count goes back to originalCount and the
                // list is redrawn.
                if (m != null && 200 == m.code) {
                    mTopView.post(mUpdateEditMode);
                } else {
                    Toast.makeText(getContext(), m == null ? ErrorCode.getErrorString(0, mContext, "")
                            : ErrorCode.getErrorString(m.code, mContext, m.msg), Toast.LENGTH_LONG).show();
                    for (ShopCartBean shopCartBean : mShopCartBeans) {
                        shopCartBean.join_count = shopCartBean.originalCount;
                    }
                    mRecyclerViewAdapter.notifyDataSetChanged();
                }
            }
        }, editList, new ArrayList<EditShopCartModel>());
    }

    /**
     * Deletes the items ticked for editing after a confirm dialog. fromLongClick is true when one
     * item was marked by a long press in normal mode, so that mark is cleared if the dialog answer
     * is 1.
     */
    private void delCart(final boolean fromLongClick) {
        if (mShopCartBeans.isEmpty()) {
            return;
        }
        final ArrayList<ShopCartBean> shopCartBeans = new ArrayList<>();
        final ArrayList<DelShopCartModel> deleteIDList = new ArrayList<>();
        for (ShopCartBean shopCartBean : mShopCartBeans) {
            if (shopCartBean.editSelected) {
                // 把已经被勾选的产品保存起来
                shopCartBeans.add(shopCartBean);

                // 准备删除列表
                DelShopCartModel dscm = new DelShopCartModel();
                dscm.id = shopCartBean.id;
                dscm.attr = getShopType(shopCartBean.type);
                deleteIDList.add(dscm);
            }
        }
        // 没有选中的,跳出
        if (shopCartBeans.isEmpty()) {
            return;
        }


        final MyAlertDialog dialog = new MyAlertDialog(getContext(),R.style.my_dialog);
        dialog.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {
            @Override
            public void onClick(int which) {
                // Answer 2 runs the deletion; any answer closes the dialog. An answer of 1 with a
                // long-press origin clears every editSelected mark so the pressed item does not
                // stay marked.
                if (fromLongClick && 1 == which){
                    for (ShopCartBean shopCartBean : mShopCartBeans){
                        if (shopCartBean != null && shopCartBean.editSelected){
                            shopCartBean.editSelected = false;
                        }
                    }
                }else if (2 == which){
                    final MainActivity activity = ((MainActivity) getActivity());
                    activity.showDialog();
                    APIService.delCart(new Observer<Model>() {
                        @Override
                        public void onCompleted() {
                            // Runs after onNext, so the total, the empty page and the bars use the
                            // list after removal.
                            setTotalPrice();
                            setStatus(mShopCartBeans.isEmpty() ? STATUS_CART : STATUS_DEFAULT);
                            activity.dismissDialog();
                            setEditMode();
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtil.log(e.toString());
                            Toast.makeText(getContext(), ErrorCode.getErrorString(0, mContext, ""), Toast.LENGTH_LONG).show();
                            activity.dismissDialog();
                            setEditMode();
                        }

                        @Override
                        public void onNext(Model m) {
                            handleDelResult(m);
                        }

                        public void handleDelResult(Model m) {
                            if (m != null && 200 == m.code) {
                                // Removes the deleted items locally, clears the edit select-all
                                // box and recounts the badge; a failure only shows a toast.
                                mShopCartBeans.removeAll(shopCartBeans);
                                mRecyclerViewAdapter.notifyDataSetChanged();
                                // 全选取消勾选
                                mEditTextView.setSelected(false);
                                // 全选,取消,结算框状态
                                updateCheckBoxStatus();
                                // 更新数量
                                updateCartNumber();
                            } else {
                                Toast.makeText(
                                        getContext(),
                                        m == null ? "删除商品失败，请稍后重试."
                                                : m.msg, Toast.LENGTH_LONG).show();
                            }
                        }
                    }, deleteIDList);
                }
                dialog.dismiss();
            }
        });
        // The prompt includes the count only when more than one item is marked: 3 items fill in
        // "3", a single item fills in nothing.
        dialog.updateDialog(
                String.format(Locale.getDefault(), "确定要删除这个%s宝贝吗?", 1 == shopCartBeans.size() ? "" : shopCartBeans.size())
                , "取消", "确定"
                , false, false
        );
    }
}
