/*
 * Click listener shared by two unrelated targets. Kind 0 forwards the clicked view to the audio
 * play helper, and any other kind forwards it to the fragment's tool click interception.
 */
package com.nearme.note.activity.richedit.webview;

import android.view.View;

public final class WVNoteViewEditClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    /**
     * Target comes first here, then kind. The target's runtime type must match what the chosen
     * branch casts to, or onClick throws a ClassCastException.
     */
    public WVNoteViewEditClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                WVNoteViewEditAudioPlayHelper.onVoicePlayClick((WVNoteViewEditAudioPlayHelper) target, view);
                return;
            default:
                WVNoteViewEditFragment.onInterceptToolClick((WVNoteViewEditFragment) target, view);
                return;
        }
    }
}
