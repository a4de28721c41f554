/*
 * Lazy log text for an undo step move with paint, built on invoke; the flag passed in is printed
 * as the status, true or false.
 */
package com.oplus.screenshot.editor.toolkit.canvas;

import kotlin.jvm.functions.Function0;

public final class UndoLogFunction implements Function0 {
    public final boolean operationCacheIsEmpty;

    public UndoLogFunction(boolean z) {
        this.operationCacheIsEmpty = z;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return "onStepMove:UNDO with paint ,status is " + this.operationCacheIsEmpty;
    }
}
