package com.nearme.note.external.result.impl;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Runs a wrapped Function0 when one is present and returns Unit either way, so a null action is
 * allowed and skipped.
 */
public final class SafeRunAction implements Function0 {
    public final Function0 action;

    public SafeRunAction(Function0 function0) {
        this.action = function0;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        Function0 function0 = this.action;
        if (function0 != null) {
            function0.invoke();
        }
        return Unit.INSTANCE;
    }
}
