/*
 * Touch listener for a TextView that turns a touch point into a character offset in the laid-out
 * text and fires the first ClickableSpan found at that offset. Down and up events over a span are
 * consumed, but the click only runs on up.
 */
package com.fenrevex.friendshop.viewutil;

import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dodola.rocoo.Hack;

public class ClickableSpanTouchListener implements View.OnTouchListener {
	public ClickableSpanTouchListener() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public boolean onTouch(View widget, MotionEvent event) {
		TextView textView = (TextView) widget;
		CharSequence text = textView.getText();
		if (text instanceof Spanned) {
			Spanned spanText = (Spanned) text;
			int action = event.getAction();

			if (action == MotionEvent.ACTION_UP
					|| action == MotionEvent.ACTION_DOWN) {
				int x = (int) event.getX();
				int y = (int) event.getY();

				// View coordinates become layout coordinates by removing the padding and then
				// adding the scroll, so touches on scrolled text land on the right line.
				x -= textView.getTotalPaddingLeft();
				y -= textView.getTotalPaddingTop();

				x += textView.getScrollX();
				y += textView.getScrollY();

				Layout layout = textView.getLayout();
				int line = layout.getLineForVertical(y);
				int off = layout.getOffsetForHorizontal(line, x);

				ClickableSpan[] links = spanText.getSpans(off, off,
						ClickableSpan.class);
				// Consuming the down event keeps the following up event coming here. Returning
				// false everywhere else lets the view handle other touches normally.
				if (links.length != 0) {
					if (action == MotionEvent.ACTION_UP)
						links[0].onClick(textView);
					return true;
				}
			}
		}
		return false;
	}
}
