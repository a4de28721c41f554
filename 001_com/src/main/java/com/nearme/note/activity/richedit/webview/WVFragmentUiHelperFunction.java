/*
 * Adapts a String callback to WVNoteViewEditFragmentUiHelper.applyUiHelperValue$lambda$9, passing
 * the captured fragment and int kind along with each value.
 */
package com.nearme.note.activity.richedit.webview;

import kotlin.jvm.functions.Function1;

public final class WVFragmentUiHelperFunction implements Function1 {
    public final WVNoteViewEditFragment $fragment;
    public final int $kind;

    public WVFragmentUiHelperFunction(int kind, WVNoteViewEditFragment fragment) {
        this.$fragment = fragment;
        this.$kind = kind;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object value) {
        // Unlike the switch-based wrappers, kind here is a plain argument forwarded to the helper,
        // not a branch selector.
        return WVNoteViewEditFragmentUiHelper.applyUiHelperValue$lambda$9(this.$fragment, this.$kind, (String) value);
    }
}
