/*
 * Moves a floating layout sideways while an animator runs. Each update writes the animated value
 * into the layout params' x and reapplies them through the window manager.
 */
package com.sp.sdk.view.drag;

import android.animation.ValueAnimator;

class DragAnimationListener implements ValueAnimator.AnimatorUpdateListener
{
  final DragViewLayout layout;

  DragAnimationListener(DragViewLayout layout)
  {
    this.layout = layout;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animator)
  {
    layout.floatLayoutParams.x = (int) animator.getAnimatedValue();
    layout.mWindowManager.updateViewLayout(layout, layout.floatLayoutParams);
  }
}
