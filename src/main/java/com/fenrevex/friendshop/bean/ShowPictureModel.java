/*
 * Serializable holder for a single picture path with a getter and a setter, so it can be put into
 * a Bundle or an Intent extra.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

public class ShowPictureModel implements Serializable {
	String path;

	public ShowPictureModel() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
