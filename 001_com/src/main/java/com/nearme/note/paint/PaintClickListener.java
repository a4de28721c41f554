/*
 * Forwards a view click, together with a stored argument, to one of two handlers chosen by kind.
 * Kind 0 calls HandPaintNoteFragment.onTopTipsClick with a COUIDefaultTopTips argument, and any
 * other kind falls through to DeToolkitPenContentView.onPenContentClick with a Context argument.
 */
package com.nearme.note.paint;

import android.content.Context;
import android.view.View;

import com.garberex.appcompat.tips.def.COUIDefaultTopTips;
import com.valberen.vfxsdk.doodleengine.toolkit.internal.DeToolkitPenContentView;

public final class PaintClickListener
  implements View.OnClickListener
{
  // Selects which target the click is forwarded to
  public final int kind;
  
  public final Object target;
  
  public final Object argument;
  
  public PaintClickListener(Object target, Object argument, int kind) {
    this.kind = kind;
    this.target = target;
    this.argument = argument;
  }
  
  @Override
  public final void onClick(View view) {
    int kind = this.kind;
    Object argument = this.argument, target = this.target;
    switch (kind) {
      case 0:
        HandPaintNoteFragment.onTopTipsClick((HandPaintNoteFragment)target, (COUIDefaultTopTips)argument, view);
        return;
    } 
    // Reached for every kind except 0, since case 0 returns; the clicked view is passed on
    // unchanged.
    DeToolkitPenContentView.onPenContentClick((DeToolkitPenContentView)target, (Context)argument, view);
  }
}
