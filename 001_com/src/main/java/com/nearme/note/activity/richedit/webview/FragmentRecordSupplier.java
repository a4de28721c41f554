/*
 * Defers one of two fragment actions behind Function0, either launchTakePhoto or
 * resolveSpeechResultCallback, picked by the integer set at construction.
 */
package com.nearme.note.activity.richedit.webview;

import kotlin.jvm.functions.Function0;

/**
 * 以 {@link WVNoteViewEditFragment} 为环境的 Function0，按 {@link #kind} 分发。
 */
public final class FragmentRecordSupplier implements Function0 {

    public final int kind;
    public final WVNoteViewEditFragment fragment;

    public FragmentRecordSupplier(int kind, WVNoteViewEditFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public Object invoke() {
        // Only kind 0 takes the photo path; every other value resolves the speech result callback.
        return switch (kind) {
            case 0 -> WVNoteViewEditFragment.launchTakePhoto(fragment);
            default -> WVNoteViewEditFragment.resolveSpeechResultCallback(fragment);
        };
    }
}
