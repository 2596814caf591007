/*
 * Shows a PopupWindow as a drop-down under a given view, sized to the screen width less a margin
 * and closable by touching outside, and sets the host Activity window's alpha back to fully opaque
 * when it closes.
 */
package com.fenrevex.friendshop.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.functionutil.DensityUtil;

public class TuikuanPopupWindow extends PopupWindow{
	private Activity mContext;
	View contentView;
	MainPopupWindowInterface popupWindowInterface;

	public TuikuanPopupWindow(Context context,// 放入Context
			View layoutView// 放入View
	) {
		super(layoutView);
		// The context must be an Activity, since the window attributes and theme are reached
		// through it; any other Context fails this cast.
		mContext = (Activity) context;
	}

	public void showWindow(View parentView) {

		// Width is the screen width minus 28dp converted to pixels.
		setWidth(DensityUtil.getScreenWidth(mContext)
				- DensityUtil.dip2px(mContext, 28f));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new BitmapDrawable());// 不设置背景无法响应outside点击
		setFocusable(true);
		setOutsideTouchable(true);
		WindowManager windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);

		showAsDropDown(parentView, 0, 0);
		WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
		mContext.getWindow().setAttributes(params);

		// Set after showing, so each call replaces the previous listener; any dismissal sets alpha
		// back to 1 and applies the translucent theme.
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				android.view.WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
				mContext.setTheme(R.style.viewPagerTranslucents);
				lp.alpha = 1f;
				mContext.getWindow().setAttributes(lp);
			}
		});

	}

	public void Dismiss() {
		android.view.WindowManager.LayoutParams lp = mContext.getWindow()
				.getAttributes();
		// Alpha is restored here as well, and dismiss() then also runs the listener set in
		// showWindow, if any.
		lp.alpha = 1f;
		mContext.getWindow().setAttributes(lp);
		dismiss();
	}

	public void setMainPopupWindowInterface(
			MainPopupWindowInterface popupWindowInterface) {
		this.popupWindowInterface = popupWindowInterface;
	}

	/**
	 * 对当前接口提供写参数，为了好处理点击返回点击这个item的表现什么。
	 */
	public interface MainPopupWindowInterface {
		public void onClick(int position);
	}

}
