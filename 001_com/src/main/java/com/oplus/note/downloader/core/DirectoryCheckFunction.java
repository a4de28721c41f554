/*
 * Kotlin one-argument function whose behaviour is chosen by kind: kind 0 tests whether a Path is a
 * directory, and any other kind increments an Integer.
 */
package com.oplus.note.downloader.core;

import com.oplus.note.os.MediaStoreHelper2;

import java.nio.file.Files;
import java.nio.file.Path;

import kotlin.jvm.functions.Function1;

public final class DirectoryCheckFunction implements Function1 {
    public final int kind;

    public DirectoryCheckFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (kind) {
            case 0:
                // The argument must be a Path, and the Boolean result is the form
                // DirectoryCheckFilter needs.
                return Boolean.valueOf(Files.isDirectory((Path) arg));
            default:
                // For example, kind 1 with an argument of 4 yields 5.
                int i = ((Integer) arg).intValue();
                // unused read of the singleton, which still forces its class to load
                MediaStoreHelper2 helper = MediaStoreHelper2.INSTANCE;
                return Integer.valueOf(i + 1);
        }
    }
}
