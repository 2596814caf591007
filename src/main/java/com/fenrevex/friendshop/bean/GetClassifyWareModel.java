/*
 * Gathers the parts of one classify ware reply: a string flag about upcoming wares, a list of type
 * entries and a list of banners. It also holds three separate ListWareModel lists for general, hot
 * and upcoming wares. Each field is reached only through its own getter and setter, and an unset
 * list reads back as null.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.util.List;

public class GetClassifyWareModel extends BaseModel {
	/**
	 * 是否有即将上架的商品
	 */
	String isMoreWillWares;
	List<GetHomePageTypeModel> classifys;
	List<GetHomePageBannerModel> bannerInfos;
	List<ListWareModel> wareListInfos;
	List<ListWareModel> hotWareListInfos;
	List<ListWareModel> willWareListInfos;

	public GetClassifyWareModel() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * The flag is a String, not a boolean, so callers compare its text; it is null until
	 * setIsMoreWillWares is called.
	 */
	public String getIsMoreWillWares() {
		return isMoreWillWares;
	}

	public void setIsMoreWillWares(String isMoreWillWares) {
		this.isMoreWillWares = isMoreWillWares;
	}

	public List<GetHomePageTypeModel> getClassifys() {
		return classifys;
	}

	public void setClassifys(List<GetHomePageTypeModel> classifys) {
		this.classifys = classifys;
	}

	public List<GetHomePageBannerModel> getBannerInfos() {
		return bannerInfos;
	}

	public void setBannerInfos(List<GetHomePageBannerModel> bannerInfos) {
		this.bannerInfos = bannerInfos;
	}

	public List<ListWareModel> getWareListInfos() {
		return wareListInfos;
	}

	public void setWareListInfos(List<ListWareModel> wareListInfos) {
		this.wareListInfos = wareListInfos;
	}

	public List<ListWareModel> getHotWareListInfos() {
		return hotWareListInfos;
	}

	public void setHotWareListInfos(List<ListWareModel> hotWareListInfos) {
		this.hotWareListInfos = hotWareListInfos;
	}

	public List<ListWareModel> getWillWareListInfos() {
		return willWareListInfos;
	}

	public void setWillWareListInfos(List<ListWareModel> willWareListInfos) {
		this.willWareListInfos = willWareListInfos;
	}

}
