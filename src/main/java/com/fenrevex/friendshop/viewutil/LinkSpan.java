/*
 * Clickable span that draws its text blue with no underline; its click handler does nothing.
 */
package com.fenrevex.friendshop.viewutil;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dodola.rocoo.Hack;

public class LinkSpan extends ClickableSpan {

	Context context;
	String text;

	public LinkSpan(Context context, String text) {
		this.context = context;
		this.text = text;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public void updateDrawState(TextPaint paint) {
		// This replaces the default ClickableSpan styling, which would use the link color and an
		// underline.
		paint.setColor(Color.BLUE);
		paint.setUnderlineText(false);
	}

	@Override
	public void onClick(View widget) {
	}

}
