/*
 * Runs the home shop screen: a pull-to-refresh, two-column grid whose rows all come from one flat
 * list, mProducts, rebuilt by getCommodityList and extended by getPastCommodityList on load-more.
 * Each row's itemType picks its holder and its span: 0, 1 and 2 take a full row, while 3 and 4
 * share a row two per line. Per-section lists are kept beside the flat list so holders can work
 * out column and last-row layout from a product's index within its own section. A background timer
 * started in onResume counts every countdown down each second and redraws the visible rows until
 * onDestroy sets mCancel. getPromotion runs with each full fetch; it shows or hides a floating
 * invite icon and stores login and payment switches in preferences.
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
import android.view.animation.Animation;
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
import com.fenrevex.friendshop.activity.login.LoginActivity;
import com.fenrevex.friendshop.activity.person.WebViewCuxiaoShareActivity;
import com.fenrevex.friendshop.activity.shop.ChangeNormsDialog;
import com.fenrevex.friendshop.activity.shop.CommodityDetailActivity;
import com.fenrevex.friendshop.base.BaseActivity;
import com.fenrevex.friendshop.base.BaseFragment;
import com.fenrevex.friendshop.bean.LastProductModel;
import com.fenrevex.friendshop.bean.Model;
import com.fenrevex.friendshop.bean.ProductDetailModel;
import com.fenrevex.friendshop.bean.ProductListModel;
import com.fenrevex.friendshop.bean.ProductModel;
import com.fenrevex.friendshop.bean.PromotionModel;
import com.fenrevex.friendshop.bundle.ChangeNormsBundle;
import com.fenrevex.friendshop.dialog.MyAlertDialog;
import com.fenrevex.friendshop.fragment.widget.Status;
import com.fenrevex.friendshop.fragment.widget.footer.LoadMoreFooterView;
import com.fenrevex.friendshop.fragment.widget.header.ClassicRefreshHeaderView;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.DensityUtil;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.functionutil.PrefsUtils;
import com.fenrevex.friendshop.functionutil.SpanUtils;
import com.fenrevex.friendshop.view.CountDownTextView;
import com.fenrevex.friendshop.view.TopView;
import com.fenrevex.friendshop.view.loopviewpager.AutoLoopViewPager;
import com.fenrevex.friendshop.view.viewpagerindicator.CirclePageIndicator;
import com.fenrevex.friendshop.viewpager.ShopFragmentPagerAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observer;

/**
 * 首页fragment
 */

public class ShopFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener,
        MainActivity.MotionEventListener {
    /**
     * Request code for the product detail screen; a RESULT_OK reply under this code makes
     * MainActivity switch to the cart tab.
     */
    private static final int FROM_CART = 100;
    private IRecyclerView mIRecyclerView;
    private View mStandardTipsLayout;
    private ImageView mStandardTipsImageView;
    private TextView mStandardTipsTextView;
    private TextView mStandardTipsOperationTextView;
    private GridLayoutManager mGridLayoutManager;
    private RecyclerView.Adapter mRecyclerViewAdapter;

    /**
     * Flat list behind the adapter, one entry per grid row, section title rows included; an
     * adapter position is used directly as an index here.
     */
    private final List<ProductDetailModel> mProducts = new ArrayList<>();
    /**
     * Section lists hold only real products, never title rows, because they are filled before
     * transformAndAddProduct inserts a title into the server list.
     */
    private final List<ProductDetailModel> mRecommendProducts = new ArrayList<>();
    private final List<ProductDetailModel> mHotProducts = new ArrayList<>();
    private final List<ProductDetailModel> mSoonProducts = new ArrayList<>();
    private final List<ProductDetailModel> mPastProducts = new ArrayList<>();
    /**
     * Image URLs for the header carousel; every HeaderHolder's pager adapter reads this one list,
     * and each bind with usable covers replaces its contents.
     */
    private final List<String> mImages = new ArrayList<>();
    /**
     * STATUS_NETWORK marks a failed request; STATUS_PRODUCT marks a request that finished with
     * nothing to show. Both bring up the same retry layout.
     */
    private final int STATUS_DEFAULT = -1;
    private final int STATUS_NETWORK = 0;
    private final int STATUS_PRODUCT = 1;
    private int mCurrentStatus = STATUS_DEFAULT;
    private ImageView mToTopImageView;

    /**
     * Non-null while a timer task is alive; onResume starts a new timer only when this is null.
     */
    private Runnable mTimerRunnable;
    /**
     * Written on the main thread by onDestroy and read on the timer thread, so volatile makes the
     * stop request visible there.
     */
    private volatile boolean mCancel;

    /**
     * True only until the first initView, which uses the refresh header instead of a direct fetch.
     */
    private boolean mFirstLoading = true;
    private LoadMoreFooterView mLoadMoreFooterView;
    /**
     * Set false by updateStatus for a short window, so its own programmatic scroll does not slide
     * the promotion icon.
     */
    private boolean mCanUpdate = true;

    private float DENSITY;
    private ImageView mPromotionImageView;
    /**
     * Default invite page, restored whenever the server says not to show a promotion.
     */
    private String mPromotionUrl = APIService.getUrl(4) + "/my/inviteFriends";

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop, container, false);
    }

    @Override
    protected void initView(View v) {
        // Screen density, used to turn server dp values and holder padding into pixels, e.g. 14 dp
        // at density 3 gives 42 px.
        DENSITY = getResources().getDisplayMetrics().density;

        TopView topView = (TopView) v.findViewById(R.id.shop_topview);
        topView.setLeftImage(0);
        topView.setTitleDrawable(R.mipmap.icon_top_title);

        mIRecyclerView = (IRecyclerView) v.findViewById(R.id.shop_show_recyclerview);
        mPromotionImageView = (ImageView) v.findViewById(R.id.shop_promotion_imageview);
        mToTopImageView = (ImageView) v.findViewById(R.id.shop_to_top_imageview);
        mStandardTipsLayout = v.findViewById(R.id.standard_tips_layout);
        mStandardTipsImageView = (ImageView) v.findViewById(R.id.standard_tips_imageview);
        mStandardTipsTextView = (TextView) v.findViewById(R.id.standard_tips_textview);
        mStandardTipsOperationTextView = (TextView) v.findViewById(R.id.standard_tips_operation_textview);

        // Hidden until getPromotion has tagged the icon as available and loaded its bitmap.
        mPromotionImageView.setVisibility(View.INVISIBLE);
        // A zero change duration stops the default fade on rebinds, which the once-a-second
        // countdown refresh would otherwise show as flicker.
        mIRecyclerView.getItemAnimator().setChangeDuration(0);
        mIRecyclerView.setLayoutManager(mGridLayoutManager = new GridLayoutManager(getContext(), 2));
        mIRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Screen width in pixels, read once when the listener is built.
            private final int WIDTH_PIXELS = getResources().getDisplayMetrics().widthPixels;
            private int mScrollY;
            private int mLastState = RecyclerView.SCROLL_STATE_IDLE;
            // -1 means the icon's on-screen x has not been measured yet.
            private int mXAxis = -1;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Skipped while updateStatus is scrolling, but mLastState is still updated below,
                // so the next real drag is still detected correctly.
                if (mCanUpdate) {
                    // Measured on the first state change only, after layout, so later translations
                    // do not change the stored position.
                    if (0 > mXAxis) {
                        int[] locations = new int[2];
                        mPromotionImageView.getLocationOnScreen(locations);
                        mXAxis = locations[0];
                    }
                    // A drag that starts from rest slides the icon right. For example, with
                    // WIDTH_PIXELS 1080 and mXAxis 960 it moves 80 px, leaving its left edge 40 px
                    // from the screen edge. setFillAfter keeps it there.
                    if (RecyclerView.SCROLL_STATE_DRAGGING == newState && RecyclerView.SCROLL_STATE_IDLE == mLastState) {
                        Animation translateAnimation = new TranslateAnimation(0, WIDTH_PIXELS - mXAxis - 40, 0, 0);
                        translateAnimation.setFillAfter(true);
                        translateAnimation.setDuration(200);
                        mPromotionImageView.startAnimation(translateAnimation);
                    } else if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                        Animation translateAnimation = new TranslateAnimation(WIDTH_PIXELS - mXAxis - 40, 0, 0, 0);
                        translateAnimation.setFillAfter(true);
                        translateAnimation.setDuration(200);
                        mPromotionImageView.startAnimation(translateAnimation);
                    }
                }
                mLastState = newState;
                // Image loads pause only while the list settles after a fling, and resume on drag
                // or idle. The icon hides during that settling and reappears at rest only if
                // getPromotion tagged it.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Glide.with(getContext()).resumeRequests();
                        mPromotionImageView.setVisibility(null != mPromotionImageView.getTag(R.id.bundle_key) ? View.VISIBLE : View.INVISIBLE);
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
                // mScrollY is the running sum of all vertical deltas. The back-to-top button
                // appears once it reaches 70% of the list height; for example, with a height of
                // 1000 px it shows from 700 px.
                mScrollY += dy;
                mToTopImageView.setVisibility(mScrollY < (int) (recyclerView.getHeight() * 0.7f) ? View.INVISIBLE : View.VISIBLE);
            }
        });
        // Item types 0 to 2 span both columns and every other type takes one, so soon and past
        // products pair up two per row.
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                try {
                    switch (mProducts.get(position).itemType) {
                        case 0:
                        case 1:
                        case 2:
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
        // Position maps one to one onto mProducts, and itemType doubles as the view type.
        mIRecyclerView.setIAdapter(mRecyclerViewAdapter = new RecyclerView.Adapter<IViewHolder>() {
            private final LayoutInflater layoutInflater = LayoutInflater.from(getContext());

            @Override
            public int getItemViewType(int position) {
                return mProducts.get(position).itemType;
            }

            @Override
            public IViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                Holder holder = null;
                // 0 is a header product, 1 a section title, 2 a hot product, 3 an upcoming product
                // and 4 a past product. Any other value returns no holder.
                switch (viewType) {
                    case 0:
                        holder = new HeaderHolder(layoutInflater.inflate(R.layout.item_main_shop_header, parent, false));
                        break;
                    case 1:
                        holder = new TypeHolder(layoutInflater.inflate(R.layout.item_shop_commodity_header, parent, false));
                        break;
                    case 2:
                        holder = new HotHolder(layoutInflater.inflate(R.layout.item_shop_commodity_hot_shelves, parent, false));
                        break;
                    case 3:
                        holder = new SoonHolder(layoutInflater.inflate(R.layout.item_shop_commodity_hybrid_soon_shelves, parent, false));
                        break;
                    case 4:
                        holder = new PastHolder(layoutInflater.inflate(R.layout.item_shop_commodity_hybrid_past_shelves, parent, false));
                        break;
                    default:
                        break;
                }
                return holder;
            }

            @Override
            public void onBindViewHolder(IViewHolder holder, int position) {
                // Only this file's Holder subclasses are bound; each one reads the model at the
                // same position.
                if (holder instanceof Holder) {
                    ((Holder) holder).update(position, mProducts.get(position));
                }
            }

            @Override
            public int getItemCount() {
                return mProducts.size();
            }
        });

        ClassicRefreshHeaderView refreshHeaderView = new ClassicRefreshHeaderView(getContext());
        // An 80 dp tall pull-to-refresh header, converted to pixels for the layout params.
        refreshHeaderView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(getContext(), 80.0F)));
        mIRecyclerView.setRefreshHeaderView(refreshHeaderView);
        // Kept so refresh and load-more can read and set the footer state.
        mLoadMoreFooterView = (LoadMoreFooterView) mIRecyclerView.getLoadMoreFooterView();

        mIRecyclerView.setOnRefreshListener(this);
        mIRecyclerView.setOnLoadMoreListener(this);
        // On the very first build with no data, the refresh header is turned on inside a post,
        // which runs after the view is attached. Later rebuilds of the view fetch directly.
        if (mFirstLoading && mProducts.isEmpty()) {
            mFirstLoading = false;
            mIRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mIRecyclerView.setRefreshing(true);
                }
            });
        } else {
            getCommodityList();
        }
        // Starts with the tips layout hidden and the grid visible until a request reports
        // otherwise.
        setStatus(STATUS_DEFAULT);
    }

    @Override
    protected void initWidgetActions() {
        mPromotionImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens mPromotionUrl, which is either the default invite page or the redirect URL
                // from the latest promotion response.
                Intent intent = new Intent(mContext, WebViewCuxiaoShareActivity.class);
                intent.putExtra("url", mPromotionUrl);
                intent.putExtra("title", "邀请好友");
                startActivity(intent);
            }
        });
        mToTopImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls smoothly to the first row. mScrollY then returns toward zero as the
                // negative deltas arrive.
                mIRecyclerView.smoothScrollToPosition(0);
            }
        });
        mStandardTipsOperationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both error states retry the full fetch; in the default state the button does
                // nothing.
                switch (mCurrentStatus) {
                    case STATUS_NETWORK:
                    case STATUS_PRODUCT:
                        getCommodityList();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Hides the footer so a refresh never shows the footer spinner and the header spinner
        // together.
        mLoadMoreFooterView.setStatus(Status.GONE);
        getCommodityList();
    }

    @Override
    public void onLoadMore() {
        // Asks only when the footer allows loading, and sets it to LOADING first;
        // getPastCommodityList sets it back to GONE on completion or error.
        if (mLoadMoreFooterView.canLoadMore()) {
            mLoadMoreFooterView.setStatus(Status.LOADING);
            getPastCommodityList();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returns false for every event MainActivity forwards, without acting on it.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the countdown only when no timer task is alive, so resuming again does not add a
        // second ticking thread.
        if (null == mTimerRunnable) {
            timer();
        }
        FragmentActivity activity = getActivity();
        // Registers as MainActivity's motion listener on each resume; other host activities are
        // ignored.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).setMotionEventListener(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only FROM_CART with RESULT_OK acts. A host that is not a MainActivity fails the cast,
        // and the exception is logged.
        switch (requestCode) {
            case FROM_CART:
                if (Activity.RESULT_OK == resultCode) {
                    try {
                        ((MainActivity) getActivity()).goToShopCartFragment();
                    } catch (Exception e) {
                        LogUtil.log(e.toString());
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only raises the stop flag; the timer thread exits after its current one-second sleep.
        mCancel = true;
    }

    /**
     * Stores the state for the retry button, then shows either the tips layout or the grid, never
     * both.
     */
    private void setStatus(int status) {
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

    private void timer() {
        mCancel = false;
        // A fresh single-thread executor for each timer, so each timer owns its thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(mTimerRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs on its own thread. Once a second it posts a UI-thread pass that counts down
                // every positive countDownDate by 1, so the value is in seconds, and it stops at 0.
                // That pass then refreshes the visible rows. The do-while always runs at least one tick and
                // checks mCancel only after sleeping. Clearing mTimerRunnable on exit lets
                // onResume start a new timer.
                do {
                    // While the fragment has no activity, the tick is skipped but the loop keeps
                    // running.
                    Activity activity = getActivity();
                    if (activity != null) activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (ProductDetailModel model : mProducts) {
                                if (null != model && 0l < model.countDownDate) {
                                    --model.countDownDate;
                                }
                            }
                            notifySpecifyPosition();
                        }
                    });
                    SystemClock.sleep(1000);
                } while (!mCancel);
                mTimerRunnable = null;
            }
        });
        // shutdown still lets the submitted task run but accepts no more work, so the thread ends
        // once the loop exits.
        executor.shutdown();
    }

    private void notifySpecifyPosition() {
        // Refreshes only the countdown text of rows on screen instead of rebinding the whole list.
        // The first visible position is shifted back by 2 before the walk.
        int firstVisibleItemPosition = mGridLayoutManager.findFirstVisibleItemPosition() - 2;
        int lastVisibleItemPosition = mGridLayoutManager.findLastVisibleItemPosition();
        int itemCount = mRecyclerViewAdapter.getItemCount();
        boolean hasHeader = false;
        // hasHeader is checked only when the shifted start is not negative. It records whether the
        // first attached child is one of this file's holders.
        if (0 <= firstVisibleItemPosition) {
            try {
                View childAt = mIRecyclerView.getChildAt(0);
                if (null != childAt) {
                    hasHeader = mIRecyclerView.getChildViewHolder(childAt) instanceof Holder;
                }
            } catch (Exception e) {
                LogUtil.log(e.toString());
                e.printStackTrace();
            }
        }
        // Trace: with findFirstVisibleItemPosition 5 and findLastVisibleItemPosition 8, i runs
        // from 3 to 8 and reads children 0 to 5. With hasHeader false, those children take models
        // at i - 2, which is 1 to 6.
        for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
            if (0 <= i && i < itemCount) {
                try {
                    View childAt = mIRecyclerView.getChildAt(i - firstVisibleItemPosition);
                    if (null != childAt) {
                        RecyclerView.ViewHolder childViewHolder = mIRecyclerView.getChildViewHolder(childAt);
                        // A product holder gets the mapped model. Any HeaderHolder always gets
                        // mProducts.get(0), whatever its position.
                        if (childViewHolder instanceof ShopHolder) {
                            ((ShopHolder) childViewHolder).updateCountDown(mProducts.get(0 <= firstVisibleItemPosition && !hasHeader ? i - 2 : i));
                        } else if (childViewHolder instanceof HeaderHolder) {
                            ((HeaderHolder) childViewHolder).updateCountDown(mProducts.get(0));
                        }
                    }
                } catch (Exception e) {
                    // A failure on one row is logged and the walk moves on to the next row.
                    LogUtil.log(e.toString());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Opened for a result so that onActivityResult can move to the cart tab when the detail screen
     * reports RESULT_OK.
     */
    private void startCommodityDetailActivity(String commodityId) {
        Intent intent = new Intent(getContext(), CommodityDetailActivity.class);
        intent.putExtra("id", commodityId);
        startActivityForResult(intent, FROM_CART);
    }

    /**
     * Scrolls up by the footer's height so the load-more footer leaves the screen. It also blocks
     * the icon's slide animations for duration ms; both callers pass 500.
     */
    private void updateStatus(int duration) {
        if (null != mIRecyclerView && null != mLoadMoreFooterView) {
            mCanUpdate = false;
            mIRecyclerView.smoothScrollBy(0, -mLoadMoreFooterView.getHeight());
            mLoadMoreFooterView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mCanUpdate = true;
                }
            }, duration);
        }
    }

    /**
     * Common base for all row holders, so onBindViewHolder can bind any of them through update.
     */
    private abstract class Holder extends IViewHolder {
        public Holder(View v) {
            super(v);
        }

        public abstract void update(int position, ProductDetailModel model);
    }

    /**
     * Full-width row for a featured product: an image carousel, a countdown, sales, price and an
     * add-to-cart button.
     */
    private final class HeaderHolder extends Holder {
        private final AutoLoopViewPager mAutoLoopViewPager;
        private final CirclePageIndicator mCarouselCirclePageIndicator;
        private final ShopFragmentPagerAdapter mAutoLoopViewPagerAdapter;
        private final TextView mTimeTextView;
        private final TextView mVolumeTextView;
        private final TextView mNameTextView;
        private final TextView mDescriptionTextView;
        private final TextView mPriceTextView;
        private final View mItemLinearLayout;
        private final View mCartLinearLayout;

        public HeaderHolder(View v) {
            super(v);
            mAutoLoopViewPager = (AutoLoopViewPager) v.findViewById(R.id.shop_viewpager);
            mCarouselCirclePageIndicator = (CirclePageIndicator) v.findViewById(R.id.shop_viewpager_carousel_circlepageindicator);
            // The pager adapter reads the shared mImages list, so another header's bind also
            // changes what this pager shows.
            mAutoLoopViewPagerAdapter = new ShopFragmentPagerAdapter(mImages, null);
            // Keeps three pages on each side alive, so the auto-scrolling carousel does not
            // rebuild pages at every step.
            mAutoLoopViewPager.setOffscreenPageLimit(3);
            mTimeTextView = (TextView) v.findViewById(R.id.shop_sales_time_textview);
            mVolumeTextView = (TextView) v.findViewById(R.id.shop_sales_volume_textview);
            mNameTextView = (TextView) v.findViewById(R.id.shop_sales_name_textview);
            mDescriptionTextView = (TextView) v.findViewById(R.id.shop_sales_description_textview);
            mPriceTextView = (TextView) v.findViewById(R.id.shop_sales_price_textview);
            mItemLinearLayout = v.findViewById(R.id.shop_sales_item_linearlayout);
            mCartLinearLayout = v.findViewById(R.id.shop_sales_cart_linearlayout);
        }

        @Override
        public void update(int position, final ProductDetailModel model) {
            updateCountDown(model);
            // Sold is total minus stock; for example, total 100 and stock 30 shows "销量: 70/100".
            mVolumeTextView.setText(String.format(Locale.getDefault(), "销量: %s/%s", model.total - model.stock, model.total));
            mNameTextView.setText(model.title);
            mDescriptionTextView.setText(model.description);
            mPriceTextView.setText(SpanUtils.priceSpanWithOriginal("预售: ", false, model.price, model.market_price));
            mItemLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startCommodityDetailActivity(model.id);
                }
            });
            // Logged-in users get the spec picker for this product with its market price and
            // delivery time; everyone else is sent to LoginActivity.
            mCartLinearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PrefsUtils.getInstance().getBoolean(PrefsUtils.isLogin, false)) {
                        ChangeNormsDialog changeNormsDialog = new ChangeNormsDialog(getContext(), R.style.Transparent);
                        ChangeNormsBundle bundle = new ChangeNormsBundle(0, model.id, ((BaseActivity) getActivity()).getLoadingDialog(), MainActivity.endView);
                        bundle.marketPrice = model.market_price;
                        bundle.timeDelivery = model.time_delivery;
                        changeNormsDialog.show(bundle);
                    } else {
                        ShopFragment.this.startActivityUpDown(new Intent(getContext(), LoginActivity.class));
                    }
                }
            });
            // cover_urls is a JSON array of objects, each read through its "url" key.
            final String cover_urls = model.cover_urls;
            if (!TextUtils.isEmpty(cover_urls)) {
                final List<String> urls = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(cover_urls);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        try {
                            String url = jsonObject.getString("url");
                            // Empty URLs and URLs ending in ".MP4" (trimmed, case-insensitive) are
                            // skipped, so video covers never reach the image pager.
                            if (!TextUtils.isEmpty(url) && !url.trim().toUpperCase().endsWith(".MP4")) {
                                urls.add(url);
                            }
                        } catch (Exception e) {
                            LogUtil.log(e.toString());
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    LogUtil.log(e.toString());
                    e.printStackTrace();
                } finally {
                    // Runs even when parsing fails partway. If no URL was collected, the previous
                    // images and pager are left as they were.
                    if (!urls.isEmpty()) {
                        LogUtil.log(urls.toString());
                        mImages.clear();
                        mImages.addAll(urls);
                        // The adapter is set again and the pager returns to page 0 and restarts
                        // auto-scroll on each bind with images.
                        mAutoLoopViewPager.setAdapter(mAutoLoopViewPagerAdapter);
                        mAutoLoopViewPagerAdapter.notifyDataSetChanged();
                        mAutoLoopViewPager.setCurrentItem(0);
                        mCarouselCirclePageIndicator.setViewPager(mAutoLoopViewPager, 0);
                        mAutoLoopViewPager.startAutoScroll();
                    }
                }
            }
        }

        /**
         * Also called every second by the timer, so this touches only the countdown text.
         */
        public void updateCountDown(ProductDetailModel model) {
            if (null != model) {
                mTimeTextView.setText(SpanUtils.countdownSpan("距预售结束: ", model.countDownDate));
            }
        }
    }

    /**
     * Full-width section title row; its text comes from the title model built in
     * transformAndAddProduct.
     */
    private final class TypeHolder extends Holder {
        private final TextView mTitleTextView;

        public TypeHolder(View v) {
            super(v);
            mTitleTextView = (TextView) v.findViewById(R.id.shop_commodity_header_title_textview);
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) v.getLayoutParams();
            // Adds 20 px above and below, in raw pixels rather than dp.
            layoutParams.setMargins(0, 20, 0, 20);
            v.setLayoutParams(layoutParams);
        }

        @Override
        public void update(int position, ProductDetailModel model) {
            mTitleTextView.setText(model.title);
        }
    }

    /**
     * Shared binding for product cells: cover image, countdown, name, sales line, side padding and
     * bottom divider.
     */
    private abstract class ShopHolder extends Holder {
        private final View mRootLayout;
        private final ImageView mPictureImageView;
        protected final CountDownTextView mCountDownTextView;
        private final TextView mNameTextView;
        private final TextView mSalesVolumeTextView;
        private final View mDividerView;

        public ShopHolder(View v) {
            super(v);
            mRootLayout = v.findViewById(R.id.shop_commodity_root_layout);
            mPictureImageView = (ImageView) v.findViewById(R.id.shop_commodity_shelves_picture_imageview);
            mCountDownTextView = (CountDownTextView) v.findViewById(R.id.shop_commodity_shelves_count_down_textview);
            mNameTextView = (TextView) v.findViewById(R.id.shop_commodity_shelves_name_textview);
            mSalesVolumeTextView = (TextView) v.findViewById(R.id.shop_commodity_shelves_sales_volume_textview);
            mDividerView = v.findViewById(R.id.shop_commodity_shelves_divider_view);
        }

        @Override
        public void update(int position, final ProductDetailModel model) {
            // Tapping the cell opens the product detail for a result.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startCommodityDetailActivity(model.id);
                }
            });
            String cover_image = model.cover_image;
            Glide.with((Context) mContext).load(null == cover_image ? "" : cover_image.trim().toUpperCase().startsWith("HTTP")
                    ? cover_image : "http://" + cover_image)
                    .crossFade().placeholder(R.mipmap.icon_default_image).into(mPictureImageView);
            updateCountDown(model);
            mNameTextView.setText(String.format(Locale.getDefault(), "%s%s", model.title, "\n"));
            // Upcoming products (type 3) show only the limited quantity; other types show sold
            // over total.
            mSalesVolumeTextView.setText(3 == model.itemType ? String.format(Locale.getDefault(), "限量: %s", model.total) :
                    String.format(Locale.getDefault(), "销量: %s/%s", model.total - model.stock, model.total));

            boolean isLastPosition = false;
            switch (model.itemType) {
                case 3:
                    int size = mSoonProducts.size();
                    int indexOf = mSoonProducts.indexOf(model);

                    // Column and last row come from the product's index in its section list, not
                    // its adapter position. With 5 items, index 4 is left and last. With 4 items,
                    // indexes 2 and 3 are both last because they share the final row.
                    boolean isLeft = 0 == indexOf % 2;
                    isLastPosition = indexOf >= size - (0 == size % 2 ? 2 : 1);

                    // Outer side 14 dp and inner side 7 dp, so the two cells together leave a 14
                    // dp gap between columns.
                    mRootLayout.setPadding((int) ((isLeft ? 14 : 7) * DENSITY), mRootLayout.getPaddingTop(), (int) ((isLeft ? 7 : 14) * DENSITY), mRootLayout.getPaddingBottom());
                    break;
                case 2:
                    // Hot products fill whole rows, so only the final item counts as the last row.
                    isLastPosition = mHotProducts.indexOf(model) >= mHotProducts.size() - 1;
                    break;
                case 4:
                    int size2 = mPastProducts.size();
                    int indexOf2 = mPastProducts.indexOf(model);

                    boolean isLeft2 = 0 == indexOf2 % 2;
                    isLastPosition = indexOf2 >= size2 - (0 == size2 % 2 ? 2 : 1);

                    mRootLayout.setPadding((int) ((isLeft2 ? 14 : 7) * DENSITY), mRootLayout.getPaddingTop(), (int) ((isLeft2 ? 7 : 14) * DENSITY), mRootLayout.getPaddingBottom());
                    break;
                case 0:
                case 1:
                default:
                    break;
            }
            // Hides the divider under the section's last row; every other row keeps it.
            mDividerView.setVisibility(isLastPosition ? View.GONE : View.VISIBLE);
        }

        /**
         * Type 3 labels the countdown as time until sale start, every other type as time until
         * sale end.
         */
        public void updateCountDown(ProductDetailModel model) {
            if (null != model) {
                mCountDownTextView.setText(
                        SpanUtils.countdownSpan(
                                String.format(Locale.getDefault(), "距预售%s：", 3 == model.itemType ? "开始" : "结束"),
                                model.countDownDate
                        )
                );
            }
        }
    }

    /**
     * Full-width hot product row with a cart button and promotion and original prices.
     */
    private final class HotHolder extends ShopHolder {
        private final TextView mHotStatusTextView;
        private final View mCartView;
        private final ImageView mCartImageView;
        private final TextView mCartTextView;
        private final TextView mPromotionPriceTextView;
        private final TextView mOriginalPriceTextView;

        public HotHolder(View v) {
            super(v);
            mHotStatusTextView = (TextView) v.findViewById(R.id.shop_commodity_shelves_hot_status_textview);
            mCartView = v.findViewById(R.id.shop_commodity_hot_shelves_cart_linearlayout);
            mCartImageView = (ImageView) v.findViewById(R.id.shop_commodity_hot_shelves_cart_imageview);
            mCartTextView = (TextView) v.findViewById(R.id.shop_commodity_hot_shelves_cart_textview);
            mPromotionPriceTextView = (TextView) v.findViewById(R.id.shop_commodity_shelves_promotion_price_textview);
            mOriginalPriceTextView = (TextView) v.findViewById(R.id.shop_commodity_shelves_original_price_textview);
        }

        @Override
        public void update(int position, final ProductDetailModel model) {
            super.update(position, model);
            // Zero stock swaps the countdown for a sold-out label and shows the pressed cart
            // background.
            boolean isEmpty = 0 == model.stock;
            mCountDownTextView.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
            mHotStatusTextView.setVisibility(isEmpty ? View.VISIBLE : View.INVISIBLE);
            mCartView.setBackgroundResource(isEmpty ? R.mipmap.icon_bg_add_shop_cart_pressed : R.mipmap.icon_bg_add_shop_cart_normal);
            mCartView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While sold out, the cart button opens the detail page instead of the spec
                    // picker; otherwise it follows the same login check as the header row.
                    if (0 == model.stock) {
                        startCommodityDetailActivity(model.id);
                    } else {
                        if (PrefsUtils.getInstance().getBoolean(PrefsUtils.isLogin, false)) {
                            ChangeNormsDialog changeNormsDialog = new ChangeNormsDialog(getContext(), R.style.Transparent);
                            ChangeNormsBundle bundle = new ChangeNormsBundle(0, model.id, ((BaseActivity) getActivity()).getLoadingDialog(), MainActivity.endView);
                            bundle.marketPrice = model.market_price;
                            bundle.timeDelivery = model.time_delivery;
                            changeNormsDialog.show(bundle);
                        } else {
                            ShopFragment.this.startActivityUpDown(new Intent(getContext(), LoginActivity.class));
                        }
                    }
                }
            });
            // A null code shows the already-added icon and text; any non-null code shows the add
            // button.
            mCartImageView.setImageResource(null == model.code ? R.mipmap.icon_add_shop_cart_pressed : R.mipmap.icon_add_shop_cart_normal);
            mCartTextView.setText(null == model.code ? "已加入购物车" : "加入购物车");
            // The promotion price is drawn in red and the original price is struck through in
            // grey.
            mPromotionPriceTextView.setText(SpanUtils.labelPriceSpan(model.price, Color.parseColor("#FF4642"), 14, 24));
            mOriginalPriceTextView.setText(SpanUtils.strikePriceSpan(model.market_price, Color.parseColor("#A1A1A1"), 14, 12));
        }
    }

    /**
     * Half-width upcoming product cell with a remind-me button.
     */
    private final class SoonHolder extends ShopHolder {
        private final TextView mShelvesPriceTextView;
        private final TextView mRemindTextView;

        public SoonHolder(View v) {
            super(v);
            mShelvesPriceTextView = (TextView) v.findViewById(R.id.shop_commodity_hybrid_shelves_price_textview);
            mRemindTextView = (TextView) v.findViewById(R.id.shop_commodity_hybrid_soon_shelves_remind_textview);
        }

        @Override
        public void update(int position, final ProductDetailModel model) {
            super.update(position, model);
            mShelvesPriceTextView.setText(SpanUtils.wrappedPriceSpan(model.price, model.market_price));
            // isAlert "0" means no reminder yet: the button reads "提醒我" with its color. Any other
            // value shows "已设置".
            mRemindTextView.setText(TextUtils.equals("0", model.isAlert) ? "提醒我" : "已设置");
            mRemindTextView.setBackgroundColor(getResources().getColor(TextUtils.equals("0", model.isAlert) ? R.color.tixingwohong : R.color.yishezhe));
            mRemindTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PrefsUtils.getInstance().getBoolean(PrefsUtils.isLogin, false)) {
                        // Once a reminder is set, tapping does nothing. Logged-out users are sent
                        // to login whatever the state.
                        if (TextUtils.equals("0", model.isAlert)) {
                            commodityRemind(model.id, model, mRemindTextView);
                        }
                    } else {
                        ShopFragment.this.startActivityUpDown(new Intent(getContext(), LoginActivity.class));
                    }
                }
            });
        }
    }

    /**
     * Half-width past product cell with a status label in place of the countdown when it no longer
     * sells.
     */
    private final class PastHolder extends ShopHolder {
        private final TextView mStatusTextView;
        private final TextView mShelvesPriceTextView;

        public PastHolder(View v) {
            super(v);
            mStatusTextView = (TextView) v.findViewById(R.id.shop_commodity_hybrid_past_status_textview);
            mShelvesPriceTextView = (TextView) v.findViewById(R.id.shop_commodity_hybrid_shelves_price_textview);
        }

        @Override
        public void update(int position, ProductDetailModel model) {
            super.update(position, model);
            // Status "50" shows "已下架" and wins over zero stock, which shows "已售馨". Otherwise the
            // label is empty.
            String status = TextUtils.equals("50", model.status) ? "已下架" : 0 == model.stock ? "已售馨" : "";
            mStatusTextView.setText(status);
            mStatusTextView.setVisibility(TextUtils.isEmpty(status) ? View.GONE : View.VISIBLE);
            // The status label and the countdown swap, so exactly one of them is visible.
            mCountDownTextView.setVisibility(TextUtils.isEmpty(status) ? View.VISIBLE : View.GONE);
            mShelvesPriceTextView.setText(SpanUtils.wrappedPriceSpan(model.price, model.market_price));
        }
    }

    /**
     * Appends one section to mProducts and stamps each product with its row type. Null or empty
     * lists add nothing, not even a title.
     */
    private void transformAndAddProduct(int type, List<ProductDetailModel> products) {
        if (null != products && !products.isEmpty()) {
            if (0 != type) {
                // Every section except type 0 gets a title row at the front of the server list: 2
                // is "火热抢购", 3 is "即将上架", anything else is "往期商品".
                products.add(0, new ProductDetailModel(1, 2 == type ? "火热抢购" : 3 == type ? "即将上架" : "往期商品"));
            }
            for (ProductDetailModel model : products) {
                // Rows already typed 1 keep that type, so the inserted title row stays a section
                // header.
                if (1 != model.itemType) {
                    model.itemType = type;
                }
                mProducts.add(model);
            }
        }
    }

    /**
     * Fetches promotion and feature switches. Errors and completion are ignored, so a failed call
     * leaves the icon and the stored switches as they were.
     */
    private void getPromotion() {
        APIService.promotion(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                handlePromotion((PromotionModel) o);
            }

            public void handlePromotion(PromotionModel model) {
                // Responses are applied only with code 200; anything else changes nothing.
                if (null != model && 200 == model.code) {
                    // The icon shows only when the server enables it and the user is logged in.
                    if (1 == model.promotion_show && PrefsUtils.getInstance().getBoolean(PrefsUtils.isLogin, false)) {
                        // The tag is what the scroll listener checks before making the icon
                        // visible again after a fling.
                        mPromotionImageView.setTag(R.id.bundle_key, "bundle_key");
                        mPromotionUrl = model.promotion_icon_redirect_url;
                        // Loads as a bitmap into a custom target, which sets the image and makes
                        // the icon visible once it arrives.
                        Glide.with(getContext()).load(model.promotion_icon_image).asBitmap().placeholder(R.mipmap.icon_default_image).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                showBitmap(resource, glideAnimation);
                            }

                            public void showBitmap(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                mPromotionImageView.setImageBitmap(resource);
                                mPromotionImageView.setVisibility(View.VISIBLE);
                            }
                        });
                        String size = model.promotion_icon_size;
                        String position = model.promotion_icon_position;

                        Gson gson = new Gson();
                        // Size and position arrive as JSON objects of integer values, parsed into
                        // a string-to-integer map.
                        Type type = new TypeToken<Map<String, Integer>>() {
                        }.getType();
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPromotionImageView.getLayoutParams();
                        if (!TextUtils.isEmpty(size)) {
                            try {
                                // Doubled single quotes are removed before parsing. A size such as
                                // {"width":60,"height":40} at density 3 gives 180 by 120 px; a
                                // missing key keeps the current value.
                                Map<String, Integer> map = gson.fromJson(size.replaceAll("''", ""), type);
                                if (!map.isEmpty()) {
                                    //长宽
                                    Integer width = map.get("width");
                                    Integer height = map.get("height");
                                    layoutParams.width = null == width ? layoutParams.width : (int) (width * DENSITY);
                                    layoutParams.height = null == height ? layoutParams.height : (int) (height * DENSITY);
                                }
                            } catch (Exception e) {
                                LogUtil.log(e.toString());
                                e.printStackTrace();
                            }
                        }
                        if (!TextUtils.isEmpty(position)) {
                            try {
                                // Margins parse the same way from the position string; a parse
                                // failure is logged and leaves the margins as they were.
                                Map<String, Integer> map = gson.fromJson(position.replaceAll("''", ""), type);
                                if (!map.isEmpty()) {
                                    //边距
                                    Integer left = map.get("left");
                                    Integer top = map.get("top");
                                    Integer right = map.get("right");
                                    Integer bottom = map.get("bottom");
                                    // Each margin uses the server dp value times DENSITY when
                                    // present, or keeps the current layout margin.
                                    int[] margins = new int[]{
                                            null == left ? layoutParams.leftMargin : (int) (left * DENSITY),
                                            null == top ? layoutParams.topMargin : (int) (top * DENSITY),
                                            null == right ? layoutParams.rightMargin : (int) (right * DENSITY),
                                            null == bottom ? layoutParams.bottomMargin : (int) (bottom * DENSITY)
                                    };
                                    layoutParams.setMargins(margins[0], margins[1], margins[2], margins[3]);
                                }
                            } catch (Exception e) {
                                LogUtil.log(e.toString());
                                e.printStackTrace();
                            }
                        }
                        // Applied once, after both size and margins are updated on the same params
                        // object.
                        mPromotionImageView.setLayoutParams(layoutParams);
                    } else {
                        // Clears the tag so scrolling cannot show the icon, hides it, and puts
                        // back the default invite URL.
                        mPromotionImageView.setTag(R.id.bundle_key, null);
                        mPromotionImageView.setVisibility(View.INVISIBLE);
                        mPromotionUrl = APIService.getUrl(4) + "/my/inviteFriends";
                    }
                    //第三方登入
                    PrefsUtils.getInstance().putBoolean(PrefsUtils.wechatLoginHidden, model.wechat_login_hiden);
                    // Like the line above, these third-party login, payment and verification-code
                    // switches are stored on every 200 response, whether or not the icon is shown.
                    PrefsUtils.getInstance().putBoolean(PrefsUtils.qqLoginHidden, model.qq_login_hiden);
                    PrefsUtils.getInstance().putBoolean(PrefsUtils.sinaLoginHidden, model.sina_login_hiden);

                    //第三方支付
                    PrefsUtils.getInstance().putBoolean(PrefsUtils.wechatPayHidden, model.wechat_pay_hiden);
                    PrefsUtils.getInstance().putBoolean(PrefsUtils.aliPayHidden, model.ali_pay_hiden);
                    PrefsUtils.getInstance().putBoolean(PrefsUtils.bankCardPayHidden, model.bank_card_pay_hiden);
                    PrefsUtils.getInstance().putBoolean(PrefsUtils.unionPayHidden, model.union_pay_hiden);
                    PrefsUtils.getInstance().putBoolean(PrefsUtils.metalkPayHidden, model.metalk_pay_hiden);

                    //极验开关
                    PrefsUtils.getInstance().putBoolean(PrefsUtils.gtAuthCodeHidden, model.gt_auth_code_hiden);
                }
            }
        });
    }

    //首页数据请求
    private void getCommodityList() {
        // Every full fetch, including pull-to-refresh and retry, also refreshes the promotion.
        getPromotion();
        APIService.getCommodityList(new Observer() {
            @Override
            public void onCompleted() {
                LogUtil.log("onCompleted.");
                // When the request completes, an empty list shows the no-products state and a
                // non-empty one shows the grid; the refresh spinner stops either way.
                setStatus(mProducts.isEmpty() ? STATUS_PRODUCT : STATUS_DEFAULT);
                mIRecyclerView.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.log(e.toString());
                // A toast appears on every failure, but the error layout replaces the grid only if
                // there is nothing to show.
                Toast.makeText(getContext(), ErrorCode.getErrorString(0, mContext, ""), Toast.LENGTH_LONG).show();
                setStatus(mProducts.isEmpty() ? STATUS_NETWORK : STATUS_DEFAULT);
                mIRecyclerView.setRefreshing(false);
            }

            @Override
            public void onNext(Object o) {
                handleProductList((ProductListModel) o);
            }

            public void handleProductList(ProductListModel model) {
                // Replaces the list only for a code 200 response with data; otherwise the old rows
                // stay.
                if (null != model && 200 == model.code) {
                    ProductModel data = model.data;
                    if (null != data) {
                        // Cleared before rebuilding, so the sections are appended fresh in order:
                        // recommended, hot, upcoming, then past. That order is the on-screen
                        // order.
                        mProducts.clear();
                        //购物车数量
                        try {
                            ((MainActivity) getActivity()).setCartNumber(data.purchaseCartCount);
                        } catch (Exception e) {
                            LogUtil.log(e.toString());
                            e.printStackTrace();
                        }
                        try {
                            //推荐商品列表
                            mRecommendProducts.clear();
                            // Filling the section list comes before the finally block on purpose:
                            // if the server list is null, addAll throws, the error is logged, and
                            // the transform below ignores the null.
                            mRecommendProducts.addAll(data.recommendCommodity);
                        } catch (Exception e) {
                            LogUtil.log(e.toString());
                            e.printStackTrace();
                        } finally {
                            // Recommended products get type 0 and no title, so each renders as a
                            // full-width header row.
                            transformAndAddProduct(0, data.recommendCommodity);
                        }
                        try {
                            //火热抢购列表
                            mHotProducts.clear();
                            mHotProducts.addAll(data.rushToPurchase);
                        } catch (Exception e) {
                            LogUtil.log(e.toString());
                            e.printStackTrace();
                        } finally {
                            // Hot products get type 2 after their title row.
                            transformAndAddProduct(2, data.rushToPurchase);
                        }
                        try {
                            //即将上架列表
                            mSoonProducts.clear();
                            mSoonProducts.addAll(data.willOnline);
                        } catch (Exception e) {
                            LogUtil.log(e.toString());
                            e.printStackTrace();
                        } finally {
                            // Upcoming products get type 3 after their title row.
                            transformAndAddProduct(3, data.willOnline);
                        }
                        try {
                            //往期商品列表
                            mPastProducts.clear();
                            mPastProducts.addAll(data.expireCommodity);
                        } catch (Exception e) {
                            LogUtil.log(e.toString());
                            e.printStackTrace();
                        } finally {
                            // Past products get type 4 after their title row.
                            transformAndAddProduct(4, data.expireCommodity);
                        }
                        // One full refresh after all sections are in place.
                        mRecyclerViewAdapter.notifyDataSetChanged();
                    }
                }
            }
        }, "");
    }

    //往期商品请求
    private void getPastCommodityList() {
        // Load-more for past products. The request sends the sort value of the last row in
        // mProducts as its cursor, or an empty string when the list is empty.
        APIService.getPastCommodityList(new Observer() {
            @Override
            public void onCompleted() {
                LogUtil.log("onCompleted.");
                setStatus(mProducts.isEmpty() ? STATUS_PRODUCT : STATUS_DEFAULT);
                mLoadMoreFooterView.setStatus(Status.GONE);
                // Success and error both hide the footer and scroll it back out of view.
                updateStatus(500);
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.log(e.toString());
                Toast.makeText(getContext(), ErrorCode.getErrorString(0, mContext, ""), Toast.LENGTH_LONG).show();
                setStatus(mProducts.isEmpty() ? STATUS_NETWORK : STATUS_DEFAULT);
                mLoadMoreFooterView.setStatus(Status.GONE);
                updateStatus(500);
            }

            @Override
            public void onNext(Object o) {
                handlePastProductList((LastProductModel) o);
            }

            public void handlePastProductList(LastProductModel model) {
                // Only a code 200 response with a non-empty list appends anything.
                if (null != model && 200 == model.code) {
                    List<ProductDetailModel> data = model.data;
                    if (null != data && !data.isEmpty()) {
                        for (ProductDetailModel productDetailModel : data) {
                            if (null != productDetailModel) {
                                // Appended rows get type 4 and continue the past section without a
                                // new title; null entries are not retyped.
                                productDetailModel.itemType = 4;
                            }
                        }
                        mProducts.addAll(data);
                        // Added to mPastProducts too, so column and last-row checks count the new
                        // items.
                        mPastProducts.addAll(data);
                        mRecyclerViewAdapter.notifyDataSetChanged();
                    }
                }
            }
        }, mProducts.isEmpty() ? "" : mProducts.get(mProducts.size() - 1).sort);
    }

    //即将上架的预告
    public void commodityRemind(final String id, final ProductDetailModel model, final TextView mRemindTextView) {
        // Asks the server to remind the user about an upcoming product. Errors are ignored, so the
        // button keeps showing "提醒我".
        APIService.commodityRemind(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                handleRemind((Model) o);
            }

            public void handleRemind(Model responseObject) {
                // Only a code 200 response changes anything.
                if (responseObject.code == 200) {
                    // Setting isAlert to "1" on the shared model means later binds show "已设置" and
                    // ignore taps.
                    model.isAlert = "1";
                    // Updates the TextView passed in from the click directly, without waiting for
                    // a rebind.
                    mRemindTextView.setBackgroundColor(getResources().getColor(R.color.yishezhe));
                    mRemindTextView.setText("已设置");
                    // Builds a one-button dialog telling the user they will be notified when the
                    // product goes on sale; its button dismisses it.
                    final MyAlertDialog dialog = new MyAlertDialog(getContext(), R.style.my_dialog);
                    dialog.updateDialog("宝贝已加入收藏\n上架后会在系统消息内提示您哦~", "我知道了", "", true, false);
                    dialog.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {
                        @Override
                        public void onClick(int which) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        }, id);
    }
}
