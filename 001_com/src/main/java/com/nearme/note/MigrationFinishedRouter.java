/*
 * Migration-finished callback whose mode decides how target is cast: mode 0 expects the
 * MyApplication and calls onDbMigrated, any other mode expects a MainActivity and calls
 * onMigrateFinished, each with the result flag.
 */
package com.nearme.note;

import android.content.ContextWrapper;

import com.nearme.note.main.MainActivity;
import com.nearme.note.upgrade.MigrateOldPackageManager;

public final class MigrationFinishedRouter implements MigrateOldPackageManager.OnMigrateFinishedListener {

    public final int mode;
    /**
     * Typed only as ContextWrapper; a target that is not the class its mode expects throws
     * ClassCastException when migration finishes.
     */
    public final ContextWrapper target;

    public MigrationFinishedRouter(ContextWrapper target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onFinished(boolean result) {
        int mode = this.mode;
        ContextWrapper contextWrapper = this.target;
        switch (mode) {
            case 0: {
                MyApplication myApplication = (MyApplication)contextWrapper;
                MyApplication.onDbMigrated(myApplication, result);
                break;
            }
            default: {
                MainActivity mainActivity = (MainActivity)contextWrapper;
                MainActivity.onMigrateFinished(mainActivity, result);
                break;
            }
        }
    }
}
