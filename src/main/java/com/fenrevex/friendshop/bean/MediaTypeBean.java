/*
 * Pairs a media type string with a url string.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

public class MediaTypeBean implements Serializable{
	public String type;
	public String url;
	public MediaTypeBean() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	/**
	 * Sets both fields directly, while the no-argument constructor leaves them null.
	 */
	public MediaTypeBean(String type,String url){
		this.type = type;
		this.url = url;
	}
}
