/*
 * Function0 that returns a value computed from its stored target. A caseId of 0 returns
 * CSSPropertyManager.fetchBoldWght for a CSSPropertyManager, and any other caseId returns
 * WVQuickNoteViewEditFragment.createPaintFingerTouchListener for a quick-note fragment.
 */
package com.nearme.note.activity.richedit.webview;

import kotlin.jvm.functions.Function0;

public final class SwitchingResultSupplier implements Function0 {
    public final int caseId;
    public final Object target;

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.caseId) {
            case 0:
                return CSSPropertyManager.fetchBoldWght((CSSPropertyManager) this.target);
            default:
                return WVQuickNoteViewEditFragment.createPaintFingerTouchListener((WVQuickNoteViewEditFragment) this.target);
        }
    }

    public SwitchingResultSupplier(Object target, int caseId) {
        this.caseId = caseId;
        this.target = target;
    }
}
