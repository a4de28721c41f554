/*
 * Cancels an AI text request. It marks the kit panel as no longer alive, has the fragment delete
 * the AI rewrite, and flags the request callback as finished with its current text cleared. It
 * also turns off the helper's form snackbar flag. It returns Unit so that Kotlin callers can use
 * it as a plain lambda.
 */
package com.nearme.note.activity.richedit.aigc;

import com.nearme.note.manager.KitPanelStateManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AigcCancelAction implements Function0 {
    public final NoteViewEditAigcTextHelper helper;
    public final NoteViewEditAigcTextHelper.AIKitRequestCallbackImpl callback;

    public AigcCancelAction(NoteViewEditAigcTextHelper helper, NoteViewEditAigcTextHelper.AIKitRequestCallbackImpl callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        KitPanelStateManager.INSTANCE.isKitPanelAlive().setValue(Boolean.FALSE);
        NoteViewEditAigcTextHelper helper = this.helper;
        helper.getFragment().handleAigcRewriteDelete();
        NoteViewEditAigcTextHelper.AIKitRequestCallbackImpl callback = this.callback;
        // The static setter takes the callback instance as its first argument. The request counts
        // as finished before its text is emptied.
        NoteViewEditAigcTextHelper.AIKitRequestCallbackImpl.setFinished(callback, true);
        callback.setCurrentText("");
        helper.setFormSnackBar(false);
        return Unit.INSTANCE;
    }
}
