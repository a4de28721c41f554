/*
 * Lazy log text for a redo step move with paint, built on invoke; the flag passed in is printed as
 * the status, true or false.
 */
package com.oplus.screenshot.editor.toolkit.canvas;

import kotlin.jvm.functions.Function0;

public final class RedoLogFunction implements Function0 {
    public final boolean operationCacheIsEmpty;

    public RedoLogFunction(boolean z) {
        this.operationCacheIsEmpty = z;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return "onStepMove:REDO with paint ,status is " + this.operationCacheIsEmpty;
    }
}
