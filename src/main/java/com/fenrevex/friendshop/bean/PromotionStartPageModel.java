/*
 * Read-only promotion start page model built on BaseModel, holding a type, a picture, a name, a
 * url, a promotion id and an end time as a long. It has getters only; nothing in the class assigns
 * the fields.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

public class PromotionStartPageModel extends BaseModel {
	int type;
	String pic;
	String name;
	String url;
	int promotionId;
	long timeEnd;

	public PromotionStartPageModel() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public int getType() {
		return type;
	}

	public String getPic() {
		return pic;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public int getPromotionId() {
		return promotionId;
	}

	public long getTimeEnd() {
		return timeEnd;
	}
}
