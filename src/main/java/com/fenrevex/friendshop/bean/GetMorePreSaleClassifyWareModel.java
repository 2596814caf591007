/*
 * Holds a public GetMorePreWareModel with a data type, a result count and a list of ListWareModel
 * wares.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;
import java.util.List;

public class GetMorePreSaleClassifyWareModel extends BaseModel {

	public GetMorePreWareModel wareListInfos;

	public GetMorePreSaleClassifyWareModel() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * This inner class is not static, so each instance is tied to an enclosing
	 * GetMorePreSaleClassifyWareModel, and outside code must create it as outer.new
	 * GetMorePreWareModel().
	 */
	public class GetMorePreWareModel implements Serializable {
		String dataType;
		/**
		 * The count is a String here, while HomePageBanKuaiModel keeps dataType and retCount as
		 * int.
		 */
		String retCount;
		List<ListWareModel> wareListInfos;

		public GetMorePreWareModel() {
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		public String getDataType() {
			return dataType;
		}

		public void setDataType(String dataType) {
			this.dataType = dataType;
		}

		public List<ListWareModel> getWareListInfos() {
			return wareListInfos;
		}

		public void setWareListInfos(List<ListWareModel> wareListInfos) {
			this.wareListInfos = wareListInfos;
		}

		public String getRetCount() {
			return retCount;
		}

		public void setRetCount(String retCount) {
			this.retCount = retCount;
		}
	}
}
