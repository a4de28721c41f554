/*
 * Wraps a DirectoryCheckFunction as a DirectoryStream filter that keeps the entries the function
 * accepts.
 */
package com.oplus.note.downloader.core;

import java.nio.file.DirectoryStream;

import kotlin.jvm.functions.Function1;

public final class DirectoryCheckFilter implements DirectoryStream.Filter {
    public final Function1 predicate;

    /**
     * Only a kind 0 function returns a Boolean for a Path.
     */
    public DirectoryCheckFilter(DirectoryCheckFunction function) {
        this.predicate = function;
    }

    @Override
    public final boolean accept(Object entry) {
        return ((Boolean) this.predicate.invoke(entry)).booleanValue();
    }
}
