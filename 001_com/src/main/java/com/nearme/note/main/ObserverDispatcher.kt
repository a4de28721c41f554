/*
 * A single Function1 class serves several observers. Each instance holds a target and a kind
 * number, and invoke casts the target and the value to the types that kind expects before calling
 * the matching handler. A target or value of the wrong type for its kind fails with a
 * ClassCastException at call time. Kinds 6 and 7 handle to-do completion and the underline style
 * inline, and any other kind returns a subsequence of a CharSequence.
 */
package com.nearme.note.main

import android.util.Log
import android.view.View
import com.nearme.note.main.note.NoteListFragment
import com.nearme.note.main.todo.TodoFragment
import com.nearme.note.repoproxy.FolderRepoProxy
import com.oplus.cloudkit.view.CloudKitCardController
import com.oplus.note.card.note.NoteSelectPanelFragment
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.scenecard.todo.ui.animation.AnimationState
import com.oplus.note.scenecard.todo.ui.fragment.TodoDetailFragment
import com.oplus.richtext.editor.view.toolbar.editor.RichTextToolPanel
import com.oplus.statistics.OplusTrack

internal class ObserverDispatcher(
    private val target: Any?,
    private val kind: Int
) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> MainFragment.onUserInputEnabledChanged(target as MainFragment, value as Boolean)
            1 -> NoteListFragment.onRefreshAndPermissionChanged(target as NoteListFragment, value as Boolean)
            2 -> TodoFragment.onStateChanged(target as TodoFragment, value as Boolean)
            3 -> FolderRepoProxy.sortFoldersBySortTime(target as FolderRepoProxy, value as List<*>)
            4 -> CloudKitCardController.handleCardStatus(target as CloudKitCardController, value as Int)
            5 -> NoteSelectPanelFragment.onFolderItemsChanged(target as NoteSelectPanelFragment, value as List<*>)
            6 -> {
                val f = target as TodoDetailFragment
                val completedVisible = value as Int
                // Only a positive value counts as a completion; zero or less does nothing.
                if (completedVisible > 0) {
                    // Set before onTodoCompleted runs, so the flag is already pending when that
                    // handler starts.
                    AnimationState.pending = true
                    f.context?.let { OplusTrack.onCommon(it, "2001035", "event_complete_in_detail", null) }
                    f.onTodoCompleted()
                }
                // Unit gives this branch a value, as the when expression requires.
                Unit
            }

            7 -> {
                val panel = target as RichTextToolPanel
                val isWavyLineSelected = value as Boolean
                NoteLoggers.untitledLogger.log(Log.DEBUG, "RichTextToolPanel", "isWavyLineSelect observe:$isWavyLineSelected")
                val wavyLineLayout = panel.wavyLineLayout
                // Switch only when the wavy line layout's visibility does not match the selection yet.
                val shouldSwitch = if (isWavyLineSelected) {
                    wavyLineLayout != null && wavyLineLayout.visibility != View.VISIBLE
                } else {
                    wavyLineLayout != null && wavyLineLayout.visibility == View.VISIBLE
                }
                // For example, selected true with the wavy layout GONE switches to wavy, and
                // selected false with it VISIBLE switches back. A null layout never switches.
                if (shouldSwitch) {
                    panel.switchLineLayout(
                        panel.underlineLayout,
                        panel.wavyLineLayout,
                        panel.underlineButton,
                        panel.wavyLineButton,
                        isWavyLineSelected
                    )
                }
                Unit
            }
            else -> (target as CharSequence).subSequence(value as IntRange)
        }
    }
}
