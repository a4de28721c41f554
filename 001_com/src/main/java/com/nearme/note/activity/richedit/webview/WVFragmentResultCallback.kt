package com.nearme.note.activity.richedit.webview

import android.view.KeyEvent
import androidx.lifecycle.lifecycleScope
import com.nearme.note.util.postValueSafe
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * id selects which fragment callback this object forwards to; each id expects a different argument
 * type.
 */
class WVFragmentResultCallback(
    val id: Int,
    val fragment: WVNoteViewEditFragment,
) : (Any?) -> Any? {
    override fun invoke(obj: Any?): Any? {
        return when (id) {
            0 -> {
                // postValueSafe is used because the callback may arrive off the main thread.
                fragment.initJsContent.postValueSafe(obj as Boolean)
                Unit
            }
            1 -> {
                val aigcContent = obj as String
                // Saving runs in the fragment's lifecycle scope, so it is cancelled if the
                // fragment is destroyed first.
                // The content is saved as a new note and opened, as for the full text.
                FragmentCallbackFunction(fragment, 0).invoke(aigcContent)
            }
            2 -> fragment.onCreateViewLambda53(obj as Boolean)
            3 -> fragment.forwardKeyEvent(obj as KeyEvent)
            4 -> fragment.handleAttachCopyResult(fragment, obj as JSONObject)
            // No caller builds this kind; the line height is taken and dropped.
            else -> {
                obj as Float
                Unit
            }
        }
    }


}
