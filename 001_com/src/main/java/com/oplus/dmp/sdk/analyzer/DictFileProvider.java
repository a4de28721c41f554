/*
 * A FileProvider that adds a log line on creation and on each file open and otherwise delegates
 * everything to the androidx FileProvider; the public suffix constant marks dictionary files.
 */
package com.oplus.dmp.sdk.analyzer;

import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import java.io.FileNotFoundException;

/**
 * 词典文件提供类
 *
 */
public class DictFileProvider extends FileProvider {
    /**
     * 词典文件后缀
     */
    public static final String RAM_DICT_SUFFIX = ".ramdict";
    private static final String TAG = DictFileProvider.class.getSimpleName();

    @Override
    public boolean onCreate() {
        Log.i(TAG, "onCreate");
        return super.onCreate();
    }

    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        // The URI is logged before delegating, so an open that throws FileNotFoundException still
        // leaves a trace.
        Log.d(TAG, "open file:" + uri);
        return super.openFile(uri, mode);
    }
}
