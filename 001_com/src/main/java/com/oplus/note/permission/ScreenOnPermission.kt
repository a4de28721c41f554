/*
 * Reports whether the app may turn the screen on, and builds the intent for the settings screen
 * where a user can grant it. On API 34 and above, checkPermission asks AppOpsManager about the
 * turn_screen_on op using the app's own uid and package name. Every older release counts as
 * granted. Only MODE_ALLOWED counts as a grant, and a failed lookup ends as not granted.
 */
package com.oplus.note.permission

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.util.Log
import com.oplus.note.logger.NoteLoggers

class ScreenOnPermission : PermissionItem() {
    override fun getPermissionName(): String {
        return ""
    }

    /**
     * The application context's package name goes both into the package: data URI and into the
     * package-name extra.
     */
    override fun createSettingsIntent(context: Context?): Intent {
        val intent = Intent()
        intent.action = "android.settings.TURN_SCREEN_ON_SETTINGS"
        val packageName = context?.applicationContext?.packageName ?: ""
        intent.data = Uri.parse("package:$packageName")
        intent.putExtra("android.intent.extra.PACKAGE_NAME", packageName)
        return intent
    }

    override fun checkPermission(context: Context) : Boolean{
        // The value stays -1 unless the op check actually runs, so a missing AppOpsManager or an
        // exception before the check gives false, because -1 is not MODE_ALLOWED.
        var mode = -1
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                val appOpsManager = context.getSystemService(AppOpsManager::class.java)
                if (appOpsManager != null) {
                    // If the uid lookup throws, -1 is passed to the op check rather than stopping
                    // it.
                    val appUid = try {
                        val applicationInfo: ApplicationInfo = context.packageManager.getApplicationInfo(
                            context.getPackageName(),
                            PackageManager.GET_META_DATA
                        )
                        applicationInfo.uid
                    } catch (e: Exception) {
                        NoteLoggers.untitledLogger.log(
                            Log.DEBUG,
                            "ScreenOnPermission",
                            " getAppUid exception $e"
                        )
                        -1
                    }
                    mode = appOpsManager.unsafeCheckOpNoThrow(
                        "android:turn_screen_on",
                        appUid,
                        context.getPackageName()
                    )
                }
            } else {
                // Below API 34 no check is made, and the permission always counts as held.
                return true
            }
        } catch (e: Exception) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG,
                "ScreenOnPermission",
                " getScreenOnEnabled exception = $e"
            )
        }

        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            "ScreenOnPermission",
            " getScreenOnEnabled mode = $mode"
        )

        return mode == AppOpsManager.MODE_ALLOWED
    }
}
