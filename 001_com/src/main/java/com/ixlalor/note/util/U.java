package com.ixlalor.note.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.ViewConfiguration;

import com.ixlalor.note.ui.NoteApplication;

import java.util.Calendar;

/**
 * The old note screens' helpers: the context their NoteApplication holds (null until it has run),
 * its resources and screen metrics, the main thread's handler, and the list rows' dates.
 */
public final class U {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private static long sTodayStart;
    private static java.text.DateFormat sTimeFormat;
    private static java.text.DateFormat sDateFormat;

    private U() {
    }

    public static Context getContext() {
        return NoteApplication.getContext();
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static boolean isNotEmptyString(String text) {
        return !TextUtils.isEmpty(text);
    }

    public static int dp2px(float dp) {
        return (int) (dp * getScreenDensity() + 0.5f);
    }

    public static float getScreenDensity() {
        return getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    public static int getTouchSlop() {
        return ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public static Handler getMainHandler() {
        return MAIN_HANDLER;
    }

    /**
     * Takes the start of today and the user's time and date formats, which getFormattedDateText
     * uses for the rows of one list load.
     */
    public static void assignDateFormator() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        sTodayStart = today.getTimeInMillis();
        sTimeFormat = DateFormat.getTimeFormat(getContext());
        sDateFormat = DateFormat.getDateFormat(getContext());
    }

    /**
     * A time modified today shows its time of day, an earlier one its date.
     */
    public static String getFormattedDateText(long time) {
        return (time >= sTodayStart ? sTimeFormat : sDateFormat).format(time);
    }
}
