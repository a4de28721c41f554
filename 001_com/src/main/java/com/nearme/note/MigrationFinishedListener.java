/*
 * Migration-finished callback that hands the result flag to MyApplication.downloadSkinList.
 */
package com.nearme.note;

import com.nearme.note.upgrade.MigrateOldPackageManager;

public final class MigrationFinishedListener implements MigrateOldPackageManager.OnMigrateFinishedListener {
    @Override
    public final void onFinished(boolean result) {
        MyApplication.downloadSkinList(result);
    }
}
