/*
 * Centered dialog, five sixths of the screen wide and closed by a tap outside, that copies a
 * stored message to the system clipboard when its copy view is tapped. Every constructor runs
 * initView, which builds the layout and wires the copy view once. update then stores the text and
 * shows the dialog, and the click handler reads msg at tap time, so the latest update is the one
 * copied.
 */
package com.fenrevex.friendshop.dialog;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.functionutil.DensityUtil;

public class ChatTextMsgDialog extends Dialog
{
	
	public ChatTextMsgDialog(Context context) {
		super(context);
		initView(context);
	}
	/**
	 * Starts empty, so tapping copy before any update puts an empty string on the clipboard.
	 */
	String msg = "";
	public void update(String msg) {
		this.msg = msg;
		show();
	}
	/**
	 * 带皮肤的构造函数
	 */
	public ChatTextMsgDialog(Context context, int theme) {
		super(context, theme);
		initView(context);
	}

	/**
	 * 带取消监听器的构造函数
	 */
	public ChatTextMsgDialog(final Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initView(context);
	}

	private void initView(final Context context) {
		setContentView(R.layout.dialog_chat_text_msg);
		Window win = getWindow();
		WindowManager.LayoutParams lp = win.getAttributes();
		int width = DensityUtil.getScreenWidth(context);
		// Integer math: a 1080-pixel-wide screen gives 1080 * 5 / 6 = 900.
		lp.width = width * 5 / 6;
		win.setGravity(Gravity.CENTER);
		win.setAttributes(lp);
		setCanceledOnTouchOutside(true);
		TextView copy = (TextView) findViewById(R.id.copy);
		copy.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(msg); 
				Toast.makeText(context, "复制成功", Toast.LENGTH_LONG).show();
				// Closes the dialog only after the copy and the long toast.
				dismiss();
			}
		});
	}
}
