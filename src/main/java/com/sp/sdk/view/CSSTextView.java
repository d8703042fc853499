package com.sp.sdk.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose chosen words can be coloured and made clickable, e.g. the agreement links in
 * "请阅读《用户协议》以及《隐私协议》". Set the text first, then mark the words; the marks of
 * earlier calls are kept.
 */
public class CSSTextView extends TextView {

    /** Receives the marked text that was tapped. */
    public interface OnClickSpan {
        void onClick(String text);
    }

    public CSSTextView(Context context) {
        super(context);
    }

    public CSSTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CSSTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Colours every occurrence of target in the current text with color (no underline) and makes
     * it call listener when tapped.
     */
    public void setTextArrColor(String target, int color, OnClickSpan listener) {
        // Copying the current text keeps the spans of earlier calls, so the marks add up.
        SpannableStringBuilder text = new SpannableStringBuilder(getText());
        // Searching a plain copy keeps the positions independent of the spans added in the loop.
        String plain = text.toString();
        int start = plain.indexOf(target);
        while (start >= 0) {
            text.setSpan(new FixedColorClickSpan(this, listener, target, color), start, start + target.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after the end of the last match, so overlapping matches are
            // skipped. In "aaa", target "aa" is marked at 0 only.
            start = plain.indexOf(target, start + target.length());
        }
        setText(text);
        // Clickable spans react to taps only with a movement method like this one.
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
