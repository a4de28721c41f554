/*
 * Wraps a callback in a Kotlin one-argument function: kind 0 hands an Integer result and the
 * callback to ThirdLogDetailViewModel, any other kind passes a Boolean straight through and
 * returns Unit.
 */
package com.nearme.note.activity.richedit.thirdlog;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SwitchedFunction1 implements Function1 {
    // Selects which wrapped call this instance performs.
    public final int kind;
    public final Function1 callback;

    public SwitchedFunction1(int kind, Function1 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int kind = this.kind;
        Function1 function1 = this.callback;
        switch (kind) {
            case 0:
                return ThirdLogDetailViewModel.handleIntegerResult(function1, (Integer) obj);
            default:
                // A null obj throws NullPointerException when it is unboxed here.
                function1.invoke(((Boolean) obj).booleanValue());
                return Unit.INSTANCE;
        }
    }
}
