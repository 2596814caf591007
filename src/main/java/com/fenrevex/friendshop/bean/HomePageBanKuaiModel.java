/*
 * Describes one home page section with an id, name, icon, style type, more flag, banner list, ware
 * list, data type and result count. GetHomePageModel uses it both as each element of moduleInfos
 * and as its single wareListInfos block. GetHomePageMoreRequestMode uses it for its single block
 * as well.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.util.List;

/**
 * 主页板块数据
 * 
 */
public class HomePageBanKuaiModel extends BaseModel {

	/**
	 * 板块id
	 */
	String id;
	/**
	 * 板块名字
	 */
	String name;
	/**
	 * 板块icon
	 */
	String icon;
	/**
	 * 板块类型
	 */
	int style_type;
	/**
	 * 是否有跳转
	 */
	int is_have_more;
	/**
	 * 图片轮播组
	 */
	List<GetHomePageBannerModel> bannerInfos;
	/**
	 * 板块商品数据
	 */
	List<HomePageWareModel> wareListInfos;
	/**
	 * 返回推荐品类商品数据状态
	 */
	int dataType;
	/**
	 * 推荐商品结果条数
	 */
	int retCount;

	public HomePageBanKuaiModel() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getStyle_type() {
		return style_type;
	}

	public void setStyle_type(int style_type) {
		this.style_type = style_type;
	}

	/**
	 * The more flag is an int, not a boolean, so callers test its number; like style_type,
	 * dataType and retCount, it reads 0 when never set.
	 */
	public int getIs_have_more() {
		return is_have_more;
	}

	public void setIs_have_more(int is_have_more) {
		this.is_have_more = is_have_more;
	}

	public List<GetHomePageBannerModel> getBannerInfos() {
		return bannerInfos;
	}

	public void setBannerInfos(List<GetHomePageBannerModel> bannerInfos) {
		this.bannerInfos = bannerInfos;
	}

	/**
	 * Section items are HomePageWareModel, not the ListWareModel used by the classify models.
	 */
	public List<HomePageWareModel> getWareListInfos() {
		return wareListInfos;
	}

	public void setWareListInfos(List<HomePageWareModel> wareListInfos) {
		this.wareListInfos = wareListInfos;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public int getRetCount() {
		return retCount;
	}

	public void setRetCount(int retCount) {
		this.retCount = retCount;
	}
}
