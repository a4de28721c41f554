/*
 * Reports on call whether cloud sync may run: true only if the account is logged in, the cloud
 * sync switch is not closed, and e.e returns false for the package com.heytap.cloud.
 */
package com.oplus.cloudkit.util;

import android.content.Context;

import com.nearme.note.logic.AccountManager;
import com.nearme.note.logic.NoteSyncProcess;

import java.util.concurrent.Callable;

public final class SyncLoginChecker implements Callable<Boolean> {
    public final Context context;

    public SyncLoginChecker(Context context) {
        this.context = context;
    }

    @Override // java.util.concurrent.Callable
    public final Boolean call() {
        Context context = this.context;
        boolean enabled = AccountManager.isLogin(context) && !NoteSyncProcess.isCloudSyncSwitchClose(context);
        boolean cloudPackageCheck = !com.oplus.epona.e.e(context, "com.heytap.cloud");
        // Any one failed condition forces false.
        if (!enabled || !cloudPackageCheck) {
            enabled = false;
        }
        return Boolean.valueOf(enabled);
    }
}
