/*
 * Reports whether an application package is frozen, choosing the platform or compat query by SDK
 * level. When runSafety yields null, it answers false.
 */
package com.oplus.note.osdk.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.OplusPackageManager
import android.os.Build
import com.oplus.compat.content.pm.PackageManagerCompat
import com.oplus.compat.content.pm.PackageManagerNative

/**
 * Uses the system API above Android 13 and the compat library otherwise.
 */
object PackageAdapter {

    @SuppressLint("NewApi")
    fun isPackageFrozen(ctx: Context, info: ApplicationInfo): Boolean = runSafety {
        // The newer branch compares the freeze state for the package name and the uid's
        // getUserId() result against a fixed value. The older branch compares versions from the
        // compat library instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) OplusPackageManager.getOplusPackageManager(ctx).getOplusFreezePackageState(info.packageName, info.uid.getUserId()) == 2
        else PackageManagerCompat.getVersion(info) == PackageManagerNative.version
    } ?: false
}
