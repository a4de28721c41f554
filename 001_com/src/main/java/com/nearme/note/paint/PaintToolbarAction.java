/*
 * Serves two two-argument Kotlin callbacks chosen by kind, each returning Unit. Kind 0 passes an
 * Integer and a Boolean to PaintFragment.onValueChanged, and any other kind drives a
 * ToolbarAnimation's extra part with a Float progress.
 */
package com.nearme.note.paint;

import com.oplus.richtext.editor.view.toolbar.animation.toolbar.BaseToolbarAnimation;
import com.oplus.richtext.editor.view.toolbar.animation.toolbar.ToolbarAnimation;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PaintToolbarAction
  implements Function2
{
  // Selects which action is invoked
  public final int kind;
  
  public final Object target;
  
  public PaintToolbarAction(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }
  
  @Override
  public final Object invoke(Object first, Object second) {
    int kind = this.kind;
    Object target = this.target;
    switch (kind) {
      case 0:
        PaintFragment.onValueChanged((PaintFragment)target, (Integer)first, (Boolean)second);
        return Unit.INSTANCE;
      default:
        BaseToolbarAnimation animation = (ToolbarAnimation)target;
        // The first argument is ignored here; only the second, as a Float progress, is used, with
        // the fixed flags true and false.
        animation.showExtraWithProgress((Float)second, true, false);
        return Unit.INSTANCE;
    } 
  }
}
