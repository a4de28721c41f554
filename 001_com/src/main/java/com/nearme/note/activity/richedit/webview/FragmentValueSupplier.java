/*
 * Defers one of three fragment-bound results behind Function0: a lazy value, a deferred value, or
 * a finger-touch listener created for the fragment.
 */
package com.nearme.note.activity.richedit.webview;

import kotlin.jvm.functions.Function0;

/**
 * 以 {@link WVNoteViewEditFragment} 为环境的 Function0，按 {@link #kind} 分发。
 */
public final class FragmentValueSupplier implements Function0 {

    public final int kind;
    public final WVNoteViewEditFragment fragment;

    public FragmentValueSupplier(int kind, WVNoteViewEditFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public Object invoke() {
        return switch (kind) {
            case 0 -> WVNoteViewEditFragment.supplyLazyValue(fragment);
            case 1 -> WVNoteViewEditFragment.supplyDeferredValue(fragment);
            // Any kind other than 0 or 1 reaches the listener factory, which receives the same
            // fragment.
            default -> WVNoteViewEditFragmentPaintFingerTouchListener.create(fragment);
        };
    }
}
