/*
 * Switchable static debug logging: d forwards to Logcat, and writeToFile appends a timestamped
 * line to a per-day text file under a configured directory. Both return at once while enabled is
 * false, and writeToFile also does nothing until a non-empty path is set. All state sits in static
 * fields shared across the process, with no synchronization.
 */
package com.galnolia.penengine.sdk.operate.touch;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Log 工具类
 */

public class LogUtil {

    public static boolean enabled;
    public static String filePath;
    public static SimpleDateFormat dateFormat;

    public static void d(String tag, String log) {
        if (!enabled) {
            return;
        }

        Log.d(tag, log);
    }

    public static boolean isEnable() {
        return enabled;
    }

    public static void setEnable(boolean enable) {
        enabled = enable;
    }

    public static void setFilePath(String path) {
        filePath = path;
    }

    public static void writeToFile(String tag, String text) {
        if (!enabled) {
            return;
        }
        String path = filePath;
        if (TextUtils.isEmpty(path)) {
            return;
        }

        String content = "TAG:" + tag + "/ " + text;

        if (!enabled) {
            return;
        }

        // Creates the directory and any missing parents on first use.
        File dir = new File(path);
        if (!dir.exists()) {
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }

        // The file name follows the current calendar day, so entries written on two different days
        // go to two files.
        File file = new File(dir, "demo_log_" + new SimpleDateFormat("yyyy_MM_dd").format(new Date(System.currentTimeMillis())) + ".txt");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String fileName = file.getPath();
        FileWriter fileWriter = null;
        try {
            // Append mode keeps earlier entries; each entry starts with CRLF, then the timestamp,
            // then "TAG:" followed by the tag, a slash and the text.
            fileWriter = new FileWriter(fileName, true);
            fileWriter.write("\r\n");
            // The timestamp format is built once on first use and reused afterwards.
            if (dateFormat == null) {
                dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS ");
            }
            fileWriter.write(dateFormat.format(new Date(System.currentTimeMillis())) + content);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileWriter != null) {
                    fileWriter.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
