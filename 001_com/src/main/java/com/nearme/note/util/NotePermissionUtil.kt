/*
 * Broadcasts whether storage access is granted, carrying the flag under the extra key "grant",
 * with a logged debug line first.
 */
package com.nearme.note.util

import android.content.Intent
import android.util.Log
import com.nearme.note.MyApplication
import com.oplus.note.logger.NoteLoggers

object NotePermissionUtil {
    const val PERMISSION = "oplus.permission.OPLUS_COMPONENT_SAFE"
    private const val ACTION = "com.oplus.note.permission.ACCESS_NOTE_STORAGE"
    private const val TAG = "NotePermissionUtil"
    private const val KEY = "grant"

    fun sendBroadcast(grant: Boolean) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "send storage broadcast grant is $grant")
        val intent = Intent()
        intent.action = ACTION
        intent.putExtra(KEY, grant)
        // Passing PERMISSION limits delivery to receivers that hold that permission.
        MyApplication.appContext.sendBroadcast(intent, PERMISSION)
    }
}
