/*
 * Title bar view built in code: each constructor calls init, which adds a back text on the left, a
 * bold centred title and a hidden right text, all styled by newText. Callers set the title and the
 * left click listener after construction.
 */
package com.dorrafen.superpayment.ui.customviews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrafen.superpayment.R;

/**
 * 标题栏：左文字(返回)、标题、右文字.
 */
public class TitleBar extends RelativeLayout {

    private TextView leftText;
    private TextView titleText;

    public TitleBar(Context context) {
        super(context);
        init(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(Color.parseColor("#FFFFFF"));
        // Minimum height of 48dp, converted to pixels by dp with the current display density.
        setMinimumHeight(dp(48));

        // 左文字
        leftText = newText(context, R.id.sp_view_titleBar_leftText_tv, 15);
        leftText.setText("返回");
        // The left and right texts fill the bar height, so the whole strip at that edge takes
        // taps; the title only wraps its text and is centred.
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(leftText, leftParams);

        // 标题
        titleText = newText(context, R.id.sp_view_titleBar_titleText_tv, 18);
        titleText.setTypeface(Typeface.DEFAULT_BOLD);
        // Single line keeps a long title from wrapping onto more lines.
        titleText.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleText, titleParams);

        // 右文字
        final TextView rightText = newText(context, R.id.sp_view_titleBar_rightText_tv, 15);
        // The right text is added but kept GONE, so it takes no space.
        rightText.setVisibility(View.GONE);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightText, rightParams);
    }

    private TextView newText(Context context, int id, int sizeSp) {
        final TextView textView = new TextView(context);
        textView.setId(id);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setPadding(dp(15), dp(12), dp(15), dp(12));
        return textView;
    }

    private int dp(int value) {
        // applyDimension multiplies by the density and the cast truncates: at density 1.5, dp(15)
        // is 22.5 px and becomes 22; at 2.0, dp(48) gives 96.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public void setLeftOnClickListener(View.OnClickListener listener) {
        leftText.setOnClickListener(listener);
    }
}
