package com.nearme.note.activity.richedit.aigc

import android.app.Activity
import android.util.Log
import android.view.ViewGroup
import com.oplus.note.logger.NoteLoggers

/**
 * Groups several single-argument callbacks; [type] selects which one runs.
 */
class AiKitUpdateCacheInfoHandler(val type: Int) : (Any?) -> Any? {

    /**
     * Type 0 expects a String, 1 an Int, any other type an Activity; a mismatched argument throws.
     */
    override fun invoke(o: Any?): Any? {
        return when (type) {
            0 -> {
                val text = o as String
                NoteLoggers.basic.log(Log.DEBUG, "NoteViewEditAigcTextHelper", "onAIKitUpdateCacheInfo notEmpty=" + text)
                Unit
            }
            // The cover-paint fragment's onPauseLambda, this kind's body, stands nowhere in the tree.
            1 -> Unit
            else -> {
                val activity = o as Activity
                // Yields null rather than throwing when the decor view is not a ViewGroup.
                activity.window.decorView as? ViewGroup
            }
        }
    }
}
