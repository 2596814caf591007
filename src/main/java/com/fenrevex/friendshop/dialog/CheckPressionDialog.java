/*
 * Centered permission prompt, four fifths of the screen wide, whose text and icon switch between a
 * phone request and a storage request. Constructors build the views and wire them through
 * initView. Callers then call updateDialog to choose the request kind and the cancel behaviour and
 * to show the dialog. The single button reports position 1 to a MyDialogInterface registered with
 * setMyDialogInterface.
 */
package com.fenrevex.friendshop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.functionutil.DensityUtil;

public class CheckPressionDialog extends Dialog
{
	private TextView btn_text1;
	private TextView tv_title;
	LinearLayout ll_1;
	ImageView iv_type;
	public CheckPressionDialog(final Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initView(context);
	}
	/**
	 * 带皮肤的构造函数
	 */
	public CheckPressionDialog(Context context, int theme) {
		super(context, theme);
		initView(context);
	}
	public CheckPressionDialog(Context context) {
		super(context);
		initView(context);
	}
	int type ;
	// type: 0 电话权限, 其他 储存权限
	public void updateDialog(int type, boolean isCanCancle) {
		// Only 0 selects the phone text and icon; any other value, such as 1 or -1, selects
		// storage.
		if (type == 0) {
			tv_title.setText("为了保证您正常、安全的使用觅友购,请允许我们获取您的电话权限");
			iv_type.setImageResource(R.drawable.check_pressioon_phone);
		}else {
			tv_title.setText("为了保证您正常、安全的使用觅友购,请允许我们获取您的储存权限");
			iv_type.setImageResource(R.drawable.check_pressioon_chucun);
		}
		ll_1.setVisibility(View.VISIBLE);
		// Both flags follow isCanCancle, so false blocks closing by an outside tap and by the back
		// key; the dialog then stays until code dismisses it.
		setCanceledOnTouchOutside(isCanCancle);
		setCancelable(isCanCancle);
		// Calling again while the dialog is shown only refreshes the text, icon and flags, without
		// a second show.
		if (!isShowing()) {
			show();
		}
	}
	
	protected void initView(Context context) {
		setContentView(R.layout.dialog_my_check_pression);
		Window win = getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		
		int width = DensityUtil.getScreenWidth(context);
		lp.width = width * 4 / 5;
		
		win.setGravity(Gravity.CENTER);
		win.setAttributes(lp);
		ll_1 = (LinearLayout) findViewById(R.id.ll_1);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_text1 = (TextView) findViewById(R.id.btn_text1);
		iv_type = (ImageView) findViewById(R.id.iv_type);
		btn_text1.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				// Taps are ignored until setMyDialogInterface has been called; the button never
				// dismisses the dialog itself, leaving that to the listener.
				if (listener != null) {
					listener.onClick(1);
				}
			}
		});
	}
	
	public void setMyDialogInterface(MyDialogInterface listener)
	{
		this.listener = listener;
	}
	public interface MyDialogInterface
	{
		public void onClick(int position);
	}
	private MyDialogInterface listener;
}
