package com.sp.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * One-line text that scrolls from the right edge until it has left on the left, three rounds,
 * for the scrolling bulletin (set the text, then call startScroll). The listener hears true when scrolling starts
 * and false when the last round has ended.
 */
public class MarqueeTextView extends TextView {

    public interface MarqueeScrollListener {
        void onScrollStatus(boolean isScrolling);
    }

    /** Scroll speed in pixels per frame (about 16 ms). */
    private static final float STEP = 3f;

    private MarqueeScrollListener mListener;
    private static final int ROUNDS = 3;
    private int mRoundsDone;
    private float mOffset;
    private boolean mScrolling;
    private boolean mNewRound;

    public MarqueeTextView(Context context) {
        super(context);
        setSingleLine(true);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
    }

    public void setMarqueeScrollListener(MarqueeScrollListener listener) {
        mListener = listener;
    }

    public void startScroll() {
        // Calling this while scrolling restarts from round one at the right edge.
        mRoundsDone = 0;
        mNewRound = true;
        mScrolling = true;
        if (mListener != null) {
            mListener.onScrollStatus(true);
        }
        invalidate();
    }

    private void stopScroll() {
        mScrolling = false;
        // With mScrolling off, the next onDraw draws the text the normal way.
        invalidate();
        if (mListener != null) {
            mListener.onScrollStatus(false);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!mScrolling) {
            // Not scrolling: normal TextView drawing.
            super.onDraw(canvas);
            return;
        }
        if (mNewRound) {
            mNewRound = false;
            // Each round starts with the text just past the right edge.
            mOffset = getWidth();
        }
        float textWidth = getPaint().measureText(getText().toString());
        // Centres the text vertically. ascent is negative, so this places the middle of the glyphs
        // at half the height.
        float baseline = (getHeight() - getPaint().descent() - getPaint().ascent()) / 2f;
        getPaint().setColor(getCurrentTextColor());
        // mOffset is measured from the left padding.
        canvas.drawText(getText().toString(), getPaddingLeft() + mOffset, baseline, getPaint());
        mOffset -= STEP;
        // A round ends when the text's right end has passed the left edge. With a 360 px view, 300
        // px of text and STEP 3, that takes 221 frames, about 3.5 s per round.
        if (mOffset < -textWidth) {
            mRoundsDone++;
            if (mRoundsDone >= ROUNDS) {
                stopScroll();
                return;
            }
            mNewRound = true;
        }
        // This self-scheduled redraw drives the scroll. It stops once onDraw returns without
        // posting.
        postInvalidateDelayed(16);
    }
}
