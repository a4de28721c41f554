/*
 * Represents the post-notifications runtime permission, which exists only from Android 13 on. It
 * names the permission, checks the grant, and builds an intent to the app's details page in system
 * settings.
 */
package com.oplus.note.permission

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.core.content.ContextCompat
import com.oplus.note.logger.NoteLoggers

class NotificationPermission : PermissionItem() {

    override fun getPermissionName(): String {
        return Manifest.permission.POST_NOTIFICATIONS
    }

    override fun createSettingsIntent(context: Context?): Intent {
        return Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            // A null context leaves the package name empty in both the URI and the extra.
            val packageName = context?.applicationContext?.packageName ?: ""
            data = Uri.parse("package:$packageName")
            putExtra(Intent.EXTRA_PACKAGE_NAME, packageName)
        }
    }

    override fun checkPermission(context: Context): Boolean {
        // Defaults to granted, so on releases before Android 13, where notifications need no
        // runtime grant, the check always passes.
        var result = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // NOT granted
            if (ContextCompat.checkSelfPermission(
                    context, Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                result = false
            }
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, "NotificationPermission", "checkHasPermission result=$result")
        return result

    }
}
