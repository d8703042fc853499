/*
 * A span with one constant color and no underline. Clicking it forwards the captured string to
 * OnClickSpan.
 */
package com.sp.sdk.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class FixedColorLinkSpan extends ClickableSpan{
	private final CSSTextView.OnClickSpan listener;
	private final int color;
	private final String text;
	FixedColorLinkSpan(CSSTextView textView,CSSTextView.OnClickSpan listener, String text, int color) {
		super();
		this.listener = listener;
		this.text = text;
		this.color = color;
	}
	@Override
	public void onClick(View widget) {
		listener.onClick(text);
	}
	@Override
	public void updateDrawState(TextPaint ds) {
		// The order matters: calling super afterwards would bring back the link color and
		// underline.
		super.updateDrawState(ds);
		ds.setColor(color);
		ds.setUnderlineText(false);
	}
	
}
