/*
 * Builds a shared lookup from expression text to expression id, read once from the expression_list
 * raw JSON resource. ExpressionSpanBuilder uses the id to pick a drawable.
 */
package com.fenrevex.friendshop.viewutil;

import android.content.Context;

import com.dodola.rocoo.Hack;
import com.google.gson.Gson;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.bean.ExpreesionListModel;

import java.util.HashMap;
import java.util.Map;

public class ExpressionMap {
	private static ExpressionMap instance;

	private Map<String, String> expressionMap = new HashMap<String, String>();

	public static ExpressionMap getInstance(Context context) {
		if (instance == null)
			instance = new ExpressionMap(context);

		return instance;
	}

	private ExpressionMap(Context context) {
		String emojiJson = ResourceUtil.getInstance().loadRawText(
				R.raw.expression_list);
		Gson gson = new Gson();
		ExpreesionListModel model=gson.fromJson(emojiJson,ExpreesionListModel.class);
		// getStr keys are always written, so a later item can overwrite an earlier entry.
		// getStr_ch keys are added only when that text is not already a key.
		for (int i = 0; i < model.getList().size(); i++) {
			expressionMap.put(model.getList().get(i).getStr(), model.getList().get(i).getId());
			if (!expressionMap.containsKey(model.getList().get(i).getStr_ch())){
				expressionMap.put(model.getList().get(i).getStr_ch(),model.getList().get(i).getId());
			}
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public String getExpressionId(String key) {
		// An unknown key gives "-1", which callers test for before they use the id.
		return expressionMap.containsKey(key)?expressionMap.get(key):"-1";
	}
}
