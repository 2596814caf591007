/*
 * Holds one classify entry as plain data: a name, a list of banner models and a list of type
 * models. Each field is read and written only through its getter and setter, with no copying and
 * no checks.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.util.List;

public class GetClassifyModel extends BaseModel {
	/**
	 * 名称
	 */
	String name;
	List<GetHomePageBannerModel> bannerInfos;
	List<GetHomePageTypeModel> subclass;

	public GetClassifyModel() {
		// Boolean.FALSE unboxes to false, so this print never runs and the constructor leaves
		// every field at its default.
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<GetHomePageBannerModel> getBannerInfos() {
		return bannerInfos;
	}

	public void setBannerInfos(List<GetHomePageBannerModel> bannerInfos) {
		this.bannerInfos = bannerInfos;
	}

	public List<GetHomePageTypeModel> getSubclass() {
		return subclass;
	}

	public void setSubclass(List<GetHomePageTypeModel> subclass) {
		this.subclass = subclass;
	}

}
