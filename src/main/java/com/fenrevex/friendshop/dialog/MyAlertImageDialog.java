/*
 * Centered dialog showing an image and a line of text that closes itself two seconds after it is
 * shown. updateDialog sets the image as the view background and sets the text. Only when the
 * dialog was hidden does it show it and schedule message 1 on the handler, which then dismisses
 * the dialog if it is still visible. Calls made while it is already showing change the content
 * without restarting the timer.
 */
package com.fenrevex.friendshop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.functionutil.DensityUtil;

public class MyAlertImageDialog extends Dialog {
	
	TextView content;
	ImageView iv_img;
	int type;
	private MyDialogInterface listener;
	
	public MyAlertImageDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initView(context);
	}

	public MyAlertImageDialog(Context context, int theme) {
		super(context, theme);
		initView(context);
	}

	public MyAlertImageDialog(Context context) {
		super(context);
		initView(context);
	}
	
	public void updateDialog(int resId,String text,boolean canceledOnTouchOutside){
		
		iv_img.setBackgroundResource(resId);
		content.setText(text);
		setCanceledOnTouchOutside(canceledOnTouchOutside);
		if(!isShowing()){
			show();
			// Clearing any pending message first stops a timer left from an earlier showing from
			// closing this one early.
			handler.removeMessages(1);
			handler.sendEmptyMessageDelayed(1, 2000);
		}
	}

	protected void initView(Context context) {
		setContentView(R.layout.dialog_my_alert_image);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		int width = DensityUtil.getScreenWidth(context);
		// The same 80% width rule as the titled alert applies, e.g. 720 px gives 576.
		params.width = width*4/5;
		window.setGravity(Gravity.CENTER);
		window.setAttributes(params);
		iv_img = (ImageView)findViewById(R.id.iv_img);
		content = (TextView)findViewById(R.id.content);
	}
	
	public void setMyDialogInterface(MyDialogInterface listener){
		this.listener = listener;
	}
	
	// Dismisses the dialog automatically after the delay set in updateDialog
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 1:
				// The check avoids dismissing again if the dialog was already closed within the
				// two seconds.
				if(isShowing()){
					dismiss();
				}
				break;
			}
		}
	};
	
	public interface MyDialogInterface{
			public void onClick(int flag);
	}
	
	

}
