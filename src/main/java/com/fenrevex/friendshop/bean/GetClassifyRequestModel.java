/*
 * Wraps a classify reply with a list of classify name strings and a separate list of
 * GetClassifyModel entries, each reached through a plain getter and setter.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.util.List;

public class GetClassifyRequestModel extends BaseModel{
	List<String> classifyName;
	List<GetClassifyModel> data;

	public GetClassifyRequestModel() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public List<String> getClassifyName() {
		return classifyName;
	}

	/**
	 * The setter keeps the caller's list itself, so later changes to that list show through
	 * getClassifyName.
	 */
	public void setClassifyName(List<String> classifyName) {
		this.classifyName = classifyName;
	}

	public List<GetClassifyModel> getData() {
		return data;
	}

	public void setData(List<GetClassifyModel> data) {
		this.data = data;
	}
	
}
