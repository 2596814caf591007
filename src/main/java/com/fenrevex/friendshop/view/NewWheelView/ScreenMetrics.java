/*
 * Reads the width, height, density and dpi of an Activity's default display once, when
 * constructed; only the height is exposed, and all values stay as read then.
 */
package com.fenrevex.friendshop.view.NewWheelView;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenMetrics {
	private int screenWidth;
	private int screenHeight;
	private Activity activity;
	public int getScreenHeight() {
		return screenHeight;
	}
	private float density;
	private int densityDpi;

	public ScreenMetrics(Activity activity) {
		this.activity = activity;
		loadMetrics();
	}

	private void loadMetrics() {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		density = dm.density;
		densityDpi = dm.densityDpi;
	}
}
