/*
 * One-argument callback over an untyped target. Kinds 0 and 1 pass a Float, and kinds 2 and 3 a
 * String, to static routines on the edit fragment. Any other kind treats the target as a
 * WVTextActionModeCallbackNew and records the selected text.
 */
package com.nearme.note.activity.richedit.webview;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class WVNoteViewEditTextFunction implements Function1 {
    public final int kind;
    public final Object target;

    public WVNoteViewEditTextFunction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                return WVNoteViewEditFragment.initCoverDoodleCallback((WVNoteViewEditFragment) target, (Float) obj);
            case 1:
                return WVNoteViewEditFragment.onViewCreatedScaleChanged((WVNoteViewEditFragment) target, (Float) obj);
            case 2:
                return WVNoteViewEditFragment.onTextInput((WVNoteViewEditFragment) target, (String) obj);
            case 3:
                return WVNoteViewEditFragment.doInsertTableCallback((WVNoteViewEditFragment) target, (String) obj);
            default:
                // The selection is stored both in the callback's own field and, through
                // setAigcSelectText, in its fragment's view model. A null string is stored in both
                // places as it is.
                String selected = (String) obj;
                WVTextActionModeCallbackNew wVTextActionModeCallbackNew = (WVTextActionModeCallbackNew) target;
                wVTextActionModeCallbackNew.selectedText = selected;
                wVTextActionModeCallbackNew.fragment.getMViewModel().setAigcSelectText(selected);
                return Unit.INSTANCE;
        }
    }
}
