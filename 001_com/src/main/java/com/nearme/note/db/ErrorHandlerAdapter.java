/*
 * Lets Kotlin code pass NotesProviderPresenter.DatabaseHelper.onUpgradeCopyError as a two-argument
 * function by casting the arguments to File and IOException, so any other argument types throw
 * ClassCastException.
 */
package com.nearme.note.db;

import java.io.File;
import java.io.IOException;

import kotlin.jvm.functions.Function2;

public final class ErrorHandlerAdapter implements Function2 {
    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        return NotesProviderPresenter.DatabaseHelper.onUpgradeCopyError((File) obj, (IOException) obj2);
    }
}
