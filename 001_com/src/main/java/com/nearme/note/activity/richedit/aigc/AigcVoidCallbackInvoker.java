/*
 * Wraps a no-argument callback in another no-argument function whose behavior is set by the type
 * tag. Tag 0 hands the callback to NoteViewEditAigcTextHelper.invokeActionCallback, and any other
 * tag calls it directly and returns Unit.
 */
package com.nearme.note.activity.richedit.aigc;

import com.oplus.note.ai_extract.enhance_pic.EnhancePicActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AigcVoidCallbackInvoker implements Function0 {
    public final int type;
    public final Function0 callback;

    public AigcVoidCallbackInvoker(int type, Function0 callback) {
        this.type = type;
        this.callback = callback;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Function0 function0 = this.callback;
        switch (this.type) {
            case 0:
                return NoteViewEditAigcTextHelper.invokeActionCallback(function0);
            default: {
                // Reading the field makes sure the class is initialized.
                int state = EnhancePicActivity.enhanceState;
                // A null callback is skipped rather than failing, and the branch still returns
                // Unit.
                if (function0 != null) {
                    function0.invoke();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
