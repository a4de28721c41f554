/*
 * Registers at most one SearchBroadcastReceiver on the application context and records it in
 * searchReceiver until it is unregistered. The caller has to keep the receiver that register
 * returns, because unregister takes it as an argument.
 */
package com.nearme.note.util

import android.content.Context
import android.content.IntentFilter
import android.util.Log
import com.oplus.note.logger.NoteLoggers
import kotlin.jvm.JvmStatic

internal object SearchBroadcastUtils {
    private const val TAG = "SearchBroadcastUtils"
    private var searchReceiver: SearchBroadcastReceiver? = null

    @JvmStatic
    fun register(context: Context?): SearchBroadcastReceiver? {
        if (context == null) {
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "register context is null")
            return null
        }
        // Only the first call creates and registers a receiver. While one is recorded, later calls
        // log and return null, so the caller of a repeat call gets nothing to unregister.
        return if (searchReceiver == null) {
            val receiver = SearchBroadcastReceiver()
            val filter = IntentFilter().apply {
                addAction(android.content.Intent.ACTION_PACKAGE_DATA_CLEARED)
                addAction(android.content.Intent.ACTION_PACKAGE_REMOVED)
                // With the "package" data scheme, only broadcasts carrying a package URI match,
                // which lets the receiver read the package name.
                addDataScheme("package")
            }
            // Senders must hold the named permission, and the receiver is exported so broadcasts
            // from outside the app are delivered.
            context.applicationContext.registerReceiver(receiver, filter, "com.oplus.permission.safe.PROTECT", null, Context.RECEIVER_EXPORTED)
            searchReceiver = receiver
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "register success")
            receiver
        } else {
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "no need to register again")
            null
        }
    }

    @JvmStatic
    fun unregister(context: Context?, receiver: SearchBroadcastReceiver?) {
        if (context == null) {
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "unregister context is null")
            return
        }
        if (receiver == null) {
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "unregister receiver is null")
            return
        }
        // searchReceiver is cleared only if unregisterReceiver succeeds. If it throws, the failure
        // is logged and register keeps refusing to register again.
        runCatching {
            context.applicationContext.unregisterReceiver(receiver)
            searchReceiver = null
            NoteLoggers.defaultLogger.log(Log.DEBUG, TAG, "unregister success")
        }.onFailure {
            NoteLoggers.defaultLogger.errorWithThrowable(TAG, "unregister onFailure", it)
        }
    }
}
