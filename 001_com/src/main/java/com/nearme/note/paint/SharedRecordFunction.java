/*
 * Serves three one-argument Kotlin functions chosen by kind. Kind 0 maps an Attachment through
 * NewPaintFragment.mapAttachment, 1 logs an Integer error code from parsing a shared record and
 * returns Unit, and any other kind returns its argument unchanged.
 */
package com.nearme.note.paint;

import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.repo.note.entity.Attachment;
import com.oplus.note.touchshare.share.RichNoteSharedDataHelper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import unnamed.FileLogHelper;

public final class SharedRecordFunction
  implements Function1
{
  // Selects which function is applied
  public final int kind;
  
  public SharedRecordFunction(int kind) {
    this.kind = kind;
  }
  
  @Override
  public final Object invoke(Object object) {
    int kind = this.kind;
    switch (kind) {
      case 0:
        return NewPaintFragment.mapAttachment((Attachment)object);
      case 1:
        // Unboxing a null argument here throws NullPointerException.
        int intValue = (Integer)object;
        RichNoteSharedDataHelper richNoteSharedDataHelper = RichNoteSharedDataHelper.INSTANCE;
        FileLogHelper.logWithPrefix("parseShareRecord, jsonToRichNote err=", intValue, NoteLoggers.untitledLogger, "RichNoteSharedDataHelper");
        return Unit.INSTANCE;
      default:
        return object;
    } 
  }
}
