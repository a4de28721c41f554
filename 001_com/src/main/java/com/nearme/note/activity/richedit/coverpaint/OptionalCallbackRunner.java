/*
 * Function0 wrapping an optional Function0. Invoking it runs the wrapped callback when present and
 * always returns Unit, so a null callback does nothing.
 */
package com.nearme.note.activity.richedit.coverpaint;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class OptionalCallbackRunner implements Function0 {
    public final Function0 callback;

    public OptionalCallbackRunner(Function0 function0) {
        this.callback = function0;
    }

    @Override
    public final Object invoke() {
        Function0 callback = this.callback;
        if (callback != null) {
            callback.invoke();
        }
        return Unit.INSTANCE;
    }
}
