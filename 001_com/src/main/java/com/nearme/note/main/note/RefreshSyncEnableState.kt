/*
 * Posts whether cloud sync is enabled to the view model. It posts the given flag when the cloud
 * package is installed and not disabled, and false otherwise.
 */
package com.nearme.note.main.note

import androidx.fragment.app.FragmentActivity
import com.nearme.note.util.DeviceInfoUtils
import com.nearme.note.util.postValueSafe
import com.oplus.epona.EponaModuleChecker

internal suspend fun NoteListFragment.refreshSyncEnableState(canSyncToCloud: Boolean) {
    val packageName = "com.heytap.cloud"
    // Returns without posting anything when the fragment has no activity.
    val activity: FragmentActivity = getActivity() ?: return
    // Sync is only offered when the cloud app is installed and usable
    if (!EponaModuleChecker.isPackageDisabled(activity, packageName) &&
        DeviceInfoUtils.isAppInstalled(activity, packageName)
    ) {
        noteListViewModel.syncEnable.postValueSafe(canSyncToCloud)
        return
    }
    // Reached when the package is disabled or missing.
    noteListViewModel.syncEnable.postValueSafe(false)
}
