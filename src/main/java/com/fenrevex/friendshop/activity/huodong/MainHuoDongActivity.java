/*
 * Shows the products of one promotion in a pull-to-refresh list under a header image, and ticks
 * each product's countdown once a second. initData builds mShopActivityBean either from separate
 * promotionId, pic and title extras or from a serialized bean, and finishes the activity if
 * neither yields one. Pulling down reloads from sort "0" and replaces list; pulling up sends the
 * last item's sort value and appends the returned page. A background timer thread decrements
 * countDownDate on every item while holding the lock on list, then refreshes only the visible
 * rows' holders on the UI thread.
 */
package com.fenrevex.friendshop.activity.huodong;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dodola.rocoo.Hack;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.person.WebViewActivity;
import com.fenrevex.friendshop.adapter.shop.HuodongAdapter;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.CommodityPromotionListModel;
import com.fenrevex.friendshop.bean.ProductDetailModel;
import com.fenrevex.friendshop.bean.PromotionActivityBean;
import com.fenrevex.friendshop.bean.ShopActivityBean;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.view.TopView;
import com.fenrevex.friendshop.view.pulltorefresh.PullToRefreshLayout;
import com.fenrevex.friendshop.view.pulltorefresh.PullableListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observer;

public class MainHuoDongActivity extends BaseBusinessActivity{

	private TopView topView;
	private PullToRefreshLayout pull_to_refresh;
	private ListView listView;
	private HuodongAdapter adapter;
	/**
	 * TYPE_DOWN and TYPE_UP decide whether a response replaces or extends list, and which refresh
	 * indicator gets closed.
	 */
	private final int TYPE_DOWN = 0;
	private final int TYPE_UP = 1;
	
	/**
	 * Shared by the UI thread and the timer thread; clearing, appending and the timer's iteration
	 * all synchronize on this list object.
	 */
	private List<ProductDetailModel> list = new ArrayList<ProductDetailModel>();
	
	private View headView;
	private ImageView iv_head_pic;
	private TextView tv_huo_dong_des;
	private ShopActivityBean mShopActivityBean;

	public MainHuoDongActivity() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	protected void initData() {
		super.initData();
		Intent intent = getIntent();
		// Integer.valueOf throws on a non-numeric promotionId, and a wrong serialized type fails
		// the cast; in both cases the bean stays null and the finally block finishes the activity.
		try {
			String promotionId=intent.getStringExtra("promotionId");
			// A non-empty promotionId takes precedence over the serialized shopActivityBean extra.
			if(TextUtils.isEmpty(promotionId)){
				mShopActivityBean = (ShopActivityBean) intent.getSerializableExtra("shopActivityBean");
			}else{
				String pic=intent.getStringExtra("pic");
				String title=intent.getStringExtra("title");
				mShopActivityBean =new ShopActivityBean(Integer.valueOf(promotionId),pic,title);
			}
		} catch (Exception e) {
			LogUtil.log(e.toString());
			e.printStackTrace();
		} finally {
			LogUtil.log("mShopActivityBean -> " + mShopActivityBean);
			// finish() returns normally and does not end the current call, which is why the later
			// null checks on mShopActivityBean still matter.
			if (mShopActivityBean == null) {
				finish();
			}
		}
	}
	
	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_shop_cuxiao);
		topView = (TopView)findViewById(R.id.topView);
		pull_to_refresh = (PullToRefreshLayout)findViewById(R.id.pull_to_refresh);
		listView = (PullableListView)findViewById(R.id.listView);

		headView = LayoutInflater.from(MainHuoDongActivity.this).inflate(
				R.layout.header_view_huo_dong_shop, null);
		iv_head_pic = (ImageView)headView.findViewById(R.id.iv_head_pic);
		// Makes the header image a square as wide as the screen, e.g. 1080x1080 on a
		// 1080-pixel-wide display. Any failure is ignored and the layout's own size is kept.
		try {
			ViewGroup.LayoutParams params = iv_head_pic.getLayoutParams();
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			params.height = metrics.widthPixels;
			params.width = metrics.widthPixels;
			iv_head_pic.setLayoutParams(params);
		} catch (Exception e) {
			
		}
		
		topView.setLeftImage(1);
		pull_to_refresh.setPullDownEnable(true);
		pull_to_refresh.setPullUpEnable(true);
		String title = mShopActivityBean == null || 
				TextUtils.isEmpty(mShopActivityBean.name) ? "活动" : mShopActivityBean.name ;
		topView.setTitle(title);
		
		if (mShopActivityBean != null) {
			String imgUrl = mShopActivityBean.pic;
			Glide.with(this).load(imgUrl).crossFade()
			.placeholder(R.mipmap.icon_default_image).into(iv_head_pic);
		}
		
		// The header is added before setAdapter, as older ListView versions require. It also
		// shifts row positions, which notifySpecifyPosition accounts for.
		listView.addHeaderView(headView);
		adapter = new HuodongAdapter(MainHuoDongActivity.this);
		listView.setAdapter(adapter);
		setSwip(true);
	}

	@Override
	protected void initWidgetActions() {
		super.initWidgetActions();
		View.OnClickListener listener = new View.OnClickListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}
			
			@Override
			public void onClick(View v) {
				// The tag is set in handleResponse from the response's activity. Until a pull-down
				// response arrives, or if that response had no activity, the click does nothing.
				Object obj = iv_head_pic.getTag(R.id.tag_key);
				if (obj instanceof PromotionActivityBean) {
					PromotionActivityBean bean = (PromotionActivityBean)obj;
					
					Intent intent = new Intent(getBaseContext(), WebViewActivity.class);
					// Only the header image opens the rules page. Any other id nulls the intent,
					// so nothing is started.
					switch (v.getId()) {
					case R.id.iv_head_pic:
						intent.putExtra("title", "活动规则");
						intent.putExtra("url", bean.ruleUrl);
						break;
					default:
						intent = null;
						break;
					}
					if (intent != null) {
						startActivity(intent);
					}
				}
				
			}
		};
		iv_head_pic.setOnClickListener(listener);
		
		pull_to_refresh.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				getCommodityPromotionList(TYPE_DOWN, "0");
			}
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// The page cursor is the sort value of the last loaded item. With nothing loaded
				// it falls back to "0", the same as a refresh, but the result is appended.
				String sort = "0";
				if (list != null && !list.isEmpty()) {
					ProductDetailModel model = list.get(list.size() - 1);
					sort = model.sort;
				}
				getCommodityPromotionList(TYPE_UP, sort);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Auto-refresh runs only when nothing is loaded, so returning to the screen keeps the
		// current rows.
		if (list.isEmpty()) {
			pull_to_refresh.autoRefresh();
		}
		// mTimerRunnable is non-null while a timer loop is alive, so this avoids starting a second
		// countdown thread.
		if (mTimerRunnable == null) {
			timer();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer loop sees this after its current one-second sleep and exits.
		mCancel = true;
	}

	private Runnable mTimerRunnable;
	/**
	 * volatile so the timer thread sees the write made on the UI thread in onDestroy.
	 */
	private volatile boolean mCancel;

	private void timer() {
		mCancel = false;
		// Each call creates a new single-thread executor. Calling shutdown right after submit lets
		// the submitted task finish and then lets the thread end.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		// The assignment is evaluated before submit is called, so onResume sees a running timer at
		// once.
		executor.submit(
				mTimerRunnable = new Runnable() {
					{
						if (Boolean.FALSE) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void run() {
						// Each pass decrements every positive countDownDate by one, posts a
						// refresh of the visible rows, and sleeps one second. For example, a value
						// of 3 reads 2, 1, 0 on the next three passes and then stays at 0.
						do {
							synchronized (list) {
								for (ProductDetailModel model : list) {
									if (model != null && 0 < model.countDownDate) {
										--model.countDownDate;
									}
								}
							}
							MainHuoDongActivity.this
									.runOnUiThread(new Runnable() {
										{
											if (Boolean.FALSE) {
												System.out.println(Hack.class);
											}
										}

										@Override
										public void run() {
											notifySpecifyPosition();
										}
									});
							SystemClock.sleep(1000);
						} while (mTimerRunnable != null && !mCancel);
						// Clearing the field lets the next onResume start a fresh timer.
						mTimerRunnable = null;
					}
				});
		executor.shutdown();
	}

	private void notifySpecifyPosition() {
		int first = listView.getFirstVisiblePosition();
		int headCount = listView.getHeaderViewsCount();
		int visibleCount = listView.getChildCount();
		int index;
		// Child i maps to list index first - headCount + i. For example, with first visible
		// position 3 and one header, child 0 is list item 2. The header row has no Holder tag and
		// is skipped, and an out-of-range index is caught and logged.
		for (int i = 0; i < visibleCount; i++) {
			Object tag = listView.getChildAt(i).getTag();
			if (tag instanceof HuodongAdapter.Holder) {
				HuodongAdapter.Holder holder = (HuodongAdapter.Holder) tag;
				try {
					index = first - headCount + i;
					ProductDetailModel model = list.get(index);
					holder.updateCountDown(model);
				} catch (Exception e) {
					LogUtil.log(e.toString());
					e.printStackTrace();
				}
			}
		}
	}
	

	
	private void getCommodityPromotionList(final int pageType,String sort){
		if (mShopActivityBean != null) {
			APIService.getCommodityPromotionListV2(new Observer() {
				{
					if (Boolean.FALSE) {
						System.out.println(Hack.class);
					}
				}

				@Override
				public void onNext(Object t) {
					handleResponse((CommodityPromotionListModel)t);
				}
				@Override
				public void onCompleted() {
					finishRefresh();
				}
				@Override
				public void onError(Throwable arg0) {
					LogUtil.log(arg0.toString());
					Toast.makeText(getBaseContext(), ErrorCode.getErrorString(0, getBaseContext(), ""), Toast.LENGTH_LONG).show();
					finishRefresh();
				}
				public void handleResponse(CommodityPromotionListModel model) {
					
					// Only code 200 counts as success. Otherwise an error toast is shown, using
					// code 0 and an empty message when the model itself is null.
					if (model != null && 200 == model.code) {
						// A refresh clears list and updates the header image and the rules tag. A
						// null activity clears the tag, which turns the header click into a no-op.
						if (pageType == TYPE_DOWN) {
							synchronized (list) {
								list.clear();
							}
							PromotionActivityBean activity = model.activity ;
							if (activity != null) {
								String imagePublicity = activity.imagePublicity;
								if (!TextUtils.isEmpty(imagePublicity)) {
									Glide.with(getBaseContext()).load(imagePublicity).crossFade()
									.placeholder(R.mipmap.icon_default_image).into(iv_head_pic);
								}
							}
							iv_head_pic.setTag(R.id.tag_key, activity);
						}
						List<ProductDetailModel> wareInfos = model.wareInfos;
						if (wareInfos != null) {
							// An empty page shows a toast only on pull-up. A non-empty page is
							// appended under the lock and handed to the adapter.
							if (wareInfos.isEmpty()) {
								if (TYPE_UP == pageType) {
									Toast.makeText(getBaseContext(), "已是最新的活动.", Toast.LENGTH_LONG).show();
								}
							} else {
								synchronized (list) {
									list.addAll(wareInfos);
								}
								adapter.refreshDate(list);
							}
						}
					} else {
						Toast.makeText(getBaseContext(), ErrorCode.getErrorString(model == null ? 0 : model.code, getBaseContext(), model == null ? "" : model.msg), Toast.LENGTH_LONG).show();
					}
				}
				
				// Called from both onCompleted and onError, so the indicator that was opened for
				// this request is always closed.
				private void finishRefresh(){
					if (pageType == TYPE_DOWN) {
						pull_to_refresh.refreshFinish(0);
					} else {
						pull_to_refresh.loadmoreFinish(0);
					}
				}
			}, sort, String.valueOf(mShopActivityBean.promotionId));
		}
	}

}
