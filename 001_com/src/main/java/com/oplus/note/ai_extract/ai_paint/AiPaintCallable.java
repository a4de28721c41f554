/*
 * Packs a string input and a Kotlin one-argument function into a Callable. When called, it passes
 * both to AiPaintManager.execute and returns that result unchanged, so it can run on any executor.
 */
package com.oplus.note.ai_extract.ai_paint;

import java.util.concurrent.Callable;

import kotlin.jvm.functions.Function1;

public final class AiPaintCallable implements Callable<Object> {
    public final Function1 callback;
    public final String input;

    public AiPaintCallable(String input, Function1 function1) {
        this.input = input;
        this.callback = function1;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        AiPaintManager aiPaintManager = AiPaintManager.INSTANCE;
        return AiPaintManager.execute(this.input, this.callback);
    }
}
