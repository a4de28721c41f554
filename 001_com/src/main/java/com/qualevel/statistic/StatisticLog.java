/*
 * Debug-only logging helpers that tag Android log output with the calling code's file and method,
 * read from the stack one frame above the helper. Nothing is logged unless the static
 * DEBUG_VERSION flag is set. startTimer and printRunTime share one static timestamp and report
 * elapsed time through the same logging path.
 */
package com.qualevel.statistic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class StatisticLog {
    /**
     * Gate for every logging method here; as a static boolean it starts false, so all output stays
     * off until something sets it.
     */
    public static boolean DEBUG_VERSION;
    /**
     * Nanosecond timestamp written by startTimer and printRunTime; one value is shared by every
     * caller.
     */
    static long time;

    public static void init(Context context) {
    }

    public static void ERROR(String msg) {
        if (DEBUG_VERSION) {
            // Index 0 is ERROR itself, so index 1 is the frame of whoever called it, which
            // supplies the tag and method name.
            StackTraceElement traceElement = ((new Exception())).getStackTrace()[1];
            Log.e(traceElement.getFileName(), traceElement.getMethodName() + "::" + msg);
        }
    }

    public static void Logw(String msg) {
        if (DEBUG_VERSION) {
            StackTraceElement traceElement = ((new Exception())).getStackTrace()[1];
            Log.w(traceElement.getFileName(), traceElement.getMethodName() + "::" + msg);
        }
    }

    /**
     * Joins the arguments with " | " (for example Log("a", 3) gives "a | 3") and adds the caller's
     * line number. The tag is the caller's file name without ".java". A null array logs nothing,
     * and any exception while building the line is printed instead of thrown.
     */
    public static void Log(Object... msgs) {
        if (!DEBUG_VERSION) {
            return;
        }
        if (msgs == null) {
            return;
        }
        try {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < msgs.length; ++i) {
                sb.append(msgs[i]);

                if (i < (msgs.length - 1)) {
                    sb.append(" | ");
                }
            }
            StackTraceElement traceElement = ((new Exception())).getStackTrace()[1];
            Log.i(getTagByFileName(traceElement.getFileName()), traceElement.getMethodName() + "[" + traceElement.getLineNumber() + "]::" + sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void Log(String msg) {
        if (DEBUG_VERSION) {
            StackTraceElement traceElement = ((new Exception())).getStackTrace()[1];
            Log.i(traceElement.getFileName(), traceElement.getMethodName() + "::" + msg);
        }
    }

    public static void Logd(String msg) {
        try {
            if (DEBUG_VERSION) {
                StackTraceElement traceElement = ((new Exception())).getStackTrace()[1];
                Log.d(getTagByFileName(traceElement.getFileName()), traceElement.getMethodName() + "[" + traceElement.getLineNumber() + "]::" + msg);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Turns "Foo.java" into "Foo"; a null or empty file name, which a stack frame can report,
     * gives "".
     */
    private static String getTagByFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        return fileName.replace(".java", "");
    }

    public static void printEnterLog() {
        if (DEBUG_VERSION) {
            Throwable tr = new Exception();
            StackTraceElement traceElement = tr.getStackTrace()[1];
            // Index 2 is the caller's caller, so the line shows both the entered method and where
            // it was called from.
            StackTraceElement fromMethodTrace = tr.getStackTrace()[2];
            Log.i(traceElement.getFileName(),
                    "enter [" + traceElement.getClassName() + "::" + traceElement.getMethodName() + "]"
                            + " from [" + fromMethodTrace.getClassName() + "::" + fromMethodTrace.getMethodName() + "]");
        }
    }

    public static void startTimer() {
        time = System.nanoTime();
    }

    /**
     * Reports time since the last startTimer or printRunTime and then restarts the clock, so
     * repeated calls measure consecutive intervals. For example, 2,500,000 ns is reported as "2.5
     * ms". With DEBUG_VERSION off, the timestamp is not reset.
     */
    public static void printRunTime(String string) {
        if (DEBUG_VERSION) {
            long timeNew = System.nanoTime() - time;
            time = System.nanoTime();
            // A single String argument selects Log(String) over the varargs overload, so the tag
            // and method come from printRunTime's own frame rather than its caller.
            Log(string + ": cost " + timeNew * 1.0 / 1000000 + " ms");
        }
    }
}
