/*
 * Packs two zero-argument actions on a WVNoteViewEditFragment into one Function0<Unit>, and which
 * constructor is used decides which action runs. The four-String constructor sets case 0, which
 * forwards the strings to doAigcProcess. The Attachment constructor sets case 1, which inserts an
 * image into the fragment's PaintView. The fields are typed Object so both shapes can share them,
 * and invoke casts them back for the chosen case.
 */
package com.nearme.note.activity.richedit.webview;

import com.oplus.note.repo.note.entity.Attachment;
import com.valberen.vfxsdk.doodleengine.PaintView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class AigcProcessAction implements Function0<Unit> {
    // Selects which of the merged lambdas this instance runs.
    public final int caseIndex;
    public final WVNoteViewEditFragment fragment;
    /**
     * Holds an Attachment in case 1 and the second String argument in case 0.
     */
    public final Object attachment;
    public final String content;
    public final Object function;
    public final Object callback;

    public AigcProcessAction(WVNoteViewEditFragment wVNoteViewEditFragment, Attachment attachment, String str, Function1 function1, Function0 function0) {
        this.caseIndex = 1;
        this.fragment = wVNoteViewEditFragment;
        this.attachment = attachment;
        this.content = str;
        this.function = function1;
        this.callback = function0;
    }

    @Override
    public final Unit invoke() {
        switch (this.caseIndex) {
            case 0:
                // The order here does not follow the field names: content goes first, then the
                // values stored in attachment, function and callback, which matches str, str2,
                // str3 and str4 of the String constructor.
                this.fragment.doAigcProcess(this.content, (String) this.attachment, (String) this.function, (String) this.callback);
                return Unit.INSTANCE;
            default:
                Attachment attachment = (Attachment) this.attachment;
                Function1 function1 = (Function1) this.function;
                Function0 function0 = (Function0) this.callback;
                WVNoteViewEditFragment wVNoteViewEditFragment = this.fragment;
                PaintView mPaintView = wVNoteViewEditFragment.getMPaintView();
                // If the fragment has no paint view yet, nothing is inserted, so
                // AiPaintImageCallback and the two stored callbacks are never reached.
                if (mPaintView != null) {
                    mPaintView.insertImage(attachment.getAttachmentId(), this.content, new AiPaintImageCallback(wVNoteViewEditFragment, function1, function0));
                }
                return Unit.INSTANCE;
        }
    }

    public AigcProcessAction(WVNoteViewEditFragment wVNoteViewEditFragment, String str, String str2, String str3, String str4) {
        this.caseIndex = 0;
        this.fragment = wVNoteViewEditFragment;
        this.content = str;
        this.attachment = str2;
        this.function = str3;
        this.callback = str4;
    }
}
