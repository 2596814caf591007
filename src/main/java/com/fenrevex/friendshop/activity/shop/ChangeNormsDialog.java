/*
 * Shows a bottom-anchored picker where the user chooses one option per product style and a
 * quantity, then adds the product to the cart, edits a cart entry, or opens order confirmation.
 * show(ChangeNormsBundle) fetches the specification data for the bundle's id and copies the
 * bundle's count, prices and preselected option ids onto the response. The dialog itself appears
 * only after a successful fetch. The selected flags on CommodityType objects and
 * mCommodityNormData are the shared state read by notifyChanged, onClick and buildType.
 * notifyChanged recomputes the SKU key, price, stock, quantity buttons, purchase cap and
 * confirm-button state after every selection change.
 */
package com.fenrevex.friendshop.activity.shop;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.MainActivity;
import com.fenrevex.friendshop.activity.order.NewConfirmOrderActivity;
import com.fenrevex.friendshop.adapter.shop.CommodityStyleNewAdapter;
import com.fenrevex.friendshop.adapter.shop.callback.CommodityNormsCallback;
import com.fenrevex.friendshop.adapter.shop.callback.NormsCallback;
import com.fenrevex.friendshop.bean.AddCartResponseModel;
import com.fenrevex.friendshop.bean.AttributeBean;
import com.fenrevex.friendshop.bean.CommodityNormData;
import com.fenrevex.friendshop.bean.CommodityNormModel;
import com.fenrevex.friendshop.bean.CommodityPriceModel;
import com.fenrevex.friendshop.bean.CommodityStyle;
import com.fenrevex.friendshop.bean.CommodityType;
import com.fenrevex.friendshop.bean.ConfirmCommodityDetailModel;
import com.fenrevex.friendshop.bean.EditShopCartModel;
import com.fenrevex.friendshop.bean.Model;
import com.fenrevex.friendshop.bean.NormsBean;
import com.fenrevex.friendshop.bean.OrderTypeBean;
import com.fenrevex.friendshop.bean.ShopCartModel;
import com.fenrevex.friendshop.bundle.ChangeNormsBundle;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.functionutil.SpanUtils;
import com.fenrevex.friendshop.functionutil.ImageLoadUtil;
import com.fenrevex.friendshop.viewutil.FlyingViewAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import rx.Observer;

/**
 * <p>
 * 类功能描述:商品规格弹出对话框
 * </p>
 */
public class ChangeNormsDialog extends Dialog implements View.OnClickListener, View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener, NormsCallback {

    /**
     * 操作类型:添加入购物车
     */
    public static final int TYPE_ADD_CART      = 0;
    /**
     * Operation types passed in ChangeNormsBundle.operationType. They pick the confirm button
     * label in show and the branch taken in onClick when the confirm button is pressed.
     */
    public static final int TYPE_EDIT_CART     = TYPE_ADD_CART + 1;
    public static final int TYPE_CONFIRM_ORDER = TYPE_EDIT_CART + 1;
    /**
     * Matches no case of the confirm switch, so pressing confirm does nothing while the type is
     * TYPE_DEFAULT. The edit response handlers also reset mCurrentType to this value when an edit
     * is not followed by a list refresh.
     */
    public static final int TYPE_DEFAULT = -1;
    /**
     * 当前操作类型
     * 默认操作类型
     */
    private int mCurrentType = TYPE_DEFAULT;
    /**
     * 网络请求时显示的加载对话框
     */
    private Dialog                   mDialog;
    /**
     * 上下文
     */
    private Context                  mContext;
    /**
     * 当前商品ID
     */
    private String                   mId;
    /**
     * 当前商品的封面图标
     */
    private String                   mCommodityCoverIcon;
    /**
     * 内容布局
     */
    private View                     mContentView;
    /**
     * 关闭buttn
     */
    private ImageView                mCloseImageView;
    /**
     * 商品图片
     */
    private ImageView                mPictureImageView;
    /**
     * 商品名称
     */
    private TextView                 mNameTextView;
    /**
     * 提示
     */
    private TextView                 mTipsTextView;
    /**
     * 商品价格
     */
    private TextView                 mPriceTextView;
    /**
     * 购买数量减少
     */
    private ImageView                mLeftImageView;
    /**
     * 购买数量
     */
    private TextView                 mMiddleTextView;
    /**
     * 购买数量增加
     */
    private ImageView                mRightImageView;
    /**
     * 限购提示
     */
    private TextView                 mLimitTipsTextView;
    /**
     * 商品规格样式
     */
    private ListView                 mStyleListView;
    /**
     * 库存
     */
    private TextView                 mStockTextView;
    /**
     * 确定按钮
     */
    private Button                   mConfirmButton;
    /**
     * 商品样式数据源
     */
    private List<CommodityStyle>     mCommodityStyles = new ArrayList<>();
    /**
     * 当数量或者规格有修改时,会通过回调通知外层页面
     */
    private CommodityNormsCallback   mCommodityNormsCallback;
    /**
     * 接口返回的商品规格数据
     */
    private CommodityNormData        mCommodityNormData;
    /**
     * 修改商品前的原始购物车数据
     */
    private EditShopCartModel mOriginalEditShopCartModel;
    /**
     * 商品加入购物车时的飞行动画结束图标标识
     */
    private View       mEndView;

    /**
     * Every constructor delegates to initView, so each instance inflates the same layout and wires
     * the same listeners before any data is loaded.
     */
    public ChangeNormsDialog(Context context) {
        super(context);
        initView(context);
    }

    public ChangeNormsDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    protected ChangeNormsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    /**
     * 初始化绘制ui
     *
     * @param context 上下文
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initView(Context context) {
        mContext = context;
        // The view is inflated without a parent. setContentView then places it in the window's
        // content frame, which is why onGlobalLayout can cast its layout params to
        // FrameLayout.LayoutParams.
        View view = getLayoutInflater().inflate(R.layout.dialog_change_norms, null);
        setContentView(view);
        mContentView = view;
        mPictureImageView = (ImageView) view.findViewById(R.id.change_norms_picture_imageview);
        mNameTextView = (TextView) view.findViewById(R.id.change_norms_name_textview);
        mCloseImageView = (ImageView) view.findViewById(R.id.change_norms_close_imageview);
        mTipsTextView = (TextView) view.findViewById(R.id.change_norms_tips_textview);
        mPriceTextView = (TextView) view.findViewById(R.id.change_norms_price_textview);
        mLeftImageView = (ImageView) view.findViewById(R.id.change_norms_left_imageview);
        mRightImageView = (ImageView) view.findViewById(R.id.change_norms_right_imageview);
        mMiddleTextView = (TextView) view.findViewById(R.id.change_norms_middle_textview);
        mLimitTipsTextView = (TextView) view.findViewById(R.id.change_norms_limit_tips_textview);
        mStyleListView = (ListView) view.findViewById(R.id.change_norms_style_listview);
        mStockTextView = (TextView) view.findViewById(R.id.change_norms_number_stock_textview);
        // The button is looked up through the dialog rather than the inflated view, which only
        // works because setContentView has already run.
        mConfirmButton = (Button) findViewById(R.id.change_norms_confirm_button);
        // The adapter holds this exact list instance. initStyle therefore clears and refills
        // mCommodityStyles instead of assigning a new list, so the adapter and notifyChanged see
        // the same CommodityStyle objects.
        mStyleListView.setAdapter(new CommodityStyleNewAdapter(ChangeNormsDialog.this, mCommodityStyles));
        // This runs once after the first layout pass and sizes the content view; onGlobalLayout
        // removes the listener itself.
        mContentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        mCloseImageView.setOnClickListener(this);
        mLeftImageView.setOnClickListener(this);
        mRightImageView.setOnClickListener(this);
        mConfirmButton.setOnClickListener(this);
        // mCommodityNormData is still null here, so only the image part of notifyChanged runs. It
        // loads the default image id passed as a string, and the confirm button is disabled
        // because no style is selected yet.
        notifyChanged(String.valueOf(R.mipmap.icon_default_image));
        try {
            Window window = getWindow();
            View decorView = window.getDecorView();
            // A touch that reaches the window's decor view dismisses the dialog through onTouch.
            decorView.setOnTouchListener(this);
        } catch (Exception e) {
            LogUtil.debug(e.toString());
            e.printStackTrace();
        } finally {
            // Runs in finally so it is set even if the decor view lookup throws. Making the
            // content view clickable lets it consume touches on its blank areas, so those touches
            // do not fall through to the decor view's dismiss listener.
            view.setOnClickListener(this);
        }
    }

    /**
     * 显示规格对话框
     *
     * @param bundle
     */
    public void show(final ChangeNormsBundle bundle) {
        if (null == bundle) {
            dismiss();
        } else {
            // Label by type: one text for TYPE_ADD_CART, another for TYPE_CONFIRM_ORDER, and a
            // generic confirm text for every other value, including TYPE_EDIT_CART.
            ChangeNormsDialog.this.mConfirmButton.setText(bundle.operationType == TYPE_ADD_CART ? "加入购物车" : (TYPE_CONFIRM_ORDER == bundle.operationType ? "立即预订" : "确定"));
            mCurrentType = bundle.operationType;
            mId = bundle.id;
            mDialog = bundle.dialog;
            mEndView = bundle.endView;
            // With an empty id the fields above are already updated, but no request is made and
            // the dialog is not shown.
            if (TextUtils.isEmpty(mId)) {
                return;
            }
            // The caller-supplied loading dialog stays up until onCompleted or onError closes it.
            if (null != mDialog) {
                mDialog.show();
            }
            APIService.getCommodityNormsV2(new Observer<CommodityNormData>() {
                @Override
                public void onCompleted() {
                    if (null != mDialog && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    if (null != mDialog && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    LogUtil.debug(e.toString());
                    // Network failures show the generic error text from ErrorCode for code 0; the
                    // picker itself is not shown.
                    Toast.makeText(mContext, ErrorCode.getErrorString(0, mContext, ""), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onNext(CommodityNormData commodityNormData) {
                    handleNormsResponse(commodityNormData);
                }

                // Only a response with code 200 and a non-null data model is applied. Other codes,
                // or a null model, show a failure toast. A null response does nothing at all.
                private void handleNormsResponse(CommodityNormData commodityNormData) {
                    if (null != commodityNormData) {
                        if (200 == commodityNormData.code) {
                            CommodityNormModel model = commodityNormData.data;
                            if (null != model) {
                                // The bundle's id, count, market price and delivery time are
                                // copied onto the response object, so later steps read one object
                                // for all order values.
                                mCommodityNormData = commodityNormData;
                                mCommodityNormData.id = mId;
                                mCommodityNormData.count = bundle.number;
                                mCommodityNormData.marketPrice = bundle.marketPrice;
                                mCommodityNormData.timeDelivery = bundle.timeDelivery;
                                List<String> types = bundle.types;
                                //解析并模拟规格
                                List<CommodityStyle> style = model.style;
                                if (null != style && !style.isEmpty()) {
                                    // Preselection: in edit mode, options whose id is listed in
                                    // bundle.types are marked selected. In every other mode, the
                                    // first option of each style is marked. Example: styles
                                    // Color[red, blue] and Size[S, M] in add mode start with red
                                    // and S selected.
                                    for (CommodityStyle styleModel : style) {
                                        if (null != styleModel) {
                                            List<CommodityType> types1 = styleModel.type;
                                            if (null != types1 && !types1.isEmpty()) {
                                                for (CommodityType type : types1) {
                                                    //查看规格进来的进行处理
                                                    if (TYPE_EDIT_CART == mCurrentType && null != types && types.contains(type.id)) {
                                                        type.selected = true;
                                                    } else if (TYPE_EDIT_CART != mCurrentType && types1.indexOf(type) == 0) {
                                                        //非选择规格操作默认选中一个属性
                                                        type.selected = true;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Snapshot of the cart entry before any user change. It uses the
                                // stock id of the preselected options (buildType index 3) and the
                                // bundle count. editShopCartV2 later sends its stock_id as the
                                // entry being replaced.
                                mOriginalEditShopCartModel = new EditShopCartModel(mCommodityNormData.id, buildType(mCommodityNormData)[3], String.valueOf(mCommodityNormData.count));
                                mCommodityCoverIcon = model.icon;
                                // Calls the click handler directly. With count 0 it acts like the
                                // plus button: the cap comes from data.limit when no tag is set
                                // yet, so with limit 5 the count becomes 1. Otherwise it passes
                                // the tips view, whose id matches no quantity case, so only the
                                // text refresh runs and the limit tip stays hidden.
                                onClick(0 == mCommodityNormData.count ? ChangeNormsDialog.this.mRightImageView : ChangeNormsDialog.this.mTipsTextView);
                                // Fills the adapter's list and runs notifyChanged with the product
                                // icon, which recomputes stock, price and buttons from the
                                // preselected options.
                                initStyle();
                                // The plain Dialog.show, called only here, after data has been
                                // applied.
                                show();
                                return;
                            }
                        }
                        Toast.makeText(mContext, "获取商品规格失败!", Toast.LENGTH_LONG).show();
                    }
                }
            }, mId);
        }
    }

    /**
     * Consumes the event and closes the dialog for any touch delivered to the decor view.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        dismiss();
        return true;
    }

    /**
     * Close always works. Every other action needs fetched data, so taps before a successful fetch
     * are ignored.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.change_norms_close_imageview == id) {
            dismiss();
        } else if (null != mCommodityNormData) {
            CommodityNormModel data = mCommodityNormData.data;
            if (null != data) {
                if (R.id.change_norms_confirm_button == id) {//确定操作
                    // The confirm action depends on the operation type stored by show(bundle).
                    switch (mCurrentType) {
                        case TYPE_ADD_CART:
                            addToShopCart();
                            break;
                        case TYPE_EDIT_CART:
                            editShopCartV2();
                            break;
                        case TYPE_CONFIRM_ORDER:
                            // Builds one ConfirmCommodityDetailModel for this product, holding one
                            // OrderTypeBean with the chosen count and a NormsBean for each
                            // selected option, and passes it to NewConfirmOrderActivity.
                            List<ConfirmCommodityDetailModel> confirmCommodityDetailModels = new ArrayList<>();
                            ArrayList<OrderTypeBean> orderTypeBeens = new ArrayList<>();
                            List<NormsBean> normsBeen = new ArrayList<>();
                            OrderTypeBean bean = new OrderTypeBean(mCommodityNormData.count, normsBeen);
                            List<CommodityStyle> style = data.style;
                            if (null != style) {
                                StringBuilder builder = new StringBuilder();
                                // Selected option ids are joined in style order with commas, for
                                // example "11,23". This is the same key format that notifyChanged
                                // and buildType use to look up the stock map.
                                for (CommodityStyle styleModel : style) {
                                    if (null != styleModel) {
                                        List<CommodityType> types1 = styleModel.type;
                                        if (null != types1) {
                                            for (CommodityType type : types1) {
                                                if (null != type) {
                                                    if (type.selected) {
                                                        builder.append(type.id).append(",");
                                                        normsBeen.add(new NormsBean(type.id, styleModel.name, type.name, bean.icon));
                                                    }
                                                }
                                            }
                                        }
                                    }

                                }
                                // Drops the trailing comma so the key matches the stock map
                                // format.
                                if (builder.length() > 0) {
                                    builder.setLength(builder.length() - 1);
                                }
                                // If the joined key has no stock entry, the lookup yields null and
                                // the resulting exception is caught, so the bean keeps its default
                                // price, market price and stock id.
                                try {
                                    CommodityPriceModel commodityPriceModel = data.stock.get(builder.toString());
                                    bean.price = getDouble(commodityPriceModel.price);
                                    bean.market_price = getDouble(commodityPriceModel.marketPrice);
                                    bean.stock_id = commodityPriceModel.stockId;
                                } catch (Exception e) {
                                    LogUtil.debug(e.toString());
                                    e.printStackTrace();
                                }
                            }
                            orderTypeBeens.add(bean);
                            confirmCommodityDetailModels.add(new ConfirmCommodityDetailModel(mId, data.name, data.icon, orderTypeBeens));
                            if (!confirmCommodityDetailModels.isEmpty()) {
                                Intent intent = new Intent(mContext, NewConfirmOrderActivity.class);
                                // Cast to the raw ArrayList so putExtra takes the Serializable
                                // overload; the activity reads it under the "confirmOrders" key.
                                intent.putExtra("confirmOrders", ((ArrayList) confirmCommodityDetailModels));
                                mContext.startActivity(intent);
                                dismiss();
                                return;
                            }
                            return;
                        default:
                            break;
                    }
                } else {
                    // The purchase cap. notifyChanged stores min(stock, limit) in the middle text
                    // view's tag; before that tag exists, the product's own limit is used.
                    Integer limit = null == mMiddleTextView.getTag() ? data.limit : Integer.valueOf(String.valueOf(mMiddleTextView.getTag()));
                    // The count before this click. It is compared with the count afterwards to
                    // tell whether the click hit a bound.
                    int number = mCommodityNormData.count;
                    switch (id) {
                        case R.id.change_norms_left_imageview:
                            // The count never goes below 1; pressing minus at 1 only disables the
                            // minus button.
                            if (1 < number) {
                                mCommodityNormData.count--;
                                mRightImageView.setEnabled(true);
                                mRightImageView.setImageResource(R.mipmap.icon_shop_car_increase_pressed);
                            } else {
                                ChangeNormsDialog.this.mLeftImageView.setEnabled(false);
                                ChangeNormsDialog.this.mLeftImageView.setImageResource(R.mipmap.icon_shop_car_reduce_normal);
                            }
                            break;
                        case R.id.change_norms_right_imageview:
                            // The count rises only while it is below the cap. Example: cap 3 and
                            // count 3 means the press disables the plus button instead of
                            // incrementing.
                            if (limit > number) {
                                mCommodityNormData.count++;
                                mLeftImageView.setEnabled(true);
                                mLeftImageView.setImageResource(R.mipmap.icon_shop_car_reduce_pressed);
                            } else {
                                mRightImageView.setEnabled(false);
                                mRightImageView.setImageResource(R.mipmap.icon_shop_car_increase_normal);
                            }
                            break;
                    }
                    if (0 <= id) {
                        ChangeNormsDialog.this.mMiddleTextView.setText(String.valueOf(mCommodityNormData.count));
                        // The tip text is based on the count before the click: the minimum-of-one
                        // message when it was 1, otherwise the limit message with the cap.
                        // Example: cap 3 at count 3 gives the limit text with 3.
                        ChangeNormsDialog.this.mLimitTipsTextView.setText(1 == number ? "至少选1件" : String.format(Locale.getDefault(), "仅限购%s件", limit));
                        // The tip shows only when the click left the count unchanged, meaning a
                        // bound was hit, and never for the programmatic tips-view call made from
                        // show.
                        this.mLimitTipsTextView.setVisibility(R.id.change_norms_tips_textview != id && number == mCommodityNormData.count ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Parses a price string and returns 0 when the string is null or not a number; the exception
     * is only logged.
     */
    private double getDouble(String number) {
        double price = 0f;
        try {
            price = Double.valueOf(number);
        } catch (Exception e) {
            LogUtil.debug(e.toString());
            e.printStackTrace();
        }
        return price;
    }

    /**
     * 初始化数据
     */
    private void initStyle() {
        // Replaces the adapter's styles with the fetched ones. A null style list makes addAll
        // throw, which is caught and leaves the list empty after the clear.
        if (null != mCommodityNormData) {
            CommodityNormModel model = mCommodityNormData.data;
            if (null != model) {
                try {
                    mCommodityStyles.clear();
                    mCommodityStyles.addAll(model.style);
                } catch (Exception e) {
                    LogUtil.debug(e.toString());
                    e.printStackTrace();
                }
                // Recomputes stock, price, buttons and image for the current selection, falling
                // back to the product icon when no SKU icon is found.
                notifyChanged(model.icon);
                ChangeNormsDialog.this.mNameTextView.setText(model.name);
                ChangeNormsDialog.this.mPriceTextView.setText(SpanUtils.labelPriceSpan(model.price, Color.parseColor("#FF4642"), 14, 24));
            }
        }
    }

    @Override
    public void onGlobalLayout() {
        Resources resources = mContext.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float maxHeight = metrics.heightPixels * 0.8f;
        int height = 0;
        height += findViewById(R.id.change_norms_top_relativelayout).getHeight();//商品信息view高度
        height += findViewById(R.id.change_norms_top_line_framelayout).getHeight();//top线高度
        height += findViewById(R.id.change_norms_container_linearlayout).getHeight();//商品规格列表高度
        height += findViewById(R.id.change_norms_bottom_linearlayout).getHeight();//商品数量view高度
        height += mConfirmButton.getHeight();//确定按钮高度
        // Looks up the platform's status bar height dimen by name and adds it to the total.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (-1 != resourceId) {
            int heightPixels = resources.getDimensionPixelSize(resourceId);
            height += heightPixels;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mContentView.getLayoutParams();
        // 防止内容界面大于对话框界面
        layoutParams.height = height > maxHeight ? (int) maxHeight : height;
        // Pins the content to the bottom of the window so the picker sits like a bottom sheet.
        layoutParams.gravity = Gravity.BOTTOM;
        mContentView.setLayoutParams(layoutParams);
        // Removing the listener makes the sizing run only after the first layout.
        mContentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    public void notifyChanged(String type) {
        int activeStyleCount = 0;//当前有效规格数
        if (null != mCommodityNormData) {
            final CommodityNormModel model = mCommodityNormData.data;
            if (null != model) {
                // Negative total stock is treated as 0.
                model.count = 0 > model.count ? 0 : model.count;
                Map<String, CommodityPriceModel> stock = model.stock;
                int currentStockNumber = 0;//当前库存
                StringBuilder builder = new StringBuilder();
                if (null != stock) {
                    StringBuilder stockBuilder = new StringBuilder();
                    for (CommodityStyle style : mCommodityStyles) {
                        if (null != style) {
                            List<CommodityType> types = style.type;
                            if (null != types) {
                                for (CommodityType type1 : types) {
                                    if (null != type1) {
                                        if (type1.selected) {
                                            activeStyleCount++;
                                            // stockBuilder collects selected option ids as the
                                            // stock key, and builder collects the names of the
                                            // styles that have a selection for the tips text.
                                            stockBuilder.append(type1.id + ",");
                                            builder.append(style.name + ",");
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (0 != stockBuilder.length()) {
                        stockBuilder.setLength(stockBuilder.length() - 1);
                    }
                    if (0 != builder.length()) {
                        builder.setLength(builder.length() - 1);
                    }
                    LogUtil.debug("=======stockBuilder.toString()=" + stockBuilder.toString());
                    // Looks up the SKU for the joined key, for example "11,23". A missing entry
                    // gives an empty icon (so the cover icon is used), stock 0, and the
                    // product-level price.
                    CommodityPriceModel commodityPriceModel = stock.get(stockBuilder.toString());
                    type = null == commodityPriceModel ? "" : commodityPriceModel.icon;
                    currentStockNumber = null != commodityPriceModel && 0 <= commodityPriceModel.stock ? commodityPriceModel.stock : 0;
                    ChangeNormsDialog.this.mPriceTextView.setText(SpanUtils.labelPriceSpan(null == commodityPriceModel ? model.price : commodityPriceModel.price, Color.parseColor("#FF4642"), 14, 24));
                }
                boolean empty = 0 == builder.length();
                //规格全部选中时显示对应规格的库存,否则显示总库存
                int stockNumber = !empty && activeStyleCount == mCommodityStyles.size() ? currentStockNumber : model.count;
                ChangeNormsDialog.this.mStockTextView.setText(String.format(Locale.getDefault(), "库存%s件", stockNumber));
                ChangeNormsDialog.this.mTipsTextView.setText(empty ? "请选择商品规格" : String.format(Locale.getDefault(), "已选%s", builder.toString()));
                // The count is lowered to the stock only when both the count and the limit exceed
                // it. Example: count 5, limit 10, stock 3 gives count 3. With limit 2, count 5 and
                // stock 3, the count stays 5.
                mCommodityNormData.count = mCommodityNormData.count > stockNumber && model.limit > stockNumber ? stockNumber : mCommodityNormData.count;
                // Minus is enabled whenever the stock is above 1, and plus whenever the count
                // differs from the stock; onClick adjusts both on each press.
                mLeftImageView.setEnabled(1 < stockNumber);
                mLeftImageView.setImageResource(mLeftImageView.isEnabled() ? R.mipmap.icon_shop_car_reduce_pressed : R.mipmap.icon_shop_car_reduce_normal);
                mRightImageView.setEnabled(stockNumber != mCommodityNormData.count);
                mRightImageView.setImageResource(mRightImageView.isEnabled() ? R.mipmap.icon_shop_car_increase_pressed : R.mipmap.icon_shop_car_increase_normal);
                //记录可购买上限(库存与限购数量中的较小值)
                mMiddleTextView.setTag(stockNumber > model.limit ? model.limit : stockNumber);
                //已选规格时至少购买1件
                mCommodityNormData.count = !empty && 0 >= mCommodityNormData.count ? 1 : mCommodityNormData.count;
                mMiddleTextView.setText(String.valueOf(0 != stockNumber && 0 >= mCommodityNormData.count ? 1 : mCommodityNormData.count));
                // Zeroing activeStyleCount makes the final check disable the confirm button when
                // the stock is 0.
                if (0 == stockNumber) {
                    //无库存时不允许确定
                    activeStyleCount = 0;
                }
                mLimitTipsTextView.setVisibility(View.INVISIBLE);
            }
        }
        //设置商品图片
        if (TextUtils.isEmpty(type)) {
            type = mCommodityCoverIcon;
        }
        try {
            ImageLoadUtil.loadImage(mPictureImageView, type);
        } catch (Exception e) {
            LogUtil.debug(e.toString());
            e.printStackTrace();
        }
        // A final copy for the click listener. Tapping the picture opens MediaDisplayActivity with
        // a one-item "medias" list, and does nothing when there is no image string.
        final String iconUrl = type;
        mPictureImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(iconUrl)) {
                    ArrayList<String> mediaUrls = new ArrayList<>();
                    mediaUrls.add(iconUrl);
                    Intent intent = new Intent(mContext, MediaDisplayActivity.class);
                    intent.putExtra("medias", mediaUrls);
                    mContext.startActivity(intent);
                }
            }
        });
        //只有完整选择商品规格之后才能点击确定选择按钮
        mConfirmButton.setEnabled(0 != activeStyleCount && activeStyleCount == mCommodityStyles.size());
    }

    /**
     * 设置商品规格变化列表
     *
     * @param callback
     */
    public void setCommodityNormsCallback(CommodityNormsCallback callback) {
        // The callback receives the refreshed cart data after an edit. Its presence is also
        // required for handleEditResponse to keep mCurrentType at TYPE_EDIT_CART, which triggers
        // the list refresh.
        this.mCommodityNormsCallback = callback;
    }

    /**
     * 构建规格类型数据
     *
     * @param data
     * @return 0:规格类型ID:1规格类型描述:2规格属性集合描述;3.购物车储存住:商品SKU编号
     */
    private String[] buildType(CommodityNormData data) {
        // Returns four strings for the current selection: [0] comma-joined option ids, [1]
        // space-separated "style:option" pairs, [2] a JSON array of AttributeBean, and [3] the
        // stock id of the matching SKU. Example: red(11) and S(23) give "11,23", "Color:red
        // Size:S", a two-element array, and the stockId stored under "11,23".
        String[] result = new String[4];
        StringBuilder conditionBuilder = new StringBuilder();//筛选条件
        StringBuilder typeBuilder = new StringBuilder();//类型说明
        StringBuilder attributeBuilder = new StringBuilder();
        List<AttributeBean> beans = new ArrayList<>();
        if (null != data) {
            CommodityNormModel model = data.data;
            if (null != model) {
                List<CommodityStyle> styleList = model.style;
                if (null != styleList && !styleList.isEmpty()) {
                    boolean selected = false;//有无选中规格类型
                    for (CommodityStyle style : styleList) {
                        List<CommodityType> typeList = style.type;
                        if (null == typeList || typeList.isEmpty()) {
                            continue;
                        }
                        for (CommodityType type : typeList) {
                            if (null != type) {
                                if (type.selected) {
                                    selected = true;
                                    conditionBuilder.append(type.id).append(",");
                                    typeBuilder.append(style.name).append(":").append(type.name).append(" ");
                                    AttributeBean attributeBean = new AttributeBean();
                                    attributeBean.id = type.id;
                                    attributeBean.name = style.name;
                                    attributeBean.size = type.name;
                                    beans.add(attributeBean);
                                    attributeBuilder.append(type.id).append(",");
                                }
                            }
                        }
                        // selected is never reset between styles, so this fires only while no
                        // option has been found yet. The scan stops at the first style without a
                        // selection, and later styles are ignored in that case.
                        if (!selected) {//到目前为止没有选中任何规格类型,清空数据
                            conditionBuilder.setLength(0);
                            typeBuilder.setLength(0);
                            break;
                        }
                    }
                    //获取选中规格对应的库存编号
                    try {
                        if (0 != attributeBuilder.length()) {
                            attributeBuilder.setLength(attributeBuilder.length() - 1);
                        }
                        CommodityPriceModel priceModel = model.stock.get(attributeBuilder.toString());
                        result[3] = priceModel.stockId;
                    } catch (Exception e) {
                        LogUtil.debug(e.toString());
                        e.printStackTrace();
                    }
                    if (0 != conditionBuilder.length()) {
                        conditionBuilder.setLength(conditionBuilder.length() - 1);
                    }
                }
            }
        }
        result[0] = conditionBuilder.toString().trim();
        result[1] = typeBuilder.toString().trim();
        Gson gson = new Gson();
        // The same builder is reused to write the JSON array. A length above 1 means at least one
        // element plus a trailing comma, so an empty selection produces "[]".
        attributeBuilder.setLength(0);
        attributeBuilder.append("[");
        for (AttributeBean bean : beans) {
            attributeBuilder.append(gson.toJson(bean)).append(",");
        }
        if (1 < attributeBuilder.length()) {
            attributeBuilder.setLength(attributeBuilder.length() - 1);
        }
        attributeBuilder.append("]");
        result[2] = attributeBuilder.toString();
        return result;
    }

    /**
     * 添加商品到购物车
     */
    private void addToShopCart() {
        // Adds the product to the cart using the selected SKU's stock id and the current count. It
        // returns silently when there is no data, id or stock id.
        if (null == mCommodityNormData) {
            return;
        }
        String stockId = buildType(mCommodityNormData)[3];
        String number = String.valueOf(mCommodityNormData.count);
        if (TextUtils.isEmpty(mId) || TextUtils.isEmpty(stockId) || TextUtils.isEmpty(number)) {
            return;
        }
        // In RxJava onCompleted follows a successful onNext; when the flying animation runs, the
        // dismiss is left to the delayed task.
        APIService.addToShopCartV2(new Observer<AddCartResponseModel>() {
            @Override
            public void onCompleted() {
                // Dismisses unless the flying animation path applies: an end view was given and
                // the context is MainActivity or CommodityDetailActivity.
                if (null == mEndView || !(mContext instanceof MainActivity || mContext instanceof CommodityDetailActivity)) {
                    dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.debug(e.toString());
                dismiss();
                Toast.makeText(mContext, ErrorCode.getErrorString(0, mContext, ""), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNext(AddCartResponseModel addShopCartResponseModel) {
                handleAddCartResponse(addShopCartResponseModel);
            }

            private void handleAddCartResponse(AddCartResponseModel addShopCartResponseModel) {
                if (null != addShopCartResponseModel && 200 == addShopCartResponseModel.code) {
                    LogUtil.debug("增加商品到购物车成功!");
                    try {
                        //更新主页面购物车角标
                        Intent intent = new Intent("mqtt_broadcast_friendpsh_intent_filter");
                        intent.putExtra("mqtt_broadcast_friendpsh_push_type_key", 101);
                        intent.putExtra("shop_car_count", String.valueOf(addShopCartResponseModel.purchaseCartCount));
                        mContext.sendBroadcast(intent);
                    } catch (Exception e) {
                        LogUtil.debug(e.toString());
                        e.printStackTrace();
                    }
                    if (mContext instanceof MainActivity || mContext instanceof CommodityDetailActivity) {
                        if (null != mEndView) {
                            //开始创建飞行动画对象
                            FlyingViewAnimator animator = FlyingViewAnimator.getInstance(mContext);
                            Drawable drawable = mPictureImageView.getDrawable();
                            int[] startLocation = new int[2];
                            mPictureImageView.getLocationInWindow(startLocation);
                            animator.fly(drawable, startLocation, mEndView);
                            //延时关闭dialog,等待动画执行
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismiss();
                                }
                            }, 1000);
                        } else {
                            dismiss();
                        }
                    } else {
                        dismiss();
                        Toast.makeText(mContext, "商品已加入购物车!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A response that is null or whose code is not 200 closes the dialog and shows
                    // a failure toast.
                    dismiss();
                    Toast.makeText(mContext, "商品加入购物车失败!", Toast.LENGTH_SHORT).show();
                }
            }
        }, mId, stockId, number);
    }

    /**
     * 编辑购物车信息
     */
    private void editShopCart() {
        // Sends the new entry, built from the selected option ids (buildType index 0) and the
        // count, together with the original snapshot taken in show.
        if (null != mDialog) {
            mDialog.show();
        }
        ArrayList<EditShopCartModel> newList = new ArrayList<>();
        newList.add(new EditShopCartModel(mCommodityNormData.id, buildType(mCommodityNormData)[0], String.valueOf(mCommodityNormData.count)));
        ArrayList<EditShopCartModel> originalList = new ArrayList<>();
        originalList.add(mOriginalEditShopCartModel);
        APIService.editShopCart(new Observer<Model>() {
            @Override
            public void onCompleted() {
                // In edit mode the dialogs are closed by getShopCartList after the refresh; in any
                // other mode they are closed here.
                if (TYPE_EDIT_CART == mCurrentType) {//编辑完成后刷新购物车列表
                    getShopCartList();
                } else {
                    dismiss();
                    if (null != mDialog) {
                        mDialog.dismiss();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.debug(e.toString());
                dismiss();
                Toast.makeText(mContext, ErrorCode.getErrorString(0, mContext, ""), Toast.LENGTH_LONG).show();
                if (null != mDialog) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onNext(Model model) {
                handleEditResponse(model);
            }

            private void handleEditResponse(Model model) {
                try {
                    if (null == model) {//编辑购物车失败
                        Toast.makeText(mContext, ErrorCode.getErrorString(0, mContext, ""), Toast.LENGTH_LONG).show();
                    } else if (200 != model.code) {
                        Toast.makeText(mContext, ErrorCode.getErrorString(model.code, model.msg), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    LogUtil.debug(e.toString());
                    e.printStackTrace();
                }
                // onCompleted follows onNext, so this value decides its branch. The type stays
                // TYPE_EDIT_CART only with a callback set, a non-null response and code 200;
                // otherwise it resets to TYPE_DEFAULT and onCompleted dismisses without
                // refreshing.
                mCurrentType = null != mCommodityNormsCallback && null != model && TYPE_EDIT_CART == mCurrentType && 200 == model.code ? mCurrentType : TYPE_DEFAULT;
            }
        }, newList, originalList);
    }

    /**
     * 编辑购物车
     */
    private void editShopCartV2() {
        // The confirm action for TYPE_EDIT_CART. It sends one entry with the product id, the
        // original stock id, the newly selected stock id (buildType index 3) and the new count.
        if (null != mDialog) {
            mDialog.show();
        }
        ArrayList<EditShopCartModel> newCarts = new ArrayList<>();
        newCarts.add(new EditShopCartModel(mCommodityNormData.id, mOriginalEditShopCartModel.stock_id, buildType(mCommodityNormData)[3], String.valueOf(mCommodityNormData.count)));
        APIService.editShopCartV2(new Observer<Model>() {
            @Override
            public void onCompleted() {
                // A refresh happens only if handleEditResponse kept the type at TYPE_EDIT_CART;
                // otherwise both dialogs close here.
                if (TYPE_EDIT_CART == mCurrentType) {//编辑完成后刷新购物车列表
                    getShopCartList();
                } else {
                    dismiss();
                    if (null != mDialog) {
                        mDialog.dismiss();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                dismiss();
                LogUtil.debug(e.toString());
                Toast.makeText(mContext, ErrorCode.getErrorString(0, mContext, ""), Toast.LENGTH_LONG).show();
                if (null != mDialog) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onNext(Model model) {
                handleEditResponse(model);
            }

            private void handleEditResponse(Model model) {
                try {
                    if (null == model) {//编辑购物车失败
                        Toast.makeText(mContext, ErrorCode.getErrorString(0, mContext, ""), Toast.LENGTH_LONG).show();
                    } else if (200 != model.code) {
                        Toast.makeText(mContext, ErrorCode.getErrorString(model.code, model.msg), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    LogUtil.debug(e.toString());
                    e.printStackTrace();
                }
                // Same rule as in editShopCart: any failure resets the type, so the following
                // onCompleted closes the dialogs instead of refreshing the cart list.
                mCurrentType = null != mCommodityNormsCallback && null != model && TYPE_EDIT_CART == mCurrentType && 200 == model.code ? mCurrentType : TYPE_DEFAULT;
            }
        }, newCarts);
    }

    /**
     * 获取购物车列表
     */
    private void getShopCartList() {
        // Refetches the cart after a successful edit. Both this dialog and the loading dialog
        // close on completion or on error.
        APIService.getShopCartListV2(new Observer<ShopCartModel>() {
            @Override
            public void onCompleted() {
                dismiss();
                if (null != mDialog) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.debug(e.toString());
                dismiss();
                if (null != mDialog) {
                    mDialog.dismiss();
                }
            }

            @Override
            public void onNext(ShopCartModel shopCartModel) {
                handleShopCartResponse(shopCartModel);
            }

            private void handleShopCartResponse(ShopCartModel shopCartModel) {
                // The callback receives the cart data only on code 200 with a callback set; other
                // responses are ignored before the dialogs close.
                if (null != shopCartModel && 200 == shopCartModel.code && null != mCommodityNormsCallback) {
                    mCommodityNormsCallback.normsChanged(shopCartModel.data);
                }
            }
        });
    }

}
