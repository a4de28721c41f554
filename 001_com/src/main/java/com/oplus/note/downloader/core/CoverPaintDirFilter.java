/*
 * Adapts a TypeDispatchFunction into a DirectoryStream filter that keeps an entry when the
 * function returns true.
 */
package com.oplus.note.downloader.core;

import com.nearme.note.activity.richedit.coverpaint.TypeDispatchFunction;

import java.nio.file.DirectoryStream;

import kotlin.jvm.functions.Function1;

public final class CoverPaintDirFilter implements DirectoryStream.Filter {
    public final Function1 predicate;

    public CoverPaintDirFilter(TypeDispatchFunction function) {
        this.predicate = function;
    }

    @Override
    public final boolean accept(Object entry) {
        // A non-Boolean result throws ClassCastException, and a null result throws on unboxing.
        return ((Boolean) this.predicate.invoke(entry)).booleanValue();
    }
}
