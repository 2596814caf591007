/*
 * Shows a paged list of voucher records under a header holding the account balance. initView adds
 * the header to the list, turns on pull-up only, and requests the first page with an empty time
 * cursor. onLoadMore asks for later pages, using the time of the last stored record as the cursor,
 * for as long as isLoadMore is set. Each successful response is appended to the shared list,
 * updates the balance text and isLoadMore, and toggles between the header tip and the empty-record
 * tip. Only the first request shows the loading dialog; load-more requests instead end the footer
 * with loadmoreFinish, passing 1 on error and 0 otherwise.
 */
package com.fenrevex.friendshop.activity.person;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.adapter.MiDaiJinQuanAdapter;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.VoucherRecord;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.FormatUtils;
import com.fenrevex.friendshop.view.TopView;
import com.fenrevex.friendshop.view.pulltorefresh.PullToRefreshLayout;
import com.fenrevex.friendshop.view.pulltorefresh.PullableListView;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class MyYouHuiQuanActivity extends BaseBusinessActivity {

	TopView topView;
	TextView tv_no_record_tip;
	PullToRefreshLayout pull_to_refresh;
	MiDaiJinQuanAdapter adapter;
	PullableListView listView;
	View headView;
	TextView my_yu_e;
	ImageView iv_icon;
	TextView tv_head_tip;
	/**
	 * Starts true so the first pull-up sends a request; after that, each response's isMore value
	 * replaces it.
	 */
	boolean isLoadMore = true;
	/**
	 * Pages are appended here and the list is not cleared, so the adapter always receives every
	 * record loaded so far.
	 */
	List<VoucherRecord.VoucherModel> list = new ArrayList<VoucherRecord.VoucherModel>();
	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_my_wallet);
		topView = (TopView) findViewById(R.id.topView);
		topView.setTitle(getResources().getString(R.string.voucher));
		topView.setLeftImage(1);
		tv_no_record_tip = (TextView) findViewById(R.id.tv_no_record_tip);
		
		pull_to_refresh = (PullToRefreshLayout) findViewById(R.id.pull_to_refresh);
		listView = (PullableListView) findViewById(R.id.listView);

		headView = LayoutInflater.from(this).inflate(
				R.layout.header_view_yu_e, null);
		
		tv_head_tip = (TextView) headView.findViewById(R.id.tv_head_tip);
		my_yu_e = (TextView) headView.findViewById(R.id.my_yu_e);
		iv_icon = (ImageView) headView.findViewById(R.id.iv_icon);
		iv_icon.setImageResource(R.drawable.dai_jin_quan_big);
		adapter = new MiDaiJinQuanAdapter(this);
		tv_no_record_tip = (TextView) findViewById(R.id.tv_no_record_tip);
		// The header is added before setAdapter, which older Android versions require for ListView
		// headers.
		listView.addHeaderView(headView);
		listView.setAdapter(adapter);
		// onRefresh does nothing, so only pull-up loading is enabled.
		pull_to_refresh.setPullDownEnable(false);
		pull_to_refresh.setPullUpEnable(true);
		setSwip(true);
		getVoucherList("",false);
	}

	/**
	 * loadMore chooses the feedback: false shows and later dismisses the dialog, true ends the
	 * pull-up footer; lasttime and userId are passed to the request as the page cursor and owner.
	 */
	private void getVoucherList(String lasttime, final boolean loadMore) {
		if (!loadMore) {
			if(loadingDialog!=null&&!loadingDialog.isShowing())
			loadingDialog.show();
		}
		APIService.getVoucherRecord(
				new Observer() {

					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						if (!loadMore) {
							if(loadingDialog!=null&&loadingDialog.isShowing())
							loadingDialog.dismiss();
						} else {
							pull_to_refresh.loadmoreFinish(1);
						}
					}

					@Override
					public void onNext(Object model) {
						// The response is cast to VoucherRecord, so any other type would throw a
						// ClassCastException here.
						handleVoucherRecord((VoucherRecord)model);
					}

					public void handleVoucherRecord(VoucherRecord model) {

						// The dialog or footer is closed before the code is checked, so the
						// indicator stops on error codes and null bodies too.
						if (!loadMore) {
							if(loadingDialog!=null&&loadingDialog.isShowing())
							loadingDialog.dismiss();
						} else {
							pull_to_refresh.loadmoreFinish(0);
						}
						if (model != null) {
							if (model.code==200) {
								// The balance is reformatted with a yen sign on every successful
								// page, not only the first.
								my_yu_e.setText("￥"+FormatUtils.formatGroupedNumber(model.accountAll));
								isLoadMore = model.isMore;
								// A null or empty data page leaves the list as it was, but its
								// isMore value still applies.
								if(model.data!=null&&model.data.size()>0){
									list.addAll(model.data);
								}
								// The tips depend on the accumulated list rather than this page,
								// so an empty later page keeps earlier records on screen.
								if (list.size() > 0) {
									adapter.refreshDate(list);
									tv_head_tip.setVisibility(View.VISIBLE);
									tv_no_record_tip.setVisibility(View.GONE);
								}else {
									tv_head_tip.setVisibility(View.GONE);
									tv_no_record_tip.setVisibility(View.VISIBLE);
								}

							}else {
								// Non-200 codes are turned into a message by ErrorCode using the
								// server's msg; a null body is reported with code 0 instead.
								toast(ErrorCode.getErrorString(model.code, MyYouHuiQuanActivity.this,model.msg)) ;
							}
						} else {
							toast(ErrorCode.getErrorString(0, MyYouHuiQuanActivity.this,"")) ;
						}
					}
				}, userId, lasttime);
	}

	@Override
	protected void initWidgetActions() {
		super.initWidgetActions();

		pull_to_refresh.setOnPullListener(new PullToRefreshLayout.OnPullListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// When no more pages are expected, no request is sent: a toast is shown and the
				// footer is ended at once with 0.
				if (isLoadMore) {
					// The time cursor comes from the last record; while the list is empty the
					// first page is requested again.
					if (list.size() > 0) {
						getVoucherList(
								list.get(list.size()-1).time, true);
					} else {
						getVoucherList("", true);
					}
				} else {
					toast(getResources().getString(R.string.no_more_data));
					pull_to_refresh.loadmoreFinish(0);
				}
			}

		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog from staying attached to a destroyed activity's window.
		if(loadingDialog!=null&&loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}
}
