/*
 * When a dialog tied to a NoteSlideView is dismissed, the view shrinks unless an animation has
 * already started.
 */
package com.oplus.note.scenecard.todo.ui.view;

import android.content.DialogInterface;

import com.oplus.note.scenecard.utils.ReflectUtils;

public final class NoteSlideDismissListener implements DialogInterface.OnDismissListener {
    public final NoteSlideView slideView;

    public NoteSlideDismissListener(NoteSlideView noteSlideView) {
        this.slideView = noteSlideView;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        NoteSlideView noteSlideView = this.slideView;
        if (!noteSlideView.hasStartedAnimation) {
            noteSlideView.shrink();
        }
        // Both flags are cleared afterwards, the public one directly and mhasStartAnimation
        // through ReflectUtils.setPrivateField with false, so the next dismissal shrinks again.
        noteSlideView.hasStartedAnimation = false;
        ReflectUtils.setPrivateField(noteSlideView, "mhasStartAnimation", Boolean.FALSE);
    }
}
