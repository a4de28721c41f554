/*
 * Supplies a UTF-8 character reader over a file bundled in the app's assets; each getReader call
 * opens a new stream on the path fixed at construction.
 */
package com.oplus.dmp.sdk.analyzer.local.dict.reader;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * asset外部文件读取器
 */

public class AssetReader extends AbstractReader {
    /**
     * 应用程序的上下文
     */
    final Context mContext;

    /**
     * 文件路径
     */
    final String mFilePath;

    /**
     * @param context  应用程序的上下文
     * @param filePath 文件路径
     */
    public AssetReader(final Context context, final String filePath) {
        // Only the application context is kept, so the reader does not hold a shorter-lived
        // context such as an Activity.
        this.mContext = context.getApplicationContext();
        this.mFilePath = filePath;
    }

    /**
     * @return Reader对象
     * @throws IOException IO异常
     */
    @Override
    public Reader getReader() throws IOException {
        final AssetManager assetManager = mContext.getAssets();
        // The caller owns and must close the returned reader.
        return new InputStreamReader(assetManager.open(mFilePath), StandardCharsets.UTF_8);
    }
}
