/*
 * Shows one product's detail screen and lets the user collect it, add it to the cart, reserve it
 * and share it. initView binds every section, hides the root layout and calls getCommodityInfo. A
 * successful response is stored in mProductInfoModel, and update() fills the carousel, price,
 * gift, platform comparison, timeline, appraiser and past-comment sections, then builds the four
 * tab URLs and loads one into the bridge web view. Click handlers, the collect calls and the
 * sharing code all read that model, and most of them do nothing or show a generic error while it
 * is null. Two TabLayouts share one listener that keeps them in step and switches between the web
 * view and the topic list. A broadcast of type 101, which getCommodityInfo also sends itself,
 * updates the cart-count badge.
 */
package com.fenrevex.friendshop.activity.shop;

import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.dao.UserDao;
import com.fenrevex.friendshop.activity.login.LoginActivity;
import com.fenrevex.friendshop.activity.order.ConfirmOrderActivity;
import com.fenrevex.friendshop.activity.order.ZengPinShowActivity;
import com.fenrevex.friendshop.adapter.MultipleSwitcherPagerAdapter;
import com.fenrevex.friendshop.adapter.shop.CommodityStyleAdapter;
import com.fenrevex.friendshop.adapter.shop.TopicExpandableListAdapter;
import com.fenrevex.friendshop.adapter.shop.callback.NormsCallback;
import com.fenrevex.friendshop.base.BaseApplication;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.ActivityInfo;
import com.fenrevex.friendshop.bean.Appraiser;
import com.fenrevex.friendshop.bean.CommodityNormData;
import com.fenrevex.friendshop.bean.CommodityNormModel;
import com.fenrevex.friendshop.bean.CommodityPriceModel;
import com.fenrevex.friendshop.bean.CommodityStyle;
import com.fenrevex.friendshop.bean.CommodityType;
import com.fenrevex.friendshop.bean.ItemGiftModel;
import com.fenrevex.friendshop.bean.MediaTypeBean;
import com.fenrevex.friendshop.bean.Model;
import com.fenrevex.friendshop.bean.PastCommentBean;
import com.fenrevex.friendshop.bean.ProductInfoData;
import com.fenrevex.friendshop.bean.ProductInfoModel;
import com.fenrevex.friendshop.bean.TopicCommentModel;
import com.fenrevex.friendshop.bean.TopicListModel;
import com.fenrevex.friendshop.bean.UserBean;
import com.fenrevex.friendshop.bundle.ChangeNormsBundle;
import com.fenrevex.friendshop.dialog.MyAlertDialog;
import com.fenrevex.friendshop.dialog.MyProgressBar;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.functionutil.SpanUtils;
import com.fenrevex.friendshop.functionutil.PrefsUtils;
import com.fenrevex.friendshop.functionutil.ImageLoadUtil;
import com.fenrevex.friendshop.view.ObservableScrollView;
import com.fenrevex.friendshop.view.viewpagerindicator.CirclePageIndicator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observer;

/**
 * One onClick implementation serves the back, cart, collect, share, add-to-cart and reserve views
 * registered in initWidgetActions, and dispatches on the view id.
 */
public class CommodityDetailActivity extends BaseBusinessActivity implements View.OnClickListener {
    private View mRootLinearLayout;

    private ImageView mCollectionImageView;
    private TextView mCollectionTextView;
    private View mTitleMaskView;
    private TextView mTitleRightTextView;
    private TabLayout mWebTabLayout;
    private TabLayout mSuspensionTabLayout;
    private View mSuspensionLayout;

    private View mTogetherHeaderView;
    private View mTogetherFloatView;

    private ObservableScrollView mObservableScrollView;
    private BridgeWebView mHybridWebView;
    private ExpandableListView mExpandableListView;
    private View mEndView;

    private ViewPager mTopViewPager;
    private CirclePageIndicator mCarouselCirclePageIndicator;
    private TextView mNameTextView;
    private TextView mDescriptionTextView;
    private TextView mPriceTextView;
    private TextView mLimitedTextView;
    private TextView mLimitedTimeTipsTextView;
    private TextView mLimitedTimeTextView;

    LinearLayout ll_scal_type;
    private View mGiftLayout;
    private View mGiftContentLayout;
    private TextView mGiftTitleTextView;
    private TextView mGiftTipsTextView;
    private TextView mGiftContentTextView;

    private View mCompareLayout;
    private ImageView mCompareLeftImageView;
    private ImageView mCompareMiddleImageView;
    private ImageView mCompareRightImageView;
    private TextView mCompareLeftNameTextView;
    private TextView mCompareMiddleNameTextView;
    private TextView mCompareRightNameTextView;
    private TextView mCompareLeftPriceTextView;
    private TextView mCompareMiddlePriceTextView;
    private TextView mCompareRightPriceTextView;

    private View mAxisRootLayout;
    private TextView mTimeAxisLeftTopTextView;
    private TextView mTimeAxisLeftMiddleTextView;
    private TextView mTimeAxisLeftBottomTextView;
    private TextView mTimeAxisMiddleTopTextView;
    private TextView mTimeAxisMiddleMiddleTextView;
    private TextView mTimeAxisMiddleBottomTextView;
    private TextView mTimeAxisRightTopTextView;
    private TextView mTimeAxisRightMiddleTextView;
    private TextView mTimeAxisRightBottomTextView;

    private View mAppraiserLayout;
    private ImageView mAppraiserImageView;
    private TextView mAppraiserTypeTextView;
    private TextView mAppraiserNameTextView;
    private TextView mAppraiserTipsTextView;

    private View mPastLayout;
    private TextView mPastTitleTextView;
    private ImageView mPastAvatarImageView;
    private TextView mPastNameTextView;
    private TextView mPastTimeTextView;
    private RatingBar mPastRatingBar;
    private TextView mPastContentTextView;
    private TextView mPastMoreTextView;

    private ImageView mSharedImageView;
    private TextView mSharedTextView;
    private Button mConfirmButton;
    private View mStandardTipsLayout;
    private ImageView mStandardTipsImageView;
    private TextView mStandardTipsTextView;
    private TextView mStandardTipsOperationTextView;

    private MultipleSwitcherPagerAdapter mTopPageAdapter;
    private MultipleSwitcherPagerAdapter mAppraiserPageAdapter;
    private ViewPager mAppraiserViewPager;
    private TopicExpandableListAdapter mBaseExpandableListAdapter;

    private ProductInfoModel mProductInfoModel;
    private String mId;
    private String mNickName;
    private String mType;

    /**
     * setStatus treats STATUS_NETWORK and STATUS_COMMODITY_DETAIL the same way, showing the error
     * panel with a retry action, while STATUS_DEFAULT shows the content. The retry listener only
     * refetches in the two error states.
     */
    private final int STATUS_DEFAULT = -1;
    private final int STATUS_NETWORK = 0x0;
    private final int STATUS_COMMODITY_DETAIL = 0x2;

    /**
     * update() clears and refills these two lists in place and then notifies the pager adapter
     * that received them at construction, so the same list objects are kept for the whole life of
     * the activity.
     */
    private ArrayList<String> mTopMedias = new ArrayList();
    private ArrayList<String> mAppraiserMedias = new ArrayList();
    /**
     * Shared with the TopicExpandableListAdapter. getTopics replaces its contents, and
     * setExpandableListViewStatus then appends mTopicCommentModel as the last entry.
     */
    private final List<TopicCommentModel> mTopicCommentModels = new ArrayList();

    /**
     * Holds one URL per tab position (detail, progress, topic, rule). update() writes all four
     * after each successful load, and until then every slot is null.
     */
    private String[] mUrls = new String[4];
    /**
     * Holds the last value passed to setStatus. The retry text only refetches when this is
     * STATUS_NETWORK or STATUS_COMMODITY_DETAIL.
     */
    private int mCurrentStatus = STATUS_DEFAULT;
    /**
     * Registered in initView for the shared action and unregistered in onDestroy. Only push type
     * 101 is handled: a count of "3" shows the badge with 3, while "0", "" or a missing extra
     * hides it. Other types, such as the 104 that updateList sends, are ignored here.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int type = intent.getIntExtra("mqtt_broadcast_friendpsh_push_type_key", -1);
            switch (type) {
                case 101:
                    try {
                        String count = intent.getStringExtra("shop_car_count");
                        mTitleRightTextView.setText(count);
                        mTitleRightTextView.setVisibility(TextUtils.isEmpty(count)||TextUtils.equals("0",count) ? View.INVISIBLE : View.VISIBLE);
                    } catch (Exception e) {
                        LogUtil.log(e.toString());
                        e.printStackTrace();
                    }

                    break;
            }
        }
    };

    /**
     * Runs on the background thread that update() starts when sale_type is "1". Each pass posts
     * the remaining seconds to the UI thread, sleeps one second and decrements the value. For
     * example, a countDownDate of 3 shows 3, 2, 1 and 0 over about four seconds, then reaches -1
     * and the loop ends.
     */
    private final Runnable mCountDownTask = new Runnable() {
        @Override
        public void run() {
            if (null == mLimitedTimeTextView) {
                return;
            }

            // The tag acts as a generation marker. update() sets it to the starting count and
            // onDestroy sets it to "". A thread whose captured tag no longer matches stops at its
            // next check, so an older countdown ends once a reload writes a different value.
            String tag = String.valueOf(mLimitedTimeTextView.getTag());
            // The local copy keeps the loop decrementing the model it started with, even if a
            // reload replaces mProductInfoModel.
            final ProductInfoModel model = mProductInfoModel;

            while (TextUtils.equals(tag, String.valueOf(mLimitedTimeTextView.getTag())) && null != model && 0 <= model.countDownDate) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The posted runnable reads the field when it runs on the UI thread, not
                        // the local copy, so it shows whatever model is current at that moment.
                        mLimitedTimeTextView.setText(SpanUtils.durationSpan(mProductInfoModel.countDownDate));
                    }
                });

                SystemClock.sleep(1000L);

                model.countDownDate--;
            }
        }
    };

    /**
     * Placeholder entry that setExpandableListViewStatus keeps at the end of the topic list after
     * every topics fetch.
     */
    private final TopicCommentModel mTopicCommentModel = new TopicCommentModel(0);
    /**
     * A value of -1 means not yet measured. Both heights are read on the first scroll callback,
     * after layout, because views report zero height before layout. mFloatHeight starts at the
     * same -1.
     */
    private int mHeaderHeight = -1;
    private int mFloatHeight = mHeaderHeight;

    /**
     * Reads the "id" and "type" extras and looks up the nickname for userId. An empty id later
     * makes getCommodityInfo return without a request, so the root layout stays hidden. The
     * default type only satisfies the non-empty check in getCommodityInfo, which does not send
     * type to the API.
     */
    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();

        mId = intent.getStringExtra("id");
        UserBean bean = UserDao.getInstance().getUserBrief(userId);
        mNickName = bean == null ? "" : bean.nickName;
        mType = intent.getStringExtra("type");

        mId = TextUtils.isEmpty(mId) ? "" : mId;
        mType = TextUtils.isEmpty(mType) ? "recommendCommodity" : mType;
    }

    /**
     * Order matters here. The section helpers must assign their fields before initWebOperation
     * builds the adapter from mId and mNickName, and getCommodityInfo comes last because its
     * callbacks write to those views. ShareSDK.initSDK is paired with stopSDK in onDestroy.
     */
    @Override
    protected void initView() {
        super.initView();
        setSwip(true);
        IntentFilter filter = new IntentFilter("mqtt_broadcast_friendpsh_intent_filter");
        registerReceiver(mBroadcastReceiver, filter);
        ShareSDK.initSDK(this);
        setContentView(R.layout.activity_commodity_detail);

        mRootLinearLayout = findViewById(R.id.commodity_detail_root_linearlayout);
        mCollectionImageView = (ImageView) findViewById(R.id.commodity_detail_collection_imageview);
        mCollectionTextView = (TextView) findViewById(R.id.commodity_detail_collection_textview);
        mTitleMaskView = findViewById(R.id.commodity_detail_title_mask_view);
        mTitleRightTextView = (TextView) findViewById(R.id.commodity_detail_title_right_textview);
        mWebTabLayout = (TabLayout) findViewById(R.id.commodity_detail_header_detail_tablayout);
        mSuspensionTabLayout = (TabLayout) findViewById(R.id.commodity_detail_header_suspension_detail_tablayout);
        mSuspensionLayout = findViewById(R.id.commodity_detail_navigation_suspension_layout);

        mTogetherHeaderView = findViewById(R.id.commodity_detail_together_header);
        mTogetherFloatView = findViewById(R.id.commodity_detail_together_float);

        mObservableScrollView = (ObservableScrollView) findViewById(R.id.commodity_detail_observablescrollview);
        mHybridWebView = (BridgeWebView) findViewById(R.id.commodity_detail_hybrid_webview);
        mExpandableListView = (ExpandableListView) findViewById(R.id.topic_detail_expandablelistview);

        mSharedImageView = (ImageView) findViewById(R.id.commodity_detail_shared_imageview);
        mSharedTextView = (TextView) findViewById(R.id.commodity_detail_shared_textview);

        mStandardTipsLayout = findViewById(R.id.standard_tips_layout);
        mStandardTipsImageView = (ImageView) findViewById(R.id.standard_tips_imageview);
        mStandardTipsTextView = (TextView) findViewById(R.id.standard_tips_textview);
        mStandardTipsOperationTextView = (TextView) findViewById(R.id.standard_tips_operation_textview);

        initViewPager();
        initHeader();
        initActivityGift();
        initCompare();
        initTimeAxis();
        initAppraiser();
        initPastHotCommentary();

        initWebOperation();

        // The content stays hidden until setStatus(STATUS_DEFAULT) runs after a successful load. A
        // failed first load shows the retry panel instead.
        mRootLinearLayout.setVisibility(View.GONE);
        getCommodityInfo(mId, mType);
    }

    /**
     * Both pagers use the activity's fragment manager and keep up to three pages on each side of
     * the current one alive. Each adapter is also registered as its pager's page-change listener.
     */
    private void initViewPager() {
        mTopViewPager = (ViewPager) findViewById(R.id.commodity_detail_viewpager);
        mAppraiserViewPager = (ViewPager) findViewById(R.id.commodity_detail_appraiser_viewpager);
        mTopViewPager.setOffscreenPageLimit(3);
        mAppraiserViewPager.setOffscreenPageLimit(3);
        mTopPageAdapter = new MultipleSwitcherPagerAdapter(this.getSupportFragmentManager(), mTopMedias, null);
        mTopViewPager.setAdapter(mTopPageAdapter);
        mTopViewPager.addOnPageChangeListener(mTopPageAdapter);
        mAppraiserPageAdapter = new MultipleSwitcherPagerAdapter(this.getSupportFragmentManager(), mAppraiserMedias, null);
        mAppraiserViewPager.setAdapter(mAppraiserPageAdapter);
        mAppraiserViewPager.addOnPageChangeListener(mAppraiserPageAdapter);
        // Sizes the appraiser pager to two thirds of the screen width and its outer layout to 1.43
        // times that, then removes itself so it runs only once. For example, a width of 1080 gives
        // 720 and 1029. mAppraiserLayout is assigned later in initView by initAppraiser, and is
        // set by the time layout fires this listener.
        mAppraiserViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewGroup.LayoutParams params = mAppraiserViewPager.getLayoutParams();
                params.height = (int) (getResources().getDisplayMetrics().widthPixels * 2 / 3.0f);

                mAppraiserViewPager.setLayoutParams(params);

                ViewGroup.LayoutParams layoutParams = mAppraiserLayout.getLayoutParams();
                layoutParams.height = (int) (params.height * 1.43f);

                mAppraiserLayout.setLayoutParams(layoutParams);
                mAppraiserViewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // Tapping a carousel page opens the media viewer at the pager's current index with the
        // full URL list. The appraiser pager below does the same with its own list.
        mTopPageAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), MediaDisplayActivity.class);
                intent.putExtra("currentItem", mTopViewPager.getCurrentItem());
                intent.putExtra("medias", mTopMedias);
                startActivity(intent);
            }
        });

        mAppraiserPageAdapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), MediaDisplayActivity.class);
                intent.putExtra("currentItem", mAppraiserViewPager.getCurrentItem());
                intent.putExtra("medias", mAppraiserMedias);
                startActivity(intent);
            }
        });
    }

    private void initActivityGift() {
        mGiftLayout = findViewById(R.id.commodity_detail_activity_gift_layout);
        mGiftContentLayout = findViewById(R.id.commodity_detail_activity_gift_content_layout);
        mGiftTitleTextView = (TextView) findViewById(R.id.commodity_detail_activity_gift_title_textview);
        mGiftTipsTextView = (TextView) findViewById(R.id.commodity_detail_activity_gift_tips_textview);
        mGiftContentTextView = (TextView) findViewById(R.id.commodity_detail_activity_gift_content_textview);

        // The gift row opens the gift list for mId whether or not the product has loaded.
        mGiftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getBaseContext(), ZengPinShowActivity.class);
                intent.putExtra("id", mId);
                startActivity(intent);

            }
        });

    }

    private void initCompare() {
        mCompareLayout = findViewById(R.id.commodity_detail_compare_root_linearlayout);
        mCompareLeftImageView = (ImageView) findViewById(R.id.commodity_detail_compare_left_imageview);
        mCompareMiddleImageView = (ImageView) findViewById(R.id.commodity_detail_compare_middle_imageview);
        mCompareRightImageView = (ImageView) findViewById(R.id.commodity_detail_compare_right_imageview);
        mCompareLeftNameTextView = (TextView) findViewById(R.id.commodity_detail_compare_left_name_textview);
        mCompareMiddleNameTextView = (TextView) findViewById(R.id.commodity_detail_compare_middle_name_textview);
        mCompareRightNameTextView = (TextView) findViewById(R.id.commodity_detail_compare_right_name_textview);
        mCompareLeftPriceTextView = (TextView) findViewById(R.id.commodity_detail_compare_left_price_textview);
        mCompareMiddlePriceTextView = (TextView) findViewById(R.id.commodity_detail_compare_middle_price_textview);
        mCompareRightPriceTextView = (TextView) findViewById(R.id.commodity_detail_compare_right_price_textview);
    }

    private void initTimeAxis() {
        mAxisRootLayout = findViewById(R.id.commodity_detail_time_axis_root_relativelayout);
        mTimeAxisLeftTopTextView = (TextView) findViewById(R.id.commodity_detail_time_axis_left_top_textview);
        mTimeAxisLeftMiddleTextView = (TextView) findViewById(R.id.commodity_detail_time_axis_left_middle_textview);
        mTimeAxisLeftBottomTextView = (TextView) findViewById(R.id.commodity_detail_time_axis_left_bottom_textview);
        mTimeAxisMiddleTopTextView = (TextView) findViewById(R.id.commodity_detail_time_axis_middle_top_textview);
        mTimeAxisMiddleMiddleTextView = (TextView) findViewById(R.id.commodity_detail_time_axis_middle_middle_textview);
        mTimeAxisMiddleBottomTextView = (TextView) findViewById(R.id.commodity_detail_time_axis_middle_bottom_textview);
        mTimeAxisRightTopTextView = (TextView) findViewById(R.id.commodity_detail_time_axis_right_top_textview);
        mTimeAxisRightMiddleTextView = (TextView) findViewById(R.id.commodity_detail_time_axis_right_middle_textview);
        mTimeAxisRightBottomTextView = (TextView) findViewById(R.id.commodity_detail_time_axis_right_bottom_textview);
    }

    private void initAppraiser() {
        mAppraiserLayout = findViewById(R.id.commodity_detail_appraiser_root_relativelayout);


        mAppraiserImageView = (ImageView) findViewById(R.id.commodity_detail_appraiser_imageviewt);
        mAppraiserTypeTextView = (TextView) findViewById(R.id.commodity_detail_appraiser_type_textview);
        mAppraiserNameTextView = (TextView) findViewById(R.id.commodity_detail_appraiser_name_textview);
        mAppraiserTipsTextView = (TextView) findViewById(R.id.commodity_detail_appraiser_tips_textview);
    }

    /**
     * Removing the placeholder before adding it again leaves a single copy at the end, however
     * many times topics are refetched, and then redraws the list.
     */
    private void setExpandableListViewStatus() {
        mTopicCommentModels.remove(mTopicCommentModel);
        mTopicCommentModels.add(mTopicCommentModel);

        mBaseExpandableListAdapter.notifyDataSetChanged();
    }

    private void initPastHotCommentary() {
        mPastLayout = findViewById(R.id.commodity_detail_past_hot_commentary_layout);
        mPastTitleTextView = (TextView) findViewById(R.id.past_hot_commentary_title_textview);
        mPastAvatarImageView = (ImageView) findViewById(R.id.past_hot_commentary_avatar_imageview);
        mPastNameTextView = (TextView) findViewById(R.id.past_hot_commentary_name_textview);
        mPastTimeTextView = (TextView) findViewById(R.id.past_hot_commentary_time_textview);
        mPastRatingBar = (RatingBar) findViewById(R.id.past_hot_commentary_count_ratingbar);
        mPastContentTextView = (TextView) findViewById(R.id.past_hot_commentary_content_textview);
        mPastMoreTextView = (TextView) findViewById(R.id.past_hot_commentary_more_textview);


        // Does nothing until the product has loaded. The section title shown ("past" or "product"
        // comments, chosen in update) is passed on with the product id.
        mPastLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mProductInfoModel == null) {
                    return;
                }
                Intent intent = new Intent(getBaseContext(), PastHotCommentaryActivity.class);
                intent.putExtra("title", mPastTitleTextView.getText().toString());
                intent.putExtra("wareId", mProductInfoModel.id);
                startActivity(intent);
            }
        });
    }

    /**
     * The adapter built here captures mId and mNickName as they are now, so initData has to have
     * set them by this point.
     */
    private void initWebOperation() {
        mExpandableListView.setDividerHeight(0);
        // Removes the group arrows, dividers and tap highlight. Group clicks are also swallowed in
        // initWidgetActions, so groups never toggle when tapped.
        mExpandableListView.setGroupIndicator(null);
        mExpandableListView.setBackgroundColor(Color.WHITE);
        mExpandableListView.setSelector(new ColorDrawable(0));
        mBaseExpandableListAdapter = new TopicExpandableListAdapter(this, mId, mNickName, mTopicCommentModels);
        mExpandableListView.setAdapter(mBaseExpandableListAdapter);

        final View progressView = findViewById(R.id.commodity_detail_hybrid_progressbar);
        final MyProgressBar progressBar = (MyProgressBar) findViewById(R.id.commodity_detail_hybrid_myprogressbar);

        // While a page loads, the web view is forced to full screen height, and on finish it
        // returns to WRAP_CONTENT so it can size to the page inside the scroll view. The progress
        // overlay hides one second after a page finishes, and a new page start cancels that
        // pending hide so a quick second load keeps the overlay visible.
        mHybridWebView.setWebViewClient(new BridgeWebViewClient(mHybridWebView) {
            private final int screenHeight = getResources().getDisplayMetrics().heightPixels;
            private final Runnable hideProgressRunnable = new Runnable() {
                @Override
                public void run() {
                    progressView.setVisibility(View.INVISIBLE);
                }
            };

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                super.onPageStarted(view, url, bitmap);

                progressView.removeCallbacks(hideProgressRunnable);
                progressBar.show();
                progressView.setVisibility(View.VISIBLE);

                ViewGroup.LayoutParams params = mHybridWebView.getLayoutParams();

                // The check skips a relayout when the height is already the screen height.
                if (params.height != screenHeight) {
                    params.height = screenHeight;

                    mHybridWebView.setLayoutParams(params);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                ViewGroup.LayoutParams params = mHybridWebView.getLayoutParams();
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                mHybridWebView.setLayoutParams(params);

                progressBar.stop();
                progressView.postDelayed(hideProgressRunnable, 1000L);
            }
        });

        // The page sends JSON such as {"index":1,"list":["a","b"]}, which opens the media viewer
        // at position 1. An empty list opens nothing, and malformed JSON is logged and dropped.
        // The CallBackFunction is not called, so the page gets no reply.
        mHybridWebView.registerHandler("testObjcCallback", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject obj = new JSONObject(data);

                        int index = obj.getInt("index");
                        ArrayList<String> list = new ArrayList<>();
                        JSONArray jsonArray = obj.getJSONArray("list");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            list.add(jsonArray.getString(i));
                        }

                        if (!list.isEmpty()) {
                            Intent intent = new Intent(getBaseContext(), MediaDisplayActivity.class);
                            intent.putExtra("currentItem", index);
                            intent.putExtra("medias", list);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        LogUtil.log(e.toString());
                        e.printStackTrace();
                    }
                }
            }
        });

        // The tab position doubles as the index into mUrls. Position 2 (topics) is shown as the
        // native list instead of a page.
        String[] list = {"商品详情", "进展", "话题", "规则"};

        mWebTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mSuspensionTabLayout.setTabMode(TabLayout.MODE_FIXED);

        // The same titles are added to both layouts in the same order, so a position means the
        // same tab in each.
        for (int i = 0; i < list.length; i++) {
            mWebTabLayout.addTab(mWebTabLayout.newTab().setText(list[i]), i);
            mSuspensionTabLayout.addTab(mSuspensionTabLayout.newTab().setText(list[i]), i);
        }

        // Both layouts share this listener. Selecting tab 1 in the floating bar loads mUrls[1] and
        // then selects tab 1 in the header. That call re-enters the listener, but mLastPosition
        // already equals 1 so nothing reloads, and the isSelected checks stop further recursion.
        TabLayout.OnTabSelectedListener listener = new TabLayout.OnTabSelectedListener() {
            // Starts at 0, so the first selection of tab 0 loads nothing here. update() loads the
            // first page instead.
            private int mLastPosition;

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();

                if (mLastPosition != position) {
                    // 第2个标签为话题，用列表展示；其余标签加载网页
                    boolean isTopics = 2 == position;

                    if (isTopics) {
                        // Topics are fetched only once the product has loaded. Before that the
                        // list is just made visible with its current contents.
                        if (null != mProductInfoModel) {
                            mBaseExpandableListAdapter.setProductInfoModel(mProductInfoModel);
                            getTopics();
                        }
                    } else {
                        // Before the first successful load the slot is still null.
                        mHybridWebView.loadUrl(mUrls[position], generateHeaders());
                    }

                    mExpandableListView.setVisibility(isTopics ? View.VISIBLE : View.GONE);
                    mHybridWebView.setVisibility(isTopics ? View.GONE : View.VISIBLE);
                }

                mLastPosition = position;

                TabLayout.Tab tabAt = mWebTabLayout.getTabAt(position);

                if (null != tabAt && !tabAt.isSelected()) {
                    tabAt.select();
                }

                tabAt = mSuspensionTabLayout.getTabAt(position);

                if (null != tabAt && !tabAt.isSelected()) {
                    tabAt.select();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };

        mWebTabLayout.addOnTabSelectedListener(listener);
        mSuspensionTabLayout.addOnTabSelectedListener(listener);
    }

    private void initHeader() {
        mCarouselCirclePageIndicator = (CirclePageIndicator) findViewById(R.id.shop_viewpager_carousel_circlepageindicator);
        mNameTextView = (TextView) findViewById(R.id.commodity_detail_name_textview);
        mDescriptionTextView = (TextView) findViewById(R.id.commodity_detail_description_textview);
        mPriceTextView = (TextView) findViewById(R.id.commodity_detail_price_textview);
        mLimitedTextView = (TextView) findViewById(R.id.commodity_detail_limited_textview);
        mLimitedTimeTextView = (TextView) findViewById(R.id.commodity_detail_limited_time_textview);
        mLimitedTimeTipsTextView = (TextView) findViewById(R.id.commodity_detail_limited_time_tips_textview);
        ll_scal_type = (LinearLayout) findViewById(R.id.ll_scal_type);
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        // Drives the title mask fade and the floating tab bar from the scroll position.
        mObservableScrollView.setOnCalcScrollChangeListener(new ObservableScrollView.OnObservableScrollChangeListener() {
            private final float density = getResources().getDisplayMetrics().density;

            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The mask becomes fully opaque at 1000 px of scroll; for example, 500 px gives an
                // alpha of 0.5.
                mTitleMaskView.setAlpha(scrollY / 1000.0f);

                if (mHeaderHeight < 0) {
                    mHeaderHeight = mTogetherHeaderView.getHeight();
                    mFloatHeight = mTogetherFloatView.getHeight();
                }

                // The floating tabs appear once the header has scrolled past its height minus the
                // floating part's height plus 12 dp. For example, a header of 900, a float of 120
                // and a density of 3 give a threshold of 816 px.
                boolean isVisible = scrollY >= mHeaderHeight - mFloatHeight + 12.0f * density;

                mSuspensionLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        });

        findViewById(R.id.commodity_detail_title_left_imageview).setOnClickListener(this);
        mEndView = findViewById(R.id.commodity_detail_title_right_imageview);
        mEndView.setOnClickListener(this);
        findViewById(R.id.commodity_detail_collection_linearlayout).setOnClickListener(this);
        findViewById(R.id.commodity_detail_shared_linearlayout).setOnClickListener(this);
        findViewById(R.id.commodity_detail_add_cart_button).setOnClickListener(this);
        mConfirmButton = (Button) findViewById(R.id.commodity_detail_reserve_button);
        mConfirmButton.setOnClickListener(this);
        // Retrying only makes sense in the error states, and getCommodityInfo shows the loading
        // dialog again.
        mStandardTipsOperationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mCurrentStatus) {
                    case STATUS_NETWORK:
                    case STATUS_COMMODITY_DETAIL:
                        getCommodityInfo(mId, mType);

                        break;
                }
            }
        });

        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commodity_detail_title_left_imageview:
                this.finish();

                break;

            // The cart screen is started with request code 1000, and onActivityResult reloads the
            // product for that code so the badge count updates when the user returns. Users who
            // are not logged in go to login instead.
            case R.id.commodity_detail_title_right_imageview:
                if (null == mProductInfoModel) {
                    Toast.makeText(this, ErrorCode.getErrorString(0, this, ""), Toast.LENGTH_LONG).show();
                } else if (PrefsUtils.getInstance().getBoolean(PrefsUtils.isLogin, false)) {

                    startActivityForResult(new Intent(this, ShopCartActivity.class), 1000);
                } else {
                    startActivityUpDown(new Intent(this, LoginActivity.class));
                }

                break;

            // isCollect "0" means not collected, so the tap adds it. Any other value removes it.
            // Nothing happens until the product has loaded.
            case R.id.commodity_detail_collection_linearlayout:
                if (PrefsUtils.getInstance().getBoolean(PrefsUtils.isLogin, false)) {
                    if (null != mProductInfoModel) {
                        if (TextUtils.equals("0", mProductInfoModel.isCollect)) {
                            addToCollect();
                        } else {
                            delCollect();
                        }
                    }
                } else {
                    startActivityUpDown(new Intent(this, LoginActivity.class));
                }

                break;

            case R.id.commodity_detail_shared_linearlayout:
                shared(v, mProductInfoModel);

                break;

            // Adding to the cart requires status "40" and non-zero stock, and otherwise shows the
            // matching toast.
            case R.id.commodity_detail_add_cart_button:
                if (PrefsUtils.getInstance().getBoolean(PrefsUtils.isLogin, false)) {
                    if (null != mProductInfoModel) {
                        if (TextUtils.equals("40", mProductInfoModel.status)) {
                            if (0 == mProductInfoModel.stock) {
                                Toast.makeText(getBaseContext(), "商品已售罄,不能加入购物车", Toast.LENGTH_SHORT).show();
                            } else {
                                int type;

                                try {
                                    String status = mProductInfoModel.status;
                                    // Within this branch status is already "40", so type parses to
                                    // 40 and the dialog below opens.
                                    type = TextUtils.isEmpty(status) ? 0 : Integer.valueOf(status);
                                } catch (Exception e) {
                                    LogUtil.log(e.toString());
                                    e.printStackTrace();

                                    type = 0;
                                }

                                if (40 <= type) {
                                    ChangeNormsDialog dialog = new ChangeNormsDialog(this, R.style.Transparent);
                                    // Differs from the reserve path only in the first constructor
                                    // argument, 0 here and 2 there. The market price, delivery
                                    // time and sale type are copied from the loaded model.
                                    ChangeNormsBundle bundle = new ChangeNormsBundle(0, mProductInfoModel.id, loadingDialog, mEndView);
                                    bundle.marketPrice = mProductInfoModel.market_price;
                                    bundle.timeDelivery = mProductInfoModel.time_delivery;
                                    bundle.sale_type = mProductInfoModel.sale_type;
                                    dialog.show(bundle);
                                }
                            }
                        } else {
                            // Status "50" gives the off-shelf message and "30" the not-yet-online
                            // message. Every other status gets the not-in-presale message.
                            String message = TextUtils.equals("50", mProductInfoModel.status) ? "商品已下架,不能加入购物车" : (TextUtils.equals("30", mProductInfoModel.status) ? "商品未上线,不能加入购物车" : "商品不在预售期,不能加入购物车");
                            Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    startActivityUpDown(new Intent(this, LoginActivity.class));
                }

                break;

            // Reserving follows the same status and stock checks as the cart path, except that
            // status "30" is handled as a reminder request.
            case R.id.commodity_detail_reserve_button:
                if (PrefsUtils.getInstance().getBoolean(PrefsUtils.isLogin, false)) {
                    if (null != mProductInfoModel) {
                        if (TextUtils.equals("40", mProductInfoModel.status)) {
                            if (0 == mProductInfoModel.stock) {
                                Toast.makeText(getBaseContext(), "商品已售罄,不能立即预订", Toast.LENGTH_SHORT).show();
                            } else {
                                ChangeNormsDialog dialog = new ChangeNormsDialog(this, R.style.Transparent);
                                ChangeNormsBundle bundle = new ChangeNormsBundle(2, mProductInfoModel.id, loadingDialog, mEndView);
                                bundle.marketPrice = mProductInfoModel.market_price;
                                bundle.timeDelivery = mProductInfoModel.time_delivery;
                                bundle.sale_type = mProductInfoModel.sale_type;
                                dialog.show(bundle);
                            }
                        } else {
                            String message;

                            if (TextUtils.equals("50", mProductInfoModel.status)) {
                                message = "商品已下架,不能立即预订";
                            } else if (TextUtils.equals("30", mProductInfoModel.status)) {
                                // With isAlert "0" the message is empty, so no toast appears and
                                // addToCollect runs. On success, addToCollect disables this button
                                // and labels it as reminded. Otherwise the toast says a reminder
                                // is already set.
                                message = TextUtils.equals("0", mProductInfoModel.isAlert) ? "" : "商品已设置提醒,请等待上线";

                                if (TextUtils.equals("0", mProductInfoModel.isAlert)) {
                                    addToCollect();
                                }

                            } else {
                                message = "商品不在预售期,不能立即预订";
                            }

                            if (!TextUtils.isEmpty(message)) {
                                Toast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    startActivityUpDown(new Intent(this, LoginActivity.class));
                }

                break;
        }
    }

    /**
     * Setting the tag to "" ends any running countdown thread at its next check, because its
     * captured tag was a number string. The receiver registered in initView is removed here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK();

        if (null != mLimitedTimeTextView) {
            mLimitedTimeTextView.setTag("");
        }

        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * resultCode is ignored. Request 100 refetches topics, and 1000 (the cart screen) reloads the
     * product and with it the cart badge.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 100:
                getTopics();

                break;
            case 1000:
                getCommodityInfo(mId, mType);
                break;

        }
    }

    /**
     * Opens a full-screen popup with a translucent backdrop. Any touch on the backdrop view
     * dismisses it, and every option dismisses it after running. The option numbers passed to
     * shareProduct are 3 WeChat, 1 QQ, 4 Moments, 5 Weibo, 2 QZone and 6 SMS.
     */
    private void shared(View parent, ProductInfoModel productInfoModel) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_shop_car_shared, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        popupWindow.setAnimationStyle(R.style.windowAnimationStyle);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#66000000")));

        contentView.findViewById(R.id.shop_car_shared_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();

                return true;
            }
        });

        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.shop_car_shared_wechat_textview:
                        shareProduct(3);
                        LogUtil.log("微信");
                        break;

                    case R.id.shop_car_shared_qq_textview:
                        LogUtil.log("QQ好友");
                        shareProduct(1);
                        break;

                    case R.id.shop_car_shared_friends_textview:
                        LogUtil.log("朋友圈");
                        shareProduct(4);
                        break;

                    case R.id.shop_car_shared_weibo_textview:
                        LogUtil.log("新浪微博");
                        shareProduct(5);
                        break;

                    case R.id.shop_car_shared_qq_zone_textview:
                        LogUtil.log("QQ空间");
                        shareProduct(2);
                        break;

                    case R.id.shop_car_shared_copy_textview:
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // The link is the base URL, "/ware/product/", the id, then the current
                        // millisecond time from index 10 joined to userId. For a 13-digit time
                        // value, substring(10) keeps the last three digits.
                        clipboard.setText(APIService.getUrl(4) + "/ware/product/" + mProductInfoModel.id + "/" + (System.currentTimeMillis() + "").substring(10) + userId);

                        LogUtil.log("复制链接");

                        Toast.makeText(getBaseContext(), "复制成功", Toast.LENGTH_SHORT).show();

                        break;

                    // Refresh and cancel only log, then fall through to the shared dismiss.
                    case R.id.shop_car_shared_refresh_textview:
                        LogUtil.log("刷新");

                        break;

                    case R.id.shop_car_shared_message_textview:
                        LogUtil.log("短信");
                        shareProduct(6);

                        break;

                    case R.id.shop_car_shared_cancel_textview:
                        LogUtil.log("取消");

                        break;
                }

                popupWindow.dismiss();
            }
        };

        contentView.findViewById(R.id.shop_car_shared_wechat_textview).setOnClickListener(listener);
        contentView.findViewById(R.id.shop_car_shared_qq_textview).setOnClickListener(listener);
        contentView.findViewById(R.id.shop_car_shared_friends_textview).setOnClickListener(listener);
        contentView.findViewById(R.id.shop_car_shared_weibo_textview).setOnClickListener(listener);
        contentView.findViewById(R.id.shop_car_shared_qq_zone_textview).setOnClickListener(listener);
        contentView.findViewById(R.id.shop_car_shared_copy_textview).setOnClickListener(listener);
        contentView.findViewById(R.id.shop_car_shared_refresh_textview).setOnClickListener(listener);
        contentView.findViewById(R.id.shop_car_shared_message_textview).setOnClickListener(listener);
        contentView.findViewById(R.id.shop_car_shared_cancel_textview).setOnClickListener(listener);
    }


    /**
     * A one-shot flag: the Weibo retry in onError runs at most once per activity, because nothing
     * resets it.
     */
    boolean isFistFail = true;

    /**
     * Shared by every platform in shareProduct. The toasts go through handler, which is created
     * with the activity and so is tied to the thread that created it.
     */
    PlatformActionListener listener = new PlatformActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getBaseContext(), "分享成功", Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            throwable.printStackTrace();
            // Only the first Weibo error whose message contains "21332" triggers a retry, with SSO
            // turned off and the text built from the title and shopDetailUrl. Every other error
            // becomes a what=6 message, which shows the failure toast.
            if (isFistFail && TextUtils.equals(platform.getName(), SinaWeibo.NAME) && throwable.getMessage().contains("21332")) {
                isFistFail = false;
                Platform.ShareParams sps = new Platform.ShareParams();
                sps.setShareType(4);
                sps.setText(mProductInfoModel.title + mProductInfoModel.shopDetailUrl);
                sps.setImageUrl(mProductInfoModel.cover_image);
                Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                try {
                    //判断客户端是否安装
                    if (sina.isClientValid()) {
                        Intent intent = new Intent();
                        intent.setAction("com.sina.weibo.action.browser.share");
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The retry reuses this listener. Because the flag is now false, a second failure
                // takes the else branch.
                sina.setPlatformActionListener(listener);
                sina.SSOSetting(false);
                sina.share(sps);

            } else {
                Message msg = new Message();
                msg.what = 6;
                msg.obj = throwable.getMessage();
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onCancel(Platform platform, int i) {

        }
    };
    /**
     * Only what=6, sent by the share error path, is handled.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 6) {
                Toast.makeText(getBaseContext(), "分享失败", Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Shows the spec picker for data from getCommodityNorms. Its height is computed after layout
     * from the top block, divider, middle block, confirm button, their margins and the bottom
     * padding, capped at 70% of the screen height. For example, a 2000 px screen caps a measured
     * 1600 at 1400.
     */
    private void changeType(View parent, final CommodityNormData normData) {
        final View contentView = LayoutInflater.from(this).inflate(R.layout.layout_shop_car_edit, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                float maxHeight = getResources().getDisplayMetrics().heightPixels * 0.7f;
                View viewLine = contentView.findViewById(R.id.shop_car_popup_window_divider_view);
                View viewConfirm = contentView.findViewById(R.id.shop_car_popup_window_confirm_button);
                int measuredHeight = contentView.findViewById(R.id.shop_car_popup_window_top_linearlayout).getHeight();

                measuredHeight += viewLine.getHeight();
                measuredHeight += contentView.findViewById(R.id.shop_car_popup_window_in_linearlayout).getHeight();
                measuredHeight += viewConfirm.getHeight();

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewLine.getLayoutParams();
                measuredHeight += params.topMargin + params.bottomMargin;

                params = (RelativeLayout.LayoutParams) viewConfirm.getLayoutParams();
                measuredHeight += params.topMargin;
                measuredHeight += params.bottomMargin;
                measuredHeight += contentView.findViewById(R.id.shop_car_popup_window_bottom_linearlayout).getPaddingBottom();

                ViewGroup.LayoutParams params1 = contentView.getLayoutParams();
                params1.height = measuredHeight > maxHeight ? (int) maxHeight : measuredHeight;

                contentView.setLayoutParams(params1);

                ViewTreeObserver treeObserver = contentView.getViewTreeObserver();

                treeObserver.removeGlobalOnLayoutListener(this);
            }
        });
        popupWindow.setAnimationStyle(R.style.windowAnimationStyle);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Pairs with the restoreWindowSetting(0.3f) call made just before the popup is
                // shown.
                restoreWindowSetting(1.0f);
            }
        });

        Button confirmButton = (Button) contentView.findViewById(R.id.shop_car_popup_window_confirm_button);
        confirmButton.setText("立即预定");
        // Dismisses first, then copies the delivery time, market price and selected-spec label
        // into normData and opens order confirmation with it as a one-item list. Nothing is opened
        // if the product model is null.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();

                if (null != mProductInfoModel) {
                    ArrayList<CommodityNormData> lists = new ArrayList<>();

                    lists.add(normData);

                    normData.timeDelivery = mProductInfoModel.time_delivery;
                    normData.marketPrice = mProductInfoModel.market_price;
                    normData.selectedType = buildType(normData);

                    Intent intent = new Intent(getBaseContext(), ConfirmOrderActivity.class);

                    intent.putExtra("confirmOrders", lists);

                    startActivity(intent);
                }
            }
        });

        // handleNorms only calls changeType when data.data is non-null, so normModel is set here.
        final CommodityNormModel normModel = normData.data;

        Glide.with(getBaseContext()).load(normModel.icon).crossFade().placeholder(R.mipmap.icon_default_image).into((ImageView) contentView.findViewById(R.id.shop_car_popup_window_picture_imageview));
        ((TextView) contentView.findViewById(R.id.shop_car_popup_window_name_textview)).setText(normModel.name);
        ((TextView) contentView.findViewById(R.id.shop_car_popup_window_price_textview)).setText(SpanUtils.labelPriceSpan(normModel.price, Color.parseColor("#FF4642"), 13, 20));
        initStyle(contentView, normData);
        initOperation(contentView, normData);
        restoreWindowSetting(0.3f);

        popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Returns early when there are no styles. The callback rebuilds the stock count for the
     * selected types each time the adapter reports a change, and it runs once at the end to fill
     * the initial text.
     */
    private void initStyle(View contentView, CommodityNormData normData) {
        if (null == contentView || null == normData || null == normData.data || null == normData.data.style || normData.data.style.isEmpty()) {
            return;
        }

        ListView styleListView = (ListView) contentView.findViewById(R.id.shop_car_popup_window_style_listview);
        final TextView numberTextView = (TextView) contentView.findViewById(R.id.shop_car_popup_window_number_stock_textview);
        final CommodityNormModel normModel = normData.data;
        final List<CommodityStyle> styles = normModel.style;
        final NormsCallback callback = new NormsCallback() {
            @Override
            public void notifyChanged(String image) {
                Map<String, CommodityPriceModel> stockMap = normModel.stock;
                // null stands for "no stock map" and differs from 0, so the text can fall back to
                // normModel.count.
                Integer stock = null == stockMap ? null : 0;

                if (null != stockMap) {
                    StringBuilder builder = new StringBuilder();

                    for (CommodityStyle style : styles) {
                        if (null == style || null == style.type) {
                            continue;
                        }

                        // Selected type ids are joined in style order. For example, ids 12 and 34
                        // give the key "12,34".
                        for (CommodityType type : style.type) {
                            if (null != type && type.selected) {
                                builder.append(type.id + ",");
                            }
                        }
                    }

                    if (0 != builder.length()) {
                        builder.setLength(builder.length() - 1);
                    }

                    CommodityPriceModel model = stockMap.get(builder.toString());

                    // A missing entry or a negative stock both display as 0.
                    stock = null == model || model.stock < 0 ? 0 : model.stock;
                }

                numberTextView.setText(String.format(Locale.getDefault(), "库存%s件", null == stock ? normModel.count : stock));
            }
        };

        styleListView.setAdapter(new CommodityStyleAdapter(callback, styles));

        callback.notifyChanged(normModel.icon);
    }

    /**
     * The minus button stops at 1 and the plus button stops at limit, and each one re-enables the
     * opposite button when it changes the count. The tip text is visible only when a tap left the
     * count unchanged, that is, at a bound. The minimum message is shown when the count was 1, and
     * the maximum message otherwise.
     */
    private void initOperation(View contentView, final CommodityNormData normData) {
        if (null == normData || null == normData.data) {
            return;
        }

        final ImageView leftImageView = (ImageView) contentView.findViewById(R.id.shop_car_popup_window_left_imageview);
        final ImageView rightImageView = (ImageView) contentView.findViewById(R.id.shop_car_popup_window_right_imageview);
        final TextView middleTextView = (TextView) contentView.findViewById(R.id.shop_car_popup_window_middle_textview);
        final TextView limitTipsTextView = (TextView) contentView.findViewById(R.id.shop_car_popup_window_limit_tips_textview);
        final Integer limit = normData.data.limit;

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int beforeCount = normData.count;

                switch (v.getId()) {
                    case R.id.shop_car_popup_window_left_imageview:
                        if (1 < beforeCount) {
                            normData.count--;

                            rightImageView.setEnabled(true);
                            rightImageView.setImageResource(R.mipmap.icon_shop_car_increase_pressed);
                        } else {
                            leftImageView.setEnabled(false);
                            leftImageView.setImageResource(R.mipmap.icon_shop_car_reduce_normal);
                        }

                        break;

                    case R.id.shop_car_popup_window_right_imageview:
                        // limit is an Integer and is unboxed for this comparison.
                        if (limit > beforeCount) {
                            normData.count++;

                            leftImageView.setEnabled(true);
                            leftImageView.setImageResource(R.mipmap.icon_shop_car_reduce_pressed);
                        } else {
                            rightImageView.setEnabled(false);
                            rightImageView.setImageResource(R.mipmap.icon_shop_car_increase_normal);
                        }

                        break;
                }

                middleTextView.setText(String.valueOf(normData.count));
                limitTipsTextView.setText(1 == beforeCount ? "至少选1件" : "仅限购10件");
                limitTipsTextView.setVisibility(beforeCount != normData.count ? View.INVISIBLE : View.VISIBLE);
            }
        };

        leftImageView.setOnClickListener(listener);
        rightImageView.setOnClickListener(listener);
        // Runs the plus path once to set up the views. If count is below limit it is incremented
        // (for example, 0 becomes 1), and the middle text shows the result.
        listener.onClick(rightImageView);
    }

    /**
     * Builds "name:type" pairs separated by spaces for the selected types. isSelect is never reset
     * between styles, so the text is cleared only if a style with types is scanned before any
     * selection has been seen. For example, Color with Red selected and Size with nothing selected
     * gives "Color:Red".
     */
    private String buildType(CommodityNormData normData) {
        StringBuilder builder = new StringBuilder();

        if (null != normData && null != normData.data && null != normData.data.style && !normData.data.style.isEmpty()) {
            boolean isSelect = false;

            for (CommodityStyle style : normData.data.style) {
                if (null == style.type || style.type.isEmpty()) {
                    continue;
                }

                for (CommodityType type : style.type) {
                    if (null != type && type.selected) {
                        builder.append(style.name);
                        builder.append(":");
                        builder.append(type.name);
                        builder.append(" ");

                        isSelect = true;
                    }
                }

                if (!isSelect) {
                    builder.setLength(0);

                    break;
                }
            }
        }

        return builder.toString().trim();
    }

    private void restoreWindowSetting(float alpha) {
    }

    /**
     * type is only checked for emptiness. The request carries productId alone. Each outcome
     * dismisses the loading dialog, because the observer ends with either onCompleted or onError.
     */
    private void getCommodityInfo(String productId, String type) {
        if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(type)) {
            return;
        }

        if (null != loadingDialog) {
            loadingDialog.show();
        }

        APIService.getCommodityInfoV2(new Observer<ProductInfoData>() {
            @Override
            public void onCompleted() {
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // A model left over from an earlier load keeps the content visible. Only a first
                // load with no usable data shows the retry panel.
                setStatus(null == mProductInfoModel ? STATUS_COMMODITY_DETAIL : STATUS_DEFAULT);

                if (null != mProductInfoModel) {
                    try {
                        // The broadcast also reaches this activity's own receiver, which sets the
                        // same badge. The finally block sets the text even if sending fails.
                        Intent intent = new Intent("mqtt_broadcast_friendpsh_intent_filter");

                        intent.putExtra("mqtt_broadcast_friendpsh_push_type_key", 101);
                        intent.putExtra("shop_car_count", String.valueOf(mProductInfoModel.purchaseCartCount));
                        sendBroadcast(intent);
                    } catch (Exception e) {
                        LogUtil.log(e.toString());
                        e.printStackTrace();
                    } finally {
                        mTitleRightTextView.setText(String.valueOf(mProductInfoModel.purchaseCartCount));
                    }
                }
                // Hides the badge when there is no model or the cart count is 0.
                mTitleRightTextView.setVisibility(null != mProductInfoModel && 0 != mProductInfoModel.purchaseCartCount ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void onError(Throwable e) {
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                LogUtil.log(e.toString());
                setStatus(null == mProductInfoModel ? STATUS_NETWORK : STATUS_DEFAULT);

                Toast.makeText(getBaseContext(), ErrorCode.getErrorString(0, getBaseContext(), ""), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNext(ProductInfoData productInfoData) {
                handleProductInfo(productInfoData);
            }

            public void handleProductInfo(ProductInfoData data) {
                // A response whose code is not 200 is dropped and keeps any previous model, so
                // onCompleted decides the status from whatever is stored.
                if (null != data && 200 == data.code) {
                    mProductInfoModel = data.data;

                    update();
                }
            }
        }, productId);
    }

    /**
     * Fetches the spec data for the loaded product. A null response is ignored silently, a non-200
     * code or missing data shows a toast, and otherwise the picker popup opens.
     */
    private void getCommodityNorms(final View parent) {
        if (null == mProductInfoModel) {
            return;
        }

        if (null != loadingDialog) {
            loadingDialog.show();
        }

        APIService.getCommodityNormsV2(new Observer<CommodityNormData>() {
            @Override
            public void onCompleted() {
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                LogUtil.log(e.toString());
                Toast.makeText(getBaseContext(), ErrorCode.getErrorString(0, getBaseContext(), ""), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNext(CommodityNormData commodityNormData) {
                handleNorms(commodityNormData);
            }

            public void handleNorms(CommodityNormData data) {
                if (null == data) {
                    return;
                }

                if (200 != data.code || null == data.data) {
                    Toast.makeText(getBaseContext(), "获取商品规格失败!", Toast.LENGTH_LONG).show();
                } else {
                    changeType(parent, data);
                }
            }
        }, mProductInfoModel.id);
    }

    /**
     * Collecting is allowed only for status "30" or "40". On success both isCollect and isAlert
     * become "1", a type-104 broadcast goes out, and for status "30" the reserve button turns into
     * a disabled reminded button, so collecting doubles as the reminder.
     */
    private void addToCollect() {
        if (null == mProductInfoModel) {
            return;
        } else if (!TextUtils.equals("30", mProductInfoModel.status) && !TextUtils.equals("40", mProductInfoModel.status)) {
            Toast.makeText(getBaseContext(), "商品已下架,不能加入关注", Toast.LENGTH_SHORT).show();
            return;
        }

        if (null != loadingDialog) {
            loadingDialog.show();
        }

        APIService.addToCollectV2(new Observer<Model>() {
            @Override
            public void onCompleted() {
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                LogUtil.log(e.toString());
                Toast.makeText(getBaseContext(), ErrorCode.getErrorString(0, getBaseContext(), ""), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNext(Model model) {
                handleCollect(model);
            }

            public void handleCollect(Model data) {
                if (null == data || 200 != data.code) {
                    Toast.makeText(getBaseContext(), "添加关注失败!", Toast.LENGTH_LONG).show();
                } else {
                    updateList(1);
                    Toast.makeText(getBaseContext(), "宝贝已加入关注!", Toast.LENGTH_LONG).show();

                    mProductInfoModel.isCollect = "1";
                    mProductInfoModel.isAlert = "1";
                    mCollectionImageView.setImageResource(R.mipmap.icon_collection_pressed);
                    mCollectionTextView.setText("已关注");

                    if (TextUtils.equals("30", mProductInfoModel.status)) {
                        mConfirmButton.setEnabled(false);
                        mConfirmButton.setText("已提醒");
                    }
                }
            }
        }, mProductInfoModel.id);
    }

    /**
     * Sent through the application context with type 104, a string flag of "1" or "0", and the
     * product id, or "" before a product has loaded. This activity's own receiver ignores type
     * 104.
     */
    public void updateList(int isCollect) {

        Intent intent = new Intent("mqtt_broadcast_friendpsh_intent_filter");
        intent.putExtra("mqtt_broadcast_friendpsh_push_type_key", 104);
        intent.putExtra("isCollect", "" + isCollect);
        intent.putExtra("id", null != mProductInfoModel ? mProductInfoModel.id : "");
        BaseApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * Mirrors addToCollect. On success both flags return to "0" and, for status "30", the reserve
     * button is re-enabled with its reminder label.
     */
    private void delCollect() {
        if (null == mProductInfoModel) {
            return;
        }

        if (null != loadingDialog) {
            loadingDialog.show();
        }

        APIService.delCollectV2(new Observer<Model>() {
            @Override
            public void onCompleted() {
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                LogUtil.log(e.toString());
                Toast.makeText(getBaseContext(), ErrorCode.getErrorString(0, getBaseContext(), ""), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNext(Model model) {
                handleDelCollect(model);
            }

            public void handleDelCollect(Model data) {
                if (null == data || 200 != data.code) {
                    Toast.makeText(getBaseContext(), "删除关注失败!", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getBaseContext(), "删除关注成功!", Toast.LENGTH_LONG).show();
                    updateList(0);
                    mProductInfoModel.isCollect = "0";
                    mProductInfoModel.isAlert = "0";
                    mCollectionImageView.setImageResource(R.mipmap.icon_collection_normal);
                    mCollectionTextView.setText("关注");

                    if (TextUtils.equals("30", mProductInfoModel.status)) {
                        mConfirmButton.setEnabled(true);
                        mConfirmButton.setText("提醒我");
                    }
                }
            }
        }, mProductInfoModel.id);
    }

    /**
     * Nothing is requested when mId is empty. Both the completion path and the error path call
     * setExpandableListViewStatus, so the placeholder is re-appended and the list redrawn either
     * way.
     */
    private void getTopics() {
        if (!TextUtils.isEmpty(mId)) {
            APIService.getTopics(new Observer<TopicListModel>() {
                @Override
                public void onCompleted() {
                    setExpandableListViewStatus();
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.log(e.toString());
                    Toast.makeText(getBaseContext(), ErrorCode.getErrorString(0, getBaseContext(), ""), Toast.LENGTH_LONG).show();

                    setExpandableListViewStatus();
                }

                @Override
                public void onNext(TopicListModel topicListModel) {
                    handleTopics(topicListModel);
                }

                public void handleTopics(TopicListModel data) {
                    if (null == data) {
                        Toast.makeText(getBaseContext(), ErrorCode.getErrorString(0, getBaseContext(), ""), Toast.LENGTH_LONG).show();
                    } else if (200!= data.code) {
                        Toast.makeText(getBaseContext(), ErrorCode.getErrorString(data.code, data.msg), Toast.LENGTH_LONG).show();
                    } else {
                        // The list is cleared before the add. If data.data is null, addAll throws,
                        // the catch logs it, and the list stays empty.
                        mTopicCommentModels.clear();

                        try {
                            mTopicCommentModels.addAll(data.data);
                        } catch (Exception e) {
                            LogUtil.log(e.toString());
                            e.printStackTrace();
                        }
                    }
                }
            }, userId, mId, "");
        }
    }

    /**
     * Expects a JSON array of objects with "type" and "url". An entry missing either key is
     * skipped on its own, so [{"type":"image","url":"a"},{"url":"b"}] yields one entry. An invalid
     * array, or an element that is not an object, ends parsing and keeps only the entries read
     * before it.
     */
    private List<MediaTypeBean> getMediaFromJson(String jsonString) {
        List<MediaTypeBean> list = new ArrayList();

        if (TextUtils.isEmpty(jsonString)) {
            return list;
        }

        try {
            JSONArray jsonArray = new JSONArray(jsonString);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                try {
                    list.add(new MediaTypeBean(jsonObject.getString("type"), jsonObject.getString("url")));
                } catch (Exception e) {
                    LogUtil.log(e.toString());
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            LogUtil.log(e.toString());
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Fills every section from mProductInfoModel and does nothing when it is null. Several
     * sections are only ever hidden here: once a reload hides one, update() does not make it
     * visible again.
     */
    private void update() {
        if (null == mProductInfoModel) {
            return;
        }

        boolean isCollect = TextUtils.equals("1", mProductInfoModel.isCollect);

        mCollectionTextView.setText(isCollect ? "已关注" : "关注");
        mCollectionImageView.setImageResource(isCollect ? R.mipmap.icon_collection_pressed : R.mipmap.icon_collection_normal);

        List<MediaTypeBean> list;

        if (!TextUtils.isEmpty(mProductInfoModel.cover_urls)) {
            list = getMediaFromJson(mProductInfoModel.cover_urls);

            // An empty or unparsable media list leaves the previous carousel pages in place.
            if (!list.isEmpty()) {
                mTopMedias.clear();

                for (MediaTypeBean bean : list) {
                    mTopMedias.add(bean.url);
                }

                mTopPageAdapter.onPageSelected(0);
                mTopPageAdapter.notifyDataSetChanged();
            }
        }

        mCarouselCirclePageIndicator.setViewPager(mTopViewPager);
        mNameTextView.setText(mProductInfoModel.title);
        mDescriptionTextView.setText(mProductInfoModel.description);
        // Products with sale_type "1" get the presale prefix, and the original market price is
        // passed along with the price.
        mPriceTextView.setText(SpanUtils.priceSpanWithOriginal(TextUtils.equals("1", mProductInfoModel.sale_type) ? "预售: " : "", false, mProductInfoModel.price, mProductInfoModel.market_price));

        if (TextUtils.equals("1", mProductInfoModel.sale_type)) {
            mLimitedTextView.setVisibility(View.VISIBLE);
            // For status "50" the text shows units sold: stock_count 100 and stock 20 give 80.
            // Otherwise a stock of 0 shows sold out, and any other value shows the units left.
            mLimitedTextView.setText(TextUtils.equals("50", mProductInfoModel.status) ? String.format(Locale.getDefault(), "销量%s份", mProductInfoModel.stock_count - mProductInfoModel.stock) : (0 == mProductInfoModel.stock ? "已售罄" : String.format(Locale.getDefault(), "仅剩%s份", mProductInfoModel.stock)));
        } else {
            mLimitedTextView.setVisibility(View.GONE);
        }

        try {
            // A null or empty activityInfo throws here, and the catch hides the whole gift block.
            // A missing gift name hides only the content row.
            ActivityInfo activityInfo = mProductInfoModel.activityInfo.get(0);

            mGiftTitleTextView.setText(String.format(Locale.getDefault(), "【活动】%s", activityInfo.activityName));

            List<ItemGiftModel> giftList = activityInfo.giftList;

            if (null != giftList && !giftList.isEmpty()) {
                ItemGiftModel giftModel = giftList.get(0);

                if (null != giftModel && !TextUtils.isEmpty(giftModel.giftName)) {
                    mGiftContentTextView.setText(giftModel.giftName);
                } else {
                    mGiftContentLayout.setVisibility(View.GONE);
                }
            } else {
                mGiftContentLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            mGiftLayout.setVisibility(View.GONE);

            LogUtil.log(e.toString());
            e.printStackTrace();
        }

        List<com.fenrevex.friendshop.bean.Platform> mPlatforms = mProductInfoModel.platform;

        // The comparison needs at least three platforms. Only the first three are shown, and any
        // extras are ignored.
        if (null == mPlatforms || 3 > mPlatforms.size()) {
            mCompareLayout.setVisibility(View.GONE);
        } else {
            mCompareLayout.setVisibility(View.VISIBLE);

            com.fenrevex.friendshop.bean.Platform left = mPlatforms.get(0);
            com.fenrevex.friendshop.bean.Platform middle = mPlatforms.get(1);
            com.fenrevex.friendshop.bean.Platform right = mPlatforms.get(2);

            ImageLoadUtil.loadImage(mCompareLeftImageView, left.logo);
            ImageLoadUtil.loadImage(mCompareMiddleImageView, middle.logo);
            ImageLoadUtil.loadImage(mCompareRightImageView, right.logo);

            mCompareLeftNameTextView.setText(left.name);
            mCompareMiddleNameTextView.setText(middle.name);
            mCompareRightNameTextView.setText(right.name);

            mCompareLeftPriceTextView.setText(SpanUtils.labelPriceSpan(left.price, Color.parseColor("#FF4642"), 12, 24));
            mCompareMiddlePriceTextView.setText(SpanUtils.labelPriceSpan(middle.price, Color.parseColor("#FF4642"), 12, 24));
            mCompareRightPriceTextView.setText(SpanUtils.labelPriceSpan(right.price, Color.parseColor("#FF4642"), 12, 24));
        }

        int status;

        // An empty or non-numeric status counts as 0, which leaves every timeline node gray.
        if (TextUtils.isEmpty(mProductInfoModel.status)) {
            status = 0;
        } else {
            try {
                status = Integer.valueOf(mProductInfoModel.status);
            } catch (Exception e) {
                LogUtil.log(e.toString());
                e.printStackTrace();

                status = 0;
            }
        }

        mTimeAxisLeftTopTextView.setText(formatTime(mProductInfoModel.time_start_presale));
        mTimeAxisMiddleTopTextView.setText(formatTime(mProductInfoModel.time_end_presale));
        mTimeAxisRightTopTextView.setText(formatTime(mProductInfoModel.time_delivery));

        // Each flag is true (gray) until the status reaches its threshold of 40, 50 or 60. For
        // example, status 50 turns the left and middle nodes red and leaves the right one gray.
        boolean isExpired = status < 40;
        boolean isOffShelf = status < 50;
        boolean isSent = status < 60;

        mTimeAxisLeftTopTextView.setTextColor(Color.parseColor(isExpired ? "#B9BABB" : "#FF4642"));
        mTimeAxisMiddleTopTextView.setTextColor(Color.parseColor(isOffShelf ? "#B9BABB" : "#FF4642"));
        mTimeAxisRightTopTextView.setTextColor(Color.parseColor(isSent ? "#B9BABB" : "#FF4642"));

        mTimeAxisLeftMiddleTextView.setBackgroundResource(isExpired ? R.mipmap.icon_circle_gray : R.mipmap.icon_circle_red);
        mTimeAxisMiddleMiddleTextView.setBackgroundResource(isOffShelf ? R.mipmap.icon_circle_gray : R.mipmap.icon_circle_red);
        mTimeAxisRightMiddleTextView.setBackgroundResource(isSent ? R.mipmap.icon_circle_gray : R.mipmap.icon_circle_red);

        // The bottom labels copy the top colors, so this must run after the top colors are set.
        mTimeAxisLeftBottomTextView.setTextColor(mTimeAxisLeftTopTextView.getTextColors());
        mTimeAxisMiddleBottomTextView.setTextColor(mTimeAxisMiddleTopTextView.getTextColors());
        mTimeAxisRightBottomTextView.setTextColor(mTimeAxisRightTopTextView.getTextColors());

        if (TextUtils.equals("1", mProductInfoModel.sale_type)) {
            ll_scal_type.setVisibility(View.VISIBLE);
            // The new tag stops any countdown thread started by an earlier update whose tag
            // differs, before a fresh thread starts.
            mLimitedTimeTextView.setTag(String.valueOf(mProductInfoModel.countDownDate));

            new Thread(mCountDownTask).start();
        } else {
            ll_scal_type.setVisibility(View.GONE);
        }


        String tips;
        String label = "";

        // Only "30" and "40" set the button's enabled state. The other statuses change just the
        // tip and the label, so they keep whatever enabled state the button already had.
        switch (TextUtils.isEmpty(mProductInfoModel.status) ? "" : mProductInfoModel.status) {
            case "30":
                tips = "距预售开始";
                label = TextUtils.equals("0", mProductInfoModel.isAlert) ? "提醒我" : "已提醒";
                mConfirmButton.setEnabled(TextUtils.equals("0", mProductInfoModel.isAlert));

                break;

            case "40":
                label = 0 == mProductInfoModel.stock ? "已售罄" : "立即预定";
                mConfirmButton.setEnabled(0 != mProductInfoModel.stock);
                tips = "距预售结束";

                break;

            case "50":
                tips = "据发货时间";
                label = "已下架";

                break;

            case "60":
                tips = "已发货";
                label = "已下架";

                break;

            default:
                tips = "未开始";
                label = "提醒我";

                break;
        }

        mLimitedTimeTipsTextView.setText(tips);
        mConfirmButton.setText(label);

        Appraiser appraiser = mProductInfoModel.appraiser;

        // The appraiser block shows only when appraiser URLs exist. Its pager is refilled the same
        // way as the carousel.
        if (null == appraiser || TextUtils.isEmpty(appraiser.urls)) {
            mAppraiserLayout.setVisibility(View.GONE);
        } else {
            mAppraiserLayout.setVisibility(View.VISIBLE);

            list = getMediaFromJson(appraiser.urls);

            if (!list.isEmpty()) {
                mAppraiserMedias.clear();

                for (MediaTypeBean bean : list) {
                    mAppraiserMedias.add(bean.url);
                }

                mAppraiserPageAdapter.onPageSelected(0);
                mAppraiserPageAdapter.notifyDataSetChanged();
            }

            Glide.with(getBaseContext()).load(appraiser.icon).crossFade().placeholder(R.mipmap.icon_default_image).into(mAppraiserImageView);
            mAppraiserTypeTextView.setText(appraiser.type);
            mAppraiserNameTextView.setText(appraiser.name);
            mAppraiserTipsTextView.setText(appraiser.content);
        }

        try {
            // A null pastComment throws inside the try, and the catch hides the block, as does an
            // empty nickname.
            PastCommentBean model = mProductInfoModel.pastComment;

            if (TextUtils.isEmpty(model.nick_name)) {
                mPastLayout.setVisibility(View.GONE);
            } else {
                mPastTitleTextView.setText(model.isPast ? "往期热门评论" : "商品评论");

                // An is_anonymous value of 0 clears the icon, so the placeholder avatar shows, and
                // replaces the name with the anonymous label.
                model.icon = 0 == model.is_anonymous ? "" : model.icon;
                Glide.with(getBaseContext()).load(model.icon).crossFade().placeholder(R.drawable.user_detail_default).into(mPastAvatarImageView);
                mPastNameTextView.setText(0 == model.is_anonymous ? "匿名用户" : model.nick_name);
                mPastTimeTextView.setText(formatTime(String.valueOf(model.time)));
                mPastRatingBar.setRating(model.startNum);
                mPastContentTextView.setText(model.comment);
                mPastMoreTextView.setText(String.format(Locale.getDefault(), "共%s条，点击查看全部 >", model.commentCount));
            }
        } catch (Exception e) {
            mPastLayout.setVisibility(View.GONE);

            LogUtil.log(e.toString());
            e.printStackTrace();
        }

        // Rebuilt on every load so each tab points at the current product id.
        String baseUrl = APIService.getUrl(4);
        mUrls[0] = String.format(Locale.getDefault(), "%s%s%s", baseUrl, "/ware/detail/", mProductInfoModel.id);
        mUrls[1] = String.format(Locale.getDefault(), "%s%s%s", baseUrl, "/ware/evolve/", mProductInfoModel.id);
        mUrls[2] = String.format(Locale.getDefault(), "%s%s%s", baseUrl, "/ware/gambit/", mProductInfoModel.id);
        mUrls[3] = String.format(Locale.getDefault(), "%s%s%s", baseUrl, "/ware/rule/", mProductInfoModel.id);

        // The selected tab's page is loaded here, tab 0 on first load. The tab listener does not
        // reload position 0 on first selection.
        int selectedPosition = mWebTabLayout.getSelectedTabPosition();
        // A selected position of 0 or less, including -1 when no tab is selected, falls back to
        // the detail page.
        mHybridWebView.loadUrl(mUrls[0 < selectedPosition ? selectedPosition : 0], generateHeaders());
    }

    /**
     * Three random digits are prefixed to userId, so userId "42" might give "07342". The digits
     * are new on each call. When userId is null the header value is "".
     */
    private HashMap<String, String> generateHeaders() {
        StringBuilder builder = new StringBuilder();

        if (null != userId) {
            Random random = new Random();

            while (3 > builder.length()) {
                builder.append(random.nextInt(10));
            }

            builder.append(userId);
        }

        HashMap<String, String> headers = new HashMap<>();

        headers.put("customerId", builder.toString());

        return headers;
    }

    /**
     * The input is Unix seconds as a string, multiplied to milliseconds and formatted as month and
     * day with default time zone and locale rules. Long.valueOf throws on non-numeric text.
     */
    private String formatTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }

        SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
        Date date = new Date(Long.valueOf(time) * 1000L);

        return format.format(date);
    }

    /**
     * Switches between the content and the shared error panel. Both error states show the same
     * image, text and retry label.
     */
    private void setStatus(int status) {
        mCurrentStatus = status;

        switch (status) {
            case STATUS_NETWORK:
            case STATUS_COMMODITY_DETAIL:
                mRootLinearLayout.setVisibility(View.GONE);
                mStandardTipsLayout.setVisibility(View.VISIBLE);
                mStandardTipsImageView.setImageResource(R.drawable.not_network);
                mStandardTipsTextView.setText("当前网络不给力，请重试");
                mStandardTipsOperationTextView.setText("重新加载");


                break;

            case STATUS_DEFAULT:
            default:
                mRootLinearLayout.setVisibility(View.VISIBLE);
                mStandardTipsLayout.setVisibility(View.GONE);

                break;
        }
    }

    /**
     * 上报分享链接和分享渠道
     *
     * @param shopDetailUrl
     * @param channel
     */
    public void shareCommodityUrlHandle(String shopDetailUrl, String channel) {
        // Reports the shared link and channel. Every response and error is ignored.
        APIService.shareCommodityUrlHandle(new Observer<Model>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Model model) {
                handleShare(model);
            }

            public void handleShare(Model data) {

            }
        }, shopDetailUrl, channel);


    }

    /**
     * Rebuilds shopDetailUrl on the model before each share, and the Weibo retry in onError reads
     * it later. With a userId the URL ends in the last digits of the time, then userId, "/" and
     * the full time. Without one it ends after the id's trailing "/". The report is sent only for
     * a non-empty userId, even if type matched no case.
     */
    public void shareProduct(int type) {
        String channel = "";

        mProductInfoModel.shopDetailUrl = APIService.getUrl(4) + "/ware/product/" + mProductInfoModel.id + "/" + (TextUtils.isEmpty(userId) ? "" : (System.currentTimeMillis() + "").substring(10) + userId + "/" + System.currentTimeMillis());
        LogUtil.log("=====shopDetailUrl=====" + mProductInfoModel.shopDetailUrl);
        switch (type) {
            case 4:
                channel = "weixinzone";

                Platform.ShareParams weChatMoments = new Platform.ShareParams();
                weChatMoments.setShareType(4);
                weChatMoments.setTitle(mProductInfoModel.title);
                weChatMoments.setText(mProductInfoModel.title);
                weChatMoments.setUrl(mProductInfoModel.shopDetailUrl);
                weChatMoments.setImageUrl(mProductInfoModel.cover_image);

                Platform weChatMomentsPlatform = ShareSDK.getPlatform(WechatMoments.NAME);
                weChatMomentsPlatform.setPlatformActionListener(listener); // 设置分享事件回调
                // 执行图文分享
                weChatMomentsPlatform.share(weChatMoments);

                break;

            case 3:
                channel = "weixin";

                Platform.ShareParams weChat = new Platform.ShareParams();
                weChat.setShareType(4);
                weChat.setTitle(mProductInfoModel.title);
                weChat.setText(mProductInfoModel.title);
                weChat.setImageUrl(mProductInfoModel.cover_image);
                weChat.setUrl(mProductInfoModel.shopDetailUrl);

                Platform weChatPlatform = ShareSDK.getPlatform(Wechat.NAME);
                weChatPlatform.setPlatformActionListener(listener); // 设置分享事件回调
                // 执行图文分享
                weChatPlatform.share(weChat);

                break;

            case 5:
                channel = "weibo";

                Platform.ShareParams sps = new Platform.ShareParams();
                sps.setShareType(4);
                sps.setText(mProductInfoModel.title + mProductInfoModel.shopDetailUrl);
                sps.setImageUrl(mProductInfoModel.cover_image);
                Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                try {
                    //判断客户端是否安装
                    if (sina.isClientValid()) {
                        // When the Weibo client is present, its share action is started before the
                        // SDK share call below. Any failure here is caught so the SDK share still
                        // runs.
                        Intent intent = new Intent();
                        intent.setAction("com.sina.weibo.action.browser.share");
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                sina.setPlatformActionListener(listener);
                sina.SSOSetting(false);
                sina.share(sps);
                break;

            case 6:
                channel = "message";

                // SMS sharing uses an empty smsto: recipient with the title, price and link in the
                // body. No listener is involved, so no success or failure toast appears.
                Uri uri = Uri.parse("smsto:");
                Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                it.putExtra("sms_body", mProductInfoModel.title + " ￥" + mProductInfoModel.price + "  " + mProductInfoModel.shopDetailUrl);
                startActivity(it);

                break;

            case 1:
                channel = "qq";

                Platform.ShareParams qq = new Platform.ShareParams();
                qq.setTitle(mProductInfoModel.title);
                qq.setText(mProductInfoModel.title);
                qq.setImageUrl(mProductInfoModel.cover_image);
                qq.setTitleUrl(mProductInfoModel.shopDetailUrl);// 标题的超链接

                Platform qqPlatform = ShareSDK.getPlatform(QQ.NAME);
                qqPlatform.setPlatformActionListener(listener); // 设置分享事件回调
                // 执行图文分享
                qqPlatform.share(qq);

                break;

            case 2:
                channel = "qzone";

                Platform.ShareParams qZone = new Platform.ShareParams();
                qZone.setTitle(mProductInfoModel.title);
                qZone.setTitleUrl(mProductInfoModel.shopDetailUrl);
                qZone.setText(mProductInfoModel.title);
                qZone.setImageUrl(mProductInfoModel.cover_image);
                // Site name and site URL are set to empty strings for QZone.
                qZone.setSite("");
                qZone.setSiteUrl("");

                Platform qZonePlatform = ShareSDK.getPlatform(QZone.NAME);
                qZonePlatform.setPlatformActionListener(listener); // 设置分享事件回调
                // 执行图文分享
                qZonePlatform.share(qZone);
                break;
        }

        if (!TextUtils.isEmpty(userId)) {
            shareCommodityUrlHandle(mProductInfoModel.shopDetailUrl, channel);
        }

    }

    /**
     * 预约提醒
     */
    private void commodityRemind() {
        // Requests a reminder for mId. On a 200 response the reserve button becomes a disabled
        // reminded button and an alert dialog is prepared, and its single button dismisses it.
        // Other responses and errors are ignored.
        APIService.commodityRemind(new Observer<Model>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Model model) {
                handleRemind(model);
            }

            public void handleRemind(Model model) {
                if (null != model && model.code == 200) {
                    //预约成功
                    mConfirmButton.setEnabled(false);
                    mConfirmButton.setText("已提醒");
                    final MyAlertDialog alertDialog = new MyAlertDialog(getBaseContext(), R.style.my_dialog);
                    alertDialog.updateDialog("宝贝已加入关注\n" +
                            "上架后会在系统消息内提示您哦~", "我知道了", "", true, false);
                    alertDialog.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {
                        @Override
                        public void onClick(int operator) {
                            alertDialog.dismiss();
                        }
                    });

                }
            }
        }, mId);
    }
}
