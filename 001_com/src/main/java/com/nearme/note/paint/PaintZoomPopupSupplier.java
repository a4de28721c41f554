/*
 * Supplies one value by kind: 0 returns PaintFragment.supplyPaintValue for the fragment target,
 * and any other kind builds a PopupWindowZoom for a PaintServiceImpl's paintView through
 * PopZoomBuilder.Companion.init and builder.
 */
package com.nearme.note.paint;

import com.nearme.note.paint.popup.PopupWindowZoom;

import kotlin.jvm.functions.Function0;

public final class PaintZoomPopupSupplier
  implements Function0
{
  // Selects which supplier is invoked
  public final int kind;
  
  public final Object target;
  
  public PaintZoomPopupSupplier(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }
  
  @Override
  public final Object invoke() {
    int kind = this.kind;
    Object target = this.target;
    switch (kind) {
      case 0:
        return PaintFragment.supplyPaintValue((PaintFragment)target);
      default:
        return PopupWindowZoom.PopZoomBuilder.Companion.init(((PaintServiceImpl)target).paintView).builder();
    } 
  }
}
