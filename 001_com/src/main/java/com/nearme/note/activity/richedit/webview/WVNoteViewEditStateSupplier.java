/*
 * Zero-argument supplier over one untyped target. Kinds 0 to 2 need the edit fragment and return
 * what onCreateViewCallback, supplyViewState or supplyLayoutState give. Any other kind needs a
 * CSSPropertyManager and returns fetchIsFontVariationSettings.
 */
package com.nearme.note.activity.richedit.webview;

import kotlin.jvm.functions.Function0;

public final class WVNoteViewEditStateSupplier implements Function0 {
    public final int kind;
    public final Object target;

    public WVNoteViewEditStateSupplier(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                return WVNoteViewEditFragment.onCreateViewCallback((WVNoteViewEditFragment) target);
            case 1:
                return WVNoteViewEditFragment.supplyViewState((WVNoteViewEditFragment) target);
            case 2:
                return WVNoteViewEditFragment.supplyLayoutState((WVNoteViewEditFragment) target);
            // A fragment target reaching this branch would fail the cast to CSSPropertyManager.
            default:
                return CSSPropertyManager.fetchIsFontVariationSettings((CSSPropertyManager) target);
        }
    }
}
