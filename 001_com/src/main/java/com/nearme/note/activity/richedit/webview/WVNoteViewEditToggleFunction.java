/*
 * One-argument callback bound to an edit fragment. Kinds 0 and 2 take a Boolean, kind 1 returns
 * Unit at once, and any other kind passes a String to onToggleTextResult. Each handler's result is
 * returned as it is.
 */
package com.nearme.note.activity.richedit.webview;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class WVNoteViewEditToggleFunction implements Function1 {
    public final int kind;
    public final WVNoteViewEditFragment fragment;

    public WVNoteViewEditToggleFunction(int kind, WVNoteViewEditFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int kind = this.kind;
        WVNoteViewEditFragment fragment = this.fragment;
        switch (kind) {
            case 0:
                return WVNoteViewEditFragment.onToggleStateChanged(fragment, (Boolean) obj);
            case 1:
                // The body of this kind (onToggleText, over a String) is not in the tree.
                return Unit.INSTANCE;
            // Kind 2 follows the Unit-only kind 1 but also expects a Boolean, which goes to
            // handleViewCreatedResult.
            case 2:
                return WVNoteViewEditFragment.handleViewCreatedResult(fragment, (Boolean) obj);
            default:
                return WVNoteViewEditFragment.onToggleTextResult(fragment, (String) obj);
        }
    }
}
