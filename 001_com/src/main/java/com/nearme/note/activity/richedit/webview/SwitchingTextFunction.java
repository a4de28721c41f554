/*
 * Function1 that takes a String and forwards it with the stored target. A caseId of 0 sends it to
 * HandPaintToolKitHelper.onPictureSourceSelected, and any other caseId sends it to
 * WVTextActionModeCallbackNew.launchWebSearch; invoke returns whatever that handler returns.
 */
package com.nearme.note.activity.richedit.webview;

import kotlin.jvm.functions.Function1;

public final class SwitchingTextFunction implements Function1 {
    public final int caseId;
    public final Object target;

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.caseId) {
            case 0:
                return HandPaintToolKitHelper.onPictureSourceSelected((HandPaintToolKitHelper) this.target, (String) obj);
            default:
                return WVTextActionModeCallbackNew.launchWebSearch((WVTextActionModeCallbackNew) this.target, (String) obj);
        }
    }

    public SwitchingTextFunction(Object target, int caseId) {
        this.caseId = caseId;
        this.target = target;
    }
}
