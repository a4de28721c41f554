/*
 * Holds the state of one paint save so it can be completed later as a one-argument Kotlin
 * function. The listener, action result, paint info and three attachments are stored at
 * construction, and invoke hands them to NewPaintEditPresenter.notifyPaintSaved together with the
 * attachment it receives.
 */
package com.nearme.note.paint;

import com.nearme.note.newpaint.OnPaintSaveListener;
import com.oplus.note.repo.note.entity.Attachment;
import com.oplus.notes.webview.container.api.PaintInfo;
import com.valberen.vfxsdk.doodleengine.base.ActionResult;

import kotlin.jvm.functions.Function1;

public final class NewPaintSaveFunction
  implements Function1
{
  public final OnPaintSaveListener listener;
  
  public final ActionResult result;
  
  public final PaintInfo paintInfo;
  
  public final Attachment attachment;
  
  public final Attachment thirdAttachment;
  
  public final Attachment fourthAttachment;
  
  public NewPaintSaveFunction(OnPaintSaveListener listener, ActionResult result, PaintInfo paintInfo, Attachment attachment, Attachment thirdAttachment, Attachment fourthAttachment) {
    this.listener = listener;
    this.result = result;
    this.paintInfo = paintInfo;
    this.attachment = attachment;
    this.thirdAttachment = thirdAttachment;
    this.fourthAttachment = fourthAttachment;
  }
  
  @Override
  public final Object invoke(Object object) {
    // A null sits between thirdAttachment and fourthAttachment, and the incoming object is cast to
    // Attachment as the last argument, so invoking with another type throws ClassCastException.
    return NewPaintEditPresenter.notifyPaintSaved(this.listener, this.result, this.paintInfo, this.attachment, this.thirdAttachment, null, this.fourthAttachment, (Attachment)object);
  }
}
