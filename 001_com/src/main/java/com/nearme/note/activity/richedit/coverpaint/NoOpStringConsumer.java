/*
 * Function1 that casts its argument to String, ignores it and returns Unit. A non-String argument
 * throws ClassCastException.
 */
package com.nearme.note.activity.richedit.coverpaint;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class NoOpStringConsumer implements Function1 {
    @Override
    public final Object invoke(Object value) {
        String text = (String) value;
        return Unit.INSTANCE;
    }
}
