/*
 * Checks a content provider for a pending update of one package and, when one is found, decides
 * whether to show an update dialog and configures it. CheckTask runs queryPkgInfo off the main
 * thread and stores the result in pkgUpdateInfo. Back on the main thread it passes the result to
 * checkAndShowUpdate, which applies a per-package launch counter kept in the default
 * SharedPreferences. showUpdateDialog builds UpdateParams from the record, checks file and network
 * state, picks buttons and handlers, fills version, size, description and prompt text, adjusts the
 * window for non-Activity hosts, and shows the dialog. pkgName, showCheckTimes, title, dimAmount
 * and windowFlags are read from fields, so set them before the task runs.
 */
package com.valberen.sau.common.compatible;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.ForcedUpdateButtonListener;
import androidx.core.view.OptionalUpdateButtonListener;

import com.heytap.common.util.HexUtil;
import com.nearme.note.DialogCancelAdapter;
import com.nearme.note.DialogCancelDispatcher;
import com.nearme.note.paint.PaintInsertCallbackAdapter;
import com.oplus.note.card.note.CompositeCallback;
import com.oplus.sau.common.R;
import com.valberen.sau.common.client.ClientBase;
import com.valberen.sauaar.client.UpdateDialogFactory;

import java.io.File;

public final class SauUpdateChecker {

    /**
     * Projection for the provider query. queryPkgInfo reads columns by position in this order, so
     * reordering these names shifts every index used there.
     */
    public static final String[] COLUMNS = {"_id", "pkg_name", "type", "new_version_code", "new_version_name", "description",
            "can_use_old", "md5_patch", "md5_all", "url", "size", "all_size", "file_name", "old_file_dir",
            "download_finished", "patch_finished", "install_finished", "status_updating"};

    /**
     * Creates the dialog controller and its view. The constructor stores an UpdateDialogFactory
     * here as this ClientBase.
     */
    public final ClientBase client;

    public final Context context;

    public String pkgName;

    /**
     * Optional dim level, applied to the dialog window only when the host context is not an
     * Activity. Null leaves the dim unchanged.
     */
    public Float dimAmount;

    /**
     * Number of launches between dialogs. With 0, a forced update shows at once, and an optional
     * one uses the system launch-check property, defaulting to 2.
     */
    public int showCheckTimes;
    public PkgUpdateInfo pkgUpdateInfo;
    public String title;
    /**
     * Optional window flags, added under the same non-Activity condition as dimAmount.
     */
    public Integer windowFlags;

    /**
     * Background lookup of pkgName's update record. Any exception from the query is logged and
     * treated as no update.
     */
    public final class CheckTask extends AsyncTask<String, Integer, PkgUpdateInfo> {

        @Override
        public final PkgUpdateInfo doInBackground(String[] strArr) {
            SauUpdateChecker sauUpdateChecker = SauUpdateChecker.this;
            PkgUpdateInfo info;
            try {
                info = SauUpdateChecker.queryPkgInfo(sauUpdateChecker, sauUpdateChecker.context, sauUpdateChecker.pkgName);
            } catch (Exception e) {
                Log.i("SauJar", HexUtil.newBuilder("the errorInfo is ").append(e.getMessage()).toString());
                info = null;
            }
            // Stored even when null, so a failed check clears any earlier result.
            sauUpdateChecker.pkgUpdateInfo = info;
            return info;
        }

        @Override
        public final void onPostExecute(PkgUpdateInfo info) {
            SauUpdateChecker sauUpdateChecker = SauUpdateChecker.this;
            // Runs on the main thread, so the dialog is created and shown from there. Errors while
            // showing are logged and swallowed.
            if (info != null) {
                try {
                    SauUpdateChecker.checkAndShowUpdate(sauUpdateChecker, sauUpdateChecker.context, info);
                } catch (Exception e) {
                    Log.i("SauJar", HexUtil.newBuilder("the errorInfo is ").append(e.getMessage()).toString());
                }
            } else {
                Log.i("SauJar", "pkgInfo = null");
            }
        }
    }

    /**
     * Returns the first row matching pkgName. It returns null when context or pkgName is null,
     * when the cursor is null or empty, or when the row has statusUpdating equal to 1.
     */
    public static PkgUpdateInfo queryPkgInfo(SauUpdateChecker checker, Context context, String pkgName) {
        PkgUpdateInfo info = null;
        if (!(context == null || pkgName == null)) {
            Cursor cursor = context.getContentResolver().query(UpdateInfoContract.UpdateInfoColumns.CONTENT_URI, COLUMNS,
                    "pkg_name='" + pkgName + "'", null, null);
            try {
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        info = new PkgUpdateInfo();
                        info.pkgName = cursor.getString(1);
                        cursor.getInt(2);
                        cursor.getInt(3);
                        info.newVersionName = cursor.getString(4);
                        info.description = cursor.getString(5);
                        info.canUseOld = cursor.getInt(6);
                        cursor.getString(7);
                        cursor.getString(8);
                        cursor.getString(9);
                        info.patchSize = cursor.getInt(10);
                        cursor.getInt(11);
                        info.fileName = cursor.getString(12);
                        cursor.getString(13);
                        info.downloadFinished = cursor.getInt(14);
                        info.patchFinished = cursor.getInt(15);
                        cursor.getInt(16);
                        info.statusUpdating = cursor.getInt(17);
                    }
                }
            } finally {
                // Closing in finally releases the cursor even when a column read throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // entries that are currently being updated are skipped
        if (info == null || info.statusUpdating != 1) {
            return info;
        }
        return null;
    }

    /**
     * The factory doubles as the ClientBase used to create the dialog controller and view.
     */
    public SauUpdateChecker(Context context, UpdateDialogFactory updateDialogFactory) {
        this.context = context;
        this.client = updateDialogFactory;
    }

    /**
     * Shows the dialog right away for forced updates when no check interval is set,
     * otherwise only every N-th launch, counted per package in the default preferences.
     */
    public static void checkAndShowUpdate(SauUpdateChecker checker, Context context, PkgUpdateInfo info) {
        if (info != null) {
            int canUseOld = info.canUseOld;
            int showCheckTimesKey = checker.showCheckTimes;
            // Example: with showCheckTimes 0 and canUseOld 0, the dialog shows on every call and
            // the counter is never touched.
            if (showCheckTimesKey == 0 && canUseOld == 0) {
                checker.showUpdateDialog(context, info);
            } else {
                String pkgName = info.pkgName;
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                // The counter starts at 1 when the package has no entry yet.
                int countKey = preferences.getInt(pkgName, 1);
                if (showCheckTimesKey == 0) {
                    Integer launchCheck;
                    try {
                        // SystemProperties is reached by reflection. Any failure other than
                        // IllegalArgumentException falls back to 2, and a result of 0 or less also
                        // becomes 2.
                        Class<?> clz = context.getClassLoader().loadClass("android.os.SystemProperties");
                        launchCheck = (Integer) clz.getMethod("getInt", String.class, int.class)
                                .invoke(clz, new String("persist.sys.sau.launchcheck"), new Integer(2));
                    } catch (IllegalArgumentException e) {
                        throw e;
                    } catch (Exception e) {
                        launchCheck = 2;
                    }
                    showCheckTimesKey = launchCheck;
                    if (showCheckTimesKey <= 0) {
                        showCheckTimesKey = 2;
                    }
                }
                SharedPreferences.Editor edit = preferences.edit();
                // Example: with a threshold of 2, a stored 1 becomes 2 and no dialog shows. On the
                // next call 2 >= 2, so the counter resets to 1 and the dialog shows. A stored 0
                // never shows; it just becomes 1.
                if (countKey != 0 && countKey >= showCheckTimesKey) {
                    edit.putInt(pkgName, 1);
                    edit.commit();
                    checker.showUpdateDialog(context, info);
                } else {
                    edit.putInt(pkgName, countKey + 1);
                    edit.commit();
                }
            }
        }
    }

    /**
     * Returns 1 once show() is called. Returns 0 when there is no network and a download is still
     * needed, or when the host is neither a running Activity nor a Service.
     */
    public final int showUpdateDialog(Context hostContext, PkgUpdateInfo updatePkgInfo) {
        UpdateParams params = new UpdateParams();
        UpdateParams.UpdateParamsHolder paramsHolder = new UpdateParams.UpdateParamsHolder(params);
        ClientBase clientBase = this.client;
        Context context = this.context;
        // The controller and view are created from this.context, while hostContext drives the
        // network check, the window setup and the choice to show.
        params.dialogController = clientBase.createUpdateDialog(context);
        params.dialogView = clientBase.createDialogView(context);
        params.context = hostContext;
        String dialogTitle = this.title;
        Float dim = this.dimAmount;
        Integer flags = this.windowFlags;
        params.pkgName = updatePkgInfo.pkgName;
        params.newVersionName = updatePkgInfo.newVersionName;
        params.description = updatePkgInfo.description;
        params.patchSize = updatePkgInfo.patchSize;
        // The provider flags are ints, and only the value 1 counts as true.
        params.canUseOld = updatePkgInfo.canUseOld == 1;
        boolean patchFinished = updatePkgInfo.patchFinished == 1;
        params.patchFinished = patchFinished;
        params.downloadFinished = updatePkgInfo.downloadFinished == 1;
        params.fileName = updatePkgInfo.fileName;
        // A finished patch whose file is gone is downgraded, so the dialog offers a download
        // instead, and fileMissing records why.
        if (params.fileName != null && patchFinished && !new File(params.fileName).exists()) {
            Log.d("SauJar", HexUtil.newBuilder("file not exist, set patchFinished to false.   lost file: ")
                    .append(params.fileName).toString());
            params.patchFinished = false;
            params.fileMissing = true;
        }
        androidx.appsearch.builtintypes.f.d(HexUtil.newBuilder("AlertService receive info: ").append(params.pkgName)
                .append(", newVerName=").append(params.newVersionName).append(", patchFinished=").append(params.patchFinished)
                .append(", canUseOld=").append(params.canUseOld).append(", fileName=").append(params.fileName)
                .append(", patchSize="), params.patchSize, "SauJar");
        ConnectivityManager connectivityManager = (ConnectivityManager) params.context.getSystemService("connectivity");
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        NetworkInfo.State state = NetworkInfo.State.UNKNOWN;
        // 0: no network, 1: mobile, 2: wifi
        int networkType;
        // Wi-Fi (network type 1) is checked before mobile (type 0), so a connected or connecting
        // Wi-Fi wins. If both are neither connected nor connecting, the result is 0.
        if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
            networkType = 0;
        } else {
            if (connectivityManager.getNetworkInfo(1) != null) {
                state = connectivityManager.getNetworkInfo(1).getState();
            }
            NetworkInfo.State state2 = NetworkInfo.State.UNKNOWN;
            if (connectivityManager.getNetworkInfo(0) != null) {
                state2 = connectivityManager.getNetworkInfo(0).getState();
            }
            NetworkInfo.State state3 = NetworkInfo.State.CONNECTED;
            if (state == state3 || state == NetworkInfo.State.CONNECTING) {
                networkType = 2;
            } else if (state2 == state3 || state2 == NetworkInfo.State.CONNECTING) {
                networkType = 1;
            } else {
                networkType = 0;
            }
        }
        // Without a network, only an already patched package can still be installed, so in every
        // other case nothing is shown.
        if (networkType == 0 && !params.patchFinished) {
            Log.d("SauJar", "no network connected and need download, so return.");
            return 0;
        }
        boolean isWifi = networkType == 2;
        // Publishes the holder globally before the dialog shows, replacing any earlier one.
        SauGlobals.sharedClient = paramsHolder;
        SauDialogController sauDialogController = params.dialogController;
        boolean forceUpdate = !params.canUseOld;
        boolean readyToInstall = params.patchFinished;
        if (sauDialogController != null) {
            // Button states: ready and forced gives 7, ready and optional 6, not ready and forced
            // 9, not ready and optional 8. Each case also installs its own click listener and
            // cancel listener.
            if (readyToInstall) {
                DialogCancelDispatcher dialogCancelDispatcher = new DialogCancelDispatcher(null, 1);
                AlertDialog alertDialog = sauDialogController.alertDialog;
                if (alertDialog != null) {
                    alertDialog.setOnCancelListener(dialogCancelDispatcher);
                }
                if (forceUpdate) {
                    sauDialogController.setButtonsForState(7);
                    sauDialogController.clickCallback = new ForcedUpdateButtonListener(null);
                } else {
                    sauDialogController.setButtonsForState(6);
                    sauDialogController.clickCallback = new OptionalUpdateButtonListener(null, 4);
                }
            } else {
                DialogCancelAdapter dialogCancelAdapter = new DialogCancelAdapter(null, 1);
                AlertDialog alertDialog2 = sauDialogController.alertDialog;
                if (alertDialog2 != null) {
                    alertDialog2.setOnCancelListener(dialogCancelAdapter);
                }
                if (forceUpdate) {
                    sauDialogController.setButtonsForState(9);
                    sauDialogController.clickCallback = new CompositeCallback(null, 3);
                } else {
                    sauDialogController.setButtonsForState(8);
                    sauDialogController.clickCallback = new PaintInsertCallbackAdapter(null);
                }
            }
        }
        SauDialogController sauDialogController2 = params.dialogController;
        String newVersionName = params.newVersionName;
        long patchSize = params.patchSize;
        // human readable size with one decimal place
        String[] units = {"B", "KB", "MB", "GB"};
        double size = patchSize;
        int unitIndex = 0;
        // Example: 1572864 bytes is divided twice to reach 1.5, giving "1.5MB". 500 bytes is never
        // divided and gives "500.0B".
        while (size >= 1024.0d) {
            size /= 1024.0d;
            unitIndex++;
        }
        String sizeText = Math.round(size * 10.0d) / 10.0f + units[unitIndex];
        String description = params.description;
        boolean downloadFinished = params.downloadFinished;
        if (sauDialogController2 != null) {
            sauDialogController2.versionText = sauDialogController2.context.getString(R.string.sau_dialog_vername) + newVersionName;
            sauDialogController2.sizeText = sauDialogController2.context.getString(R.string.sau_dialog_size) + sizeText;
            sauDialogController2.setDescription(description);
            // A finished download takes priority over network type. On mobile data the mobile
            // prompt is used, and on Wi-Fi mode 0 leaves promptText unchanged.
            if (downloadFinished) {
                sauDialogController2.setPromptForMode(2);
            } else if (!isWifi) {
                sauDialogController2.setPromptForMode(1);
            } else {
                sauDialogController2.setPromptForMode(0);
            }
        }
        AlertDialog alertDialog3 = params.dialogController.alertDialog;
        if (alertDialog3 != null) {
            if (dialogTitle != null) {
                alertDialog3.setTitle(dialogTitle);
            }
            // Window changes apply only to non-Activity hosts: optional dim and flags, then window
            // type 2038.
            if (!(params.context instanceof Activity)) {
                Window window = alertDialog3.getWindow();
                if (window != null) {
                    if (dim != null) {
                        WindowManager.LayoutParams attributes = window.getAttributes();
                        attributes.dimAmount = dim.floatValue();
                        window.setAttributes(attributes);
                    }
                    if (flags != null) {
                        window.addFlags(flags.intValue());
                    }
                    window.setType(2038);
                }
            }
        }
        Context context2 = params.context;
        // A finishing Activity falls through to the Service check and returns 0, while a Service
        // host always shows the dialog.
        if (context2 instanceof Activity && !((Activity) context2).isFinishing()) {
            params.dialogController.show();
        } else {
            if (!(params.context instanceof Service)) {
                Log.d("SauJar", "activity is finishing, do not show");
                return 0;
            }
            params.dialogController.show();
        }
        return 1;
    }
}
