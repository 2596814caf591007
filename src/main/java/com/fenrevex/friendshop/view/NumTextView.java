/*
 * Rolls a positive number up from zero: setText parses the text, shows zero at its decimal places,
 * then a one-second ValueAnimator writes each frame through TextView's setText. Each new text
 * cancels the running roll, and detaching from the window ends it early.
 */
package com.fenrevex.friendshop.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dodola.rocoo.Hack;

import java.math.BigDecimal;

/**
 * 金额数字: text that is a plain number (such as "12.50") rolls up from zero to that value, keeping
 * its decimal places; any other text is shown at once.
 */
public class NumTextView extends TextView {

    private static final long DURATION = 1000L;

    private ValueAnimator mAnimator;

    public NumTextView(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public NumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NumTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // TextView's constructor calls this before the fields exist; mAnimator is null then.
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        BigDecimal target = parse(text);
        // Zero and negative numbers, like text that isn't a number, are shown as given with no
        // roll.
        if (target == null || target.signum() <= 0) {
            super.setText(text, type);
            return;
        }
        // A negative scale, as for "1E+3", becomes 0; "12.50" keeps scale 2 and starts at "0.00".
        final int scale = Math.max(target.scale(), 0);
        final BigDecimal end = target;
        final BufferType bufferType = type;
        super.setText(BigDecimal.ZERO.setScale(scale).toPlainString(), type);
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                // The last frame shows the exact value that was set.
                BigDecimal value = fraction >= 1f ? end
                        : end.multiply(new BigDecimal(fraction)).setScale(scale, BigDecimal.ROUND_DOWN);
                // Goes to TextView's setText, not this override, so a frame never cancels its own
                // roll; at fraction 0.5, 12.50 becomes 6.25, cut down to two places.
                NumTextView.super.setText(value.toPlainString(), bufferType);
            }
        });
        mAnimator.start();
    }

    private static BigDecimal parse(CharSequence text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            // Surrounding spaces are trimmed; text BigDecimal can't parse, such as one with a
            // currency sign, yields null.
            return new BigDecimal(text.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            // end() jumps the roll to its final frame, so the exact value stays shown.
            mAnimator.end();
        }
        super.onDetachedFromWindow();
    }
}
