/*
 * Forwards a child drawable's invalidate, schedule and unschedule requests to the owning
 * LoadingDrawable, so redraws and animation frames act on that drawable and reach whatever hosts
 * it.
 */
package com.sp.sdk.view.render;

import android.graphics.drawable.Drawable;

class DrawableCallbackAdapter implements Drawable.Callback {

	final LoadingDrawable loadingDrawable;
	
	DrawableCallbackAdapter(LoadingDrawable loadingDrawable) {
		this.loadingDrawable = loadingDrawable;
	}

	@Override
	public void invalidateDrawable(Drawable who) {
		loadingDrawable.invalidateSelf();
	}

	@Override
	public void scheduleDrawable(Drawable who, Runnable what, long when) {
		loadingDrawable.scheduleSelf(what, when);
	}

	@Override
	public void unscheduleDrawable(Drawable who, Runnable what) {
		loadingDrawable.unscheduleSelf(what);
	}

}
