/*
 * Carries one page of extra wares: the ware list, a has-next flag and a paging offset string.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.util.List;

/**
 * 全部商品更多
 * 
 */
public class GetWareMoreRequestMode extends BaseModel {
	private List<ListWareModel> wareListInfos;
	// 是否有下一页
	private boolean isPreSaleNext;
	// 分页
	private String offset;

	public GetWareMoreRequestMode() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * getData and setData read and write the wareListInfos field, so the accessor names differ
	 * from the field name.
	 */
	public List<ListWareModel> getData() {
		return wareListInfos;
	}

	public void setData(List<ListWareModel> wareListInfos) {
		this.wareListInfos = wareListInfos;
	}

	public boolean getIsPreSaleNext() {
		return isPreSaleNext;
	}

	public void setIsPreSaleNext(boolean isPreSaleNext) {
		this.isPreSaleNext = isPreSaleNext;
	}

	public String getOffset() {
		return offset;
	}

	public void setOffset(String offset) {
		this.offset = offset;
	}
}
