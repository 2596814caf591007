/*
 * Serializable holder for a bitmap's width and height, with plain getters and setters; both values
 * stay 0 until they are set.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

public class BitmapHightWightModel implements Serializable {
	int wigth;
	int hight;

	public BitmapHightWightModel() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public int getWigth() {
		return wigth;
	}

	public void setWigth(int wigth) {
		this.wigth = wigth;
	}

	public int getHight() {
		return hight;
	}

	public void setHight(int hight) {
		this.hight = hight;
	}
}
