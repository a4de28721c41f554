/*
 * Every package check goes through applicationInfo, which asks the PackageManager for the package.
 * It answers null for a null argument or a package it can't find. Installed means that lookup is
 * non-null; available also needs info.enabled. The several Installed and Disabled methods give the
 * same answers under different names. The calendar to-do support sits in a static field: setAgent
 * fills it and getCalendarTodoSupport reads it back.
 */
package com.oplus.epona;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.oplus.note.common.CalendarTodoSupport;

/**
 * Whether other apps and modules are installed and enabled, and the calendar to-do support that
 * the app registers at start.
 */
public final class EponaModuleChecker {
    /** Set by setAgent at start; null until then. */
    public static CalendarTodoSupport calendarTodoSupport;

    private EponaModuleChecker() {
    }

    public static void setAgent(CalendarTodoSupport agent) {
        calendarTodoSupport = agent;
    }

    public static CalendarTodoSupport getCalendarTodoSupport() {
        return calendarTodoSupport;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return applicationInfo(context, packageName) != null;
    }

    /** True when the package is installed but turned off. */
    public static boolean isPackageDisabled(Context context, String packageName) {
        ApplicationInfo info = applicationInfo(context, packageName);
        // A package that isn't installed counts as not disabled, so a false here doesn't mean the
        // package can be used.
        return info != null && !info.enabled;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }

    public static boolean isAppDisabled(Context context, String packageName) {
        return isPackageDisabled(context, packageName);
    }

    public static boolean isInstalled(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }

    public static boolean isDisabled(Context context, String packageName) {
        return isPackageDisabled(context, packageName);
    }

    public static boolean isModuleInstalled(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }

    /** Installed and not turned off. */
    public static boolean isModuleAvailable(Context context, String packageName) {
        ApplicationInfo info = applicationInfo(context, packageName);
        // Unlike isPackageInstalled, this one is false for an installed package that is turned
        // off.
        return info != null && info.enabled;
    }

    private static ApplicationInfo applicationInfo(Context context, String packageName) {
        if (context == null || packageName == null) {
            return null;
        }
        try {
            // Flags of 0 ask for no extra data; only presence and the enabled flag are read.
            return context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException means the package isn't on the device, so the caller sees
            // null, the same as for a null argument.
            return null;
        }
    }
}
