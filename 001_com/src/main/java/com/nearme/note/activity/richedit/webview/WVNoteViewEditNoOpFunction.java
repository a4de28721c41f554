/*
 * Function1 that unboxes its argument as a Boolean, always returns Unit and does nothing else with
 * the value.
 */
package com.nearme.note.activity.richedit.webview;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class WVNoteViewEditNoOpFunction implements Function1 {
    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        ((Boolean) obj).booleanValue();
        return Unit.INSTANCE;
    }
}
