/*
 * Adapts two unrelated one-argument callbacks to Kotlin's Function1. The kind fixed at
 * construction picks which static handler gets the String argument along with the captured target.
 */
package com.nearme.note.activity.richedit.webview;

import kotlin.jvm.functions.Function1;

public final class WVDragAndDropFunction implements Function1 {
    public final int kind;
    public final Object target;

    public WVDragAndDropFunction(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                return WVDragAndDropHelper.onAttachmentMoved((WVDragAndDropHelper) target, (String) obj);
            // Every kind other than 0 takes this branch, so the target must then be a Function1 or
            // the cast fails.
            default:
                return WVNoteViewEditFragment.forwardTextResult((String) obj, (Function1) target);
        }
    }
}
