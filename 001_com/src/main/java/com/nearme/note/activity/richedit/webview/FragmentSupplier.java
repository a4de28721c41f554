/*
 * Defers either photo picking or the web view setup step on a fragment until invoke runs, chosen
 * by the integer given at construction.
 */
package com.nearme.note.activity.richedit.webview;

import kotlin.jvm.functions.Function0;

/**
 * 以 {@link WVNoteViewEditFragment} 为环境的 Function0，按 {@link #kind} 分发。
 */
public final class FragmentSupplier implements Function0 {

    public final int kind;
    public final WVNoteViewEditFragment fragment;

    public FragmentSupplier(int kind, WVNoteViewEditFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public Object invoke() {
        return switch (kind) {
            case 0 -> WVNoteViewEditFragment.launchPickPhoto(fragment);
            // Every kind other than 0 takes this branch.
            default -> WVNoteViewEditFragment.onWebViewSetup(fragment);
        };
    }
}
