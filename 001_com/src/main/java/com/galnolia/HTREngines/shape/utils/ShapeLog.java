/*
 * Gates logging by a static DEBUG_LEVEL and, when a file path is set, also appends each logged
 * message to a daily text file. Level 1 enables e, level 2 adds i and level 3 adds d, so at the
 * default of 0 nothing is logged. The level and the path are static, process-wide state shared by
 * every caller, so they should be set before logging starts. d goes through NoteLoggers while e
 * and i go to android Log directly.
 */
package com.galnolia.HTREngines.shape.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import com.oplus.note.logger.NoteLoggers;


import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShapeLog {
    public static String filePath;
    public static final String TAG = "HTREngine";
    public static int DEBUG_LEVEL = 0;
    public static boolean canLogD() {
        return DEBUG_LEVEL >= 3;
    }

    public static boolean canLogE() {
        return DEBUG_LEVEL >= 1;
    }

    public static boolean canLogI() {
        return DEBUG_LEVEL >= 2;
    }

    public static void d(String callerClass, String strMsg) {
        if (canLogD()) {
            // The "" + concatenation turns a null message into the text "null" instead of passing
            // null on.
            NoteLoggers.untitledLogger.log(Log.DEBUG, getTag(callerClass), "" + strMsg);
            if (!TextUtils.isEmpty(filePath)) {
                writerStringToFile(filePath, getTag(callerClass) + ":" + strMsg);
            }
        }
    }

    public static void e(String callerClass, String strMsg) {
        if (canLogE()) {
            Log.e(getTag(callerClass), "" + strMsg);
            if (!TextUtils.isEmpty(filePath)) {
                writerStringToFile(filePath, getTag(callerClass) + ":" + strMsg);
            }
        }
    }

    public static int getDebugLevel() {
        return DEBUG_LEVEL;
    }

    public static String getTag(String callerClass) {
        return "HTREngine--" + callerClass;
    }

    public static void i(String callerClass, String strMsg) {
        if (canLogI()) {
            Log.i(getTag(callerClass), "" + strMsg);
            if (!TextUtils.isEmpty(filePath)) {
                writerStringToFile(filePath, getTag(callerClass) + ":" + strMsg);
            }
        }
    }

    public static boolean isDebugVersion(Context context) {
        boolean z = true;
        try {
            // Bit 2 is ApplicationInfo.FLAG_DEBUGGABLE; any failure while reading the flags counts
            // as not debuggable.
            if ((context.getApplicationInfo().flags & 2) == 0) {
                z = false;
            }
            return z;
        } catch (Exception e) {
            if (canLogE()) {
                Log.e(TAG, "" + e);
            }
            return false;
        }
    }

    public static void setDebugLevel(int debugLevel) {
        DEBUG_LEVEL = debugLevel;
    }

    public static void setFilePath(String filePath) {
        ShapeLog.filePath = filePath;
    }

    /**
     * Treats path as a directory, creating it if it does not exist, and writes into a file inside
     * it. Every call opens the file, appends, and closes it again. IO failures are printed and
     * never thrown to the logging caller.
     */
    public static void writerStringToFile(String path, String error) {
        File dirs = new File(path);
        if (!dirs.exists()) {
            if (!dirs.exists()) {
                dirs.mkdirs();
            }
        }
        // The file name carries the current day, so messages from one day share a file and a new
        // file starts after midnight.
        File txt = new File(dirs, "log_" + new SimpleDateFormat("yyyy_MM_dd").format(new Date(System.currentTimeMillis())) + ".txt");
        if (!txt.exists()) {
            try {
                txt.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        String filePath = txt.getPath();
        FileWriter writer = null;
        try {
            // Opening in append mode keeps earlier lines; each entry is a CRLF followed by a
            // seconds-resolution timestamp and the message.
            writer = new FileWriter(filePath, true);
            writer.write("\r\n");
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ").format(new Date(System.currentTimeMillis())) + error);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
