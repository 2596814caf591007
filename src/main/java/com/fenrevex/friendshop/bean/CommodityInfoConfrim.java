/*
 * Serializable confirm-order group: a list of ShopGoodsDetail items, a double voucher amount, a
 * memo, a check flag, a voucher limit, balance_voucher and freight, the last four as strings.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;
import java.util.List;

public class CommodityInfoConfrim implements Serializable{

	/** 商品信息列表 */
	public List<ShopGoodsDetail> commodityData;
	
	/** 使用的抵扣券 */
	public double costVoucher;
	
	/** 备注信息 */
	public String memo;
	
	
	/**用户订单是否选中 单个订单*/
	public boolean isCheck;
    
    
    /**代金券使用限制*/
    public String voucherLimit;
    
    /** 禁止抵扣代金券 */
    public String balance_voucher;
    
    /**运费*/
    public String freight;

	public CommodityInfoConfrim() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
