/*
 * Full-width bottom menu with up to three text options and a cancel item. The constructor stores
 * the three labels, inflates and wires the views, applies the labels and shows the dialog, so it
 * is visible as soon as it is created. Option taps are forwarded to the OnClickEventListener, one
 * method per option, and never close the dialog; only cancel does.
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

public class ShopCarDialog extends Dialog {

	private LinearLayout layout_text_bg;
	private TextView text1;
	private TextView text2;
	private TextView text3;
	private TextView cancel;
	
	private String s1;
	private String s2;
	private String s3;
	
	private Context context;
	
	private OnClickEventListener listner;
	
	public interface OnClickEventListener{
		public void text1_click();
		public void text2_click();
		public void text3_click();
	}
	
	/**
	 * s1 is always shown, and passing "" for s2 or s3 hides that option.
	 */
	public ShopCarDialog(Context context, int theme ,String s1,String s2,String s3) {
		super(context, theme);
		this.context = context;
		this.s1 = s1;
		this.s2 = s2;
		this.s3 = s3;
		initView(context);
	}
	
	private void initView(Context context) {
		setContentView(R.layout.dialog_choose_item);
		Window window = getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = DensityUtil.getScreenWidth(context);
		window.setGravity(Gravity.BOTTOM);
		window.setAttributes(params);
		
		layout_text_bg = (LinearLayout)findViewById(R.id.layout_text_bg);
		cancel = (TextView)findViewById(R.id.cancel);
		text1 = (TextView)findViewById(R.id.text1);
		text2 = (TextView)findViewById(R.id.text2);
		text3 = (TextView)findViewById(R.id.text3);
		
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		text1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A listener set after construction is still used, because the field is read on
				// each tap; until then, taps do nothing.
				if(listner!=null){
					listner.text1_click();
				}
			}
		});
		text2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listner!=null){
					listner.text2_click();;
				}
			}
		});
		text3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(listner!=null){
					listner.text3_click();
				}
			}
		});
		
		// The animation is set before show() so that it applies to the first appearance.
		getWindow().setWindowAnimations(R.style.save_dialog_style);
		setViewevent();
		show();
	}
	
	private void setViewevent(){
		text1.setText(s1);
		
		// Only the exact empty string hides a row; a null label leaves the row visible.
		if("".equals(s2)){
			text2.setVisibility(View.GONE);
		}else{
			text2.setVisibility(View.VISIBLE);
			text2.setText(s2);
		}
		if("".equals(s3)){
			text3.setVisibility(View.GONE);
		}else{
			text3.setVisibility(View.VISIBLE);
			text3.setText(s3);
		}
	}
	
	public void setOnClickEventListener(OnClickEventListener listner){
		this.listner = listner;
	}
}
