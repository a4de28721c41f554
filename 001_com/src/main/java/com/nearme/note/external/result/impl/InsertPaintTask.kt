/*
 * Callback that runs doInsertPaint for the given fragment and handler in a background coroutine.
 */
package com.nearme.note.external.result.impl

import androidx.lifecycle.lifecycleScope
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class InsertPaintTask(
    private val fragment: WVNoteViewEditFragment,
    private val handler: NewPaintResultHandler,
):  (String) -> Unit {
    override fun invoke(p1: String) {
        // Using the fragment's lifecycleScope ties the insert to that lifecycle, so it is
        // cancelled once the lifecycle is destroyed.
        fragment.lifecycleScope.launch(Dispatchers.Default) {
            doInsertPaint(fragment,handler)
        }
    }
}
