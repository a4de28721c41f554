package com.nearme.note.external.result.impl;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Calls the wrapped action if one was given and drops its result, returning Unit every time; with
 * a null action invoke is a no-op.
 */
public final class OptionalInvokeAction implements Function0 {
    public final Function0 action;

    public OptionalInvokeAction(Function0 function0) {
        this.action = function0;
    }

    @Override
    public final Object invoke() {
        Function0 function0 = this.action;
        if (function0 != null) {
            function0.invoke();
        }
        return Unit.INSTANCE;
    }
}
