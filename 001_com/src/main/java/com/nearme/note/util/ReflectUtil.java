/*
 * Groups static helpers that reach framework APIs and hidden members through Java reflection, each
 * handling its own failures. initNoticeChannel builds a notification channel via
 * createNoticeChannel and registers it. The other helpers query multi-window state, replace a menu
 * view's overflow list, write a window layout field for a dialog, and dismiss an edit text's
 * selection menu. Failures the helpers catch are logged or printed and never rethrown.
 */
package com.nearme.note.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.garberex.appcompat.toolbar.COUIActionMenuView;
import com.oplus.note.logger.NoteLoggers;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class ReflectUtil {
    private static final String TAG = "ReflectUtil";

    /**
     * Method initNoticeChannel <BR>
     * Description:initialization notification channel
     * <P>
     *
     * @param context         context
     * @param CHANNELID       channelId
     * @param CHANNELNAME     channelName
     * @param IMPORTANCEENUMS importanceEnum
     */
    public static void initNoticeChannel(Context context,
                                         String CHANNELID, CharSequence CHANNELNAME, int IMPORTANCEENUMS) {
        // The manager is fetched before the channel is built; when createNoticeChannel returns
        // null, nothing further happens.
        final NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Create the notification channel
        final Object channel = createNoticeChannel(CHANNELID, CHANNELNAME,
                IMPORTANCEENUMS);
        if (channel != null) {
            try {
                // Register the channel with the system
                Class<?> clazz = Class.forName("android.app.NotificationManager");
                Method createNotificationChannel = clazz
                        .getMethod("createNotificationChannel",
                                new Class[]{channel.getClass()});
                createNotificationChannel.invoke(manager, new Object[]{channel});

                // Set the name of the channel
                Class<?> classChannel = Class
                        .forName("android.app.NotificationChannel");
                // setName is invoked on the channel object after registration, with the same name
                // already passed to the constructor.
                Method setName = classChannel.getMethod("setName",
                        CharSequence.class);
                setName.invoke(channel, new Object[]{CHANNELNAME});

            } catch (Exception e) {
                // Any failure in lookup or invocation is logged by message and the method returns
                // normally.
                NoteLoggers.untitledLogger.error("initNoticeChannel", "error: " + e.getMessage());
            }
        }
    }

    /**
     * Builds the channel through its (String, CharSequence, int) constructor, with the int boxed
     * into the argument array. Returns null on any exception, which initNoticeChannel treats as
     * nothing to register.
     */
    private static Object createNoticeChannel(String CHANNELID,
                                              CharSequence CHANNELNAME, int IMPORTANCEENUMS) {
        try {
            Class<?> classNoticeChannel = Class
                    .forName("android.app.NotificationChannel");
            Constructor<?> constructor = classNoticeChannel
                    .getConstructor(new Class[]{String.class, CharSequence.class,
                            int.class});
            return constructor.newInstance(new Object[]{CHANNELID, CHANNELNAME,
                    IMPORTANCEENUMS});
        } catch (Exception e) {
            NoteLoggers.untitledLogger.error("createNoticeChannel", "error: " + e.getMessage());
            return null;
        }
    }

    /**
     * Returns false for a null activity and for any of the four caught reflective failures;
     * otherwise returns the Boolean from the activity's public isInMultiWindowMode.
     */
    @Deprecated
    public static boolean isInMultiWindowMode(Activity activity) {
        if (activity == null) {
            return false;
        }
        try {
            Object result = null;
            Method sdkMethod = activity.getClass().getMethod("isInMultiWindowMode");
            result = sdkMethod.invoke(activity);
            if (result != null) {
                return (Boolean)result;
            }
        } catch (NoSuchMethodException e) {
            NoteLoggers.notesLogger.error(TAG, "isInMultiWindowMode e=" + e);
        } catch (IllegalArgumentException e) {
            NoteLoggers.notesLogger.error(TAG, "isInMultiWindowMode e=" + e);
        } catch (IllegalAccessException e) {
            NoteLoggers.notesLogger.error(TAG, "isInMultiWindowMode e=" + e);
        } catch (InvocationTargetException e) {
            NoteLoggers.notesLogger.error(TAG, "isInMultiWindowMode e=" + e);
        }
        return false;
    }

    /**
     * Replaces the private mOverflowItems list of the action menu view via reflection.
     */
    public static void setMenuV6OverflowList(COUIActionMenuView colorActionMenuViewV6, ArrayList list) {
        // getDeclaredField searches only the runtime class itself, not its superclasses, so the
        // field must be declared on the exact class of the passed view.
        Class c = colorActionMenuViewV6.getClass();
        Field f = null;
        try {
            f = c.getDeclaredField("mOverflowItems");
            // setAccessible lets the private field be written; the field is set to the passed list
            // reference rather than copying its items.
            f.setAccessible(true);
            f.set(colorActionMenuViewV6, list);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static void setStatusBarFlag(Dialog alertDialog) {
        if (alertDialog == null) {
            return;
        }

        // Modify the popup window to hide the status bar
        Window PopupWindow = alertDialog.getWindow();
        // The window's current attributes are edited in place and pushed back with setAttributes
        // only if the reflective write succeeds.
        WindowManager.LayoutParams params = PopupWindow.getAttributes();
        try {
            Field field = WindowManager.LayoutParams.class.getDeclaredField("isDisableStatusBar");
            field.setAccessible(true);
            // The constant is written as a boxed int, so a field that cannot take an int makes set
            // throw an IllegalArgumentException, which is caught below.
            field.set(params, 0x000007d0);
            PopupWindow.setAttributes(params);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Dismisses the selection menu in two attempts: the first method name is tried, and only if it
     * throws is the second name tried; each failure is logged as a warning.
     */
    @SuppressLint("SoonBlockedPrivateApi")
    public static final void stopTextActionMode(EditText editText) {
        try {
            // Make the menu go hide
            Method stopTextActionMode = TextView.class.getDeclaredMethod("stopSelectionActionMode");
            stopTextActionMode.setAccessible(true);
            Object invoke = stopTextActionMode.invoke(editText);
        } catch (Exception e) {
            NoteLoggers.notesLogger.w(TAG, "stopTextActionMode e=" + e);
            try {
                // Make the menu go hide
                Method stopTextActionMode = TextView.class.getDeclaredMethod("stopTextActionMode");
                stopTextActionMode.setAccessible(true);
                Object invoke = stopTextActionMode.invoke(editText);
            } catch (Exception e1) {
                NoteLoggers.notesLogger.w(TAG, "stopTextActionMode e1=" + e1);
            }
            ;
        }

        // Runs whether or not the menu step succeeded, resetting a timestamp field to 0 and again
        // trying one field name before falling back to another.
        try {
            // Also set this time to 0
            Class<TextView> textViewClass = TextView.class;
            Field lastCutCopyOrTextChangedTime = textViewClass.getDeclaredField("LAST_CUT_OR_COPY_TIME");
            lastCutCopyOrTextChangedTime.setAccessible(true);
            // 0L is boxed to Long, so the write succeeds only if the field's type accepts a long
            // value.
            lastCutCopyOrTextChangedTime.set(editText, 0L);
        } catch (Exception e) {
            NoteLoggers.notesLogger.w(TAG, "stopTextActionMode e=" + e);
            try {
                // Also set this time to 0
                Class<TextView> textViewClass = TextView.class;
                Field lastCutCopyOrTextChangedTime = textViewClass.getDeclaredField("sLastCutCopyOrTextChangedTime");
                lastCutCopyOrTextChangedTime.setAccessible(true);
                lastCutCopyOrTextChangedTime.set(editText, 0L);
            } catch (Exception e1) {
                NoteLoggers.notesLogger.w(TAG, "stopTextActionMode e1=" + e1);
            }
            ;
        }
    }
}
