/*
 * Serializable wrapper around a list of ExpressionModel entries, with a getter and a setter; the
 * list is null until it is set.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;
import java.util.List;

public class ExpreesionListModel implements Serializable {
	List<ExpressionModel> list;

	public ExpreesionListModel() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public List<ExpressionModel> getList() {
		return list;
	}

	public void setList(List<ExpressionModel> list) {
		this.list = list;
	}
}
