/*
 * A clickable span drawn in the owning CSSTextView's default text color, so it matches the
 * surrounding text. A click passes its text to the listener.
 */
package com.sp.sdk.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class ViewColorActionSpan extends ClickableSpan{
	private final CSSTextView.OnClickSpan listener;
	private final String text;
	private final CSSTextView textView;
	ViewColorActionSpan(CSSTextView textView,CSSTextView.OnClickSpan listener, String text) {
		super();
		this.textView = textView;
		this.listener = listener;
		this.text = text;
	}
	@Override
	public void onClick(View widget) {
		listener.onClick(text);
	}
	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		// The color is read on every draw, so a later change to the view's text color shows up
		// here too.
		ds.setColor(textView.getTextColors().getDefaultColor());
		ds.setUnderlineText(false);
	}
	
}
