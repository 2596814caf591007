/*
 * Serializable model for one icon with a title and two image URLs, commonUrl and selectedUrl, each
 * read through a getter.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

public class MainIconModel implements Serializable {
	String title;
	String commonUrl;
	String selectedUrl;

	public MainIconModel() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public String getTitle() {
		return title;
	}

	public String getCommonUrl() {
		return commonUrl;
	}

	public String getSelectedUrl() {
		return selectedUrl;
	}
}
