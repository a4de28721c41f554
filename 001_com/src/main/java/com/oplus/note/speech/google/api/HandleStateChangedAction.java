/*
 * Builds a state-change log message from a state code, a reason code and a text only when invoked,
 * so the string is formed only if asked for.
 */
package com.oplus.note.speech.google.api;

import kotlin.jvm.functions.Function0;

public final class HandleStateChangedAction implements Function0<Object> {
    public final int state;
    public final int reason;
    public final String message;

    public HandleStateChangedAction(int state, int reason, String message) {
        this.state = state;
        this.reason = reason;
        this.message = message;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // For state 2, reason 1 and message "busy" this yields "handleStateChanged:2 , 1, busy".
        return "handleStateChanged:" + this.state + " , " + this.reason + ", " + this.message;
    }
}
