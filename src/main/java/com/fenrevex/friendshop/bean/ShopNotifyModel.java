/*
 * Read-only shop notification model on BaseModel, holding a ware id, content text, an icon, a
 * title and an asset manager number. All are Strings exposed through getters only.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

public class ShopNotifyModel extends BaseModel {
	String wareId;
	String content;
	String shopNotifyIcon;
	String shopNotifyTitle;
	String assetManagerNum;

	public ShopNotifyModel() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public String getWareId() {
		return wareId;
	}

	public String getContent() {
		return content;
	}

	public String getShopNotifyIcon() {
		return shopNotifyIcon;
	}

	public String getShopNotifyTitle() {
		return shopNotifyTitle;
	}

	public String getAssetManagerNum() {
		return assetManagerNum;
	}
}
