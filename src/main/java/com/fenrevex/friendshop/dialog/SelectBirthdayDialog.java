/*
 * Bottom sheet for picking a date from year, month and day wheels. Construction inflates the
 * layout, spans the full screen width, builds the WheelTime on the picker view, starts the wheels
 * at the current date and shows the dialog at once. Each wheel change rewrites the preview text.
 * Confirm passes that same selected-date string to the listener without closing the dialog, while
 * cancel only dismisses it. SelectBirthdayDay can afterwards move the wheels to a stored date.
 */
package com.fenrevex.friendshop.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.functionutil.DensityUtil;
import com.fenrevex.friendshop.view.NewWheelView.TimePopupWindow;
import com.fenrevex.friendshop.view.NewWheelView.WheelTime;

import java.util.Calendar;

public class SelectBirthdayDialog extends Dialog {
	
	WheelTime wheelTime;
	private TextView time_tv;
	private TextView cancel;
	private TextView confirm;
	private TimeSelectListener listener;
	private Context context;
	
	public interface TimeSelectListener{
		public void onChange(String time);
	}

	public SelectBirthdayDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initView(context);
	}

	public SelectBirthdayDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		initView(context);
	}

	public SelectBirthdayDialog(Context context) {
		super(context);
		initView(context);
	}
	
	
	/**
	 * Expects year, month and day as numeric strings, with a 1-based month that is converted to
	 * the wheels' 0-based one, e.g. {"1990","05","12"} becomes initWheels(1990, 4, 12, 0, 0).
	 * Arrays with fewer than three items are ignored. A value that fails to parse throws before
	 * initWheels is called, and the exception is discarded.
	 */
	public void SelectBirthdayDay(String[] strings){
		if(strings.length>2){
			try {
				wheelTime.initWheels(Integer.parseInt(strings[0]), Integer.parseInt(strings[1])-1, Integer.parseInt(strings[2]), 0, 0);
			} catch (Exception e) {
			}
		
		}
	}

	private void initView(Context context) {
		setContentView(R.layout.view_person_select_bithday);
		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = DensityUtil.getScreenWidth(context);
		window.setGravity(Gravity.BOTTOM);
		window.setAttributes(params);
		getWindow().setWindowAnimations(R.style.save_dialog_style);
		
		View view = (View)findViewById(R.id.timepicker_bir);
		
		time_tv = (TextView)findViewById(R.id.time_tv);
		cancel = (TextView)findViewById(R.id.cancel);
		confirm = (TextView)findViewById(R.id.confirm);
		
		DisplayMetrics dm = new DisplayMetrics();  
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm); 
		
		int height = dm.heightPixels;
		wheelTime = new WheelTime(view, TimePopupWindow.Type.YEAR_MONTH_DAY);
		// The screen height in pixels is handed to the wheels here.
		wheelTime.textSize = height;
		
		// Calendar.MONTH is 0-based, which matches the month form that SelectBirthdayDay also
		// passes to initWheels.
		Calendar instance = Calendar.getInstance();
		instance.setTimeInMillis(System.currentTimeMillis());
		int y = instance.get(Calendar.YEAR);
		int m = instance.get(Calendar.MONTH);
		int d = instance.get(Calendar.DAY_OF_MONTH);
		int hour = instance.get(Calendar.HOUR_OF_DAY);
		int minute = instance.get(Calendar.MINUTE);
		wheelTime.setEndToNow();
		wheelTime.initWheels(y, m, d, hour, minute);
		time_tv.setText(wheelTime.getSelectedDate());
		// The dialog shows itself during construction, so callers don't need to call show().
		show();
		wheelTime.setCyclic(true);
		wheelTime.setChangeListener(new WheelTime.WheelChangeListener() {
			@Override
			public void onChange() {
				time_tv.setText(wheelTime.getSelectedDate());
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm leaves the dialog open, so closing it after a choice is up to the
				// listener.
				if(listener!=null){
					listener.onChange(wheelTime.getSelectedDate());
				}
			}
		});
	}
	
	public void setTimeSelectListener(TimeSelectListener listener){
		this.listener = listener ;
	}

}
