/*
 * Places, creates and removes this app's widgets on the launcher's Shelf through that launcher's
 * ContentProvider call method "manageWidget", with "available", "add" or "remove" as the argument.
 * One mBundle, holding the package and provider class name, is reused and changed by every call,
 * so extras added by a remove stay in it for later calls. Add and delete first pass
 * methodIsUsable, which needs the default home activity to be that launcher and a reply to the
 * availability call. Successful adds and all deletes also update the local widget records through
 * WidgetLogic.
 */
package com.ixlalor.note.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import com.ixlalor.lib.widget.OPToast;
import com.ixlalor.note.R;
import com.ixlalor.note.bean.DetailWidget;
import com.ixlalor.note.logic.WidgetLogic;
import com.ixlalor.note.ui.WidgetProvider;

/**
 * CallContentProvider : 通过 Launcher 的 ContentProvider 管理 Shelf 上的 widget
 */
public class CallContentProvider {
    final String PACKAGE_NAME = "package";
    final String CLASS_NAME = "class";
    final String EXTRA_WIDGET_ID = "widget_id";
    final String EXTRA_EXTERNAL_ONLY = "external_only";
    final ContentResolver mResolver = U.getContext().getContentResolver();
    final Uri SHELF_URI = Uri.parse("content://net.oneplus.launcher.settings.note/widgets");
    Bundle mBundle;

    public CallContentProvider() {
        mBundle = new Bundle();
        mBundle.putString(PACKAGE_NAME, U.getContext().getPackageName());
        mBundle.putString(CLASS_NAME, WidgetProvider.class.getName());

    }

    /**
     * Resolves the activity the system would open for the home intent, that is, the current
     * default launcher.
     */
    private ResolveInfo isHomePackage() {
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        final ResolveInfo res = U.getContext().getPackageManager().resolveActivity(intent, 128);
        return res;
    }

    public boolean methodIsUsable() {
        boolean isAvailable = false;
        boolean isUsable = false;
        if (isHomePackage().activityInfo != null) {
            if ("net.oneplus.launcher".equals(isHomePackage().activityInfo.packageName)) {
                mBundle.putString(CLASS_NAME, WidgetProvider.class.getName());
                try {
                    // Any non-null reply counts as support; an exception from the provider is
                    // printed and counts as unusable.
                    Bundle checkResult = mResolver.call(SHELF_URI, "manageWidget", "available", mBundle);
                    if (checkResult == null) {
                        L.v("the method is not available");
                    } else {
                        isAvailable = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (isAvailable) {
                    isUsable = true;
                }
            }
        }
        return isUsable;
    }

    /**
     * Unlike methodIsUsable, this skips the home-package check and reads "seat_available". It
     * shows a toast when there is no free seat and returns false on a null reply or any exception.
     */
    public boolean selfIsAvailable() {
        boolean isAvailable = false;
        mBundle.putString(CLASS_NAME, WidgetProvider.class.getName());
        try {
            Bundle checkResult = mResolver.call(SHELF_URI, "manageWidget", "available", mBundle);
            if (checkResult != null) {
                boolean seat_available = checkResult.getBoolean("seat_available", false);
                if (!seat_available) {
                    OPToast.makeText(U.getContext(), R.string.no_seat_to_shelf, 1).show();
                } else {
                    isAvailable = true;
                }
            }
        } catch (Exception e) {
        }
        return isAvailable;
    }

    public boolean addWidget(Context mContext, int noteId) {
        boolean isSuccess = false;
        if (methodIsUsable()) {
            mBundle.putString(CLASS_NAME, WidgetProvider.class.getName());
            // This call is outside any try, so an exception from the provider reaches the caller.
            Bundle extras = mResolver.call(SHELF_URI, "manageWidget", "add", mBundle);

            if (extras == null) {
                return isSuccess;
            }
            int widgetId = extras.getInt("widget_id", -1);
            L.v("addWidget = == " + widgetId + "====WidgetProvider.class.getName() = "
                    + WidgetProvider.class.getName() +"----noteId == "+noteId);
            boolean reachLimit = extras.getBoolean("reach_limit", false);
            // A negative id returns false. A valid id is stored with height 220 as the local
            // record linking the widget to the note, and only then does this return true.
            if (widgetId < 0) {
                if (reachLimit) {
                    isSuccess = false;
                }
            } else {
                DetailWidget widget = new DetailWidget();
                widget.widgetId = widgetId;
                widget.noteId = noteId;
                widget.widgetHeight = 220;
                WidgetLogic.insertDetailWidget(widget);
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    /**
     * Makes the same add call but returns only the id, -1 when unusable or the reply is null, and
     * leaves the local record to the caller.
     */
    public int addLauncherNoteWidget(int noteId) {
        int widgetId = -1;
        if (methodIsUsable()) {
            mBundle.putString(CLASS_NAME, WidgetProvider.class.getName());
            Bundle extras = mResolver.call(SHELF_URI, "manageWidget", "add", mBundle);
            if (extras == null) {
                return widgetId;
            }
            widgetId = extras.getInt("widget_id", -1);
            L.v("addWidget = == " + widgetId + "====WidgetProvider.class.getName() = "
                    + WidgetProvider.class.getName() +"----noteId == "+noteId);
            extras.getBoolean("reach_limit", false);
        }
        return widgetId;
    }

    public void deleteDetailWidget(Context mContext, int widgetId, String widgetProviderClass, boolean externalOnly) {
        if (methodIsUsable()) {
            if(widgetId != -1) {
                // The class name comes from the parameter, and widget_id and external_only stay in
                // the shared bundle; the add paths reset only the class name.
                mBundle.putString(CLASS_NAME, widgetProviderClass);
                mBundle.putInt("widget_id", widgetId);
                mBundle.putBoolean("external_only", externalOnly);
                final Bundle result = mResolver.call(SHELF_URI, "manageWidget", "remove", mBundle);
                L.v("deleteWidget = == " + widgetId  + "===mBundle = "+mBundle.getString(CLASS_NAME));
                if (result == null) {
                    L.v("the method is not available");
                } else {
                    boolean isSuccess = result.getBoolean("success", false);
                    L.v("isSuccess = == " + isSuccess);
                    if (!isSuccess) {
                        L.v("deleteDetailWidget remove widget from Shelf failed with id: " + widgetId);
                    }
                }
            }
        }
        // The local record is deleted whatever the launcher answered, even when it was unusable or
        // the id is -1.
        WidgetLogic.deleteDetailWidgetByWidgetId(widgetId);
    }

}
