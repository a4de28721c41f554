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
                fragment.lifecycleScope.launch {
                    fragment.saveAigcContentAsNewNote(aigcContent)
                }
                Unit
            }
            2 -> WVNoteViewEditFragment.observeBottomButtonHeightChange(fragment, obj as Boolean)
            3 -> WVNoteViewEditFragment.onKeyDown(fragment, obj as KeyEvent)
            4 -> WVNoteViewEditFragment.phoneControlRazor(fragment, obj as JSONObject)
            else -> WVNoteViewEditFragment.observeLineHeightChange2(fragment, obj as Float)
        }
    }


}
