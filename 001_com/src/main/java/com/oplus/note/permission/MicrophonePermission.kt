/*
 * Represents the record-audio runtime permission: it names the permission, checks whether it is
 * granted, and builds an intent to the app's details page in system settings where the user can
 * grant it.
 */
package com.oplus.note.permission

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.util.Log
import androidx.core.content.ContextCompat
import com.oplus.note.logger.NoteLoggers

class MicrophonePermission : PermissionItem() {
    override fun getPermissionName(): String {
        return Manifest.permission.RECORD_AUDIO
    }

    override fun createSettingsIntent(context: Context?): Intent {
        return Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            // Both the package: data URI and the package-name extra carry the same name, read from
            // the application context when one is given.
            val packageName = context?.applicationContext?.packageName ?: ""
            data = Uri.parse("package:$packageName")
            putExtra(Intent.EXTRA_PACKAGE_NAME, packageName)
        }
    }

    override fun checkPermission(context: Context): Boolean {
        val result = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED
        NoteLoggers.untitledLogger.log(Log.DEBUG, "MicrophonePermission", "checkHasPermission result=$result")
        return result
    }
}
