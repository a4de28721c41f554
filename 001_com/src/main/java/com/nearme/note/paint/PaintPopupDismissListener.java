/*
 * Forwards a popup window's dismissal by kind: 0 calls PaintFragment.onPopupWindowDismissed, and
 * any other kind calls LassoFontsWrapper.onFontsPopupDismiss. The target must match the chosen
 * kind or the cast fails with ClassCastException.
 */
package com.nearme.note.paint;

import android.widget.PopupWindow;

import com.valberen.vfxsdk.doodleengine.toolkit.wrapper.LassoFontsWrapper;

public final class PaintPopupDismissListener
  implements PopupWindow.OnDismissListener
{
  // Selects which dismiss handler runs
  public final int kind;
  
  public final Object target;
  
  public PaintPopupDismissListener(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }
  
  @Override
  public final void onDismiss() {
    int kind = this.kind;
    Object target = this.target;
    switch (kind) {
      case 0:
        PaintFragment.onPopupWindowDismissed((PaintFragment)target);
        return;
      default:
        LassoFontsWrapper.onFontsPopupDismiss((LassoFontsWrapper)target);
        return;
    } 
  }
}
