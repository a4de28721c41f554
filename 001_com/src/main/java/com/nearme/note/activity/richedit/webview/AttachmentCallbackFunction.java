package com.nearme.note.activity.richedit.webview;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The argument is a Function0 for case 0 or the fragment for any other index.
 */
public final class AttachmentCallbackFunction implements Function1 {
    // Selects which of the merged lambdas this instance runs.
    public final int caseIndex;
    public final Object argument;

    public AttachmentCallbackFunction(Object obj, int i) {
        this.caseIndex = i;
        this.argument = obj;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.caseIndex) {
            case 0:
                Function0 function0 = (Function0) this.argument;
                // The String result is passed together with the callback to the attachment helper.
                return WVAttachmentUtils.runCallbackOnPath((String) obj, function0);
            default:
                // The body of this kind (onJsStringResult, over the fragment and a String) is not in the tree.
                return Unit.INSTANCE;
        }
    }
}
