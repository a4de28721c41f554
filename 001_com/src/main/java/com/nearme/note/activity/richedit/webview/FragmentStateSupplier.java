/*
 * Defers either reading the fragment's rich data or a quick-note specific value until invoke, with
 * one class covering both through an integer selector.
 */
package com.nearme.note.activity.richedit.webview;

import kotlin.jvm.functions.Function0;

/**
 * 以 {@link WVNoteViewEditFragment} 为环境的 Function0，按 {@link #kind} 分发；kind 非 0 时
 * fragment 为 {@link WVQuickNoteViewEditFragment}。
 */
public final class FragmentStateSupplier implements Function0 {

    public final int kind;
    public final WVNoteViewEditFragment fragment;

    public FragmentStateSupplier(int kind, WVNoteViewEditFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public Object invoke() {
        return switch (kind) {
            case 0 -> WVNoteViewEditFragment.getRichData(fragment);
            // Passing a plain WVNoteViewEditFragment with a non-zero kind compiles, but invoke
            // then throws ClassCastException.
            default -> WVQuickNoteViewEditFragment.supplyQuickNoteValue((WVQuickNoteViewEditFragment) fragment);
        };
    }
}
