/*
 * Holds one draw result as three public strings: prize id, image address and win record id.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

public class LotteryDrawModel extends BaseModel {
	/**奖品Id**/
	public String prizeId;
	/**图片地址**/
	public String url;
	/**中奖记录id**/
	public String id;

	public LotteryDrawModel() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
