/*
 * Implements four unrelated callback interfaces over one stored target. onInsert forwards to
 * NewPaintFragment.onAttachmentInsert, get reads an UncheckedFilterInputStream's available byte
 * count, apply appends a Character to an UncheckedFilterWriter, and onClick reports a SAU dialog
 * button to the shared update client.
 */
package com.nearme.note.paint;

import androidx.activity.s;

import com.nearme.note.manager.AiPaintAttachmentInsertManager;
import com.valberen.sau.common.compatible.SauDialogController;
import com.valberen.sau.common.compatible.SauGlobals;
import com.valberen.sau.common.compatible.UpdateParams.UpdateParamsHolder;

import java.io.IOException;

import org.apache.commons.io.function.IOFunction;
import org.apache.commons.io.function.IOSupplier;
import org.apache.commons.io.input.UncheckedFilterInputStream;
import org.apache.commons.io.output.UncheckedFilterWriter;

public final class PaintInsertCallbackAdapter
  implements AiPaintAttachmentInsertManager.InsertCallback, SauDialogController.OnButtonClickListener, IOSupplier, IOFunction
{
  /**
   * Each method casts target to its own type, so an instance works only through the interface that
   * matches the object it was built with; the others throw ClassCastException.
   */
  public final Object target;
  
  public PaintInsertCallbackAdapter(Object target) {
    this.target = target;
  }
  
  @Override
  public final boolean onInsert(AiPaintAttachmentInsertManager.InsertEvent event) {
    return NewPaintFragment.onAttachmentInsert(
        (NewPaintFragment)this.target, event);
  }
  
  @Override
  public final Object get() throws IOException {
    // The stream's available() lambda, through its public unchecked form.
    return ((UncheckedFilterInputStream)this.target).available();
  }
  
  @Override
  public final Object apply(Object object) {
    return ((UncheckedFilterWriter)this.target).append((Character)object);
  }
  
  @Override
  public final void onClick(int i) {
    // This call runs for every button index before the branch, including indices other than -1 and
    // -2, which reach neither handler.
    s.a(this.target);
    // -1 is the positive button, -2 the negative one
    if (i != -2) {
      if (i == -1)
        ((UpdateParamsHolder)SauGlobals.sharedClient).onPositiveButton(); 
    } else {
      ((UpdateParamsHolder)SauGlobals.sharedClient).onNegativeButton();
    } 
  }
}
