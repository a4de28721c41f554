/*
 * Connects the note app to the home-screen launcher and to the platform widget framework. Launcher
 * requests (mode, add, delete, whether the note widget is placed, layout lock) go through two
 * callLauncherProvider helpers. Each helper gets a ContentProviderClient from LauncherProviders,
 * calls a named method and closes the client. A helper returns null when it fails, and callers
 * read null as "no", "failed" or mode 0. Widget refreshes go out as broadcasts limited to this
 * package, and some are filtered through NoteWidgetInfoMap so that only notes shown in a placed
 * widget trigger one. The one mutable field, sLauncherMethod, remembers which spelling of the mode
 * query the launcher accepts.
 */
package com.nearme.note.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.garberex.appcompat.textutil.COUIChangeTextUtil;
import com.nearme.note.MyApplication;
import com.nearme.note.appwidget.notewidget.EmptyWidgetReceiver;
import com.nearme.note.appwidget.notewidget.NoteWidgetInfoMap;
import com.nearme.note.appwidget.notewidget.NoteWidgetProvider;
import com.nearme.note.cardwidget.provider.NoteCardWidgetProvider;
import com.nearme.note.db.NotesProvider;
import com.nearme.note.db.NotesProviderPresenter;
import com.nearme.note.util.AppExecutors;
import com.nearme.note.util.PreferencesUtils;
import com.nearme.note.util.PrivacyPolicyHelper;
import com.nearme.note.util.StatisticsUtils;
import com.ixlalor.note.R;
import com.oplus.cloud.utils.PrefUtils;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.os.OsConfigurations;
import com.oplus.note.osdk.proxy.OplusBuildProxy;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class WidgetUtils {
    /**
     * Holds 0 before the first mode query, LAUNCHER_METHOD_NEW (2) once the correctly spelled
     * method has returned a bundle, and LAUNCHER_METHOD_OLD (1) after falling back. It is shared
     * by every caller of getLauncherMode.
     */
    @VisibleForTesting
    static int sLauncherMethod;
    private static final boolean DEBUG = false;
    private static final String EXTRA_IS_WIDGET_ADDED = "widget_is_added";
    private static final String EXTRA_LAUNCHER_MODE_VAULE = "launcher_mode_vaule";
    private static final String EXTRA_REQUEST_EXEC_SUCCESS = "is_request_success";
    private static final String IS_LAYOUT_LOCKED = "is_layout_locked";
    private static final boolean IS_SUPPORT_OOS_TODO_WIDGET = true;
    private static final int LAUNCHER_METHOD_NEW = 2;
    private static final int LAUNCHER_METHOD_OLD = 1;
    private static final String METHOD_ADD_WIDGET = "requestAddWidget";
    private static final String METHOD_DELETE_WIDGET = "requestDeleteWidget";
    private static final String METHOD_GET_LAUNCHER_MODE_SETTINGS = "getLauncherModeSettinigs";
    private static final String METHOD_GET_LAUNCHER_MODE_SETTINGS_NEW = "getLauncherModeSettings";
    private static final String METHOD_IS_GET = "method_is_get";
    private static final String METHOD_IS_LAYOUT_LOCKED = "isLayoutLocked";
    private static final String METHOD_IS_WIDGET_ADDED = "isWidgetAddedInLauncher";
    private static final String TAG = "WidgetUtils";

    /**
     * Uses the client from getLauncherProviderClient and sends no extras. Any Exception is logged
     * and swallowed, so the result stays null. The client is closed on both the normal and the
     * throwing path.
     */
    private static Bundle callLauncherProvider(Context context, String method, String arg) {
        ContentProviderClient client = null;
        Bundle bundle = null;
        try {
            client = LauncherProviders.INSTANCE.getLauncherProviderClient(context);
            if (client != null) {
                bundle = client.call(method, arg, null);
            }
        } catch (Exception e) {
            String str = TAG;
            NoteLoggers.defaultLogger.error(str, "Exception occurred in method: [" + method + "]!");
            e.printStackTrace();
        } catch (Throwable th) {
            if (client != null) {
                client.close();
            }
            throw th;
        }
        if (client != null) {
            client.close();
        }
        return bundle;
    }

    /**
     * Tries the new method name while the cache is 0 or 2. A null bundle makes it fall back to the
     * old name and store 1, so later calls go straight to the old name. Example: on the first call
     * the new name returns null, the old name is called and sLauncherMethod becomes 1. The next
     * call takes the else branch only. If there is no bundle, or the key is absent, the mode is 0.
     */
    public static int getLauncherMode(Context context) {
        Bundle result;
        int launcherMethod = sLauncherMethod;
        if (launcherMethod == 0 || launcherMethod == 2) {
            result = callLauncherProvider(context, METHOD_GET_LAUNCHER_MODE_SETTINGS_NEW, null);
            if (result == null) {
                result = callLauncherProvider(context, METHOD_GET_LAUNCHER_MODE_SETTINGS, null);
                sLauncherMethod = 1;
            } else {
                sLauncherMethod = LAUNCHER_METHOD_NEW;
            }
        } else {
            result = callLauncherProvider(context, METHOD_GET_LAUNCHER_MODE_SETTINGS, null);
            sLauncherMethod = 1;
        }
        if (result != null) {
            return result.getInt(EXTRA_LAUNCHER_MODE_VAULE, 0);
        }
        return 0;
    }

    /**
     * A locked layout returns false without sending the add request. Success needs a bundle whose
     * EXTRA_REQUEST_EXEC_SUCCESS is true, so an unreachable launcher counts as failure.
     */
    public static boolean addWidget(Context context, String shortcutKey) {
        if (syncLayoutLockedStatus(context)) {
            NoteLoggers.defaultLogger.error(TAG, "the layout is locked");
            return false;
        }
        Bundle bundle = callLauncherProvider(context, METHOD_ADD_WIDGET, shortcutKey);
        boolean success = bundle != null && bundle.getBoolean(EXTRA_REQUEST_EXEC_SUCCESS, false);

        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "addWidget : " + shortcutKey + " result: " + success);
        // The toast and the statistics event fire only for the note widget's key. Other shortcut
        // keys are added silently.
        if (success && getNoteWidgetCompentName().equals(shortcutKey)) {
            Toast.makeText(context, R.string.rich_note_widget_added_toast, Toast.LENGTH_SHORT).show();
            StatisticsUtils.setEventAddNoteWidgetApp(context);
        }
        return success;
    }

    /**
     * isNote only decides whether the result is logged. The return value depends on the launcher's
     * bundle alone.
     */
    public static boolean delWidget(Context context, String shortcutKey) {
        Bundle bundle = callLauncherProvider(context, METHOD_DELETE_WIDGET, shortcutKey);
        boolean success = bundle != null && bundle.getBoolean(EXTRA_REQUEST_EXEC_SUCCESS, false);
        boolean isNote = getNoteWidgetCompentName().equals(shortcutKey);

        if (isNote) {
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "delNoteWidget result: " + success);
        }
        return success;
    }

    public static boolean hasAlreadyAddedNoteWidget(Context context) {
        // The launcher is asked about the note widget's component string. A null bundle or a
        // missing key reads as not added.
        Bundle bundle = callLauncherProvider(context, METHOD_IS_WIDGET_ADDED, getNoteWidgetCompentName());
        boolean result = bundle != null && bundle.getBoolean(EXTRA_IS_WIDGET_ADDED, false);

        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "hasAlreadyAddedTodoWidget result: " + result);
        return result;
    }

    /**
     * Builds "package/fully.qualified.ProviderClass", the key form that addWidget, delWidget and
     * the launcher queries compare against. It uses the application context, so it needs no
     * Context argument.
     */
    public static String getNoteWidgetCompentName() {
        return MyApplication.getAppContext().getPackageName() + "/com.nearme.note.appwidget.notewidget.NoteWidgetProvider";
    }

    /**
     * Sends the framework's update action explicitly to the given provider class, with package and
     * component both set, so no other receiver gets it. The extra carries all widget ids currently
     * bound to that provider, which may be an empty array.
     */
    public static void requestLayoutWidget(Context context, Class<?> cls) {
        if (context == null) {
            return;
        }
        AppWidgetManager wm = AppWidgetManager.getInstance(context);
        if (wm == null) {
            NoteLoggers.defaultLogger.error(TAG, "updateWidget wm is null");
            return;
        }
        String str = TAG;
        NoteLoggers.defaultLogger.log(Log.DEBUG, str, "requestLayoutWidget " + cls.getName());
        Intent intent2 = new Intent("android.appwidget.action.APPWIDGET_UPDATE");
        ComponentName componentName = new ComponentName(context, cls);
        int[] ids = wm.getAppWidgetIds(componentName);
        intent2.setPackage(context.getPackageName());
        intent2.putExtra("appWidgetIds", ids);
        intent2.setComponent(componentName);
        context.sendBroadcast(intent2);
    }

    /**
     * Null arguments, an empty or null id array, and any exception from the widget manager all
     * give false.
     */
    public static boolean hasAlreadyAddedWidget(Context context, ComponentName componentName) {
        if (context == null) {
            return false;
        }
        if (componentName == null) {
            return false;
        }
        int[] ids = null;
        try {
            ids = AppWidgetManager.getInstance(context).getAppWidgetIds(componentName);
            boolean added = ids != null && ids.length > 0;
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "hasAlreadyAddedWidget " + added);
            return added;
        } catch (Exception ex) {
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "hasAlreadyAddedWidget e:" + ex.getMessage());
        }
        return false;
    }

    public static boolean isSupportWidget() {
        return true;
    }

    public static float getSuitableFontSize(Context context, int defaultSize, int level) {
        // The font scale comes from the application context's current configuration, and is passed
        // with the default size and level to the library's scaling helper.
        return COUIChangeTextUtil.getSuitableFontSize(defaultSize, MyApplication.getAppContext().getResources().getConfiguration().fontScale, level);
    }

    /**
     * Returns true only when OsConfigurations reports its config ready and the build proxy reports
     * version 34 or later. A null context gives false before either check.
     */
    public static boolean isOOSTodoWidgetSupport(Context context) {
        if (context == null) {
            return false;
        }
        String brand = OsConfigurations.brandName;
        boolean isOOS = OsConfigurations.INSTANCE.isConfigReady();
        if (isOOS && OplusBuildProxy.INSTANCE.isVersionAtLeast34()) {
            return true;
        }
        return false;
    }

    public static void updateWidgetPreview(Context context) {
        // Runs only on builds below the version 34 check. On newer builds the method does nothing.
        if (!OplusBuildProxy.INSTANCE.isVersionAtLeast34()) {
            ComponentName componentName;
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = null;
            try {
                packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "getPackageInfo null error=" + e.getMessage());
            }
            long curVersion = PreferencesUtils.getCurrentVersion(context);
            // A failed package lookup leaves packageInfo null and returns without saving. An
            // unchanged version code also returns, so the toggle runs at most once per installed
            // version.
            if (packageInfo == null || curVersion == packageInfo.getLongVersionCode()) {
                return;
            }
            // The new version is stored before the toggle. If the toggle throws, it is not retried
            // until the version code changes again.
            PreferencesUtils.setCurrentVersion(context, packageInfo.getLongVersionCode());

            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "updateWidgetPreview start");
            try {
                componentName = new ComponentName(context, EmptyWidgetReceiver.class);
                // Toggle the enabled state of the empty widget receiver
                if (packageManager.getComponentEnabledSetting(componentName) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                    // The flag value 1 is PackageManager.DONT_KILL_APP, so flipping the receiver's
                    // state does not stop the running app.
                    packageManager.setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 1);
                } else {
                    packageManager.setComponentEnabledSetting(componentName,
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED, 1);
                }
            } catch (Exception e2) {
                NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "updateWidgetPreview ComponentName = , exception=" + e2.getMessage());
            }
        }
    }

    public static void sendTodoDataChangedBroadcast(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent("com.oplus.note.action.TODO_DATA_CHANGED");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
        NotesProviderPresenter.sendNotify(context, NotesProvider.TODO_DATA_CHANGE_URI);
        NotesProviderPresenter.sendNotify(context, NotesProvider.TODO_DATA_CHANGE_URI_NEW);
        NoteCardWidgetProvider.Companion.getInstance().postUIToCard(false);
    }

    public static boolean isPrivacyDenied(@NonNull Context context){
        return !PrivacyPolicyHelper.isAgreeUserNotice(context);
    }

    /**
     * A null context or widget manager, or absent options, gives false. With options present, a
     * widget is clickable unless its host category is 2. A missing category key defaults to -1 and
     * so counts as clickable.
     */
    public static boolean isWidgetClickable(Context context, int widgetId) {
        boolean isClickable = false;
        if (context == null) {
            return false;
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (appWidgetManager == null) {
            return false;
        }
        Bundle options = appWidgetManager.getAppWidgetOptions(widgetId);
        if (options != null) {
            isClickable = options.getInt("appWidgetCategory", -1) != 2;
        }
        return isClickable;
    }

    /**
     * Runs on the disk IO executor because each pass makes two blocking launcher provider calls.
     * The loop ends when the launcher reports no note widget or does not report a delete as
     * successful, and an unreachable launcher also reads as none. It deletes one instance per
     * pass until every copy is gone.
     */
    public static void delAllNoteWidget(final Context context) {
        AppExecutors.getInstance().executeCommandInDiskIO(new Runnable() {
            @Override
            public final void run() {
                while (WidgetUtils.hasAlreadyAddedNoteWidget(context)) {
                    if (!WidgetUtils.delWidget(context, WidgetUtils.getNoteWidgetCompentName())) {
                        break;
                    }
                }
            }
        });
    }

    /**
     * Sends METHOD_IS_GET = true in the extras through the four-argument helper. A null bundle, a
     * missing key or an exception all give false, so an unreachable launcher is treated as
     * unlocked.
     */
    public static boolean syncLayoutLockedStatus(Context context) {
        boolean isLocked = false;
        try {
            Bundle extra = new Bundle();
            extra.putBoolean(METHOD_IS_GET, true);
            Bundle bundle = callLauncherProvider(context, METHOD_IS_LAYOUT_LOCKED, null, extra);
            if (bundle != null) {
                isLocked = bundle.getBoolean(IS_LAYOUT_LOCKED);
            }
        } catch (Exception e) {
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "syncLayoutLockedStatus,Exception :" + e.toString());
        }
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "the layout is locked : " + isLocked);
        return isLocked;
    }

    /**
     * A null context or empty method name returns null before any client is made. Only a
     * RemoteException triggers a single retry on a freshly obtained client. Other exceptions
     * propagate to the caller. The finally block closes whichever clients were created, including
     * on the early return.
     */
    private static Bundle callLauncherProvider(Context context, String method, String arg, Bundle extra) {
        ContentProviderClient client = null;
        ContentProviderClient retryClient = null;
        Bundle bundle = null;
        try {
            if (context == null || TextUtils.isEmpty(method)) {
                NoteLoggers.defaultLogger.error(TAG, "callProvider context = " + context + ", methodName = " + method);
                return null;
            }
            try {
                client = LauncherProviders.INSTANCE.getLauncherUnstableProviderClient(context);
                if (client != null) {
                    bundle = client.call(method, arg, extra);
                }
            } catch (RemoteException e) {
                // Retry once with a new client
                NoteLoggers.defaultLogger.error(TAG, "callProvider try again, remoteException = " + e);
                try {
                    retryClient = LauncherProviders.INSTANCE.getLauncherUnstableProviderClient(context);
                    if (retryClient != null) {
                        bundle = retryClient.call(method, null, extra);
                    }
                } catch (RemoteException e2) {
                    NoteLoggers.defaultLogger.error(TAG, "callProvider remoteExceptionAgain = " + e2);
                }
            }
            return bundle;
        } finally {
            if (client != null) {
                client.close();
            }
            if (retryClient != null) {
                retryClient.close();
            }
        }
    }

    /**
     * Sends one "update all" broadcast, but only when NoteWidgetInfoMap holds at least one entry.
     */
    public static void sendNoteDataChangedBroadcast(@NonNull Context context) {
        NoteWidgetInfoMap myNoteWidgetInfoMap = NoteWidgetInfoMap.Companion.getInstance(context);
        int widgetSize = myNoteWidgetInfoMap.size();
        if (widgetSize > 0) {
            Intent intent = new Intent("com.oplus.note.action.NOTE_DATA_CHANGED");
            intent.putExtra("note_update_all", true);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    /**
     * Sends unconditionally. Receivers get the single guid and decide themselves whether any
     * widget shows it.
     */
    public static void sendNoteDataChangedBroadcast(@NonNull Context context, @NonNull String guid) {
        Intent intent = new Intent("com.oplus.note.action.NOTE_DATA_CHANGED");
        intent.putExtra("note_guid", guid);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static void sendNoteDataChangedBroadcast(@NonNull Context context, @NonNull ArrayList<Integer> appWidgetIds) {
        // An empty id list sends nothing.
        if (appWidgetIds.size() > 0) {
            Intent intent = new Intent("com.oplus.note.action.NOTE_DATA_CHANGED");
            intent.putIntegerArrayListExtra("note_widget_id_array", appWidgetIds);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }

    public static void sendNoteDataChangedBroadcast(@NonNull Context context, @NonNull Set<String> guids) {
        ArrayList<String> uuidArray = new ArrayList<>();
        // The loop iterates over a copy of the caller's set, so the caller's collection is only
        // read.
        Set<String> ids = new HashSet<>(guids);

        for (String guid : ids) {
            // Each guid triggers its own widget-id query and map prune through hasExistNoteWidget.
            // Example: for {a, b} with only a shown in a placed widget, the extra is ["a"]. If
            // neither is shown, no broadcast is sent.
            if (hasExistNoteWidget(context, guid)) {
                uuidArray.add(guid);
            }
        }

        if (uuidArray.isEmpty()) {
            return;
        }

        Intent intent = new Intent("com.oplus.note.action.NOTE_DATA_CHANGED");
        intent.putStringArrayListExtra("note_guids", uuidArray);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    public static boolean hasExistNoteWidget(@NonNull Context context, @NonNull String guid) {
        try {
            // First prunes NoteWidgetInfoMap to the ids the framework currently binds to
            // NoteWidgetProvider, so entries for removed widgets do not count. If that step
            // throws, the lookup below still answers from the map unchanged.
            int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(
                    new ComponentName(context, NoteWidgetProvider.class));
            NoteWidgetInfoMap.Companion.getInstance(
                    context).checkDataByExistWidgetIds(appWidgetIds);
        } catch (Exception e) {
            NoteLoggers.defaultLogger.errorWithThrowable(TAG, "hasExistNoteWidget", e);
        }

        boolean hasWidget = NoteWidgetInfoMap.Companion.getInstance(context).contains(guid);
        NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "hasExistNoteWidget = " + hasWidget);
        return hasWidget;
    }

    public static float loadTodoWidgetBackgroundAlpha(@NonNull Context context) {
        // Shares its key with saveTodoWidgetBackgroundAlpha and defaults to 1.0 until a value is
        // saved.
        return PrefUtils.getFloat(context, "key_todo_widget_background_alpha", 1.0F);
    }

    public static void saveTodoWidgetBackgroundAlpha(@NonNull Context context, float alpha) {
        PrefUtils.putFloat(context, "key_todo_widget_background_alpha", alpha);
    }
}
