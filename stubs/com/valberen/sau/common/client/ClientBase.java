// Stand-in for the self-update (SAU) SDK's client (outside SDK, not in the tree). Update checks run in the system
// update app: the SDK either asks that app's service (its name is not in the tree, so that path is never open
// here) or reads the app's update table, which is looked up on this device; where neither is there, no check
// starts. Subclasses make the update dialog and its view.
package com.valberen.sau.common.client;

import android.content.Context;
import android.os.Handler;

import com.valberen.sau.common.compatible.SauDialogController;
import com.valberen.sau.common.compatible.SauUpdateChecker;
import com.valberen.sau.common.compatible.UpdateInfoContract;
import com.valberen.sauaar.dialog.DialogView;

import java.lang.ref.WeakReference;

public abstract class ClientBase {
    /** The theme of the update dialog; 0 keeps the builder's own. */
    public static int dialogThemeId;
    /** The code with which a client tells its user that an update is already being installed. */
    public static final int upgradeRunningCode = 2002;

    public Context context;
    public SauUpdateAgent updateAgent;
    public SauUpdateChecker updateChecker;
    /** How often the dialog may show: 0 leaves it to the system setting. */
    public int updateType;
    public String packageName;
    /** The dialog text colour; Integer.MIN_VALUE keeps the theme's. */
    public int dialogTextColor = Integer.MIN_VALUE;
    /** Whether the dialog shows the SDK's own view rather than a plain message. */
    public boolean customView;
    public Handler handler;

    /** Hands the update service's answers back to the client while it is alive. */
    public static class CallbackProxy {
        public WeakReference<ClientBase> clientRef;
    }

    public abstract SauDialogController createUpdateDialog(Context context);

    public abstract DialogView createDialogView(Context context);

    /** Whether the update app's service can be asked: its name is not in the tree, so it cannot. */
    public boolean supportsUpdateService() {
        return false;
    }

    /** Whether the update app's table of pending updates is on this device. */
    public boolean supportsUpdateTable() {
        return context != null
                && context.getPackageManager().resolveContentProvider(UpdateInfoContract.AUTHORITY, 0) != null;
    }
}
