/*
 * Bundles three references and a selector so one Kotlin function type serves two callers: the
 * editor UI helper's string callback and the shared view model's user-input-enabled update.
 */
package com.nearme.note.activity.richedit.webview;

import androidx.lifecycle.MediatorLiveData;

import com.nearme.note.main.ActivitySharedViewModel;
import com.nearme.note.main.ActivitySharedViewModel$isUserInputEnabled$zipFunction$1;

import kotlin.jvm.functions.Function1;

/**
 * 携带三个外部引用的 Function1，按 {@link #kind} 分发。
 */
public final class DualDispatchFunction implements Function1 {

    public final Object owner;
    public final int kind;
    public final Object source;
    public final Object subject;

    public DualDispatchFunction(Object owner, int kind, Object source, Object subject) {
        this.owner = owner;
        this.kind = kind;
        this.source = source;
        this.subject = subject;
    }

    @Override
    public Object invoke(Object snapshot) {
        // The argument is a String for kind 0 and a Boolean otherwise. Owner, source and subject
        // are cast to match, so a mismatched construction throws ClassCastException here.
        return switch (kind) {
            case 0 -> WVNoteViewEditFragmentUiHelper.onStringCallback((WVNoteViewEditFragmentUiHelper) owner, (WVNoteViewEditFragment) source, (String) subject, (String) snapshot);
            default -> ActivitySharedViewModel.updateUserInputEnabled((MediatorLiveData) owner, (ActivitySharedViewModel$isUserInputEnabled$zipFunction$1) source, (ActivitySharedViewModel) subject, (Boolean) snapshot);
        };
    }
}
