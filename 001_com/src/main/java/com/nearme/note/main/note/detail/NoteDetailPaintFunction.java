/*
 * Kotlin two-argument callback that casts its arguments to String and Boolean, passes them to
 * NoteDetailPaintManager.updateSearchPair with the held manager, and returns Unit.INSTANCE.
 */
package com.nearme.note.main.note.detail;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class NoteDetailPaintFunction implements Function2 {
    public final Object paintManager;

    public NoteDetailPaintFunction(Object paintManager) {
        this.paintManager = paintManager;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        NoteDetailPaintManager.updateSearchPair((NoteDetailPaintManager) this.paintManager, (String) first, (Boolean) second);
        return Unit.INSTANCE;
    }
}
