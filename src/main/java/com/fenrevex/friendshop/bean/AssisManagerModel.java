/*
 * Response model whose type string, per its field comment, marks either an item comment or an
 * assistant-manager entry; one object holds fields for both kinds, all private strings whose
 * getters and setters store and return values unchanged.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

public class AssisManagerModel extends BaseModel{
	
	private String wareId;
	
	/*商品评论内容*/
	private String content;
	
	/*1-商品评论，2-助手管家*/
	private String type;
	
	/*助手管家 图标*/
	private String assetManagerIcon;
	
	/*助手管家 title*/
	private String assetManagerTitle;
	
	/*助手管家 电话*/
	private String assetManagerNum;
	
	/*助手管家 评价时间*/
	private String orderTime;

	public AssisManagerModel() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public String getWareId() {
		return wareId;
	}

	public void setWareId(String wareId) {
		this.wareId = wareId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Returns the raw string, so callers compare against "1" or "2" as text, not as ints.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAssetManagerIcon() {
		return assetManagerIcon;
	}

	public void setAssetManagerIcon(String assetManagerIcon) {
		this.assetManagerIcon = assetManagerIcon;
	}

	public String getAssetManagerTitle() {
		return assetManagerTitle;
	}

	public void setAssetManagerTitle(String assetManagerTitle) {
		this.assetManagerTitle = assetManagerTitle;
	}

	public String getAssetManagerNum() {
		return assetManagerNum;
	}

	/**
	 * Kept as a string, which preserves leading zeros and plus signs in the number.
	 */
	public void setAssetManagerNum(String assetManagerNum) {
		this.assetManagerNum = assetManagerNum;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
}
