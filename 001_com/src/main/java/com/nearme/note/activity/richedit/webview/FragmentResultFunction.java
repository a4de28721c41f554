/*
 * Routes a single incoming result to one of two fragment handlers, so the same class can back both
 * a Pair-typed and a Float-typed callback.
 */
package com.nearme.note.activity.richedit.webview;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

/**
 * 以 {@link WVNoteViewEditFragment} 为环境的 Function1，按 {@link #kind} 分发：kind 0 接收
 * {@link Pair}，其余接收 {@link Float}。
 */
public final class FragmentResultFunction implements Function1 {

    public final int kind;
    public final WVNoteViewEditFragment fragment;

    public FragmentResultFunction(int kind, WVNoteViewEditFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public Object invoke(Object value) {
        return switch (kind) {
            case 0 -> WVNoteViewEditFragment.onPairResult(fragment, (Pair) value);
            // A null Float passes through as null. A value of the wrong type for the branch throws
            // ClassCastException.
            default -> WVNoteViewEditFragment.onFloatResult(fragment, (Float) value);
        };
    }
}
