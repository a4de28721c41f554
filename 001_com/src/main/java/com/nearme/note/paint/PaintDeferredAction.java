/*
 * Runs one of three deferred UI steps chosen by kind. Kind 1 runs a HandPaintNoteFragment's
 * pending task, 0 makes a ToolkitPopupWindow's content fully opaque, and any other kind closes the
 * zoom popup of a PaintServiceImpl.
 */
package com.nearme.note.paint;

import com.nearme.note.paint.popup.PopupWindowZoom;
import com.valberen.vfxsdk.doodleengine.toolkit.ToolkitPopupWindow;

public final class PaintDeferredAction
  implements Runnable
{
  // Selects which action runs
  public final int kind;
  
  public final Object target;
  
  public PaintDeferredAction(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }
  
  @Override
  public final void run() {
    int kind = this.kind;
    switch (kind) {
      case 1:
        HandPaintNoteFragment.runPendingTask((HandPaintNoteFragment)this.target);
        return;
      case 0:
        ((ToolkitPopupWindow)this.target).getContentView().setAlpha(1.0F);
        return;
    } 
    PaintServiceImpl paintServiceImpl = (PaintServiceImpl)this.target;
    // The popup is dismissed only while it is showing; zoomPopup.getValue() is read once for the
    // check and again for the dismiss.
    if (((PopupWindowZoom)paintServiceImpl.zoomPopup.getValue()).isShowing())
      ((PopupWindowZoom)paintServiceImpl.zoomPopup.getValue()).dismiss(); 
  }
}
