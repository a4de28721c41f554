package com.nearme.note.db.daos;

import java.io.File;
import java.io.IOException;

import kotlin.jvm.functions.Function2;

/* Passes a file copy error on to CommonDao. */
public final class FileIoErrorSecondHandler implements Function2 {
    @Override
    public final Object invoke(Object source, Object e) {
        // Hands the copy error to CommonDao's second handler and returns its result.
        return CommonDao.createSecondErrorHandler((File) source, (IOException) e);
    }
}
