/*
 * Holds a red packet list reply: the total usable amount, the count and the single highest amount
 * as strings, plus the list of HongBaoListModel entries.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.util.List;

public class HongBaoListQequestModel extends BaseModel {
	
	/**
	 * The amounts and the count are Strings, so any sum or comparison needs parsing first, and
	 * unset values read null.
	 */
	String sumMoney; // 累计可用红包金额
	String count; // 红包数量
	String maxMoney; // 单次最高金额
	List<HongBaoListModel> data; // 红包列表

	public HongBaoListQequestModel() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public String getSumMoney() {
		return sumMoney;
	}

	public void setSumMoney(String sumMoney) {
		this.sumMoney = sumMoney;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getMaxMoney() {
		return maxMoney;
	}

	public void setMaxMoney(String maxMoney) {
		this.maxMoney = maxMoney;
	}

	public List<HongBaoListModel> getData() {
		return data;
	}

	public void setData(List<HongBaoListModel> data) {
		this.data = data;
	}

}
