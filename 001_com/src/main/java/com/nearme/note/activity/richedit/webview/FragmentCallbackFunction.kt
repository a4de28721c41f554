/*
 * Adapts several fragment callbacks to one Function1. It picks the case by `selector` and casts
 * `target` and the argument to what that case needs, so a wrong type fails with ClassCastException
 * only when invoked. Case 0 saves text as a new note in a coroutine and opens it. Cases 1 to 3
 * forward to the fragment. Any other selector stores selected text on a text-action callback and
 * on its fragment's view model.
 */
package com.nearme.note.activity.richedit.webview

import android.content.Intent
import android.view.MotionEvent
import androidx.lifecycle.lifecycleScope
import com.nearme.note.activity.richedit.NoteViewRichEditActivity
import com.nearme.note.activity.richedit.aigc.AIGCShareHelper
import com.oplus.note.notebook.ChosenFolderInfo
import kotlinx.coroutines.launch

class FragmentCallbackFunction(val target: Any?, val selector: Int) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? {
        when (this.selector) {
            0 -> {
                val fragment = this.target as WVNoteViewEditFragment
                val content = p1 as String
                // lifecycleScope cancels the save if the fragment's lifecycle is destroyed.
                fragment.lifecycleScope.launch {
                    this@FragmentCallbackFunction.saveAigcContentAsNewNote(fragment, content)
                }
                return Unit
            }
            // A touch on the edit frame: the skin window hears it.
            1 -> return (this.target as WVNoteViewEditFragment).onCreateViewLambda52(p1 as MotionEvent)
            // A touch handed on: the time bar follows the drag.
            2 -> return (this.target as WVNoteViewEditFragment).touchOnWindowForActivity(p1 as MotionEvent)

            3 -> return (this.target as WVNoteViewEditFragment).let { it.chooseNotebookListener(it, p1 as ChosenFolderInfo) }
            else -> {
                (this.target as WVTextActionModeCallback).apply {
                    selectedText = p1 as String
                    fragment.mViewModel.aigcSelectText = p1
                }
                return Unit
            }
        }
    }

    private suspend fun saveAigcContentAsNewNote(fragment: WVNoteViewEditFragment, content: String) {
        // A detached fragment has no context, so nothing is saved.
        val context = fragment.context ?: return
        AIGCShareHelper.saveAsNewNote(context, content).let {
            if (it != null) {
                val intent = Intent(fragment.context, NoteViewRichEditActivity::class.java).apply {
                    putExtra(NoteViewRichEditActivity.EXTRA_NOTE_GUID, it)
                }

                // Context is read again after the suspend call, so a fragment that detached
                // meanwhile starts nothing.
                fragment.context?.startActivity(intent)
            }
        }
    }
}
