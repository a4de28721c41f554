/*
 * Supplies a fixed appendTextInner,onCompletion message text, built only when invoked.
 */
package com.oplus.note.scenecard.todo.ui.view;

import kotlin.jvm.functions.Function0;

public final class AppendCompletionMessage implements Function0 {
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return "appendTextInner,onCompletion";
    }
}
