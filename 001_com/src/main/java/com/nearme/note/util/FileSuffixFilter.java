/*
 * File filter that accepts a file exactly when FileUtilKt.isPngFileWithTimestamp accepts it with
 * the pattern fixed at construction.
 */
package com.nearme.note.util;

import java.io.File;
import java.io.FileFilter;

public final class FileSuffixFilter implements FileFilter {
    public final String pattern;

    public FileSuffixFilter(String pattern) {
        this.pattern = pattern;
    }

    @Override // java.io.FileFilter
    public final boolean accept(File file) {
        return FileUtilKt.isPngFileWithTimestamp(file, this.pattern);
    }
}
