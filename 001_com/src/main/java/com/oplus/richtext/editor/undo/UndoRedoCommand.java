/*
 * A Kotlin no-argument function that steps the target's paint view one undo or redo step, but only
 * when the bottom edge of the bounds moved up. In every case it then reports a command state of
 * false to the target's callback.
 */
package com.oplus.richtext.editor.undo;

import android.graphics.Rect;

import com.valberen.vfxsdk.doodleengine.PaintView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class UndoRedoCommand
  implements Function0
{
  public final Rect newBounds;
  public final Rect oldBounds;
  public final CropCommand target;
  public final boolean isUndo;
  
  public UndoRedoCommand(Rect paramRect1, Rect paramRect2, CropCommand paramCropCommand, boolean paramBoolean)
  {
    this.oldBounds = paramRect1;
    this.newBounds = paramRect2;
    this.target = paramCropCommand;
    this.isUndo = paramBoolean;
  }
  
  public final Object invoke()
  {
    // Example: an old bottom of 800 and a new bottom of 600 give 200, so the paint view is
    // stepped. An equal or larger new bottom skips the step but still notifies.
    if (this.oldBounds.bottom - this.newBounds.bottom > 0)
    {
      PaintView localPaintView = this.target.paintView;
      if (this.isUndo)
      {
        if (localPaintView != null) {
          localPaintView.undo();
        }
      }
      else if (localPaintView != null) {
        localPaintView.redo();
      }
    }
    this.target.callback.notifyCommandState(false);
    return Unit.INSTANCE;
  }
}
