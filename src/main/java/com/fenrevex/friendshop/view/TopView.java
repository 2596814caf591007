/*
 * Builds a title bar by inflating a fixed layout into this RelativeLayout. It then wires click
 * handling for a left button, a second left button, a text label on the left and one right button.
 * The left side closes the hosting Activity unless a TopBarLeftListener is set, and the right
 * button reports clicks only through a TopBarTitleViewListener. The setters switch each slot
 * between image, text and hidden states by changing the visibility of the slot's container and its
 * child views. Listeners can be set at any time, because the click handlers read the fields only
 * when a click happens.
 */
package com.fenrevex.friendshop.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.fenrevex.friendshop.R;

/** 
* 顶部view
*/

public class TopView extends RelativeLayout{

	private RelativeLayout rl_left;
	private RelativeLayout rl_right1;
	private RelativeLayout rl_left2;
	private TextView title;
	private TextView tv_right1;
	private TextView tv_left;
	private ImageView iv_left;
	private ImageView iv_right1;
	private View mTopBackground;
	private TopBarLeftListener leftListener;
	private TopBarTitleViewListener listener;

	/**
	 * Holds the hosting Activity so the default left actions can call finish() on it.
	 */
	private Activity mContext;

	int type = 0;

	public interface TopBarTitleViewListener {
		void onClickRight(View view);
	}

	public interface TopBarLeftListener {
		void onClickLeft();
	}

	public TopView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public TopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public TopView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		// The cast requires the view to be created with an Activity context; any other Context
		// type throws ClassCastException during construction.
		mContext = (Activity) context;
		// The layout is attached to this view, so the findViewById calls that follow search the
		// inflated children.
		LayoutInflater.from(context).inflate(R.layout.view_top_title, this, true);
		mTopBackground = this.findViewById(R.id.top);
		rl_left = (RelativeLayout) findViewById(R.id.rl_left);
		rl_left2 = (RelativeLayout) findViewById(R.id.rl_left2);
		rl_right1 = (RelativeLayout) findViewById(R.id.rl_right1);
		title = (TextView) findViewById(R.id.title);
		tv_right1 = (TextView) findViewById(R.id.tv_right1);
		tv_left = (TextView) findViewById(R.id.tv_left);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		iv_right1 = (ImageView) findViewById(R.id.iv_right1);
		// The left area either defers to the registered listener or, when none is set, closes the
		// Activity.
		rl_left.setOnClickListener(new OnClickListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				if (leftListener != null) {
					leftListener.onClickLeft();
				} else {
					mContext.finish();
				}

			}
		});
		rl_right1.setOnClickListener(new OnClickListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				if (listener != null) {
					// rl_right1 is passed rather than v, but both name the same clicked container.
					listener.onClickRight(rl_right1);
				}

			}
		});
		tv_left.setOnClickListener(new OnClickListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			// Unlike rl_left, this label has no finish() fallback, so a click does nothing while
			// no left listener is set.
			@Override
			public void onClick(View v) {
				if (leftListener != null) {
					leftListener.onClickLeft();
				}
			}
		});

		rl_left2.setOnClickListener(new OnClickListener() {
			{
				if (Boolean.FALSE) {
					System.out.println(Hack.class);
				}
			}

			@Override
			public void onClick(View v) {
				// This button always closes the Activity and ignores any left listener.
				mContext.finish();
			}
		});
	}

	public void setTitle(String titleString) {
		title.setText(titleString);
	}


	public void setTitle(int rescId) {
		title.setText(rescId);
	}


	public void setTitleDrawable(int resId){
		// The title image is looked up on each call and is never hidden again by this class.
		ImageView title_image = (ImageView) findViewById(R.id.title_imageview);
		title_image.setVisibility(View.VISIBLE);
		title_image.setImageResource(resId);
	}


	/**
	 * When true, the right label uses R.color.top_title_right and accepts clicks; when false, it
	 * uses R.color.top_title_right_enable and rl_right1 ignores clicks.
	 */
	public void setRightTextColor(boolean isEnable){
		if(isEnable){
			tv_right1.setTextColor(getResources().getColor(R.color.top_title_right));
		}else{
			tv_right1.setTextColor(getResources().getColor(R.color.top_title_right_enable));
		}
		rl_right1.setClickable(isEnable);
		rl_right1.setEnabled(isEnable);
	}


	public void setRightOneImage(int rescId) {
		rl_right1.setVisibility(View.VISIBLE);
		iv_right1.setVisibility(View.VISIBLE);
		tv_right1.setVisibility(View.GONE);
		// The icon is set as the background rather than the image source, so it is scaled to the
		// view's bounds.
		iv_right1.setBackgroundResource(rescId);
	}

	public void setRightOneImageGone() {
		rl_right1.setVisibility(View.GONE);
		iv_right1.setVisibility(View.GONE);
		tv_right1.setVisibility(View.GONE);
	}

	public void setRightOneText(String text) {
		rl_right1.setVisibility(View.VISIBLE);
		tv_right1.setVisibility(View.VISIBLE);
		iv_right1.setVisibility(View.GONE);
		tv_right1.setText(text);
	}


	public void setRightOneText(int resId1) {
		rl_right1.setVisibility(View.VISIBLE);
		tv_right1.setVisibility(View.VISIBLE);
		iv_right1.setVisibility(View.GONE);
		tv_right1.setText(resId1);
	}


	public void setRightOneText(int resId1, int rescColor) {
		rl_right1.setVisibility(View.VISIBLE);
		tv_right1.setVisibility(View.VISIBLE);
		iv_right1.setVisibility(View.GONE);
		tv_right1.setText(resId1);
		tv_right1.setTextColor(getResources().getColor(rescColor));
	}

	/**
	 * 设置左第一个text
	 * @param resId1
	 */
	public void setRl_leftOneText(String resId1) {
		// A null or empty string hides the whole left container, including its icon.
		if(TextUtils.isEmpty(resId1)){
			rl_left.setVisibility(View.GONE);
		}else{
			rl_left.setVisibility(View.VISIBLE);
			tv_left.setVisibility(View.VISIBLE);
			iv_left.setVisibility(View.GONE);
			tv_left.setText(resId1);
		}

	}

	/**
	 * 设置第二个cancel的显示隐藏
	 * @param position，0隐藏，1显示
	 */
	public void setCloseText (int position) {
		// Only 0 hides the button, and any other value shows it, so for example 2 behaves like 1.
		if(position == 0){
			rl_left2.setVisibility(View.GONE);
			return;
		}else{
			rl_left2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置图片
	 * @param position,0隐藏第一个
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void setLeftImage (int position) {
		// The defaults here show the icon and hide the text, so a position outside 0 to 3 leaves
		// the left icon visible with its current drawable.
		rl_left.setVisibility(View.VISIBLE);
		iv_left.setVisibility(View.VISIBLE);
		tv_left.setVisibility(View.GONE);
		switch(position){
		case 0:
			rl_left.setVisibility(View.GONE);
			iv_left.setVisibility(View.GONE);
			break;

		case 1:
			iv_left.setImageResource(R.drawable.view_top_title_left_icon);
			break;
		case 2:
			// Only the background is cleared, and an image source set earlier stays shown.
			iv_left.setBackground(null);
			break;
		case 3:
			iv_left.setVisibility(View.GONE);
			tv_left.setVisibility(View.VISIBLE);
			// A fixed literal label is shown, so it does not change with the app's string
			// resources.
			tv_left.setText("取消");
			break;
		}

	}

	public void setTopBarLeftListener(TopBarLeftListener listener) {
		this.leftListener = listener;
	}

	public void setTopBarTitleViewListener(TopBarTitleViewListener listener) {
		this.listener = listener;
	}

	public void setTopBackgroundColor(int color) {
		mTopBackground.setBackgroundColor(color);
	}

}
