/*
 * Reacts to a popup window closing in one of three ways chosen by kind. Kind 1 logs a
 * CutoutActivity's selected indices and clears its popupMenu, 0 notifies
 * PaintFragment.onPopupDismissed, and any other kind clears a RichTextToolPanel's
 * colorPickerWindow.
 */
package com.nearme.note.paint;

import android.util.Log;
import android.widget.PopupWindow;

import com.oplus.note.ai_extract.cutout.CutoutActivity;
import com.oplus.note.logger.Logger2;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.richtext.editor.view.toolbar.editor.RichTextToolPanel;

import kotlin.collections.CollectionsKt;

public final class PaintDismissListener2
  implements PopupWindow.OnDismissListener
{
  // Selects which dismiss handler runs
  public final int kind;
  
  public final Object target;
  
  public PaintDismissListener2(Object target, int kind) {
    this.kind = kind;
    this.target = target;
  }
  
  @Override
  public final void onDismiss() {
    int kind = this.kind;
    Object target = this.target;
    switch (kind) {
      case 1:
        CutoutActivity activity = (CutoutActivity)target;
        Logger2 logger = NoteLoggers.untitledLogger;
        // The message is built from a list copy of selectedIndices at the moment of dismissal,
        // e.g. Menu dismissed, selected indices: [0, 2].
        logger.log(Log.DEBUG, "CutoutActivity", "Menu dismissed, selected indices: " + CollectionsKt.toList(activity.selectedIndices));
        // Clearing popupMenu drops the activity's reference to the menu that just closed; the tool
        // panel branch below does the same for its color picker window.
        activity.popupMenu = null;
        return;
      case 0:
        PaintFragment.onPopupDismissed((PaintFragment)target);
        return;
    } 
    RichTextToolPanel richTextToolPanel = (RichTextToolPanel)target;
    richTextToolPanel.colorPickerWindow = null;
  }
}
