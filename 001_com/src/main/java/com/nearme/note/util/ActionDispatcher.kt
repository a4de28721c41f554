/*
 * Turns two captured values and a kind selector into a one-argument function, so one class can
 * serve as either of two callbacks. Kind 0 passes the captured attribute map, the capture callback
 * and the received local path to HtmlElementCaptureUtils.handleCaptureResult. Any other kind reads
 * the argument as a checkbox state, may save a flag, and then continues.
 */
package com.nearme.note.util

import android.content.Context
import android.util.Log
import com.oplus.note.logger.NoteLoggers

// Lambda instances
class ActionDispatcher(
    @JvmField val primary: Any?,
    @JvmField val secondary: Any?,
    @JvmField val kind: Int
) : Function1<Any?, Any?> {

    /**
     * The casts assume primary, secondary and value match the kind, so a mismatch throws
     * ClassCastException.
     */
    override fun invoke(value:Any?): Any? {
        return when(kind){
            0 -> run {
                @Suppress("UNCHECKED_CAST")
                val capturedAttributes = primary as MutableMap<String, String>
                val callback = secondary as HtmlElementCaptureUtils.HtmlCaptureCallback
                val localPath = value as String?
                HtmlElementCaptureUtils.handleCaptureResult(capturedAttributes, callback, localPath)
            }
            else -> run {
                val ctx = primary as Context
                @Suppress("UNCHECKED_CAST")
                val onContinue = secondary as Function0<Unit>
                val isCheck = value as Boolean
                NoteLoggers.untitledLogger.log(Log.DEBUG, "EncryptHelper", "isSyncToCloud positive -> " +
                        "isCheck = " + isCheck)
                // Only a checked box writes ignore_reminder. onContinue runs in both cases, after
                // apply() has been queued.
                if (isCheck) {
                    val sp = ctx.getSharedPreferences("sync_encrypt_note", Context.MODE_PRIVATE)
                    sp.edit().putBoolean("ignore_reminder", true).apply()
                }
                onContinue()
                Unit
            }
        }
    }

}
