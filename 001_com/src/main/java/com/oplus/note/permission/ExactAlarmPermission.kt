/*
 * Checks whether the app may schedule exact alarms and builds the settings intent that asks the
 * user to allow them. It has no runtime permission to name, so getPermissionName gives nothing to
 * request.
 */
package com.oplus.note.permission

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.core.content.ContextCompat
import com.oplus.note.logger.NoteLoggers

class ExactAlarmPermission : PermissionItem() {
    override fun checkPermission(context: Context): Boolean {
        return try {
            // Starts true so that below Android 13 the check passes without asking AlarmManager.
            var canSchedule = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // A missing AlarmManager gives null, which the == true comparison turns into
                // false.
                canSchedule = ContextCompat.getSystemService(
                    context, AlarmManager::class.java
                )?.canScheduleExactAlarms() == true
                NoteLoggers.untitledLogger.log(
                    Log.DEBUG, "AlarmPermission", " canScheduleExactAlarms $canSchedule"
                )
            }
            canSchedule
        } catch (e: Exception) {
            NoteLoggers.untitledLogger.log(
                Log.DEBUG, "AlarmPermission", " getScheduleAlarmEnabled exception = $e"
            )
            // Any exception while checking counts as not allowed.
            false
        }
    }

    override fun createSettingsIntent(context: Context?): Intent {
        return Intent().apply {
            action = Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM
            val packageName = context?.applicationContext?.packageName ?: ""
            data = Uri.parse("package:$packageName")
            putExtra(Intent.EXTRA_PACKAGE_NAME, packageName)
        }
    }

    override fun getPermissionName(): String {
        return ""
    }
}
