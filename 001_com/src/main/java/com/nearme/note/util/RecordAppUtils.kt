package com.nearme.note.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.oplus.note.logger.NoteLoggers

/**
 * The system sound recorder that plays back the audio of recorded notes: which package it is, and
 * whether it is there to open.
 */
object RecordAppUtils {
    private const val TAG = "RecordAppUtils"
    private val RECORD_PACKAGES = listOf("com.ixlalor.soundrecorder", "com.coloros.soundrecorder")

    /** The recorder package installed on this device, or the first known one when none is. */
    @JvmStatic
    fun getRecordPackageName(): String {
        val pm = FileUtilKt.appContext.packageManager
        return RECORD_PACKAGES.firstOrNull { pkg ->
            runCatching { pm.getApplicationInfo(pkg, 0) }.isSuccess
        } ?: RECORD_PACKAGES.first()
    }

    /**
     * Runs [ready] when the recorder is installed and enabled. A disabled recorder opens its app
     * settings so the user can enable it; a missing one is only logged.
     */
    @JvmStatic
    fun checkRecordReady(context: Context, openMark: Boolean, ready: () -> Unit) {
        val pkg = getRecordPackageName()
        val info = runCatching { context.packageManager.getApplicationInfo(pkg, 0) }.getOrNull()
        NoteLoggers.untitledLogger.d(TAG, "checkRecordReady openMark=$openMark installed=${info != null}")
        when {
            info == null -> Unit
            info.enabled -> ready()
            else -> onRecordDialogClick(context, pkg, ClickType.TOP)
        }
    }

    /** The enable-recorder choice: its top button opens [pkg]'s app settings. */
    @JvmStatic
    fun onRecordDialogClick(context: Context, pkg: String, type: ClickType): Any {
        if (type == ClickType.TOP) runCatching {
            context.startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", pkg, null))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
        return Unit
    }
}
