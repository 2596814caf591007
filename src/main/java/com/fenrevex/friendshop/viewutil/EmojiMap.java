/*
 * Holds one shared table from emoji key text to replacement text, loaded once from the raw emoji
 * JSON resource with Gson. ExpressionSpanBuilder looks keys up through hasEmoji and getEmoji.
 */
package com.fenrevex.friendshop.viewutil;

import android.content.Context;

import com.dodola.rocoo.Hack;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrevex.friendshop.R;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class EmojiMap {
	public Map<String, String> emojiMap = new HashMap<String, String>();

	private static EmojiMap instance;

	/**
	 * The instance is created on the first call; later calls return that same instance and ignore
	 * the context they pass.
	 */
	public static EmojiMap getInstance(Context context) {
		if (instance == null)
			instance = new EmojiMap(context);

		return instance;
	}

	private EmojiMap(Context context) {
		loadEmojis(context);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public boolean hasEmoji(String key) {
		return emojiMap.containsKey(key);
	}

	/**
	 * get a emoji string by a key
	 * 
	 * @param key
	 * @return
	 */
	public String getEmoji(String key) {
		return emojiMap.get(key);
	}

	@SuppressWarnings("unchecked")
	private void loadEmojis(Context context) {
		String emojiJson = ResourceUtil.getInstance().loadRawText(R.raw.emoji);
		Gson gson = new Gson();
		// The anonymous TypeToken subclass records Map<String, String>, so Gson knows the key and
		// value types to produce.
		Type type = new TypeToken<Map<String, String>>() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}
		}.getType();
		emojiMap = gson.fromJson(emojiJson, type);
	}
}
