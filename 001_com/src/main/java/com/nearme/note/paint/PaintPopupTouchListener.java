/*
 * Forwards a touch on a view by kind: 0 to PaintFragment.onPopupTouch, and any other kind to
 * DownloadTipsDialog.onButtonTouch with a GradientDrawable as target. The handler's boolean is
 * returned as is and tells Android whether the touch was consumed.
 */
package com.nearme.note.paint;

import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.oplus.pay.opensdk.download.ui.DownloadTipsDialog;

public final class PaintPopupTouchListener
  implements View.OnTouchListener
{
  // Selects which touch handler runs
  public final int kind;
  
  public final Object target;
  
  public PaintPopupTouchListener(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }
  
  @Override
  public final boolean onTouch(View view, MotionEvent motionEvent) {
    int kind = this.kind;
    Object target = this.target;
    switch (kind) {
      case 0:
        return PaintFragment.onPopupTouch((PaintFragment)target, view, motionEvent);
      default:
        return DownloadTipsDialog.onButtonTouch((GradientDrawable)target, view, motionEvent);
    } 
  }
}
