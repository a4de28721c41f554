/*
 * File filter that accepts a file exactly when FileUtilKt.isPngFileWithPrefix accepts it with the
 * pattern fixed at construction.
 */
package com.nearme.note.util;

import java.io.File;
import java.io.FileFilter;

public final class FileNameFilter implements FileFilter {
    public final String pattern;

    public FileNameFilter(String pattern) {
        this.pattern = pattern;
    }

    @Override // java.io.FileFilter
    public final boolean accept(File file) {
        return FileUtilKt.isPngFileWithPrefix(file, this.pattern);
    }
}
