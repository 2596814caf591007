/*
 * Holds the home page payload that GetHomePageRequestMode carries in data. It has the cart count,
 * the first screen banner list, the navigation type list, a list of section models and one section
 * model of recommended wares. Every part is read and written through plain getters and setters.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.util.List;

public class GetHomePageModel extends BaseModel {
	/**
	 * 购物车数量
	 */
	private int shoppingCartCount;
	/**
	 * 第一屏轮播图，分类图标的跳转和点击图片的跳转均走
	 */
	private List<GetHomePageBannerModel> firstModuleInfo;
	/**
	 * 分类导航商品数据组
	 */
	private List<GetHomePageTypeModel> navigationInfos;
	private List<HomePageBanKuaiModel> moduleInfos;// 板块数据
	/**
	 * Unlike moduleInfos this is a single HomePageBanKuaiModel, not a list; the recommended wares
	 * are inside its own wareListInfos.
	 */
	private HomePageBanKuaiModel wareListInfos;// 为你推荐

	public GetHomePageModel() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * The count is an int, so it reads 0 rather than null when it was never set.
	 */
	public int getShoppingCartCount() {
		return shoppingCartCount;
	}

	public void setShoppingCartCount(int shoppingCartCount) {
		this.shoppingCartCount = shoppingCartCount;
	}

	public List<GetHomePageBannerModel> getFirstModuleInfo() {
		return firstModuleInfo;
	}

	public void setFirstModuleInfo(List<GetHomePageBannerModel> firstModuleInfo) {
		this.firstModuleInfo = firstModuleInfo;
	}

	public List<GetHomePageTypeModel> getNavigationInfos() {
		return navigationInfos;
	}

	public void setNavigationInfos(List<GetHomePageTypeModel> navigationInfos) {
		this.navigationInfos = navigationInfos;
	}

	public List<HomePageBanKuaiModel> getModuleInfos() {
		return moduleInfos;
	}

	public void setModuleInfos(List<HomePageBanKuaiModel> moduleInfos) {
		this.moduleInfos = moduleInfos;
	}

	public HomePageBanKuaiModel getWareListInfos() {
		return wareListInfos;
	}

	public void setWareListInfos(HomePageBanKuaiModel wareListInfos) {
		this.wareListInfos = wareListInfos;
	}

}
