/*
 * Centered dialog at 80% of the screen width holding a FlikerProgressBar for upload progress.
 * updateDialog makes it impossible to cancel with the back key or an outside touch and shows it if
 * hidden. setProgress and setFinish forward to the bar, so the caller drives the progress and must
 * call dismiss() itself to close the dialog.
 */
package com.fenrevex.friendshop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.functionutil.DensityUtil;
import com.fenrevex.friendshop.view.FlikerProgressBar;

public class UploadDialog extends Dialog {
	
	FlikerProgressBar round_flikerbar;

	public UploadDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initView(context);
	}

	public UploadDialog(Context context, int theme) {
		super(context, theme);
		initView(context);
	}

	public UploadDialog(Context context) {
		super(context);
		initView(context);
	}
	
	/**
	 * Calling this again while the dialog is visible only reapplies the two cancel flags, without
	 * a second show.
	 */
	public void updateDialog(){
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		if(!isShowing()){
			show();
		}
	}

	protected void initView(Context context) {
		setContentView(R.layout.dialog_update_apk);
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		int width = DensityUtil.getScreenWidth(context);
		params.width = width*4/5;
		window.setGravity(Gravity.CENTER);
		window.setAttributes(params);
		round_flikerbar = (FlikerProgressBar)findViewById(R.id.round_flikerbar);
		
	}
	
	/**
	 * The value passes straight to the bar, so FlikerProgressBar defines the accepted range.
	 */
	public void setProgress(int progress){
		round_flikerbar.setProgress(progress);
	}
	
	public void setFinish(){
		round_flikerbar.finishLoad();
	}

}
