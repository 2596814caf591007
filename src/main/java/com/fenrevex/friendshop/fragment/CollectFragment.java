/*
 * Shows the user's collected commodities in a pull-to-refresh list where they can open a
 * commodity, buy it through a spec dialog, or enter an edit mode to select and remove entries,
 * while a background loop keeps each item's countdown ticking. initView(View) wires the widgets
 * and adapter and starts the first load, and initWidgetActions attaches the click handlers. Every
 * server call goes through APIService with an Observer whose onNext updates the UI. The field list
 * is the shared data: getCollection replaces or extends it, the edit and select-all handlers flip
 * each item's select flag, and the timer's UI-thread task decrements countdowns in it. Successful
 * deletes and clears leave edit mode and reload page one.
 */
package com.fenrevex.friendshop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.MainActivity;
import com.fenrevex.friendshop.activity.shop.ChangeNormsDialog;
import com.fenrevex.friendshop.activity.shop.CommodityDetailActivity;
import com.fenrevex.friendshop.adapter.ColletAdapter;
import com.fenrevex.friendshop.adapter.ColletAdapter.onListViewItemClickListener;
import com.fenrevex.friendshop.base.BaseActivity;
import com.fenrevex.friendshop.base.BaseFragment;
import com.fenrevex.friendshop.bean.CollectListModel;
import com.fenrevex.friendshop.bean.CollectListModel.CollectModel;
import com.fenrevex.friendshop.bean.Model;
import com.fenrevex.friendshop.bundle.ChangeNormsBundle;
import com.fenrevex.friendshop.dialog.MyAlertDialog;
import com.fenrevex.friendshop.dialog.MyAlertDialog.MyDialogInterface;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.functionutil.PrefsUtils;
import com.fenrevex.friendshop.view.TopView;
import com.fenrevex.friendshop.view.TopView.TopBarLeftListener;
import com.fenrevex.friendshop.view.TopView.TopBarTitleViewListener;
import com.fenrevex.friendshop.view.xListview.XListView;
import com.fenrevex.friendshop.view.xListview.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Observer;

public class CollectFragment extends BaseFragment {

	XListView listview;

	ColletAdapter adapter;

	TextView cb_all_select;

	LinearLayout empty_view;

	ImageView iv_empty_image;

	TextView tv_empty_text;

	TextView tv_empty_button;

	/**
	 * True while the bottom edit bar is shown; list taps then change selection instead of opening
	 * details, and the flag is passed to the adapter on each refresh.
	 */
	boolean isEdit = false;

	Button btn_clear;
	Button btn_delete;
	TopView topView;

	RelativeLayout rl_collectt_edit;

	/**
	 * Shared by the adapter, the click handlers and the countdown task; a refresh replaces the
	 * reference with the server's list, a load-more appends to it.
	 */
	List<CollectListModel.CollectModel> list = new ArrayList<CollectListModel.CollectModel>();

	/**
	 * Reset to 1 before reloads and increased by one for each successful response that carries
	 * items.
	 */
	int currentpage = 1;
	MyAlertDialog myAlertDialog;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Tells the countdown loop to stop after its current one-second sleep.
		mCancel = true;
	}

	/**
	 * Non-null while a countdown task exists; onResume starts a new one only when this is null,
	 * and the task clears it when its loop ends.
	 */
	private Runnable mTimerRunnable;
	/**
	 * Volatile because it is written on the main thread and read by the executor thread.
	 */
	private volatile boolean mCancel;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_collect, container, false);
	}

	@Override
	protected void initWidgetActions() {
		btn_clear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clearFailureCommodityOfCollect();

			}
		});

		adapter.setOnMyClickListener(new onListViewItemClickListener() {

			@Override
			public void onclick(CollectModel model, int position) {

				// Outside edit mode a tap opens the detail screen with request code 100, which
				// onActivityResult handles.
				if (!isEdit) {
					Intent intent = new Intent(getContext(), CommodityDetailActivity.class);// 列表点击进入商品详情
					intent.putExtra("id", model.getId());
					startActivityForResult(intent, 100);
				} else {
					LogUtil.log("===ischnge=" + position);

					// Here position carries the adapter's select-all state rather than a row
					// index: 0 clears the select-all button, 1 sets it.
					if (position == 0) {// 比较 list看看当前 是否全部选中 使全部选 按钮选中

						cb_all_select.setSelected(false);// 如果有一个没选中 全选按钮就不选中
					} else if (position == 1) {
						cb_all_select.setSelected(true);// 全选按钮选中
					}

				}

			}

			@Override
			public void onAlerclick(final CollectModel model) {
				if ("1".equals(model.getIsAlert())) {
				}
				// Uses its own dialog instance; which 1 only dismisses, any other value dismisses
				// and deletes this one id.
				final MyAlertDialog dialog = new MyAlertDialog(mContext, R.style.my_dialog);
				dialog.updateDialog("确定移除这个宝贝吗?", "取消", "确认", false, true);
				dialog.setMyDialogInterface(new MyDialogInterface() {

					@Override
					public void onClick(int which) {
						if (which == 1) {
							dialog.dismiss();
						} else {
							dialog.dismiss();
							delCollection(model.getId());
						}
					}
				});
			}

			@Override
			public void onBuyClick(CollectModel model) {
				ChangeNormsDialog dialog = new ChangeNormsDialog(mContext, R.style.Transparent);
				// Opens the spec dialog for this commodity with the activity's loading dialog and
				// MainActivity.endView; the cast needs the host to be a BaseActivity.
				ChangeNormsBundle bundle = new ChangeNormsBundle(0, model.getId(), 
						((BaseActivity) getActivity()).getLoadingDialog(), MainActivity.endView);

				bundle.marketPrice = model.getMarket_price();
				bundle.timeDelivery = model.getTime_delivery();
				bundle.sale_type = model.getSale_type();
				dialog.show(bundle);
			}

		});

		btn_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Builds a comma-joined id string with a trailing comma, e.g. selected ids 5 and 9
				// give "5,9," and a count of 2.
				String selectedIds = "";
				int selectNum = 0;
				for (CollectModel model : list) {
					if (model.isSelect()) {// 已经选中了
						selectedIds = selectedIds + model.getId() + ",";// 拼接出选中数组
						selectNum++;
					}

				}
				String content = "确定移除这" + (selectNum > 0 ? selectNum : "") + "个宝贝吗?";
				// With nothing selected no dialog opens and no request is sent.
				if (!"".equals(selectedIds)) {
					// 弹窗

					myAlertDialog.updateDialog(content, "取消", "确认", false, true);
					final String finalSelectedIds = selectedIds;
					myAlertDialog.setMyDialogInterface(new MyDialogInterface() {

						@Override
						public void onClick(int which) {
							if (which == 1) {
								myAlertDialog.dismiss();
							} else {
								// Drops the trailing comma, so "5,9," is sent as "5,9".
								delCollection(finalSelectedIds.substring(0, finalSelectedIds.length() - 1));
								myAlertDialog.dismiss();
							}

						}
					});
				}
			}
		});

		cb_all_select.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the button first, then copies its new state into every item's select
				// flag.
				cb_all_select.setSelected(!cb_all_select.isSelected());

				if (cb_all_select.isSelected()) {

					for (CollectModel model : list) {
						model.setSelect(true);
					}
				} else {
					for (CollectModel model : list) {
						model.setSelect(false);
					}
				}

				LogUtil.log("====list===" + list);
				adapter.refreshDate(list, isEdit);

			}
		});
		topView.setTopBarTitleViewListener(new TopBarTitleViewListener() {

			@Override
			public void onClickRight(View view) {
				if (isEdit) {
					isEdit = false;
					topView.setRightOneText("编辑");
					topView.setLeftImage(1);
					rl_collectt_edit.setVisibility(View.GONE);
				} else {
					isEdit = true;
					topView.setRightOneImageGone();
					topView.setLeftImage(3);
					rl_collectt_edit.setVisibility(View.VISIBLE);
				}
				// Entering or leaving edit mode always starts with every item unselected.
				for (CollectModel model : list) {
					model.setSelect(false);
				}
				adapter.refreshDate(list, isEdit);
			}
		});
		topView.setTopBarLeftListener(new TopBarLeftListener() {

			@Override
			public void onClickLeft() {

				// Back leaves the screen only outside edit mode; in edit mode it just exits edit
				// mode and clears all selections.
				if (!isEdit) {
					getActivity().finish();
				} else {
					isEdit = false;
					topView.setRightOneText("编辑");
					topView.setLeftImage(1);
					cb_all_select.setSelected(false);
					rl_collectt_edit.setVisibility(View.GONE);
					for (CollectModel model : list) {
						model.setSelect(false);
					}
					adapter.refreshDate(list, isEdit);
				}
			}
		});

		tv_empty_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button text tells which empty state is shown: "去逛逛" (set after a successful
				// load) goes to MainActivity with tab index 1 stored in prefs, otherwise ("重新加载"
				// after a failed load) it reloads page one.
				if (tv_empty_button.getText().toString().equals("去逛逛")) {

					Activity activity = getActivity();
					Intent intent1 = new Intent(activity, MainActivity.class);
					// CLEAR_TOP removes activities above an existing MainActivity so it is brought
					// forward instead of stacking another copy.
					intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					PrefsUtils.getInstance().putBoolean2(PrefsUtils.isChangeSetFragment, true);
					PrefsUtils.getInstance().putInt2(PrefsUtils.mainCurrentIndex, 1);

					activity.startActivity(intent1);
					activity.finish();
				} else {
					currentpage = 1;
					getCollection("", 0);
				}

			}

		});

	}

	/**
	 * Calls the server's clear request; on code 200 it leaves edit mode, unselects the select-all
	 * button and reloads, other codes show the ErrorCode text, and a null model or an error shows
	 * a network toast.
	 */
	public void clearFailureCommodityOfCollect() {
		APIService.clearFailureCommodityOfCollect(new Observer<Model>() {

			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				Toast.makeText(mContext, "网络异常", 0).show();
			}

			@Override
			public void onNext(Model model) {
				handleResult(model);
			}

			private void handleResult(Model model) {
				if (model != null) {
					if (model.code == 200) {
						topView.setRightOneText("编辑");
						topView.setLeftImage(1);
						isEdit = false;
						cb_all_select.setSelected(false);
						rl_collectt_edit.setVisibility(View.GONE);
						getCollection("", 0);
					} else {
						Toast.makeText(mContext, ErrorCode.getErrorString(model.code, model.msg), 0).show();
					}
				} else {
					Toast.makeText(mContext, "网络异常", 0).show();
				}

			}
		});
	}

	/**
	 * storeId holds either one id or a comma-joined list from the delete button. Edit mode is left
	 * before the code is checked; code 200 then reloads page one.
	 */
	public void delCollection(String storeId) {
		LogUtil.log("=====deleid=======" + storeId);
		APIService.delCollectV2(new Observer<Model>() {

			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				Toast.makeText(mContext, "网络异常", 0).show();
			}

			@Override
			public void onNext(Model model) {

				handleResult(model);

			}

			private void handleResult(Model model) {

				isEdit = false;
				topView.setRightOneText("编辑");
				topView.setLeftImage(1);
				rl_collectt_edit.setVisibility(View.GONE);
				adapter.refreshDate(list, isEdit);

				if (model.code == 200) {
					currentpage = 1;
					getCollection("", 0);
				} else {
					Toast.makeText(mContext, ErrorCode.getErrorString(model.code, mContext, model.msg), 0).show();
				}
			}
		}, storeId);
	}

	@Override
	protected void initView(View view) {
		topView = (TopView) view.findViewById(R.id.topView);

		rl_collectt_edit = (RelativeLayout) view.findViewById(R.id.rl_collectt_edit);
		rl_collectt_edit.setVisibility(View.GONE);
		myAlertDialog = new MyAlertDialog(mContext, R.style.my_dialog);

		empty_view = (LinearLayout) view.findViewById(R.id.empty_view);
		iv_empty_image = (ImageView) view.findViewById(R.id.iv_empty_image);
		tv_empty_button = (TextView) view.findViewById(R.id.tv_empty_button);
		tv_empty_text = (TextView) view.findViewById(R.id.tv_empty_text);
		cb_all_select = (TextView) view.findViewById(R.id.cb_all_select);
		btn_delete = (Button) view.findViewById(R.id.btn_delete);
		btn_clear = (Button) view.findViewById(R.id.btn_clear);

		topView.setLeftImage(1);
		topView.setTitle("关注");
		topView.setRightOneText("编辑");

		listview = (XListView) view.findViewById(R.id.listview);
		listview.setDivider(new ColorDrawable(0));
		// Converts 10 dp to pixels for a transparent gap between rows, e.g. density 3.0 gives 30
		// px.
		final float DIVIDER_HEIGHT = 10 * getResources().getDisplayMetrics().density;
		listview.setDividerHeight((int) DIVIDER_HEIGHT);
		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(true);

		adapter = new ColletAdapter(mContext);
		listview.setAdapter(adapter);
		isEdit = false;
		adapter.refreshDate(list, isEdit);

		// Shown when the adapter has no rows; getCollection switches its image, text and button
		// between the empty-collection and no-network states.
		listview.setEmptyView(empty_view);

		listview.setXListViewListener(new IXListViewListener() {

			@Override
			public void onRefresh() {
				currentpage = 1;
				getCollection("", 0);

			}

			@Override
			public void onLoadMore() {
				// Load-more pages by the store time of the last item shown, passed as the id
				// argument.
				CollectListModel.CollectModel bean = list.get(list.size() - 1);
				getCollection(bean.getStore_time(), 1);

			}
		});
		// Loads page one as soon as the views are ready.
		currentpage = 1;
		getCollection("", 0);
	}

	/**
	 * @param loadType 1为加载更多 0为刷新
	 */
	public void getCollection(String id, final int loadType) {
		LogUtil.log("-------userId" + userId);
		// Refresh (loadType 0, empty id) and load-more (loadType 1, last item's store time) share
		// this call; loadType picks which XListView spinner to stop.
		APIService.getCollectInfoV2(new Observer<CollectListModel>() {

			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				if (loadType == 1) {
					listview.stopLoadMore();
				} else {
					listview.stopRefresh();
				}

				iv_empty_image.setImageResource(R.drawable.not_network);
				tv_empty_text.setText(getResources().getString(R.string.no_net));
				tv_empty_button.setText("重新加载");
			}

			@Override
			public void onNext(CollectListModel result) {
				handleResult(result);
			}

			private void handleResult(CollectListModel model) {
				LogUtil.log("---new Gson======>" + new Gson().toJson(model));
				// Any response resets the empty view to the empty-collection state, undoing an
				// earlier no-network state.
				iv_empty_image.setImageResource(R.drawable.collection_blank);
				tv_empty_text.setText(getResources().getString(R.string.collect_empty));
				tv_empty_button.setText("去逛逛");

				if (loadType == 1) {
					listview.stopLoadMore();
				} else {
					listview.stopRefresh();
				}

				if (model != null) {

					// Code 200 updates the list, 9500 calls MainActivity.exit(), and any other
					// code shows the ErrorCode text.
					if (model.code == 200) {
						if (model.data.size() > 0) {
							currentpage++;
						}

						if (loadType == 1) {

							list.addAll(model.data);

						} else {
							// A refresh swaps in the response's list object, which is why the
							// adapter is handed list again right after.
							list = model.data;
						}

						adapter.refreshDate(list, isEdit);
					} else if (model.code == 9500) {
						((MainActivity) getActivity()).exit();
					} else {
						Toast.makeText(mContext, ErrorCode.getErrorString(model.code, mContext, model.msg), 0).show();
					}

				}

				// The edit action is offered only when items exist and edit mode is off.
				if (list != null && list.size() > 0 && !isEdit) {
					topView.setRightOneText("编辑");
				} else {
					topView.setRightOneImageGone();
				}

			}
		}, id);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// Request 100 is the detail screen opened from the list; RESULT_OK from it switches the
		// host to the cart, and any exception from the cast or call is only logged.
		case 100:
			if (resultCode == Activity.RESULT_OK) {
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
	public void onResume() {
		super.onResume();

		// Starts the countdown only when none is running, so repeated resumes do not stack loops.
		if (mTimerRunnable == null) {
			timer();
		}

	}

	private void timer() {
		mCancel = false;
		// A new single-thread executor per start; shutdown right after submit lets the task finish
		// and then ends the thread.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		executor.submit(mTimerRunnable = new Runnable() {
			@Override
			public void run() {
				// Each pass posts one UI-thread update and sleeps a second, so countdowns drop by
				// about one per second; while detached, getActivity is null and the pass is
				// skipped but the loop continues.
				do {
					Activity activity = getActivity();
					if (activity != null) {
						activity.runOnUiThread(new Runnable() {
							public void run() {
								for (CollectModel model : list) {
									if (model != null) {
										// Stops at zero; items at 0 or below stay unchanged.
										if (0 < model.getCountDownDate()) {
											model.countDownDate -= 1L;
										}
									}
								}
								adapter.notifySpecifyPosition(listview);
							}
						});
					}
					SystemClock.sleep(1000L);
				} while (!mCancel);
				// Cleared so a later onResume can start a new countdown.
				mTimerRunnable = null;
			}
		});
		executor.shutdown();
	}

	/**
	 * Sends a cancel-remind request for the given id; neither the response nor an error changes
	 * the UI.
	 */
	public void cancelCommodityRemind(String id) {
		APIService.cancelCommodityRemind(new Observer<Model>() {

			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
			}

			@Override
			public void onNext(Model model) {
				handleResult(model);
			}

			private void handleResult(Model model) {
				if (model.code == 200) {

				}
			}
		}, id);
	}
}
