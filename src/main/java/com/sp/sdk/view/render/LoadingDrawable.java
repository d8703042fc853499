/*
 * A ValueAnimator sweeps from 0 to 360 degrees forever at a constant rate. Each frame stores the
 * angle and calls invalidateSelf. draw rotates the canvas about the centre of the bounds and draws
 * the child, which is kept at the same bounds. Size, alpha, colour filter and opacity are all
 * taken from or passed to the child. start and stop only drive the animator.
 */
package com.sp.sdk.view.render;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * Loading spinner: turns a child drawable (for instance a ring) round its centre, one turn a
 * second, while started. The child's own redraw and scheduling requests go through this
 * drawable's callback (DrawableCallbackAdapter).
 */
public class LoadingDrawable extends Drawable implements Animatable {
    /**
     * One 0 to 360 sweep takes 1000 ms, so 250 ms into a turn the angle is 90 degrees.
     */
    private static final long TURN_DURATION = 1000L;

    private final Drawable mChild;
    private final ValueAnimator mAnimator;
    private float mDegrees;

    public LoadingDrawable(Drawable child) {
        mChild = child;
        mChild.setCallback(new DrawableCallbackAdapter(this));
        mAnimator = ValueAnimator.ofFloat(0f, 360f);
        mAnimator.setDuration(TURN_DURATION);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mDegrees = (float) animation.getAnimatedValue();
                // Without invalidateSelf the angle would change but the host view would never
                // redraw.
                invalidateSelf();
            }
        });
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The rotation is undone with restoreToCount, so it affects only the child and later
        // drawing on this canvas is not turned.
        int save = canvas.save();
        canvas.rotate(mDegrees, bounds.exactCenterX(), bounds.exactCenterY());
        mChild.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // The child fills exactly these bounds, so it turns about its own centre.
        mChild.setBounds(bounds);
    }

    @Override
    public int getIntrinsicWidth() {
        return mChild.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mChild.getIntrinsicHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        mChild.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mChild.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return mChild.getOpacity();
    }

    @Override
    public void start() {
        // Calling start on an animator already started would restart the sweep from 0, so the
        // spinner would jump back.
        if (!mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    @Override
    public void stop() {
        // cancel stops the updates and leaves mDegrees at its last value, so a later draw shows
        // the child at that angle. The next start begins again from 0.
        mAnimator.cancel();
    }

    @Override
    public boolean isRunning() {
        return mAnimator.isRunning();
    }
}
