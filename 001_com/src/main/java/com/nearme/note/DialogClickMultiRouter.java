/*
 * Click listener with three routes chosen by mode, each expecting a different target type: 0 a
 * DialogFactory for speechCancelNegative, 1 a Kotlin Function0 for
 * NoteViewEditAigcTextHelper.handleContentTooManyClick, and any other value a
 * HandPaintNoteToolbarManager for onRenameConfirm.
 */
package com.nearme.note;

import android.content.DialogInterface;

import com.nearme.note.activity.richedit.aigc.NoteViewEditAigcTextHelper;
import com.nearme.note.paint.HandPaintNoteToolbarManager;

import kotlin.jvm.functions.Function0;

public final class DialogClickMultiRouter implements DialogInterface.OnClickListener {

    public final int mode;
    public final Object target;

    public DialogClickMultiRouter(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int mode = this.mode;
        Object target = this.target;
        switch (mode) {
            case 0: {
                DialogFactory dialogFactory = (DialogFactory)target;
                DialogFactory.speechCancelNegative(which, dialogInterface, dialogFactory);
                break;
            }
            case 1: {
                Function0 function0 = (Function0)target;
                NoteViewEditAigcTextHelper.handleContentTooManyClick(function0, dialogInterface, which);
                break;
            }
            // Every mode above 1 or below 0 lands here, so the target must then be a
            // HandPaintNoteToolbarManager or the cast throws on click.
            default: {
                HandPaintNoteToolbarManager handPaintNoteToolbarManager = (HandPaintNoteToolbarManager)target;
                HandPaintNoteToolbarManager.onRenameConfirm(handPaintNoteToolbarManager, dialogInterface, which);
                break;
            }
        }
    }
}
