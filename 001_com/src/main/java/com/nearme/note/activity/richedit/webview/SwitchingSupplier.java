/*
 * Function0 that returns one of three values from the stored target, chosen by caseId. Case 0
 * gives CSSPropertyManager.fetchDefaultContentWght and case 1 gives
 * WVNoteViewEditFragment.provideLazyState. Any other value, such as 2 or -1, gives
 * WVQuickNoteViewEditFragment.querySupportOcrText.
 */
package com.nearme.note.activity.richedit.webview;

import kotlin.jvm.functions.Function0;

public final class SwitchingSupplier implements Function0 {
    public final int caseId;
    public final Object target;

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.caseId) {
            case 0:
                return CSSPropertyManager.fetchDefaultContentWght((CSSPropertyManager) this.target);
            case 1:
                return WVNoteViewEditFragment.provideLazyState((WVNoteViewEditFragment) this.target);
            default:
                return WVQuickNoteViewEditFragment.querySupportOcrText((WVQuickNoteViewEditFragment) this.target);
        }
    }

    public SwitchingSupplier(Object target, int caseId) {
        this.caseId = caseId;
        this.target = target;
    }
}
