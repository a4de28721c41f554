/*
 * Wraps a one-argument callback in a no-argument function whose behavior is set by the type tag.
 * Tag 0 hands the callback to NoteViewEditAigcTextHelper.invokeResultCallback, and any other tag
 * calls it with Boolean.TRUE.
 */
package com.nearme.note.activity.richedit.aigc;

import com.oplus.note.ai_extract.enhance_pic.EnhancePicActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class AigcCallbackInvoker implements Function0 {
    public final int type;
    public final Function1 callback;

    public AigcCallbackInvoker(int type, Function1 callback) {
        this.type = type;
        this.callback = callback;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Function1 function1 = this.callback;
        switch (this.type) {
            case 0:
                return NoteViewEditAigcTextHelper.invokeResultCallback(function1);
            default: {
                // Reading the field makes sure the class is initialized.
                int state = EnhancePicActivity.enhanceState;
                // A null callback is skipped rather than failing, and the branch still returns
                // Unit.
                if (function1 != null) {
                    function1.invoke(Boolean.TRUE);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
