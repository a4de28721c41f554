/*
 * Adapts a ThirdLogFunction into a DirectoryStream filter that keeps an entry when the function
 * returns true.
 */
package com.oplus.note.downloader.core;

import com.nearme.note.activity.richedit.thirdlog.ThirdLogFunction;

import java.nio.file.DirectoryStream;

import kotlin.jvm.functions.Function1;

public final class ThirdLogDirFilter implements DirectoryStream.Filter {
    public final Function1 predicate;

    public ThirdLogDirFilter(ThirdLogFunction function) {
        this.predicate = function;
    }

    @Override
    public final boolean accept(Object entry) {
        // A null or non-Boolean result throws rather than rejecting the entry.
        return ((Boolean) this.predicate.invoke(entry)).booleanValue();
    }
}
