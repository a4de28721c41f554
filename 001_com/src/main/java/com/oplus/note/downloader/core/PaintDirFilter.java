/*
 * Turns a PaintFilterFunction into a DirectoryStream filter that keeps an entry when the function
 * returns true.
 */
package com.oplus.note.downloader.core;

import com.nearme.note.paint.PaintFilterFunction;

import java.nio.file.DirectoryStream;

import kotlin.jvm.functions.Function1;

public final class PaintDirFilter implements DirectoryStream.Filter {
    public final Function1 predicate;

    public PaintDirFilter(PaintFilterFunction function) {
        this.predicate = function;
    }

    @Override
    public final boolean accept(Object entry) {
        // Any result other than a non-null Boolean throws here.
        return ((Boolean) this.predicate.invoke(entry)).booleanValue();
    }
}
