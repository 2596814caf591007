/*
 * Bottom sheet with four caller-labelled options and a cancel entry, spanning the full screen
 * width over a dimmed background with an animation style. The constructor stores the four labels
 * and then calls initView, which sets them on the views, wires the clicks and shows the dialog at
 * once, so constructing it is enough to display it. A tap on an option reports 1 to 4 to the
 * registered listener and leaves the dialog open; cancel only dismisses.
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

public class ChooseCartTypeDialog extends Dialog
{
	private LinearLayout layout_text_bg;
	private TextView cancel, text1, text2, text3, text4;
	private OnClickEventListener listner;
	private Context context;
	private String option1Text, option2Text, option3Text, option4Text;

	public ChooseCartTypeDialog(Context context, int theme, String option1Text, String option2Text, String option3Text, String option4Text)
	{
		super(context, theme);
		this.context = context;
		// The labels must be stored before initView runs, because initView reads these fields to
		// set the option text.
		this.option1Text = option1Text;
		this.option2Text = option2Text;
		this.option3Text = option3Text;
		this.option4Text = option4Text;
		initView(context);
	}

	private void initView(Context context)
	{
		setContentView(R.layout.dialog_choose_card_item);

		Window win = getWindow();
		// FLAG_DIM_BEHIND darkens the activity behind the sheet.
		win.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = DensityUtil.getScreenWidth(context);
		win.setGravity(Gravity.BOTTOM);
		win.setAttributes(lp);
		layout_text_bg = (LinearLayout) findViewById(R.id.layout_text_bg);
		cancel = (TextView) findViewById(R.id.cancel);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		text4 = (TextView) findViewById(R.id.text4);

		text1.setText(option1Text);
		text2.setText(option2Text);
		text3.setText(option3Text);
		text4.setText(option4Text);

		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				dismiss();
			}
		});

		text1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// A tap before setOnClickEventListener is dropped, and the dialog is already on
				// screen when the constructor returns.
				if (listner != null)
					listner.onClick(1);
			}
		});

		text2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if (listner != null)
					listner.onClick(2);
			}
		});

		text3.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if (listner != null)
					listner.onClick(3);
			}
		});

		text4.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (listner != null)
					listner.onClick(4);
			}
		});
		
		// The animation style is set before show so that it also applies to the entrance.
		getWindow().setWindowAnimations(R.style.save_dialog_style);//添加动画 
		show();
	}

	public interface OnClickEventListener
	{
		public void onClick(int item);
	}

	/**
	 * Can be called after the dialog is shown, because each handler reads listner at tap time.
	 */
	public void setOnClickEventListener(OnClickEventListener listner)
	{
		this.listner = listner;
	}
}
