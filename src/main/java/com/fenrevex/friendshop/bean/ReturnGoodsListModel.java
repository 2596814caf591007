/*
 * Holds a list of return requests. Each ReturnGoodsModel wraps an order's RefundItemModel together
 * with the request id, number, apply time and progress. It can also report whether any goods in
 * the order can still be refunded.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;
import java.util.List;

public class ReturnGoodsListModel  extends BaseModel{

	public List<ReturnGoodsModel> data;

	public ReturnGoodsListModel(){
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public class ReturnGoodsModel implements Serializable{
		public RefundItemModel orderInfo;
		public String refundId;
		public String applyTime;
		public String refundNumber;
		public String progressType;

	public	String progressTypeDescription;

		public ReturnGoodsModel(){
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		/**
		 * 是否有可退款的商品
		 */
		public boolean isCanBeRequest() {
			// Returns true at the first CommodityInfo whose isCanRefund() is true. A null
			// orderInfo, a null commodity list or an empty one yields false.
			if(orderInfo!=null&&orderInfo.commodityInfo!=null)
			{
				List<RefundItemModel.CommodityInfo> models=orderInfo.commodityInfo;
				if(models!=null)
				{
					for(RefundItemModel.CommodityInfo item:models)
					{
						if(item.isCanRefund())
						{
							return true;
						}
					}
				}

			}
			return false;
		}
	}
}
