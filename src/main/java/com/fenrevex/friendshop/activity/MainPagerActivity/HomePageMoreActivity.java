/*
 * Shows a paged list of ListWareModel items loaded from one of three APIService endpoints, chosen
 * by the isPastWare extra. initData reads the extras before initView builds the views and requests
 * the first page, and pull-up then requests further pages. Each successful response replaces the
 * shared list on page 1 or extends it on other pages, toggles the empty view and refreshes the
 * adapter. finishRefresh then closes whichever pull gesture is running.
 */
package com.fenrevex.friendshop.activity.MainPagerActivity;

import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.MainPagerActivity.adapter.CommodityTypeAdapter;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.GetWareMoreRequestMode;
import com.fenrevex.friendshop.bean.ListWareModel;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.view.TopView;
import com.fenrevex.friendshop.view.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;

import rx.Observer;

public class HomePageMoreActivity extends BaseBusinessActivity{
	ArrayList<ListWareModel> list= new ArrayList<ListWareModel>();
	TopView top_view;
	PullToRefreshLayout pull_refresh;
	ListView listview;
	CommodityTypeAdapter adapter;
	LinearLayout ll_emptyview;
	/**
	 * 1 selects the past-ware endpoint, 3 the module endpoint, and any other value the will-ware
	 * endpoint.
	 */
	int isPastWare = 1;
	/**
	 * Sort value for the first page; initData overwrites it, and getStringExtra gives null when
	 * the extra is absent.
	 */
	String sort = "0";
	String moudleId = "";
	Handler handler = new Handler();
	
	@Override
	protected void initData() {
		super.initData();
		isPastWare = getIntent().getIntExtra("isPastWare", 1);
		sort = getIntent().getStringExtra("sort");
		// moudleId stays empty unless a moduleId extra is present.
		if(getIntent().getStringExtra("moduleId")!=null)moudleId = getIntent().getStringExtra("moduleId");
	}
	
	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_mainpage_more);
		top_view = (TopView)findViewById(R.id.topview);
		top_view.setTitle("更多商品");
		top_view.setLeftImage(1);
		pull_refresh = (PullToRefreshLayout)findViewById(R.id.pull_refresh);
		ll_emptyview = (LinearLayout)findViewById(R.id.ll_emptyview);
		listview = (ListView)findViewById(R.id.listview);
		adapter = new CommodityTypeAdapter(this);
		listview.setAdapter(adapter);
		if(list.size()>0){
			ll_emptyview.setVisibility(View.VISIBLE);
		}
		adapter.refreshDate(list);
		// Only pull-up loading is enabled; the first page is fetched directly on the next line.
		pull_refresh.setPullDownEnable(false);
		pull_refresh.setPullUpEnable(true);
		getMoreWare(1,sort);
	}
	
	@Override
	protected void initWidgetActions() {
		super.initWidgetActions();
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		pull_refresh.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				getMoreWare(1,sort);
			}
			
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// Uses the last loaded item's sort value as the paging key, or "0" when nothing is
				// loaded yet; for example, if the last item's getSort() is "57", the request
				// passes "57".
				getMoreWare(2,list.size()>0?list.get(list.size()-1).getSort():"0");
			}
		});
	}
	
   /**
    * page is 1 for a fresh load and any other value for an append. The sort parameter shadows the
    * field and goes straight to the endpoint; only the module and will-ware calls also pass
    * moudleId.
    */
   public void getMoreWare(final int page,String sort){
	   if(isPastWare==1){
		   APIService.getMorePastWare(new Observer() {
				
				@Override
				public void onNext(Object arg0) {
					handleResult((GetWareMoreRequestMode)arg0);
				}
				@Override
				public void onCompleted() {
					
				}
				
				@Override
				public void onError(Throwable arg0) {
					// On failure only the pull indicator is reset; the list and empty view stay as
					// they were.
					finishRefresh(page);
				}
				public void handleResult(GetWareMoreRequestMode datas){
					// On code 200, page 1 clears the list before appending, so a reload replaces
					// the items. Other codes keep the list and show the message from
					// ErrorCode.getErrorString. In both cases the pull state is closed.
					if(datas.code==200){
						   if(page==1) list.clear();
						   list.addAll(datas.getData());
						   if(list.size()>0){
								ll_emptyview.setVisibility(View.GONE);
							}else{
								ll_emptyview.setVisibility(View.VISIBLE);
							}
						   adapter.refreshDate(list);
					   }else{
						   Toast.makeText(HomePageMoreActivity.this, ErrorCode.getErrorString(datas.code, datas.msg), Toast.LENGTH_SHORT).show();
					   }
					   finishRefresh(page);
				}
				
			}, sort);
	   }
	   else if(isPastWare==3){
			APIService.getMoreFromModule(new Observer() {
				
				@Override
				public void onNext(Object arg0) {
					handleResult((GetWareMoreRequestMode)arg0);
				}
				@Override
				public void onCompleted() {
					
				}
				
				@Override
				public void onError(Throwable arg0) {
					finishRefresh(page);
				}
				// Same handling as the past-ware branch, for module results.
				public void handleResult(GetWareMoreRequestMode datas){
					if(datas.code==200){
						   if(page==1) list.clear();
						   list.addAll(datas.getData());
						   if(list.size()>0){
								ll_emptyview.setVisibility(View.GONE);
							}else{
								ll_emptyview.setVisibility(View.VISIBLE);
							}
						   adapter.refreshDate(list);
					   }else{
						   Toast.makeText(HomePageMoreActivity.this, ErrorCode.getErrorString(datas.code, datas.msg), Toast.LENGTH_SHORT).show();
					   }
					   finishRefresh(page);
				}
				
			}, sort,moudleId);
	   }
	   else{
		    APIService.getMoreWillWare(new Observer() {
			
			@Override
			public void onNext(Object arg0) {
				handleResult((GetWareMoreRequestMode)arg0);
			}
			@Override
			public void onCompleted() {
				
			}
			
			@Override
			public void onError(Throwable arg0) {
				finishRefresh(page);
			}
			// Same handling again, for the will-ware endpoint.
			public void handleResult(GetWareMoreRequestMode datas){
				if(datas.code==200){
					   if(page==1) list.clear();
					   list.addAll(datas.getData());
					   if(list.size()>0){
							ll_emptyview.setVisibility(View.GONE);
						}else{
							ll_emptyview.setVisibility(View.VISIBLE);
						}
					   adapter.refreshDate(list);
				   }else{
					   Toast.makeText(HomePageMoreActivity.this, ErrorCode.getErrorString(datas.code, datas.msg), Toast.LENGTH_SHORT).show();
				   }
				   finishRefresh(page);
			}
			
		}, sort,moudleId);
	   }
     
   }
 
  /**
   * Page 1 ends the refresh indicator; any other value ends the load-more indicator.
   */
  public void finishRefresh(int page){
	  if(page==1){
		  pull_refresh.refreshFinish(0);
	  }
	  else{
		  pull_refresh.loadmoreFinish(0);
	  }
  }
}
