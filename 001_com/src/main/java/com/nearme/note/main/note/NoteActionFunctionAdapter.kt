/*
 * Routes one-argument callbacks by `kind` to a receiver held in `target`. Most kinds forward to a
 * fragment, DAO or activity method. Kind 5 finishes a notebook action staged on a
 * NotebookItemManipulator, such as the encrypt request staged by MultiListenerAdapter. The
 * fallback kind recomputes toolbar visibility.
 */
package com.nearme.note.main.note

import android.app.Activity
import android.widget.TextView
import androidx.collection.ArrayMap
import com.nearme.note.main.note.detail.NoteDetailFragment
import com.nearme.note.model.RichNoteDao_Impl
import com.nearme.note.paint.HandPaintNoteFragment
import com.nearme.note.setting.privacypolicy.PersonalInforActivity
import com.oplus.note.notebook.internal.NotebookItem
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.notebook.internal.util.NotebookItemManipulator
import com.oplus.richtext.editor.utils.ToolbarShowHelper
import com.oplus.richtext.editor.view.toolbar.ToolbarState
import com.oplus.richtext.editor.view.toolbar.content.TraditionToolbarController
import kotlin.Pair

class NoteActionFunctionAdapter(val target: Any, val kind: Int) : (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            // `arg == true` treats null or non-Boolean values as false.
            0 -> NoteListFragment.onSearchListStateObserved(target as NoteListFragment, arg == true)
            1 -> NoteDetailFragment.noteDataChangedObserver(target as NoteDetailFragment, arg as Pair<*, *>)
            2 -> (target as RichNoteDao_Impl).__fetchRelationshipattachmentsAscomOplusNoteRepoNoteEntityAttachment(
                arg as ArrayMap<String, ArrayList<Attachment>>
            )
            3 -> HandPaintNoteFragment.onObservedFlag(target as HandPaintNoteFragment, arg as Boolean?)
            4 -> (target as PersonalInforActivity).appendLine(arg as TextView)
            // On success the staged pendingAction picks the operation: 0 sets encryption status
            // with errorCallback, 1 deletes folders, 2 marks all encrypted. Missing pendingItems
            // become an empty list, and any other action value does nothing. On failure only
            // resultCallback receives false.
            5 -> {
                val receiver = target as NotebookItemManipulator<*>
                val success = arg as Boolean
                if (success) {
                    when (receiver.pendingAction) {
                        0 -> {
                            val items = receiver.pendingItems ?: emptyList<NotebookItem>()
                            receiver.setEncryptionStatus(items, receiver.errorCallback)
                        }
                        1 -> {
                            val items = receiver.pendingItems ?: emptyList<NotebookItem>()
                            receiver.deleteFolders(items)
                        }
                        2 -> {
                            val items = receiver.pendingItems ?: emptyList<NotebookItem>()
                            receiver.markAllEncrypted(items)
                        }
                    }
                } else {
                    receiver.resultCallback?.invoke(false)
                }
                // Pending state is cleared on both paths, so a later result cannot replay the same
                // action.
                receiver.pendingItems = null
                receiver.pendingAction = -1
                Unit
            }
            else -> {
                // Special toolbar state 4 is rebuilt; with no toolbar callback, two-pane is taken
                // as false and the web fragment width as null.
                val controller = target as TraditionToolbarController
                val activity = arg as Activity
                val callback = controller.toolbarCallback
                controller.updateSpecialState(
                    ToolbarState(
                        4,
                        ToolbarShowHelper.shouldShowTopToolbar(activity, callback?.isTwoPane() == true, callback?.getWebFragmentWidth()),
                        null,
                    ),
                )
                Unit
            }
        }
    }
}
