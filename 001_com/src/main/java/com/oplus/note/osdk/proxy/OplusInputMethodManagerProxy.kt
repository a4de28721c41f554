/*
 * Forwards keyboard hiding and soft-input enabling to the vendor input method manager, logging
 * failures rather than throwing. A local flag mirrors the last enabled value set, so the getter
 * reads it without asking the system.
 */
package com.oplus.note.osdk.proxy

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.view.inputmethod.OplusInputMethodManager

// oplus sdk
object OplusInputMethodManagerProxy {

    private var showSoftInputEnabled = true

    fun hideCurrentInputMethod2() {
        runCatching {
            OplusInputMethodManager.getInstance().hideCurrentInputMethod()
        }.onFailure {
            Log.e("OplusInputMethodManagerProxy", "hideCurrentInputMethod", it)
        }
    }

    fun getShowSoftInputEnabled(): Boolean = showSoftInputEnabled

    fun setShowSoftInputEnabled(enabled: Boolean) {
        runCatching {
            Log.d("OplusInputMethodManagerProxy", "setShowSoftInputEnabled enabled\uff1a$enabled")
            OplusInputMethodManager.getInstance()?.setShowSoftInputEnabled(enabled)
            // Set after the call, so a throw leaves it unchanged. A null manager skips the call
            // but still changes the flag.
            showSoftInputEnabled = enabled
            Log.d("OplusInputMethodManagerProxy", "setShowSoftInputEnabled done")
        }.onFailure {
            NoteLoggers.untitledLogger.error("OplusInputMethodManagerProxy", "setShowSoftInputEnabled failed " + it.message)
        }
    }
}
