/*
 * Bottom sheet offering up to three caller-labelled choices plus cancel, full screen width over a
 * dimmed background. The constructor stores the labels first, then initView builds the window,
 * wires each option to its own listener method, fills in the labels through setViewevent and shows
 * the dialog. Options whose label is an empty string are hidden, so a caller can offer one, two or
 * three choices; the first option is always shown.
 */
package com.fenrevex.friendshop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.functionutil.DensityUtil;

public class ChooseItemDialog extends Dialog {
	private LinearLayout layout_text_bg;
	private TextView cancel, text1, text2, text3;
	private OnClickEventListener listner;
	private Context context;
	private String item1Text, item2Text, item3Text;

	public ChooseItemDialog(Context context, int theme, String item1Text,
			String item2Text, String item3Text) {
		super(context, theme);
		this.context = context;
		this.item1Text = item1Text;
		this.item2Text = item2Text;
		this.item3Text = item3Text;
		initView(context);
	}

	private void initView(Context context) {
		setContentView(R.layout.dialog_choose_item);

		Window win = getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = DensityUtil.getScreenWidth(context);
		win.setGravity(Gravity.BOTTOM);
		win.setAttributes(lp);
		layout_text_bg = (LinearLayout) findViewById(R.id.layout_text_bg);
		cancel = (TextView) findViewById(R.id.cancel);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});

		// Option taps only call the listener; closing the sheet is left to the listener or to
		// cancel.
		text1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (listner != null)
					listner.text1_click();
			}
		});
		text2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (listner != null)
					listner.text2_click();
			}
		});
		text3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (listner != null)
					listner.text3_click();
			}
		});

		getWindow().setWindowAnimations(R.style.save_dialog_style);// 添加动画
		// Labels and visibility are applied before show, so hidden options never appear on screen.
		setViewevent();
		show();
	}

	private void setViewevent() {
		text1.setText(item1Text);
		// The check is for exactly the empty string. A null label fails equals, so its row stays
		// visible with no text, while "" hides the row with GONE so it takes no space.
		if ("".equals(item2Text)) {
			text2.setVisibility(View.GONE);
		} else {
			text2.setVisibility(View.VISIBLE);
			text2.setText(item2Text);
		}
		if ("".equals(item3Text)) {
			text3.setVisibility(View.GONE);
		} else {
			text3.setVisibility(View.VISIBLE);
			text3.setText(item3Text);
		}
	}

	/**
	 * There is one method per option rather than an index, so an implementer must supply all three
	 * even when a row is hidden.
	 */
	public interface OnClickEventListener {
		public void text1_click();

		public void text2_click();

		public void text3_click();
	}

	public void setOnClickEventListener(OnClickEventListener listner) {
		this.listner = listner;
	}
}
