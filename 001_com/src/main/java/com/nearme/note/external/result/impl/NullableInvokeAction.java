package com.nearme.note.external.result.impl;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Wraps a possibly null Function0 so callers can invoke it without a null check; a null action
 * makes invoke do nothing and return Unit.
 */
public final class NullableInvokeAction implements Function0<Unit> {
    public final Function0 action;

    public NullableInvokeAction(Function0 action) {
        this.action = action;
    }

    @Override
    public final Unit invoke() {
        Function0 function0 = this.action;
        if (function0 != null) {
            function0.invoke();
        }
        return Unit.INSTANCE;
    }
}
