/*
 * Bottom sheet holding a LoopView wheel of strings, with cancel and confirm buttons. The
 * constructor builds and wires the window without showing it. showData then loads the list into
 * the wheel, resets it to the first entry, turns off looping and shows the dialog. Confirm reports
 * the selected index and its string to the listener, and closes the dialog in every case.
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
import com.fenrevex.friendshop.view.pickerview.view.LoopView;

import java.util.ArrayList;
import java.util.List;

public class ChooseWheelItemDialog extends Dialog
{
	private LinearLayout layout_text_bg;
	TextView cancel, confirm;
	private OnClickEventListener listner;
	private Context context;
	LoopView loopView;
	/**
	 * Starts empty, so confirming before showData reports nothing, because the size check fails.
	 */
	List<String> list1 = new ArrayList<>();

	public ChooseWheelItemDialog(Context context, int theme)
	{
		super(context, theme);
		this.context = context;
		initView(context);
	}

	private void initView(Context context)
	{
		setContentView(R.layout.choose_wheel_item);
		Window win = getWindow();
		win.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = DensityUtil.getScreenWidth(context);
		win.setGravity(Gravity.BOTTOM);
		win.setAttributes(lp);
		layout_text_bg = (LinearLayout) findViewById(R.id.layout_text_bg);
		loopView = (LoopView) findViewById(R.id.loopview);
		cancel = (TextView) findViewById(R.id.cancel);
		confirm = (TextView) findViewById(R.id.confirm);
		getWindow().setWindowAnimations(R.style.save_dialog_style);// 添加动画
		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				dismiss();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// The index must be below the size of the list held here, which covers an empty
				// list and a wheel index past its end. For a three-item list, index 2 is reported
				// and index 3 is not.
				if (listner != null && loopView.getSelectedItem() < list1.size()) {
					listner.itemselect(loopView.getSelectedItem(), list1.get(loopView.getSelectedItem()));
				}
				dismiss();
			}
		});
	}

	public void showData(List<String> list1)
	{
		// Kept so that confirm can map the wheel's index back to a string; the same list object is
		// handed to the wheel.
		this.list1 = list1;
		loopView.setItems(list1);
		// Each call restarts the wheel at item 0, even when the same list was shown before.
		loopView.setCurrentItem(0);
		loopView.setNotLoop();
		show();
	}

	public interface OnClickEventListener
	{
		public void itemselect(int poistion, String name);
	}

	public void setOnClickEventListener(OnClickEventListener listner)
	{
		this.listner = listner;
	}
}
