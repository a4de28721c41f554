package com.oplus.note.ai_extract.ui.SuperTextPaint

import android.content.Context
import android.content.ContextWrapper
import com.nearme.note.main.MainActivity

/**
 * Where the text overlay screen reaches the app's main screen.
 */
object NoteAppUtils {
    /** The main screen that [context] belongs to, through its context wrappers, or null when it is another screen. */
    @JvmStatic
    fun findMainActivity(context: Context?): MainActivity? {
        var current = context
        while (current != null) {
            if (current is MainActivity) return current
            current = (current as? ContextWrapper)?.baseContext
        }
        return null
    }
}
