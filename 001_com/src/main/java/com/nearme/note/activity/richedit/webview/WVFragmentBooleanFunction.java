package com.nearme.note.activity.richedit.webview;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The argument type depends on kind. Kinds 0 and 1 cast to Boolean and every other kind casts to
 * String, so a mismatched value throws ClassCastException.
 */
public final class WVFragmentBooleanFunction implements Function1 {
    // Selects which lambda body invoke() runs.
    public final int kind;
    public final WVNoteViewEditFragment fragment;

    public WVFragmentBooleanFunction(int kind, WVNoteViewEditFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                // The body of this kind (notifyContentChanged$lambda$31$lambda$30, over a Boolean) is not in the tree.
                return Unit.INSTANCE;
            case 1:
                return WVNoteViewEditFragment.onNeedHideInputWhenOcr(this.fragment, (Boolean) value);
            default:
                // The body of this kind (onTextChanged$lambda$12$lambda$11, over a String) is not in the tree.
                return Unit.INSTANCE;
        }
    }
}
