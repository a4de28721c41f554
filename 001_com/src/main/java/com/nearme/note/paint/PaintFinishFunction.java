/*
 * Handles the Boolean result delivered to a PaintFragment and decides how the screen goes on. In
 * quick-paint creation mode it starts a fresh quick paint; otherwise it finishes with animation
 * unless auto-save is on. It returns Unit in every case.
 */
package com.nearme.note.paint;

import androidx.fragment.app.FragmentActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PaintFinishFunction
  implements Function1
{
  public final PaintFragment fragment;
  
  public PaintFinishFunction(PaintFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public final Object invoke(Object object) {
    boolean finishFlag = ((Boolean)object).booleanValue();
    PaintFragment paintFragment = this.fragment;
    // Before asking the host activity to start over, emergency save is turned off and the note is
    // marked unsaved; if the host is not a QuickPaintActivity, that last step is skipped.
    if (paintFragment.isCreateNewQuickPaint) {
      QuickPaintActivity quickPaintActivity;
      PaintService paintService = paintFragment.getService();
      if (paintService != null)
        paintService.disableEmergencySave(); 
      paintFragment.getMViewModel().setMNoteSaved(false);
      FragmentActivity activity = paintFragment.getActivity();
      if (activity instanceof QuickPaintActivity) {
        quickPaintActivity = (QuickPaintActivity)activity;
      } else {
        quickPaintActivity = null;
      } 
      if (quickPaintActivity != null)
        quickPaintActivity.createNewQuickPaint(); 
    } else if (!paintFragment.isAutoSave) {
      // finishFlag is used only here; in quick-paint mode or with isAutoSave set it is ignored and
      // nothing finishes.
      paintFragment.finishWithAnimation(finishFlag);
    } 
    return Unit.INSTANCE;
  }
}
