/*
 * Process-wide static state shared across the doodle engine: the application, the main handler,
 * the log level and the last selection and paste positions. The two position fields are volatile
 * so writes are seen across threads. The static block seeds sWhileList with one entry.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.global;

import android.app.Application;
import android.graphics.PointF;
import android.os.Handler;
import android.util.Log;

import com.galnolia.penengine.sdk.operate.edit.SelectRectF;

import java.util.ArrayList;
import java.util.List;

public class GlobalVariable {
    public static Application application;
    public static List<String> sWhileList = new ArrayList<>();
    public static Handler mainHandler;

    /** The method name of a message that reports the state of a foldable device. */
    public static final String FoldableDeviceStatus = "FoldableDeviceStatus";

    public static int sLogLeve = Log.DEBUG;

    /**
     * Starts as a default rectangle until a selection replaces it.
     */
    public volatile static SelectRectF sLastSelectRect = new SelectRectF(0, 500, 500, 700, 0);

    public volatile static PointF pastePoint = new PointF(0, 0);

    static {
        sWhileList.add("3a98e105042b6ad1");
    }
}
