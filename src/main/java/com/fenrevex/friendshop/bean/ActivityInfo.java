/*
 * Serializable holder for one promotion's type, rule text, gift list, id, name and present count,
 * all public fields with no logic of their own.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;
import java.util.List;

public class ActivityInfo implements Serializable {
	public String activityType;/*2 赠送礼品 */
	public String activityRule;  /*5 购买任意2件 当前活动满足条件  赠送礼品1*/
	public List<ItemGiftModel> giftList; /*礼品*/
	public String activityId; /*2 这个是活动id*/
	public String activityName; /*2 当前活动名字 */
	public String presentNumber;   /*5 送1件存在*/

	public ActivityInfo() {
		// Boolean.FALSE unboxes to false, so this never prints.
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
}
