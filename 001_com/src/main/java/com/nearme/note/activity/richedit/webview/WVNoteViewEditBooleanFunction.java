package com.nearme.note.activity.richedit.webview;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Routes Boolean, String or Integer input by kind. The default branch passes its arguments in
 * reversed order, value first, then fragment.
 */
public final class WVNoteViewEditBooleanFunction implements Function1 {
    public final int kind;
    public final WVNoteViewEditFragment fragment;

    public WVNoteViewEditBooleanFunction(int kind, WVNoteViewEditFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int kind = this.kind;
        WVNoteViewEditFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                return WVNoteViewEditFragment.onToggleChanged(fragment, (Boolean) obj);
            case 1:
                // The body of this kind (onTextReceived, over a String) is not in the tree.
                return Unit.INSTANCE;
            default:
                // The body of this kind (onIndexReceived, over an Integer) is not in the tree.
                return Unit.INSTANCE;
        }
    }
}
