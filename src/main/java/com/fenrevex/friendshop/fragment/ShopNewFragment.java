/*
 * Shows the shop home screen as a two-column grid backed by one flat list, mProducts, where each
 * entry's itemType picks both its view holder and its span width. getCommodityList fetches the
 * promotion settings and the product sections, then flattens them through transformAndAddProduct
 * in a fixed order: header carousel (0), hot (2), soon (3) and past (4), with a title row (1)
 * before each non-header section. Load-more calls getPastCommodityList, which appends more past
 * items after the last one's sort value. A background timer started in onResume decrements every
 * positive countdown once a second and refreshes only the visible cards. setStatus switches
 * between the list and an error layout whose button retries the load.
 */
package com.fenrevex.friendshop.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.IViewHolder;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.MainActivity;
import com.fenrevex.friendshop.activity.huodong.HuoDongNameActivity;
import com.fenrevex.friendshop.activity.huodong.MainHuoDongActivity;
import com.fenrevex.friendshop.activity.login.LoginActivity;
import com.fenrevex.friendshop.activity.person.WebViewActivity;
import com.fenrevex.friendshop.activity.person.WebViewCuxiaoShareActivity;
import com.fenrevex.friendshop.activity.shop.ChangeNormsDialog;
import com.fenrevex.friendshop.activity.shop.CommodityDetailActivity;
import com.fenrevex.friendshop.adapter.shop.callback.OpenCallback;
import com.fenrevex.friendshop.base.BaseActivity;
import com.fenrevex.friendshop.base.BaseFragment;
import com.fenrevex.friendshop.bean.LastProductModel;
import com.fenrevex.friendshop.bean.MainIconModel;
import com.fenrevex.friendshop.bean.Model;
import com.fenrevex.friendshop.bean.ProductDetailModel;
import com.fenrevex.friendshop.bean.ProductListModel;
import com.fenrevex.friendshop.bean.ProductModel;
import com.fenrevex.friendshop.bean.PromotionModel;
import com.fenrevex.friendshop.bean.ShopActivityBean;
import com.fenrevex.friendshop.bundle.ChangeNormsBundle;
import com.fenrevex.friendshop.dialog.MyAlertDialog;
import com.fenrevex.friendshop.fragment.widget.Status;
import com.fenrevex.friendshop.fragment.widget.footer.LoadMoreFooterView;
import com.fenrevex.friendshop.fragment.widget.header.ClassicRefreshHeaderView;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.DensityUtil;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.functionutil.SpanUtils;
import com.fenrevex.friendshop.functionutil.PrefsUtils;
import com.fenrevex.friendshop.view.CountDownTextView;
import com.fenrevex.friendshop.view.TopView;
import com.fenrevex.friendshop.view.loopviewpager.AutoLoopViewPager;
import com.fenrevex.friendshop.view.viewpagerindicator.CirclePageIndicator;
import com.fenrevex.friendshop.viewpager.ShopNewFragmentPagerAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observer;

/**
 * Pull-to-refresh and load-more callbacks come from the IRecyclerView set up in initView. The
 * MainActivity motion listener is registered in each onResume.
 */
public class ShopNewFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener, MainActivity.MotionEventListener {
    /**
     * Kept as a field so the network callbacks and notifySpecifyPosition can reach the adapter
     * built in initView.
     */
    private RecyclerView.Adapter mRecyclerViewAdapter;
    private IRecyclerView mIRecyclerView;
    private ImageView mPromotionImageView;
    private ImageView mToTopImageView;
    private LoadMoreFooterView mLoadMoreFooterView;
    private GridLayoutManager mGridLayoutManager;
    /**
     * Screen density, cached in initView. It turns dp values into pixels, both from the server and
     * for card padding. For example, a width of 40 at density 3.0 becomes 120 px.
     */
    private float DENSITY;
    /**
     * Non-null while a timer loop is running. onResume checks it so that a second loop is not
     * started on top of a live one.
     */
    private Runnable mTimerRunnable;
    /**
     * Written on the main thread in onDestroy and read by the timer's executor thread, so it is
     * volatile to keep the write visible to the loop.
     */
    private volatile boolean mCancel;
    private View mStandardTipsLayout;
    private ImageView mStandardTipsImageView;
    private TextView mStandardTipsTextView;
    private TextView mStandardTipsOperationTextView;
    /**
     * Values of mCurrentStatus. NETWORK (a failed request) and PRODUCT (an empty result) show the
     * same tips layout, and the retry button acts on both. DEFAULT shows the list.
     */
    private final int STATUS_DEFAULT = -1;
    private final int STATUS_NETWORK = 0;
    private final int STATUS_PRODUCT = 1;

    /**
     * Request code for every product detail launch. Any return with this code reloads the whole
     * list in onActivityResult.
     */
    private final int FROM_CART = 100;

    /**
     * The flat backing list of the adapter and the span lookup. It is cleared and rebuilt by
     * getCommodityList and extended by getPastCommodityList.
     */
    private final List<ProductDetailModel> mProducts = new ArrayList<ProductDetailModel>();
    /**
     * Per-section copies that hold only products, without title rows. ShopHolder uses indexOf on
     * them to find the last row of a section. mRecommendProducts holds at most one wrapper entry.
     */
    private final List<ProductDetailModel> mRecommendProducts = new ArrayList<ProductDetailModel>();
    private final List<ProductDetailModel> mHotProducts = new ArrayList<ProductDetailModel>();
    private final List<ProductDetailModel> mSoonProducts = new ArrayList<ProductDetailModel>();
    private final List<ProductDetailModel> mPastProducts = new ArrayList<ProductDetailModel>();

    /**
     * Shared with the carousel pager adapter. HeaderHolder.update refills this same list instance
     * and then notifies the adapter.
     */
    private final List<ProductDetailModel> mImages = new ArrayList<ProductDetailModel>();
    private int mCurrentStatus = STATUS_DEFAULT;
    /**
     * Static, so a redirect URL stored by getPromotion stays in effect for later instances. Until
     * then it holds the invite page built from APIService.getUrl(4).
     */
    public static String mPromotionUrl = APIService.getUrl(4) + "/my/inviteFriends";
    /**
     * True only until the first initView with an empty list. That first load starts by switching
     * the list into its refreshing state, and later view rebuilds call getCommodityList directly.
     */
    private boolean mFirstLoading = true;

    /**
     * Gate for the promotion icon's slide animation. updateStatus clears it for a delay so that
     * the programmatic scroll-back after load-more does not slide the icon.
     */
    private boolean mCanUpdate = true;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        return inflater.inflate(R.layout.fragment_shop, container, false);
    }

    @Override
    protected void initView(View fragmentRootView) {
        // Must be set before any dp conversion: the promotion layout in getPromotion and the card
        // padding in ShopHolder both multiply by it.
        DENSITY = getResources().getDisplayMetrics().density;
        TopView topView = (TopView) fragmentRootView.findViewById(R.id.shop_topview);
        topView.setLeftImage(0);
        topView.setTitleDrawable(R.mipmap.icon_top_title);
        mIRecyclerView = (IRecyclerView) fragmentRootView.findViewById(R.id.shop_show_recyclerview);
        mPromotionImageView = (ImageView) fragmentRootView.findViewById(R.id.shop_promotion_imageview);

        mToTopImageView = (ImageView) fragmentRootView.findViewById(R.id.shop_to_top_imageview);

        mStandardTipsLayout = fragmentRootView.findViewById(R.id.standard_tips_layout);
        mStandardTipsImageView = (ImageView) fragmentRootView.findViewById(R.id.standard_tips_imageview);
        mStandardTipsTextView = (TextView) fragmentRootView.findViewById(R.id.standard_tips_textview);
        mStandardTipsOperationTextView = (TextView) fragmentRootView.findViewById(R.id.standard_tips_operation_textview);
        // The icon stays hidden until getPromotion tags it and Glide delivers its bitmap.
        mPromotionImageView.setVisibility(View.INVISIBLE);
        // A change duration of zero makes item change notifications rebind without a cross-fade
        // animation.
        mIRecyclerView.getItemAnimator().setChangeDuration(0);
        // Two spans per row. The span lookup below decides which item types take the full width.
        mIRecyclerView.setLayoutManager(mGridLayoutManager = new GridLayoutManager(getContext(), 2));
        mIRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Per-listener state: the screen width in pixels, the summed vertical scroll, the
            // previous scroll state, and the icon's on-screen x, with -1 meaning not yet measured.
            private final int WIDTH_PIXELS = getResources().getDisplayMetrics().widthPixels;
            private int mScrollY;
            private int mLastState = RecyclerView.SCROLL_STATE_IDLE;
            private int mXAxis = -1;

            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (mCanUpdate) {
                    // Measured lazily on the first state change, once the icon has been laid out.
                    // The value is then reused for every slide.
                    if (mXAxis < 0) {
                        int pairLocation[] = new int[2];
                        mPromotionImageView.getLocationOnScreen(pairLocation);
                        mXAxis = pairLocation[0];
                    }
                    // On a drag that starts from idle, the icon slides right by WIDTH_PIXELS -
                    // mXAxis - 40 px. For example, with a 1080 px screen and x = 960, it moves 80
                    // px and is pushed mostly off the right edge. fillAfter holds it there until
                    // the idle branch slides it back from that same offset to 0.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING && mLastState == RecyclerView.SCROLL_STATE_IDLE) {
                        TranslateAnimation ta = new TranslateAnimation(0, WIDTH_PIXELS - mXAxis - 40, 0, 0);
                        ta.setFillAfter(true);
                        ta.setDuration(200);
                        mPromotionImageView.startAnimation(ta);
                    } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        TranslateAnimation ta = new TranslateAnimation(WIDTH_PIXELS - mXAxis - 40, 0, 0, 0);
                        ta.setFillAfter(true);
                        ta.setDuration(200);
                        mPromotionImageView.startAnimation(ta);
                    }
                }
                // Stored after the animation check, so the next call compares against the state
                // just left.
                mLastState = newState;
                // Image loading is paused while the list settles from a fling and resumes on drag
                // or idle. The icon is shown in those two states only if getPromotion tagged it.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Glide.with(getContext()).resumeRequests();
                        mPromotionImageView.setVisibility(mPromotionImageView.getTag(R.id.bundle_key) != null ? View.VISIBLE : View.INVISIBLE);
                        break;
                    default:
                        Glide.with(getContext()).pauseRequests();
                        mPromotionImageView.setVisibility(View.INVISIBLE);
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The offset is summed from the deltas. The to-top button appears once it passes
                // 70% of the list height, for example 1120 px for a 1600 px tall list.
                mScrollY += dy;
                mToTopImageView.setVisibility(mScrollY < (int) (recyclerView.getHeight() * 0.7f) ? View.INVISIBLE : View.VISIBLE);
            }
        });
        // Types 0, 1, 2 and 4 fill both spans, so soon items (type 3) and any other type pair up
        // in two columns. A position outside mProducts makes get throw, and that position falls
        // back to one span after logging.
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                try {
                    int itemType = mProducts.get(position).itemType;
                    switch (itemType) {
                        case 0:
                        case 2:
                        case 1:
                        case 4:
                            return mGridLayoutManager.getSpanCount();
                        default:
                            return 1;
                    }
                } catch (Exception e) {
                    LogUtil.log(e.toString());
                    e.printStackTrace();
                }
                return 1;
            }
        });
        // Every adapter callback reads mProducts directly, so that list must be changed on the
        // main thread and followed by a notify.
        mIRecyclerView.setIAdapter(mRecyclerViewAdapter = new RecyclerView.Adapter<IViewHolder>() {
            private final LayoutInflater layoutInflater = LayoutInflater.from(getContext());

            @Override
            public int getItemViewType(int position) {
                return mProducts.get(position).itemType;
            }

            @Override
            public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                Holder holder = null;
                switch (viewType) {
                    case 0:
                        // The hot (2) and past (4) holders inflate the same card layout.
                        // PastHolder only hides the cart button afterwards.
                        holder = new HeaderHolder(layoutInflater.inflate(R.layout.item_main_shop_new_header, parent, false));
                        break;
                    case 2:
                        holder = new HotHolder(layoutInflater.inflate(R.layout.item_new_shop_commodity_hot_shelves, parent, false));
                        break;
                    case 3:
                        holder = new SoonHolder(layoutInflater.inflate(R.layout.item_new_shop_commodity_hybrid_soon_shelves, parent, false));
                        break;
                    case 4:
                        holder = new PastHolder(layoutInflater.inflate(R.layout.item_new_shop_commodity_hot_shelves, parent, false));
                        break;
                    case 1:
                        holder = new TypeHolder(layoutInflater.inflate(R.layout.item_shop_commodity_header, parent, false));
                        break;
                }
                return holder;
            }

            @Override
            public void onBindViewHolder(final IViewHolder holder, final int position) {
                // Only Holder subclasses are bound. Each gets its position and its mProducts
                // entry.
                if (holder instanceof Holder) {
                    ((Holder) holder).update(position, mProducts.get(position));
                }
            }

            @Override
            public int getItemCount() {
                return mProducts.size();
            }
        });
        // Refresh header 80 dp tall, converted to pixels by DensityUtil.
        ClassicRefreshHeaderView refreshHeaderView = new ClassicRefreshHeaderView(getContext());
        refreshHeaderView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getContext(), 80.0f)));
        mIRecyclerView.setRefreshHeaderView(refreshHeaderView);
        // Cast to the app's footer class so that onLoadMore can ask canLoadMore and set the
        // loading or gone status.
        mLoadMoreFooterView = (LoadMoreFooterView) mIRecyclerView.getLoadMoreFooterView();
        mIRecyclerView.setOnRefreshListener(this);
        mIRecyclerView.setOnLoadMoreListener(this);
        // The refreshing state is posted so that it applies after the view is attached. When the
        // view is rebuilt later with items already loaded, or with mFirstLoading already cleared,
        // the list reloads at once.
        if (mFirstLoading && mProducts.isEmpty()) {
            mFirstLoading = false;
            mIRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mIRecyclerView.setRefreshing(true);
                }
            });
        } else {
            LogUtil.log("----------shopnewframent");
            getCommodityList();
        }

        // Starts with the list visible and the tips layout hidden, whatever the load outcome turns
        // out to be.
        setStatus(STATUS_DEFAULT);
    }
    @Override
    protected void initWidgetActions() {
        // Opens the share web view with the current mPromotionUrl, which getPromotion may have
        // replaced with the server's redirect URL.
        mPromotionImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, WebViewCuxiaoShareActivity.class);
                intent.putExtra("url", mPromotionUrl);
                intent.putExtra("title", "邀请好友");
                startActivity(intent);
            }
        });
        // Scrolls back to the first adapter position. The button's visibility is driven by
        // onScrolled.
        mToTopImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mIRecyclerView.smoothScrollToPosition(0);
            }
        });
        // The retry button reloads only while an error status is shown. In the default status it
        // does nothing.
        mStandardTipsOperationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (mCurrentStatus) {
                    case STATUS_NETWORK:
                    case STATUS_PRODUCT:
                        getCommodityList();
                        break;
                }
            }
        });
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mTimerRunnable == null) {
            timer();
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setMotionEventListener(this);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case FROM_CART:
                getCommodityList();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mCancel = true;
    }

    @Override
    public void onRefresh() {
        mLoadMoreFooterView.setStatus(Status.GONE);
        getCommodityList();
    }

    @Override
    public void onLoadMore() {
        if (mLoadMoreFooterView.canLoadMore()) {
            mLoadMoreFooterView.setStatus(Status.LOADING);
            getPastCommodityList();
        }
    }

    /**
     * Both error statuses show the same no-network image, text and retry label and hide the list.
     * Any other value hides the tips and shows the list.
     */
    private void setStatus(final int status) {
        mCurrentStatus = status;
        switch (status) {
            case STATUS_NETWORK:
            case STATUS_PRODUCT:
                mStandardTipsLayout.setVisibility(View.VISIBLE);
                mStandardTipsImageView.setImageResource(R.drawable.not_network);
                mStandardTipsTextView.setText("当前网络不给力，请重试");
                mStandardTipsOperationTextView.setText("重新加载");
                mIRecyclerView.setVisibility(View.GONE);
                break;
            default:
                mStandardTipsLayout.setVisibility(View.GONE);
                mIRecyclerView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Starts a background loop. Each second it posts one UI pass that decrements every positive
     * countDownDate in mProducts and refreshes. It runs until mCancel is set, then clears mTimerRunnable
     * so onResume can start a new loop.
     */
    private void timer() {
        mCancel = false;
        // One loop per executor. Calling shutdown right after submit still lets the submitted loop
        // run, and the thread ends when the loop returns.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(mTimerRunnable = new Runnable() {
            @Override
            public void run() {
                do {
                    Activity activity = getActivity();
                    // While the fragment is detached, getActivity returns null and that tick is
                    // skipped, but the loop keeps sleeping and checking mCancel.
                    if (activity != null) activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (ProductDetailModel product : mProducts) {
                                // Only positive values are decremented, so a countdown stops at 0.
                                // The decrement runs on the UI thread, the same thread that reads
                                // these models.
                                if (product != null && 0 < product.countDownDate) {
                                    --product.countDownDate;
                                }
                            }
                            // Refreshes the countdown text in the visible cards in place instead
                            // of notifying the whole adapter.
                            notifySpecifyPosition();
                        }
                    });
                    // The sleep runs on the executor thread. mCancel is checked after each sleep,
                    // so at most one more tick can post after onDestroy.
                    SystemClock.sleep(1000);
                } while (!mCancel);
                mTimerRunnable = null;
            }
        });
        executor.shutdown();

    }


    private void notifySpecifyPosition() {
        //需要更新的开始位置
        int position = mGridLayoutManager.findFirstVisibleItemPosition() - 2;
        //需要更新的结束位置
        int lastPosition = mGridLayoutManager.findLastVisibleItemPosition();
        //总数
        int itemCount = mRecyclerViewAdapter.getItemCount();
        //首个子视图是否为列表项
        boolean head = false;
        // Checks whether the first attached child is one of this fragment's holders. If it is not,
        // the two leading positions are not product rows, and card indices are shifted back by 2.
        if (position >= 0) {
            try {
                View view = mIRecyclerView.getChildAt(0);
                head = view != null && mIRecyclerView.getChildViewHolder(view) instanceof Holder;
            } catch (Exception e) {
                LogUtil.log(e.toString());
                e.printStackTrace();
            }
        }
        // Example: first visible 5 and last 9 give position 3. Children 0 to 6 are read for
        // current 3 to 9, and with head false a card at current 6 reads mProducts.get(4). When
        // position is negative, current is used unchanged as the index.
        for (int current = position; current <= lastPosition; current++) {
            if (0 <= current && current < itemCount) {
                try {
                    View view = mIRecyclerView.getChildAt(current - position);
                    if (view != null) {
                        RecyclerView.ViewHolder holder = mIRecyclerView.getChildViewHolder(view);
                        // Cards refresh from their product model. The header receives
                        // mProducts.get(0), and its updateCountDown does nothing.
                        if (holder instanceof ShopHolder) {
                            ((ShopHolder) holder).updateCountDown(mProducts.get(position >= 0 && !head ? current - 2 : current));
                        } else if (holder instanceof HeaderHolder) {
                            ((HeaderHolder) holder).updateCountDown(mProducts.get(0));
                        }
                    }
                } catch (Exception e) {
                    LogUtil.log(e.toString());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Launched for a result with FROM_CART, so returning from the detail page triggers a reload.
     */
    private void startCommodityDetailActivity(String id) {
        Intent intent;
        intent = new Intent(getContext(), CommodityDetailActivity.class);
        intent.putExtra("id", id);
        startActivityForResult(intent, FROM_CART);
    }

    /**
     * After a load-more, scrolls the list up by the footer's height to hide it, and blocks the
     * promotion icon's slide animation for the given delay (500 ms from both callers). Does
     * nothing if the views are not bound yet.
     */
    private void updateStatus(final int milliseconds) {
        if (mIRecyclerView != null && mLoadMoreFooterView != null) {
            mCanUpdate = false;
            mIRecyclerView.smoothScrollBy(0, -mLoadMoreFooterView.getHeight());
            mLoadMoreFooterView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCanUpdate = true;
                }
            }, milliseconds);
        }
    }

    /**
     * 转换数据(添加分类标题/逐项添加)
     *
     * @param products :产品列表
     */
    private void transformAndAddProduct(int type, List<ProductDetailModel> products) {
        // A null or empty section adds nothing, not even a title row.
        if (products != null && !products.isEmpty()) {
            //非头部分类前插入标题项
            if (type != 0) {
                // The title is inserted into the caller's list itself, for example
                // data.rushToPurchase. This happens after getCommodityList has already copied that
                // list into the section fields, so those copies never contain the title. Type 2
                // gets "火热抢购", type 3 gets "即将上架", and any other non-zero type gets "往期商品".
                products.add(0, new ProductDetailModel(
                        1,
                        type == 2 ? "火热抢购" : type == 3 ? "即将上架" : "往期商品"));
            }
            for (ProductDetailModel product : products) {
                // Entries with itemType 1 keep it, which is how the inserted title row survives
                // the retagging. All other entries take the section type.
                if (product.itemType != 1) {
                    product.itemType = type;
                }
                mProducts.add(product);
            }
        }
    }

    private void getPromotion() {
        // Completion and errors are ignored here. On failure the icon, the URL and the stored
        // switches keep their previous values.
        APIService.promotion(new Observer() {
            @Override
            public void onNext(Object object) {
                handleResponse((PromotionModel) object);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
            }

            private void handleResponse(final PromotionModel model) {
                // Only a code 200 response changes anything.
                if (model != null && 200 == model.code) {
                    // The icon is set up only when the server enables it and the user is logged
                    // in. Otherwise it keeps any earlier tag, URL and layout.
                    if (1 == model.promotion_show && PrefsUtils.getInstance().getBoolean(PrefsUtils.isLogin, false)) {
                        //标记邀请好友图可显示
                        mPromotionImageView.setTag(R.id.bundle_key, "bundle_key");
                        mPromotionUrl = model.promotion_icon_redirect_url;
                        // Loaded as a bitmap into a plain target. The icon becomes visible only
                        // when the bitmap arrives.
                        Glide.with(getContext()).load(model.promotion_icon_image).asBitmap().placeholder(R.mipmap.icon_default_image).into(new SimpleTarget() {
                            @Override
                            public void onResourceReady(Object o, GlideAnimation glideAnimation) {
                                Bitmap bitmap = (Bitmap) o;
                                showBitmap(bitmap, glideAnimation);
                            }

                            public void showBitmap(final Bitmap bitmap, final GlideAnimation<? super Bitmap> glideAnimation) {
                                mPromotionImageView.setImageBitmap(bitmap);
                                mPromotionImageView.setVisibility(View.VISIBLE);
                            }
                        });
                        String promotion_icon_size = model.promotion_icon_size;
                        String promotion_icon_position = model.promotion_icon_position;
                        Gson gson = new Gson();
                        Type type = new TypeToken<Map<String, Integer>>() {
                        }.getType();
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPromotionImageView.getLayoutParams();
                        // The size string is parsed as a JSON map of integers after every "''"
                        // pair is removed. Missing keys keep the current size, and each present
                        // value is converted with DENSITY, for example {"width":40} at density 3.0
                        // becomes 120 px. A parse failure is logged and leaves the params as they
                        // were.
                        if (!TextUtils.isEmpty(promotion_icon_size)) {
                            try {
                                Map<String, Integer> map = gson.fromJson(promotion_icon_size.replaceAll("''", ""), type);
                                if (!map.isEmpty()) {
                                    Integer width = map.get("width");
                                    Integer height = map.get("height");
                                    layoutParams.width = width == null ? layoutParams.width : (int) (width * DENSITY);
                                    layoutParams.height = height == null ? layoutParams.height : (int) (height * DENSITY);
                                }
                            } catch (Exception e) {
                                LogUtil.log(e.toString());
                                e.printStackTrace();
                            }
                        }
                        // The position string is parsed the same way into margins in dp. Any of
                        // left, top, right or bottom that is missing keeps the current margin.
                        if (!TextUtils.isEmpty(promotion_icon_position)) {
                            try {
                                Map<String, Integer> map = gson.fromJson(promotion_icon_position.replaceAll("''", ""), type);
                                if (!map.isEmpty()) {
                                    Integer left = map.get("left");
                                    Integer top = map.get("top");
                                    Integer right = map.get("right");
                                    Integer bottom = map.get("bottom");
                                    int params[] = new int[]{
                                            left == null ? layoutParams.leftMargin : (int) (left * DENSITY),
                                            top == null ? layoutParams.topMargin : (int) (top * DENSITY),
                                            right == null ? layoutParams.rightMargin : (int) (right * DENSITY),
                                            bottom == null ? layoutParams.bottomMargin : (int) (bottom * DENSITY),};
                                    layoutParams.setMargins(params[0], params[1], params[2], params[3]);
                                }
                            } catch (Exception e) {
                                LogUtil.log(e.toString());
                                e.printStackTrace();
                            }
                        }
                        // Writing the params back applies the size and margins computed above.
                        mPromotionImageView.setLayoutParams(layoutParams);
                    }

                    // A non-empty icon list from items_config is passed to MainActivity. After
                    // that, on every code 200 response, whether or not the icon is shown, the
                    // login, payment and overseas SMS switches and the country-code settings are
                    // saved to preferences.
                    if (!TextUtils.isEmpty(model.items_config)) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<MainIconModel>>() {
                        }.getType();
                        List<MainIconModel> mMainIconModelList = gson.fromJson(model.items_config, type);
                        if (mMainIconModelList.size() > 0) {
                            ((MainActivity) getActivity()).setFourIcon(mMainIconModelList);
                        }
                    }
                    //登录方式显示开关
                    PrefsUtils.getInstance().putBoolean2(PrefsUtils.wechatLoginHidden, model.wechat_login_hiden);
                    PrefsUtils.getInstance().putBoolean2(PrefsUtils.qqLoginHidden, model.qq_login_hiden);
                    PrefsUtils.getInstance().putBoolean2(PrefsUtils.sinaLoginHidden, model.sina_login_hiden);

                    //支付方式显示开关
                    PrefsUtils.getInstance().putBoolean2(PrefsUtils.wechatPayHidden, model.wechat_pay_hiden);
                    PrefsUtils.getInstance().putBoolean2(PrefsUtils.aliPayHidden, model.ali_pay_hiden);
                    PrefsUtils.getInstance().putBoolean2(PrefsUtils.bankCardPayHidden, model.bank_card_pay_hiden);
                    PrefsUtils.getInstance().putBoolean2(PrefsUtils.unionPayHidden, model.union_pay_hiden);
                    PrefsUtils.getInstance().putBoolean2(PrefsUtils.metalkPayHidden, model.metalk_pay_hiden);

                    //国外短信验证码开关
                    PrefsUtils.getInstance().putBoolean2(PrefsUtils.gtAuthCodeHidden, model.gt_auth_code_hiden);
                    //国外号码配置
                    PrefsUtils.getInstance().putString2(PrefsUtils.countryCodeMore, model.country_code_more);
                    PrefsUtils.getInstance().putString2(PrefsUtils.countryCodeMore1, model.country_code_more_1);

                }
            }
        });
    }


    private void getCommodityList() {
        // The promotion settings are refreshed with every list load, including pull-to-refresh,
        // retry and returns from the detail page.
        getPromotion();
        APIService.getCommodityListV2(new Observer() {
            @Override
            public void onNext(Object object) {
                handleResponse((ProductListModel) object);
            }

            @Override
            public void onCompleted() {
                LogUtil.log("onCompleted.");
                setStatus(mProducts.isEmpty() ? STATUS_PRODUCT : STATUS_DEFAULT);
                mIRecyclerView.setRefreshing(false);
            }

            @Override
            public void onError(Throwable throwable) {
                LogUtil.log(throwable.toString());
                Toast.makeText(getContext(), ErrorCode.getErrorString(0, mContext, ""), Toast.LENGTH_LONG).show();
                setStatus(mProducts.isEmpty() ? STATUS_NETWORK : STATUS_DEFAULT);
                mIRecyclerView.setRefreshing(false);
            }

            private void handleResponse(final ProductListModel model) {
                // mProducts is cleared only for a code 200 response with data. Any other response
                // keeps the previous list on screen.
                if (model != null && 200 == model.code) {
                    ProductModel data = model.data;
                    if (data != null) {
                        mProducts.clear();
                        // Exceptions are logged and ignored, for example when the host activity is
                        // not a MainActivity.
                        try {
                            ((MainActivity) getActivity()).setCartNumber(data.purchaseCartCount);
                        } catch (Exception e) {
                            LogUtil.log(e.toString());
                            e.printStackTrace();
                        }
                        try {
                            mRecommendProducts.clear();
                            // When activities are present, they replace recommendCommodity as
                            // itemType 5 entries with repurposed fields: id holds promotionId,
                            // stock holds the activity type and description holds its URL.
                            // HeaderHolder's click handler reverses this mapping.
                            if (data.isHaveActivitys) {
                                List<ShopActivityBean> shopActivityBeanList = data.activitys;
                                if (shopActivityBeanList != null) {
                                    data.recommendCommodity = new ArrayList<>();
                                    for (ShopActivityBean bean : shopActivityBeanList) {
                                        if (bean != null) {
                                            ProductDetailModel detailModel = new ProductDetailModel();
                                            detailModel.itemType = 5;
                                            detailModel.id = String.valueOf(bean.promotionId);
                                            detailModel.title = bean.name;
                                            detailModel.banner_image = bean.pic;
                                            detailModel.cover_image = bean.pic;
                                            detailModel.stock = bean.type;
                                            detailModel.description = bean.url;
                                            data.recommendCommodity.add(detailModel);
                                        }
                                    }
                                }
                            }
                            if (data.recommendCommodity != null && !data.recommendCommodity.isEmpty()) {
                                // All recommended items are wrapped into one entry, which becomes
                                // the single full-width header row (type 0).
                                mRecommendProducts.add(new ProductDetailModel(data.recommendCommodity));
                            }
                        } catch (Exception e) {
                            LogUtil.log(e.toString());
                            e.printStackTrace();
                        } finally {
                            // Runs in finally, so the header is still added from whatever was
                            // collected before an exception.
                            transformAndAddProduct(0, mRecommendProducts);
                        }
                        try {
                            mHotProducts.clear();
                            // A null section makes addAll throw, which is logged. The finally step
                            // then calls transformAndAddProduct, which skips null.
                            mHotProducts.addAll(data.rushToPurchase);
                        } catch (Exception e) {
                            LogUtil.log(e.toString());
                            e.printStackTrace();
                        } finally {
                            transformAndAddProduct(2, data.rushToPurchase);
                        }
                        try {
                            mSoonProducts.clear();
                            mSoonProducts.addAll(data.willOnline);
                        } catch (Exception e) {
                            LogUtil.log(e.toString());
                            e.printStackTrace();
                        } finally {
                            transformAndAddProduct(3, data.willOnline);
                        }
                        try {
                            mPastProducts.clear();
                            mPastProducts.addAll(data.expireCommodity);
                        } catch (Exception e) {
                            LogUtil.log(e.toString());
                            e.printStackTrace();
                        } finally {
                            transformAndAddProduct(4, data.expireCommodity);
                        }
                        // One notify after all sections are appended in order: header, hot, soon,
                        // past.
                        mRecyclerViewAdapter.notifyDataSetChanged();
                    }
                }
            }
        }, "");
    }

    private void getPastCommodityList() {
        // Success and failure both hide the footer and scroll it back out of view.
        APIService.getPastCommodityListV2(new Observer() {
            @Override
            public void onNext(Object object) {
                handleResponse((LastProductModel) object);
            }

            @Override
            public void onCompleted() {
                LogUtil.log("onCompleted.");
                setStatus(mProducts.isEmpty() ? STATUS_PRODUCT : STATUS_DEFAULT);
                mLoadMoreFooterView.setStatus(Status.GONE);
                updateStatus(500);
            }

            @Override
            public void onError(Throwable throwable) {
                LogUtil.log(throwable.toString());
                Toast.makeText(getContext(), ErrorCode.getErrorString(0, mContext, ""), Toast.LENGTH_LONG).show();
                setStatus(mProducts.isEmpty() ? STATUS_NETWORK : STATUS_DEFAULT);
                mLoadMoreFooterView.setStatus(Status.GONE);
                updateStatus(500);
            }

            private void handleResponse(final LastProductModel model) {
                // Each returned item is tagged as past (type 4) and appended to both mProducts and
                // mPastProducts. No title row is added, because the first page already placed one.
                if (model != null && 200 == model.code) {
                    List<ProductDetailModel> products = model.data;
                    if (products != null && !products.isEmpty()) {
                        for (ProductDetailModel product : products) {
                            if (product != null) {
                                product.itemType = 4;
                            }
                        }
                        mProducts.addAll(products);
                        mPastProducts.addAll(products);
                        mRecyclerViewAdapter.notifyDataSetChanged();
                    }
                }
            }
        }, mProducts.isEmpty() ? "" : mProducts.get(mProducts.size() - 1).sort);
    }


    //关注
    private void commodityRemind(String id, final ProductDetailModel product, final TextView v) {
        // Completion and errors are ignored. Only a code 200 response changes anything.
        APIService.commodityRemind(new Observer() {
            @Override
            public void onNext(Object object) {
                handleResponse((Model) object);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
            }

            private void handleResponse(final Model model) {
                // Marks the product as followed and switches the button text to "已关注". The
                // dialog's button dismisses it.
                if (model.code == 200) {
                    product.isAlert = "1";
                    v.setSelected(false);
                    v.setText("已关注");
                    MyAlertDialog alertDialog1 = new MyAlertDialog(getContext(), R.style.my_dialog);
                    alertDialog1.updateDialog("宝贝已加入关注\n上架后会在系统消息内提示您哦~", "我知道了", "", true, false);
                    alertDialog1.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {
                        @Override
                        public void onClick(int type) {
                            alertDialog1.dismiss();
                        }
                    });
                }
            }
        }, id);
    }

    //收藏
    private void addToCollect(final ProductDetailModel product, final TextView v) {
        // A null product makes no request. The host's loading dialog is shown only when mContext
        // is a BaseActivity.
        if (product != null) {
            if (mContext instanceof BaseActivity) {
                ((BaseActivity) mContext).showDialog();
            }
            APIService.addToCollectV2(new Observer() {
                @Override
                public void onNext(Object response) {
                    handleResponse((Model) response);
                }

                @Override
                public void onCompleted() {
                    dismissLoading();
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.log(e.toString());
                    dismissLoading();
                    Toast.makeText(getContext(), ErrorCode.getErrorString(0, mContext, ""), Toast.LENGTH_LONG).show();
                }

                private void handleResponse(final Model model) {
                    // On success the product is marked "1", so a later rebind of SoonHolder shows
                    // "已关注", and the next tap opens the detail page instead of following again.
                    if (model != null && 200 == model.code) {
                        product.isAlert = "1";
                        if (v != null) {
                            v.setSelected(false);
                            v.setText("已关注");
                        }
                        MyAlertDialog alertDialog1 = new MyAlertDialog(getContext(), R.style.my_dialog);
                        alertDialog1.updateDialog("宝贝已加入关注\n上架后会在系统消息内提示您哦~", "我知道了", "", true, false);
                        alertDialog1.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {
                            @Override
                            public void onClick(int type) {
                                alertDialog1.dismiss();
                            }
                        });
                    } else {
                        // A failed response shows the server's code and message. A null response
                        // shows code 0 with an empty message.
                        Toast.makeText(getContext(), ErrorCode.getErrorString(model != null ? model.code : 0, mContext, model == null ? "" : model.msg), Toast.LENGTH_LONG).show();
                    }
                }

                private void dismissLoading() {
                    if (mContext instanceof BaseActivity) {
                        ((BaseActivity) mContext).dismissDialog();
                    }
                }
            }, product.id);
        }
    }

    /**
     * Base card for hot, soon and past items. update binds the click, image, countdown, name,
     * activity label, sales text and divider, and each subclass calls it before adding its own
     * views.
     */
    private abstract class ShopHolder extends Holder {
        private final View mRootLayout;
        private final ImageView mPictureImageView;
        protected final CountDownTextView mCountDownTextView;
        private final TextView mNameTextView;
        private final TextView mActivityTextView;
        private final TextView mSalesVolumeTextView;
        private final View mDividerView;

        public ShopHolder(View itemView) {
            super(itemView);
            mRootLayout = itemView.findViewById(R.id.shop_commodity_root_layout);
            mPictureImageView = (ImageView) itemView.findViewById(R.id.shop_commodity_shelves_picture_imageview);
            mCountDownTextView = (CountDownTextView) itemView.findViewById(R.id.shop_commodity_shelves_count_down_textview);
            mNameTextView = (TextView) itemView.findViewById(R.id.shop_commodity_shelves_name_textview);
            mActivityTextView = (TextView) itemView.findViewById(R.id.shop_commodity_shelves_activity_textview);
            mSalesVolumeTextView = (TextView) itemView.findViewById(R.id.shop_commodity_shelves_sales_volume_textview);
            mDividerView = itemView.findViewById(R.id.shop_commodity_shelves_divider_view);
        }

        @Override
        public void update(final int position, final ProductDetailModel product) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startCommodityDetailActivity(product.id);
                }
            });
            String coverImage = product.cover_image;
            Glide.with((Context) mContext).load(coverImage == null ? "" : coverImage.trim().toUpperCase().startsWith("HTTP") ? coverImage : "http://" + coverImage).crossFade().placeholder(R.mipmap.icon_default_image).into(mPictureImageView);
            updateCountDown(product);
            String name = TextUtils.isEmpty(product.title) ? "" : product.title;
            // The name is padded with newlines by enterFilling, so short names still take two
            // lines and cards line up.
            mNameTextView.setText(String.format(Locale.getDefault(), "%s%s", name, enterFilling(name)));
            mActivityTextView.setText(product.activityName);
            mActivityTextView.setVisibility(1 == product.is_communityActivity ? View.VISIBLE : View.INVISIBLE);
            // Soon items show their stock limit. Other cards show sold/total, where sold =
            // stock_count - stock. For example, 100 total with 30 left shows "销量: 70/100".
            mSalesVolumeTextView.setText(3 == product.itemType ? String.format(Locale.getDefault(), "限量: %s", product.stock_count) : String.format(Locale.getDefault(), "销量: %s/%s", product.stock_count - product.stock, product.stock_count));
            // The divider is hidden on a section's last row. Hot and past cards fill the full
            // width, so only their last item loses it.
            boolean lastEveryColumn = false;
            switch (product.itemType) {
                case 4:
                    lastEveryColumn = mPastProducts.indexOf(product) >= mPastProducts.size() - 1;
                    break;
                case 2:
                    lastEveryColumn = mHotProducts.indexOf(product) >= mHotProducts.size() - 1;
                    break;
                case 3:
                    int itemCount = mSoonProducts.size();
                    int index = mSoonProducts.indexOf(product);
                    boolean leftColumn = index % 2 == 0;
                    // Soon items sit in two columns. With 5 items only index 4 is on the last row,
                    // and with 6 items both 4 and 5 are. Left cards get 7 dp of padding on each
                    // side, right cards 0 dp left and 14 dp right.
                    lastEveryColumn = index >= itemCount - (itemCount % 2 != 0 ? 1 : 2);
                    mRootLayout.setPadding((int) ((leftColumn ? 7 : 0) * DENSITY), mRootLayout.getPaddingTop(), (int) ((leftColumn ? 7 : 14) * DENSITY), mRootLayout.getPaddingBottom());
                    break;
            }
            mDividerView.setVisibility(lastEveryColumn ? View.GONE : View.VISIBLE);
        }

        public void updateCountDown(final ProductDetailModel product) {
            if (product != null) {
                // Shown for hot items that still have stock, and for every soon item. Soon items
                // count down to the start, hot items to the end.
                boolean visible = (2 == product.itemType && product.stock > 0) || 3 == product.itemType;
                if (visible) {
                    mCountDownTextView.setText(SpanUtils.countdownSpan(String.format(Locale.getDefault(), "距预售%s：", product.itemType == 3 ? "开始" : "结束"), product.countDownDate));
                }
                mCountDownTextView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Returns two newlines for an empty name, one when the name fits within the view's current
         * width, and none when it wraps.
         */
        private String enterFilling(String name) {
            StringBuilder stringBuilder = new StringBuilder();
            if (TextUtils.isEmpty(name)) {
                stringBuilder.append("\n\n");
            } else {
                try {
                    if (mNameTextView.getPaint().measureText(name) <= mNameTextView.getWidth()) {
                        stringBuilder.append("\n");
                    }
                } catch (Exception e) {
                    LogUtil.log(e.toString());
                    e.printStackTrace();
                }
            }
            return stringBuilder.toString();
        }
    }

    private class HotHolder extends ShopHolder {
        private final TextView mHotStatusTextView;
        private final ImageView mStatusImageView;
        protected final View mCartView;
        private final ImageView mCartImageView;
        private final TextView mCartTextView;
        private final TextView mPromotionPriceTextView;
        private final TextView mOriginalPriceTextView;

        public HotHolder(View itemView) {
            super(itemView);
            mHotStatusTextView = (TextView) itemView.findViewById(R.id.shop_commodity_shelves_hot_status_textview);
            mStatusImageView = (ImageView) itemView.findViewById(R.id.shop_commodity_shelves_status_imageview);
            mCartView = itemView.findViewById(R.id.shop_commodity_hot_shelves_cart_linearlayout);
            mCartImageView = (ImageView) itemView.findViewById(R.id.shop_commodity_hot_shelves_cart_imageview);
            mCartTextView = (TextView) itemView.findViewById(R.id.shop_commodity_hot_shelves_cart_textview);
            mPromotionPriceTextView = (TextView) itemView.findViewById(R.id.shop_commodity_shelves_promotion_price_textview);
            mOriginalPriceTextView = (TextView) itemView.findViewById(R.id.shop_commodity_shelves_original_price_textview);
        }

        @Override
        public void update(int position, final ProductDetailModel product) {
            super.update(position, product);
            // Status "40" uses the sold-out image, shown only when stock is 0 or less. Status "50"
            // always shows the under-shelf image, and every other status hides it.
            mStatusImageView.setImageResource(TextUtils.equals("40", product.status) ? R.mipmap.icon_sold_out : R.mipmap.icon_under_shelf);
            mStatusImageView.setVisibility(TextUtils.equals("40", product.status) ? (product.stock > 0 ? View.GONE : View.VISIBLE) : !TextUtils.equals("50", product.status) ? View.GONE : View.VISIBLE);
            mHotStatusTextView.setVisibility(View.GONE);
            // The cart button is shown and selected only while stock remains.
            mCartView.setSelected(product.stock > 0);
            mCartView.setVisibility(product.stock > 0 ? View.VISIBLE : View.GONE);
            mCartView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no stock the tap opens the detail page. With stock, a logged-in user
                    // gets the spec dialog and anyone else is sent to login.
                    if (product.stock <= 0) {
                        startCommodityDetailActivity(product.id);
                    } else {
                        if (PrefsUtils.getInstance().getBoolean(PrefsUtils.isLogin, false)) {
                            ChangeNormsDialog dialog = new ChangeNormsDialog(getContext(), R.style.Transparent);
                            ChangeNormsBundle bundle = new ChangeNormsBundle(0, product.id, ((BaseActivity) getActivity()).getLoadingDialog(), MainActivity.endView);
                            bundle.marketPrice = product.market_price;
                            bundle.timeDelivery = product.time_delivery;
                            dialog.show(bundle);
                        } else {
                            startActivityUpDown(new Intent(getContext(), LoginActivity.class));
                        }
                    }
                }
            });
            mCartImageView.setImageResource(Integer.MAX_VALUE == product.is_communityActivity ? R.mipmap.icon_add_shop_cart_pressed : R.mipmap.icon_add_shop_cart_normal);
            mCartTextView.setText("加入购物车");
            // Sale price in red at sizes 14 and 24, and the market price struck through in grey.
            mPromotionPriceTextView.setText(SpanUtils.labelPriceSpan(product.price, Color.parseColor("#FF4642"), 14, 24));
            mOriginalPriceTextView.setText(SpanUtils.strikePriceSpan(product.market_price, Color.parseColor("#A1A1A1"), 14, 12));
        }
    }

    private final class SoonHolder extends ShopHolder {
        private final TextView mShelvesPriceTextView;
        private final TextView mRemindTextView;

        public SoonHolder(View itemView) {
            super(itemView);
            mShelvesPriceTextView = (TextView) itemView.findViewById(R.id.shop_commodity_hybrid_shelves_price_textview);
            mRemindTextView = (TextView) itemView.findViewById(R.id.shop_commodity_hybrid_soon_shelves_remind_textview);
        }

        @Override
        public void update(int position, final ProductDetailModel product) {
            super.update(position, product);
            mShelvesPriceTextView.setText(SpanUtils.wrappedPriceSpan(product.price, product.market_price));
            // isAlert "0" means not followed: the text is "关注" and the button is selected. Any
            // other value shows "已关注".
            mRemindTextView.setText(TextUtils.equals("0", product.isAlert) ? "关注" : "已关注");
            mRemindTextView.setSelected(TextUtils.equals("0", product.isAlert));
            mRemindTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Not logged in opens login. Not followed calls addToCollect. Already followed
                    // opens the detail page.
                    if (PrefsUtils.getInstance().getBoolean(PrefsUtils.isLogin, false)) {
                        if (TextUtils.equals("0", product.isAlert)) {
                            addToCollect(product, mRemindTextView);
                        } else {
                            startCommodityDetailActivity(product.id);
                        }
                    } else {
                        startActivityUpDown(new Intent(getContext(), LoginActivity.class));
                    }
                }
            });
        }
    }

    /**
     * Past items reuse the hot card binding in full, then hide the cart button.
     */
    private final class PastHolder extends HotHolder {
        public PastHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void update(int position, final ProductDetailModel product) {
            super.update(position, product);
            mCartView.setVisibility(View.GONE);
        }
    }

    /**
     * A section title row. The entry's title holds the section name set by transformAndAddProduct.
     */
    private final class TypeHolder extends Holder {
        private final TextView mTitleTextView;

        public TypeHolder(View itemView) {
            super(itemView);
            mTitleTextView = (TextView) itemView.findViewById(R.id.shop_commodity_header_title_textview);
        }

        @Override
        public void update(int position, final ProductDetailModel product) {
            mTitleTextView.setText(product.title);
        }
    }

    /**
     * The full-width carousel row. Its pager adapter reads mImages, which update refills from the
     * header entry.
     */
    private final class HeaderHolder extends Holder {
        private final AutoLoopViewPager mAutoLoopViewPager;
        private final CirclePageIndicator mCarouselCirclePageIndicator;
        private final ShopNewFragmentPagerAdapter mAutoLoopViewPagerAdapter;

        public HeaderHolder(View itemView) {
            super(itemView);
            mAutoLoopViewPager = (AutoLoopViewPager) itemView.findViewById(R.id.shop_viewpager);
            mCarouselCirclePageIndicator = (CirclePageIndicator) itemView.findViewById(R.id.shop_viewpager_carousel_circlepageindicator);
            mAutoLoopViewPagerAdapter = new ShopNewFragmentPagerAdapter(mImages, null, new OpenCallback() {
                @Override
                public void onClick(final ProductDetailModel product) {
                    // Type 5 pages are activities, rebuilt into a ShopActivityBean from the
                    // repurposed fields. The id is parsed with Integer.valueOf and throws on a
                    // non-numeric value. Type 1 opens the web view, type 2 the activity page with
                    // the bean, and type 4 the name page. Any other type does nothing, and other
                    // pages with a non-empty id open the product detail.
                    if (product != null) {
                        String url = product.id;
                        if (5 == product.itemType) {
                            ShopActivityBean shopActivityBean = new ShopActivityBean(Integer.valueOf(url), product.cover_image, product.stock, product.description, product.title);
                            Intent intent = null;
                            switch (shopActivityBean.type) {
                                case 1:
                                    intent = new Intent(getContext(), WebViewActivity.class);
                                    intent.putExtra("title", "活动");
                                    intent.putExtra("url", shopActivityBean.url);
                                    break;
                                case 2:
                                    intent = new Intent(getContext(), MainHuoDongActivity.class);
                                    intent.putExtra("shopActivityBean", shopActivityBean);
                                    break;
                                case 4:
                                    intent = new Intent(getContext(), HuoDongNameActivity.class);
                                    break;
                            }
                            if (intent != null) {
                                startActivity(intent);
                            }
                        } else if (!TextUtils.isEmpty(url)) {
                            startCommodityDetailActivity(url);
                        }
                    }
                }
            });
            // Keeps three pages on each side of the current one alive.
            mAutoLoopViewPager.setOffscreenPageLimit(3);
        }

        @Override
        public void update(int position, final ProductDetailModel product) {
            // An empty or null loop list leaves the previous pages showing. Otherwise the pager
            // restarts at page 0 with the indicator reattached and auto-scroll started.
            List<ProductDetailModel> productDetailModels = product.loopProductDetailModels;
            if (productDetailModels != null && !productDetailModels.isEmpty()) {
                mImages.clear();
                mImages.addAll(productDetailModels);
                mAutoLoopViewPager.setAdapter(mAutoLoopViewPagerAdapter);
                mAutoLoopViewPagerAdapter.notifyDataSetChanged();
                mAutoLoopViewPager.setCurrentItem(0);
                mCarouselCirclePageIndicator.setViewPager(mAutoLoopViewPager, 0);
                mAutoLoopViewPager.startAutoScroll();
            }
        }

        /**
         * The header has no countdown. notifySpecifyPosition still calls this, so it stays empty.
         */
        public void updateCountDown(final ProductDetailModel product) {

        }
    }

    /**
     * Common base for every row holder. onBindViewHolder passes each one its adapter position and
     * mProducts entry through update.
     */
    private abstract class Holder extends IViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }

        public abstract void update(final int position, final ProductDetailModel product);
    }
}
