package com.nearme.note.db.daos;

import java.io.File;
import java.io.IOException;

import kotlin.jvm.functions.Function2;

/* Passes a file copy error on to CommonDao. */
public final class FileIoErrorFirstHandler implements Function2 {
    @Override
    public final Object invoke(Object source, Object ioException) {
        // Hands the copy error to CommonDao.handleCopyErrorAlt, not to handleCopyError.
        return CommonDao.handleCopyErrorAlt((File) source, (IOException) ioException);
    }
}
