/*
 * Home page category model that nests itself: subclass holds child categories of the same type, so
 * a category tree is walked recursively through getSubclass. Besides the getters, only id,
 * activity_style and publicity_url have setters.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.util.List;

public class GetHomePageTypeModel extends BaseModel {
	String id;
	String name;
	String icon;
	String type;
	String activity_style;
	String publicity_url;
	List<GetHomePageTypeModel> subclass;

	public GetHomePageTypeModel() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getType() {
		return type;
	}

	public String getActivity_style() {
		return activity_style;
	}

	public void setActivity_style(String activity_style) {
		this.activity_style = activity_style;
	}

	public String getPublicity_url() {
		return publicity_url;
	}

	public void setPublicity_url(String publicity_url) {
		this.publicity_url = publicity_url;
	}

	/**
	 * Returns the stored list itself, so changes made through it change this model.
	 */
	public List<GetHomePageTypeModel> getSubclass() {
		return subclass;
	}
}
