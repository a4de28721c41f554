/*
 * Handles touches by kind. Kind 0 lets PaintPicturePopupOnPad.interceptTouch decide. Any other
 * kind plays a COUIPressFeedbackHelper press animation and then lets the view handle the event
 * itself.
 */
package com.nearme.note.paint;

import android.view.MotionEvent;
import android.view.View;

import com.garberex.appcompat.pressfeedback.COUIPressFeedbackHelper;

public final class PressFeedbackTouchListener
  implements View.OnTouchListener
{
  // Selects which touch handler runs
  public final int kind;
  
  public final Object target;
  
  public PressFeedbackTouchListener(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }
  
  @Override
  public final boolean onTouch(View view, MotionEvent motionEvent) {
    int kind = this.kind;
    Object target = this.target;
    switch (kind) {
      case 0:
        return PaintPicturePopupOnPad.interceptTouch((PaintPicturePopupOnPad)target, view, motionEvent);
    } 
    COUIPressFeedbackHelper feedbackHelper = (COUIPressFeedbackHelper)target;
    // A null event yields a null action, which starts and ends no animation.
    Integer action = (motionEvent != null) ? Integer.valueOf(motionEvent.getAction()) : null;
    // Press down starts the feedback, release or cancel ends it
    if (action == null || action.intValue() != 0) {
      // Action 1 is up and 3 is cancel, so lifting a finger passes false to end the feedback,
      // while a move (2) changes nothing.
      if (action != null && action.intValue() == 1 || action != null && action.intValue() == 3) {
        feedbackHelper.executeFeedbackAnimator(false);
      }
    } else {
      feedbackHelper.executeFeedbackAnimator(true);
    } 
    // The view's own handling decides the return value, so the feedback animation never consumes
    // the touch by itself.
    return view.onTouchEvent(motionEvent);
  }
}
