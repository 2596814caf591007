/*
 * Turns a list of home-page modules into an ExpandableListView where each module is one group, and
 * only modules whose style type is 3 have child rows. refreshData replaces the module list and
 * tells the view to redraw. getGroupView then picks one of three holder classes by style type,
 * reusing a recycled view only when it carries a holder of that same class under that type's tag
 * key. Child rows show the module's wares two per row through ChildHolder. Ware taps and each
 * header's "more" entry start activities through the adapter's context, and setMoreClick is shared
 * by all three header holders.
 */
package com.fenrevex.friendshop.activity.MainPagerActivity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.MainPagerActivity.HomePageMoreActivity;
import com.fenrevex.friendshop.activity.MainPagerActivity.MyViewpager;
import com.fenrevex.friendshop.activity.shop.CommodityDetailActivity;
import com.fenrevex.friendshop.bean.HomePageBanKuaiModel;
import com.fenrevex.friendshop.bean.HomePageWareModel;
import com.fenrevex.friendshop.functionutil.DensityUtil;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.functionutil.SpanUtils;
import com.fenrevex.friendshop.view.francyconverflow.FancyCoverFlow;
import com.fenrevex.friendshop.view.francyconverflow.MyFancyCoverFlowAdapter;
import com.fenrevex.friendshop.view.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class HomePageAdapter extends BaseExpandableListAdapter {
	/**
	 * Owned by the adapter: refreshData copies the caller's elements into this list, so later
	 * changes to the caller's list are not seen until the next refresh.
	 */
	List<HomePageBanKuaiModel> moduleInfos = new ArrayList<>();
	Context context;

	public HomePageAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Clearing before adding means old and new modules never mix; the notify makes the list query
	 * group and child counts again.
	 */
	public void refreshData(List<HomePageBanKuaiModel> moduleInfos) {
		this.moduleInfos.clear();
		this.moduleInfos.addAll(moduleInfos);
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() { // 获取分组的个数
		return moduleInfos.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) { // 获取指定分组中的子选项的个数
		// Only style 3 has children, laid out two wares per row, so the row count is the ware
		// count halved and rounded up; for 5 wares, 5 / 2 = 2 and the odd remainder adds one,
		// giving 3 rows. Every other style returns 0.
		int index = 0;
		if (moduleInfos.get(groupPosition).getStyle_type() == 3) {
			int size = moduleInfos.get(groupPosition).getWareListInfos().size();
			if (size % 2 == 0) {
				index = size / 2;
			} else {
				index = size / 2 + 1;
			}
		}
		return index;
	}

	@Override
	public Object getGroup(int groupPosition) { // 获取指定的分组数据
		return moduleInfos.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) { // 获取指定分组中的指定子选项数据
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) { // 获取指定分组的ID, 这个ID必须是唯一的
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) { // 获取子选项的ID, 这个ID必须是唯一的
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) { // 获取显示指定分组的视图
		// Any group drawn collapsed is expanded at once, so the child rows of a style 3 module
		// show without a tap.
		if (!isExpanded) {
			ExpandableListView eLV = (ExpandableListView) parent;
			eLV.expandGroup(groupPosition);
		}

		final HomePageBanKuaiModel groupModel = moduleInfos.get(groupPosition);

		// Each style keeps its holder under its own tag key; the instanceof check rejects a
		// recycled view inflated for another style, which then gets a freshly inflated layout
		// instead of a failed cast.
		if (groupModel.getStyle_type() == 2) {//推荐
			RecommendHolder holder = null;
			if (convertView != null
					&& convertView.getTag(R.id.type_main_tuijian) instanceof RecommendHolder) {
				holder = (RecommendHolder) convertView.getTag(R.id.type_main_tuijian);
			} else {
				convertView = View.inflate(context, R.layout.item_main_page_group_tuijian, null);
				holder = new RecommendHolder(convertView);
				convertView.setTag(R.id.type_main_tuijian, holder);
			}

			holder.bind(groupModel);

		} else if (groupModel.getStyle_type() == 4) { //商务
			ShangwuHolder holder = null;
			if (convertView != null
					&& convertView.getTag(R.id.type_main_shangwu) instanceof ShangwuHolder) {
				holder = (ShangwuHolder) convertView.getTag(R.id.type_main_shangwu);
			} else {
				convertView = View.inflate(context, R.layout.item_main_page_group_shangwu, null);
				holder = new ShangwuHolder(convertView);
				convertView.setTag(R.id.type_main_shangwu, holder);
			}

			holder.bind(groupModel);
		} else { //轮播
			BannerHolder holder = null;
			// Any style other than 2 and 4, including 3, uses the banner layout for its group
			// header.
			if (convertView != null
					&& convertView.getTag(R.id.type_main_comment) instanceof BannerHolder) {
				holder = (BannerHolder) convertView.getTag(R.id.type_main_comment);
			} else {
				convertView = View.inflate(context, R.layout.item_main_page_group, null);
				holder = new BannerHolder(convertView);
				convertView.setTag(R.id.type_main_comment, holder);
			}

			holder.bind(groupModel);

		}


		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) { // 获取显示指定分组中的指定子选项的视图
		// The rows split this module's ware list; only style 3 groups report children, and because
		// one layout serves every child row, the plain tag is enough to recover the holder.
		List<HomePageWareModel> wareModels = moduleInfos.get(groupPosition).getWareListInfos();
		ChildHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_main_page_chirlden, null);
			holder = new ChildHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}

		holder.bind(childPosition, wareModels);

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Header holder for style 4: a cover flow of the module's wares with a counter, name and price
	 * for the selected ware, plus the module icon, name and "more" entry.
	 */
	class ShangwuHolder {
		FancyCoverFlow coverFlow;
		TextView numText;
		ImageView iconView;
		TextView nameText;
		TextView titleText;
		TextView priceText;
		RelativeLayout moreLayout;

		public ShangwuHolder(View view) {
			coverFlow = (FancyCoverFlow) view.findViewById(R.id.flow);
			numText = (TextView) view.findViewById(R.id.tv_num);
			iconView = (ImageView) view.findViewById(R.id.iv_icon);
			nameText = (TextView) view.findViewById(R.id.tv_name);
			titleText = (TextView) view.findViewById(R.id.tv_name_title);
			priceText = (TextView) view.findViewById(R.id.tv_price_1);
			moreLayout = (RelativeLayout) view.findViewById(R.id.rl_more);
		}


		public void bind(final HomePageBanKuaiModel groupModel) {
			final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			int height = wm.getDefaultDisplay().getWidth();
			// The cover flow gets a fixed height of 900 and a negative left margin of one fifth of
			// the screen width, e.g. -216 on a 1080-wide display.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 900);
			layoutParams.setMargins(-1 * height / 5, 0, 0, 0);
			coverFlow.setLayoutParams(layoutParams);
			MyFancyCoverFlowAdapter fancyCoverFlowAdapter = new MyFancyCoverFlowAdapter(context, groupModel.getWareListInfos());
			coverFlow.setAdapter(fancyCoverFlowAdapter);

			// Starts at the largest multiple of the ware count not above 0x3fff (16383), which
			// maps to the first ware; for 5 wares 16383 % 5 = 3, giving 16380, and 16380 % 5 = 0.
			// The ware list must be non-empty here, since the modulo divides by its size.
			final int mulsCentnum = 0x3fff - (0x3fff) % groupModel.getWareListInfos().size();
			coverFlow.setSelection(mulsCentnum);
			coverFlow.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
					LogUtil.log("=====i" + i + "+" + l);
					// Cover-flow positions are reduced modulo the ware count to find the ware, and
					// the counter is one-based: position 16382 with 5 wares gives index 2 and the
					// text "3/5".
					int index = i % groupModel.getWareListInfos().size();
					numText.setText(index + 1 + "/" + groupModel.getWareListInfos().size());
					titleText.setText(groupModel.getWareListInfos().get(index).getName());
					priceText.setText(SpanUtils.labelPriceSpan(groupModel.getWareListInfos().get(index).getPrice(), Color.parseColor("#FF4642"), 14, 20));
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

			coverFlow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(context, CommodityDetailActivity.class);
					// Uses the same modulo mapping as the selection listener, so a tap opens the
					// detail screen for the ware in that slot, passing its ware id as the "id"
					// extra.
					int index = position % groupModel.getWareListInfos().size();
					intent.putExtra("id", groupModel.getWareListInfos().get(index).getWare_id());
					context.startActivity(intent);
				}
			});

			// The "more" entry shows only when is_have_more is exactly 1; any other value removes
			// it from the layout.
			moreLayout.setVisibility(groupModel.getIs_have_more() == 1 ? View.VISIBLE : View.GONE);

			Glide.with(context.getApplicationContext())
					.load(groupModel.getIcon())
					.into(iconView);

			nameText.setText(groupModel.getName());

			moreLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setMoreClick(groupModel);
				}
			});
		}


	}


	/**
	 * Opens HomePageMoreActivity with extras chosen by the module's data type.
	 */
	public void setMoreClick(HomePageBanKuaiModel groupModel) {
		Intent intent = new Intent(context, HomePageMoreActivity.class);
		if (groupModel.getDataType() == 2) {
			// For data type 2 it sends the sort value of the last ware, or "0" when the module has
			// no wares, together with isPastWare 1.
			intent.putExtra("sort", groupModel.getWareListInfos().size() > 0 ? groupModel.getWareListInfos().get(groupModel.getWareListInfos().size() - 1).getSort() : "0");
			intent.putExtra("isPastWare", 1);
		} else {
			// Any other data type sends isPastWare 3, sort "0" and the module id instead.
			intent.putExtra("isPastWare", 3);
			intent.putExtra("sort", "0");
			intent.putExtra("moduleId", groupModel.getId());
		}

		context.startActivity(intent);
	}

	/**
	 * Holder for one child row, which shows up to two wares side by side.
	 */
	class ChildHolder {
		RelativeLayout firstLayout;
		RelativeLayout secondLayout;
		TextView name1Text;
		TextView name2Text;
		TextView price1Text;
		TextView price2Text;
		ImageView icon1;
		ImageView icon2;
		RelativeLayout layout1;
		RelativeLayout layout2;

		public ChildHolder(View view) {
			layout1 = (RelativeLayout) view.findViewById(R.id.rl_shouqing1);
			layout2 = (RelativeLayout) view.findViewById(R.id.rl_shouqing2);
			name1Text = (TextView) view.findViewById(R.id.tv_name1);
			name2Text = (TextView) view.findViewById(R.id.tv_name2);
			price1Text = (TextView) view.findViewById(R.id.tv_price1);
			price2Text = (TextView) view.findViewById(R.id.tv_price2);
			icon1 = (ImageView) view.findViewById(R.id.iv_icon1);
			icon2 = (ImageView) view.findViewById(R.id.iv_icon2);
			secondLayout = (RelativeLayout) view.findViewById(R.id.second_layout);
			firstLayout = (RelativeLayout) view.findViewById(R.id.firstlayout);

		}

		public void bind(int childPosition, List<HomePageWareModel> wareModels) {
			// Row n starts at ware 2n; with 5 wares, row 2 shows ware 4 in its first slot.
			final HomePageWareModel model1 = wareModels.get(childPosition * 2);

			name1Text.setText(model1.getName());
			price1Text.setText(SpanUtils.labelPriceSpan(model1.getPrice(), Color.parseColor("#FF4642"), 14, 20));
			Glide.with(context)
					.load(model1.getBanner())
					.asBitmap()
					.placeholder(R.mipmap.icon_default_image)
					.into(icon1);

			firstLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, CommodityDetailActivity.class);
					intent.putExtra("id", model1.getWare_id());
					context.startActivity(intent);
				}
			});


			// The second slot is filled only when ware 2n+1 exists; for row 2 of 5 wares the check
			// 5 < 5 fails.
			if (childPosition * 2 + 1 < wareModels.size()) {
				secondLayout.setVisibility(View.VISIBLE);
				final HomePageWareModel model2 = wareModels.get(childPosition * 2 + 1);
				secondLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, CommodityDetailActivity.class);
						intent.putExtra("id", model2.getWare_id());
						context.startActivity(intent);
					}
				});
				name2Text.setText(model2.getName());
				price2Text.setText(SpanUtils.labelPriceSpan(model2.getPrice(), Color.parseColor("#FF4642"), 14, 20));
				Glide.with(context)
						.load(model2.getBanner())
						.asBitmap()
						.placeholder(R.mipmap.icon_default_image)
						.into(icon2);
			} else {
				// INVISIBLE, unlike GONE, keeps the empty slot's space in the layout beside the
				// lone last ware.
				secondLayout.setVisibility(View.INVISIBLE);

			}

		}
	}

	/**
	 * Header holder for style 2: a horizontal RecyclerView of the module's wares plus the module
	 * icon, name and "more" entry.
	 */
	class RecommendHolder {
		RecyclerView horizontalList;
		ImageView iconView;
		TextView nameText;
		RelativeLayout moreLayout;

		public RecommendHolder(View view) {
			horizontalList = (RecyclerView) view.findViewById(R.id.recyclerView);
			iconView = (ImageView) view.findViewById(R.id.iv_icon);
			nameText = (TextView) view.findViewById(R.id.tv_name);
			moreLayout = (RelativeLayout) view.findViewById(R.id.rl_more);
		}

		/**
		 * A new layout manager and HorizontalViewAdapter are attached on every bind, so a recycled
		 * header never keeps the previous module's wares; the list height comes from
		 * DensityUtil.dip2px for 138.
		 */
		public void bind(final HomePageBanKuaiModel groupModel) {
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
			linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			horizontalList.setLayoutManager(linearLayoutManager);
			HorizontalViewAdapter mAdapter = new HorizontalViewAdapter(context);
			horizontalList.setAdapter(mAdapter);
			ViewGroup.LayoutParams layoutParams = horizontalList.getLayoutParams();
			final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			int height = wm.getDefaultDisplay().getWidth();
			layoutParams.height = DensityUtil.dip2px(context, 138.0F);
			horizontalList.setLayoutParams(layoutParams);

			// Wares are loaded after the adapter is attached; taps come back through the listener
			// below and open the detail screen by ware id.
			mAdapter.refreshData(groupModel.getWareListInfos());


			mAdapter.setOnClickListen(new HorizontalViewAdapter.OnClickListen() {
				@Override
				public void Onclick(HomePageWareModel wareModel) {
					Intent intent = new Intent(context, CommodityDetailActivity.class);
					intent.putExtra("id", wareModel.getWare_id());
					context.startActivity(intent);
				}
			});

			moreLayout.setVisibility(groupModel.getIs_have_more() == 1 ? View.VISIBLE : View.GONE);

			Glide.with(context.getApplicationContext())
					.load(groupModel.getIcon())
					.into(iconView);

			nameText.setText(groupModel.getName());

			moreLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					setMoreClick(groupModel);
				}
			});
		}


	}

	/**
	 * Header holder for every style other than 2 and 4: a banner pager with a circle indicator,
	 * plus the module icon, name and "more" entry.
	 */
	class BannerHolder {
		MyViewpager bannerPager;
		CirclePageIndicator indicator;
		RelativeLayout bannerLayout;
		RelativeLayout moreLayout;

		ImageView iconView;
		TextView nameText;

		public BannerHolder(View view) {
			bannerPager = (MyViewpager) view.findViewById(R.id.viewpager);
			indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
			bannerLayout = (RelativeLayout) view.findViewById(R.id.rl_view_pager);
			moreLayout = (RelativeLayout) view.findViewById(R.id.rl_more);

			iconView = (ImageView) view.findViewById(R.id.iv_icon);
			nameText = (TextView) view.findViewById(R.id.tv_name);
		}

		public void bind(final HomePageBanKuaiModel groupModel) {
			bannerPager.stopAutoScrollEnable();
			// Keeps up to three pages on each side of the current one alive in the pager.
			bannerPager.setOffscreenPageLimit(3);
			// With null or empty banner data the whole pager area is removed and no adapter is
			// set, so the indicator is wired to the pager only when it has pages.
			if (groupModel.getBannerInfos() != null && groupModel.getBannerInfos().size() != 0) {
				bannerLayout.setVisibility(View.VISIBLE);
				MainImageAdapter adapter = new MainImageAdapter(groupModel.getBannerInfos(), context);
				bannerPager.setAdapter(adapter);

				indicator.setViewPager(bannerPager);
			} else {
				bannerLayout.setVisibility(View.GONE);
			}

			Glide.with(context.getApplicationContext())
					.load(groupModel.getIcon())
					.into(iconView);

			nameText.setText(groupModel.getName());

			// Visibility and the click listener are set on every bind, so a recycled header always
			// reflects the current module.
			moreLayout.setVisibility(groupModel.getIs_have_more() == 1 ? View.VISIBLE : View.GONE);
			moreLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					setMoreClick(groupModel);
				}
			});
		}


	}
}
