/*
 * Centered alert dialog with a title, a message and either one button or a row of two buttons,
 * reporting taps to one callback as numeric flags. Each constructor inflates the layout and wires
 * the three buttons through initView. updateDialog then fills the texts, picks which button row is
 * visible and shows the dialog if it is hidden, so it can be called again on a visible dialog to
 * change its contents. The listener may be set before or after updateDialog, because each click
 * reads it at tap time.
 */
package com.fenrevex.friendshop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.functionutil.DensityUtil;

public class MyAlertHaveTitleDialog extends Dialog {
	
	private TextView tv_title;
	private TextView tv_tip;
	private TextView btn_text1;
	private TextView btn_text2;
	private TextView btn_text3;
	LinearLayout ll_1;
	LinearLayout ll_2;
	int type;
	private MyDialogInterface listener;
	
	/**
	 * The callback receives 1 or 2 for the buttons of the two-button row and 3 for the single
	 * button.
	 */
	public interface MyDialogInterface{
		public void onClick(int flag);
	}
	
	public MyAlertHaveTitleDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initView(context);
	}

	public MyAlertHaveTitleDialog(Context context, int theme) {
		super(context, theme);
		initView(context);
	}

	public MyAlertHaveTitleDialog(Context context) {
		super(context);
		initView(context);
	}
	
	/**
	 * isSingle chooses which row is visible, and text2 is ignored when isSingle is true. Calling
	 * this while the dialog is shown only updates the views and does not show it a second time.
	 */
	public void updateDialog(String title,String tip,String text1,String text2,boolean isSingle,boolean canceledOnTouchOutside){
		tv_title.setText(tip);
		tv_tip.setText(title);
		if(isSingle){
			ll_2.setVisibility(View.VISIBLE);
			ll_1.setVisibility(View.GONE);
			btn_text3.setText(text1);
		}else{
			ll_1.setVisibility(View.VISIBLE);
			ll_2.setVisibility(View.GONE);
			btn_text1.setText(text1);
			btn_text2.setText(text2);
		}
		setCanceledOnTouchOutside(canceledOnTouchOutside);
		if(!isShowing()){
			show();
		}
	}

	protected void initView(Context context) {
		setContentView(R.layout.dialog_my_alert_title);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		int width = DensityUtil.getScreenWidth(context);
		// The width is 80% of the screen, using integer division, e.g. 1080 px gives 864.
		params.width = width*4/5;
		window.setGravity(Gravity.CENTER);
		window.setAttributes(params);
		ll_1 = (LinearLayout)findViewById(R.id.ll_1);
		ll_2 = (LinearLayout)findViewById(R.id.ll_2);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_tip = (TextView)findViewById(R.id.tv_tip);
		btn_text1 = (TextView)findViewById(R.id.btn_text1);
		btn_text2 = (TextView)findViewById(R.id.btn_text2);
		btn_text3 = (TextView)findViewById(R.id.btn_text3);
		btn_text1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps before a listener is set do nothing, and the buttons never dismiss the
				// dialog themselves.
				if(listener!=null){
					listener.onClick(1);
				}
			}
		});
		btn_text2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onClick(2);
				}
			}
		});
		btn_text3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onClick(3);
				}
			}
		});
	}
	
	public void setMyDialogInterface(MyDialogInterface listener){
		this.listener = listener;
	}

}
