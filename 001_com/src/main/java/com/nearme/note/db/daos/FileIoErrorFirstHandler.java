package com.nearme.note.db.daos;

import java.io.File;
import java.io.IOException;

import kotlin.jvm.functions.Function2;

/* Passes a file copy error on to CommonDao. */
public final class FileIoErrorFirstHandler implements Function2 {
    @Override
    public final Object invoke(Object source, Object ioException) {
        // Hands the copy error to CommonDao's first handler, not to the second.
        return CommonDao.createFirstErrorHandler((File) source, (IOException) ioException);
    }
}
