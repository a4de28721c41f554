/*
 * Holds application-wide static state: onCreate stores the Application as the shared Context, so
 * getContext returns null before that. Clip text, a photo file path and local clip text are plain
 * static fields with getters and setters.
 */
package com.ixlalor.note.ui;

import android.app.Application;
import android.content.Context;

public class NoteApplication extends Application {
    private static Context mContext;

    private static String sClipData;

    private static String sPhotoFilePath;

    /**
     * Public, so code can also read and write this field directly, around the setter.
     */
    public static String mLocalClipData;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
    }

    public static Context getContext() {
        return mContext;
    }

    public static String getClipData() {
        return sClipData;
    }

    public static void setClipData(String clipData) {
        sClipData = clipData;
    }

    public static String getPhotoFilePath() {
        return sPhotoFilePath;
    }

    public static void setPhotoFilePath(String path) {
        sPhotoFilePath = path;
    }

    public static String getLocalClipData() {
        return mLocalClipData;
    }

    public static void setLocalClipData(String localClipData) {
        mLocalClipData = localClipData;
    }
}
