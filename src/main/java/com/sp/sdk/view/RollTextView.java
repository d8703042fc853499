/*
 * Draws one line of text that scrolls right to left in a loop, driven by a Handler that posts
 * itself a message every 10 ms. Each tick moves the x position left by speed pixels and redraws.
 * Once the text has fully left the left edge, the position jumps back to mScrollWidth and the next
 * pass waits 500 ms. setText measures the text and restarts the loop, attaching to a window
 * restarts it, and detaching stops it through mStopMarquee.
 */
package com.sp.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.sp.sdk.utils.XCommUtil;

public class RollTextView extends View {

    private String mText;

    /**
     * Current left x of the text, starting at 1280.
     */
    float mCoordinateX = 1280F;

    float mTextWidth;

    private Paint paint;

    /**
     * x the text jumps back to once a pass ends.
     */
    int mScrollWidth = 1280;

    /**
     * For example, 200 px wide text starting at x 1280 needs 1481 ticks of 1 px to reach -201,
     * about 14.8 s at 10 ms per tick.
     */
    int speed = 1; // 滚动速度

    public float getCurrentPosition() {
        return mCoordinateX;
    }

    public void setCurrentPosition(float currentPosition) {
        this.mCoordinateX = currentPosition;
    }

    public int getScrollWidth() {
        return mScrollWidth;
    }

    public void setScrollWidth(int scrollWidth) {
        this.mScrollWidth = scrollWidth;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public RollTextView(Context context) {
        this(context, null);
    }

    public RollTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RollTextView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * mText is only set here, together with paint, so onDraw never sees non-empty text without a
     * paint.
     */
    public void setText(String text) {
        this.mText = text;

        // 画笔
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setColor(Color.WHITE);
        paint.setTextSize(XCommUtil.sp2px(getContext(), 14));

        //文本宽度
        mTextWidth = paint.measureText(this.mText);

        // Clears any pending tick so only one chain of messages runs; two chains would move the
        // text twice per tick.
        if (mHandler.hasMessages(0)) {
            mHandler.removeMessages(0);
        }
        mHandler.sendEmptyMessageDelayed(0, 10);
    }

    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that builds
     * the view.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The right edge (x + width) is now past 0, so the whole text is off the left
                    // side.
                    if (mCoordinateX < -mTextWidth) {
                        mCoordinateX = mScrollWidth;
                        postInvalidate();
                        // The flag is checked before rescheduling, so a tick already running after
                        // detach does not restart the loop.
                        if (!mStopMarquee)
                            mHandler.sendEmptyMessageDelayed(0, 500);
                    } else {
                        mCoordinateX -= speed;// 每次移动speed像素
                        invalidate();
                        postInvalidate();// 重绘函数调用OnDraw
                        if (!mStopMarquee)
                            mHandler.sendEmptyMessageDelayed(0, 10);
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    };

    // 标记是否停止滚动
    boolean mStopMarquee;

    @Override
    protected void onAttachedToWindow() {
        this.mStopMarquee = false;
        if (!isEmpty(mText)) {
            // Restarts from the current position after a 500 ms pause; removing first keeps a
            // single message chain.
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, 500);
        }
        super.onAttachedToWindow();
    }

    public static boolean isEmpty(String str) {
        if (str == null || str.length() == 0)
            return true;
        else
            return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        //停止滚动
        this.mStopMarquee = true;
        if (mHandler.hasMessages(0))
            mHandler.removeMessages(0);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isEmpty(mText)) {
            // Baseline y is a fixed 20 dp converted to pixels, independent of the view height.
            canvas.drawText(mText, mCoordinateX, XCommUtil.dip2px(getContext(), 20), paint);
        }
    }
}
