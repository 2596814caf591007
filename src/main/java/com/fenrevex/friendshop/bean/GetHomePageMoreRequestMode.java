/*
 * Carries one HomePageBanKuaiModel of further recommended wares, the same type GetHomePageModel
 * uses for its wareListInfos, through a plain getter and setter.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

/**
 * 主页更多为你推荐
 * 
 */
public class GetHomePageMoreRequestMode extends BaseModel {
	private HomePageBanKuaiModel wareListInfos;

	public GetHomePageMoreRequestMode() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public HomePageBanKuaiModel getWareListInfos() {
		return wareListInfos;
	}

	public void setWareListInfos(HomePageBanKuaiModel wareListInfos) {
		this.wareListInfos = wareListInfos;
	}

}
