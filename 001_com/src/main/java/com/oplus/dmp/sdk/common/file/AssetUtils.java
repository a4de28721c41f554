/*
 * Reads a file from the app's bundled assets into a UTF-8 string and returns an empty string
 * instead of throwing when the context, the name or the read fails. The three-argument read checks
 * its inputs and joins directory and name with the platform separator. It then hands the path to
 * the two-argument read, which streams the asset in chunks.
 */
package com.oplus.dmp.sdk.common.file;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.oplus.dmp.sdk.common.Const;
import com.oplus.dmp.sdk.common.log.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class AssetUtils {
    private static final int READ_BUFFER_SIZE = 2048;
    private static final String TAG = Const.getLogTag(AssetUtils.class.getSimpleName());

    public static String read(Context context, String directory, String fileName) {
        if (context == null) {
            Logger.w(TAG, "read asset fail: context is null", new Object[0]);
            return "";
        } else if (TextUtils.isEmpty(fileName)) {
            Logger.w(TAG, "read asset fail: empty file name", new Object[0]);
            return "";
        } else if (TextUtils.isEmpty(directory)) {
            return read(context, fileName);
        } else {
            // For example, directory "config" and name "a.json" become the asset path
            // "config/a.json".
            return read(context, new StringBuilder().append(directory).append(File.separator).append(fileName).toString());
        }
    }

    public static String read(@NonNull Context context, @NonNull String filePath) {
        try (InputStream inputStream = context.getAssets().open(filePath);
             InputStreamReader bufferedReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
            // Chunks are 2048 chars, the same as READ_BUFFER_SIZE; each pass appends only the
            // count actually read, so a short last chunk adds no leftover buffer content.
            char[] readBuffer = new char[2048];
            StringBuilder stringBuilder = new StringBuilder();
            while (true) {
                int read = bufferedReader.read(readBuffer, 0, 2048);
                if (read == -1) {
                    break;
                }
                stringBuilder.append(readBuffer, 0, read);
            }
            String prettifyJsonData = stringBuilder.toString();
            return prettifyJsonData;
        } catch (IOException e) {
            Logger.w(TAG, new StringBuilder().append("read asset fail:").append(e.getMessage()).toString(), new Object[0]);
            return "";
        }
    }
}
