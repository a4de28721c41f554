/*
 * Checks the draw-over-other-apps permission, which is granted through its own settings screen
 * rather than a runtime prompt. It builds the intent that opens that screen for this app, and
 * getPermissionName gives no name to request at runtime.
 */
package com.oplus.note.permission

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import com.oplus.note.logger.NoteLoggers

class OverlayPermission : PermissionItem() {
    override fun checkPermission(context: Context): Boolean {
        return try {
            // Below Android 6 this returns true without calling canDrawOverlays.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val canDrawOverlays = Settings.canDrawOverlays(context)
                NoteLoggers.untitledLogger.log(Log.DEBUG,"OverlayPermission", " getOverlayEnabled result = $canDrawOverlays")
                canDrawOverlays
            } else {
                true
            }
        } catch (e: Exception) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "OverlayPermission", " getOverlayEnabled exception = $e")
            // An exception from the settings query counts as not granted, so callers treat the
            // permission as missing.
            false
        }
    }

    override fun createSettingsIntent(context: Context?): Intent {
        return Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION).apply {
            val packageName = context?.applicationContext?.packageName ?: ""
            data = Uri.parse("package:$packageName")
            putExtra(Intent.EXTRA_PACKAGE_NAME, packageName)
        }
    }

    override fun getPermissionName(): String {
        return ""
    }

}
