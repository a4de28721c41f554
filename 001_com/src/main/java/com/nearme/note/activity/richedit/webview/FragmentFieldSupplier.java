/*
 * Defers reading one of four fragment-provided values until invoke runs; the integer chosen at
 * construction picks which static provider is called.
 */
package com.nearme.note.activity.richedit.webview;

import kotlin.jvm.functions.Function0;

/**
 * 以 {@link WVNoteViewEditFragment} 为环境的 Function0，按 {@link #kind} 分发。
 */
public final class FragmentFieldSupplier implements Function0 {

    public final int kind;
    public final WVNoteViewEditFragment fragment;

    public FragmentFieldSupplier(int kind, WVNoteViewEditFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public Object invoke() {
        // Kinds 0 to 2 map one to one. Every other value, including negatives, falls through to
        // the data provider.
        return switch (kind) {
            case 0 -> WVNoteViewEditFragment.provideFieldValue(fragment);
            case 1 -> WVNoteViewEditFragment.provideFieldState(fragment);
            case 2 -> WVNoteViewEditFragment.provideFieldHolder(fragment);
            default -> WVNoteViewEditFragment.provideFieldData(fragment);
        };
    }
}
